package com.google.android.gms.games;
// Stand-in for Google Play Games' Player: not the real library.

import org.json.JSONObject;

/** One entry of the people file's "connectedPlayers". */
public class Player {

	private final JSONObject mJson;

	Player(JSONObject json) {
		mJson = json;
	}

	public String getPlayerId() {
		return mJson.optString("playerId", null);
	}

	public String getDisplayName() {
		return mJson.optString("displayName", null);
	}

	public String getIconImageUrl() {
		return mJson.optString("iconImageUrl", null);
	}
}
