package com.google.android.gms.games;
// Stand-in for Google Play Games' PlayerBuffer: not the real library.

import org.json.JSONArray;

public class PlayerBuffer {

	private final JSONArray mPlayers;

	PlayerBuffer(JSONArray players) {
		mPlayers = players;
	}

	public int getCount() {
		return mPlayers.length();
	}

	public Player get(int i) {
		return new Player(mPlayers.optJSONObject(i));
	}

	public void close() {
	}
}
