package com.dalsavia.games.client;

import android.net.Uri;
import android.text.TextUtils;

import com.dalsavia.games.client.model.MultiStoreResultModel;
import com.wordnik.swagger.ApiException;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the backend's game-user store (/gameuser), which also serves the game's common data.
 */
public class GameuserApi {

	private String basePath = null;

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	/**
	 * Stores up to ten pairs; pairs whose key is null are left out.
	 */
	public MultiStoreResultModel mset(String k1, String v1, String k2, String v2, String k3, String v3, String k4, String v4, String k5, String v5,
			String k6, String v6, String k7, String v7, String k8, String v8, String k9, String v9, String k10, String v10) throws ApiException {
		JSONObject body = ApiInvoker.pairs(k1, v1, k2, v2, k3, v3, k4, v4, k5, v5, k6, v6, k7, v7, k8, v8, k9, v9, k10, v10);
		MultiStoreResultModel result = new MultiStoreResultModel();
		result.setResult(ApiInvoker.invoke(basePath, "/gameuser/mset", body).optString("result", null));
		return result;
	}

	/**
	 * The stored values of the keys the backend knows.
	 */
	public Map<String, String> mget(List<String> keys) throws ApiException {
		try {
			return ApiInvoker.toMap(ApiInvoker.invoke(basePath, "/gameuser/mget", new JSONObject().put("keys", new JSONArray(keys))));
		} catch (JSONException e) {
			throw new ApiException(0, e.toString());
		}
	}

	/**
	 * The game's common data for the keys given, or all of it when keys is null.
	 */
	public Map<String, String> mgetCommon(String gameId, List<String> keys) throws ApiException {
		String query = "/gameuser/common?gameId=" + Uri.encode(gameId);
		if (keys != null) {
			query += "&keys=" + Uri.encode(TextUtils.join(",", keys));
		}
		return ApiInvoker.toMap(ApiInvoker.invoke(basePath, query, null));
	}
}
