package com.dalsavia.games.social.store;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreUtil {

	/**
	 * The map as a JSON object of field to value.
	 */
	public static JSONObject getJSONObjectFromMap(Map<String, String> map) throws JSONException {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			json.put(entry.getKey(), entry.getValue());
		}
		return json;
	}
}
