package com.dalsavia.games.social.impl.bsbprofile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's account on the game back end (BSB): its id and the game it belongs to.
 */
public class BSBProfileUser {

	private String mBSBId = null;
	private String mGameId = null;

	public BSBProfileUser(String iBSBId, String iGameId) {
		mBSBId = iBSBId;
		mGameId = iGameId;
	}

	/**
	 * Reads the profile the back end answers with; a profile without a bsbId is refused.
	 */
	public static BSBProfileUser fromJson(JSONObject iJson) throws JSONException {
		return new BSBProfileUser(iJson.getString("bsbId"), iJson.optString("gameId", null));
	}

	public String getBSBId() {
		return mBSBId;
	}

	public JSONObject toJsonObject() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("bsbId", mBSBId);
			jobj.put("gameId", mGameId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;
	}
}
