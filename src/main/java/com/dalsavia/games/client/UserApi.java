/*
 * Writes user data to the backend: mset sends up to ten key/value pairs to /user/mset and set
 * sends one pair to /user/set. Both wrap the reply's "result" field in a model object and throw
 * ApiException on transport, HTTP or JSON failure.
 */
package com.dalsavia.games.client;

import com.dalsavia.games.client.model.MultiStoreResultModel;
import com.dalsavia.games.client.model.StoreResultModel;
import com.wordnik.swagger.ApiException;

import org.json.JSONObject;

/**
 * Client of the backend's user store (/user).
 */
public class UserApi {

	/**
	 * Stays null until setBasePath runs; every call before that fails with ApiException code 0.
	 */
	private String basePath = null;

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	/**
	 * Stores up to ten pairs; pairs whose key is null are left out.
	 */
	public MultiStoreResultModel mset(String k1, String v1, String k2, String v2, String k3, String v3, String k4, String v4, String k5, String v5,
			String k6, String v6, String k7, String v7, String k8, String v8, String k9, String v9, String k10, String v10) throws ApiException {
		// Unused slots can be passed as null keys; a null value also drops its pair from the body.
		JSONObject body = ApiInvoker.pairs(k1, v1, k2, v2, k3, v3, k4, v4, k5, v5, k6, v6, k7, v7, k8, v8, k9, v9, k10, v10);
		MultiStoreResultModel result = new MultiStoreResultModel();
		// optString with a null fallback keeps result null when the reply lacks "result".
		result.setResult(ApiInvoker.invoke(basePath, "/user/mset", body).optString("result", null));
		return result;
	}

	public StoreResultModel set(String key, String value) throws ApiException {
		StoreResultModel result = new StoreResultModel();
		// The body is {"key":..., "value":...}; a null value leaves "value" out.
		result.setResult(ApiInvoker.invoke(basePath, "/user/set", ApiInvoker.pairs("key", key, "value", value)).optString("result", null));
		return result;
	}
}
