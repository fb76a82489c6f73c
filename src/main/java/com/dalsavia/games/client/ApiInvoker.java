/*
 * Sends one JSON request and reads the reply for the store clients. invoke opens an
 * HttpURLConnection to base path plus path. It POSTs a body when one is given and otherwise uses
 * the default GET. It reads the whole response and turns any status from 300 upward into an
 * ApiException carrying that status and body text. pairs builds request bodies from alternating
 * key/value arguments, and toMap flattens a reply object into string values.
 */
package com.dalsavia.games.client;

import com.wordnik.swagger.ApiException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the JSON requests of the store clients to the backend below the base path.
 */
public class ApiInvoker {

	/**
	 * POSTs body (or GETs when it is null) to basePath + path and gives the answer as JSON.
	 */
	public static JSONObject invoke(String basePath, String path, JSONObject body) throws ApiException {
		// Code 0 marks failures that have no HTTP status, here and for I/O or JSON errors below.
		if (basePath == null) {
			throw new ApiException(0, "No base path set");
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(basePath + path).openConnection();
			// Connecting and each read are each bounded to 15 seconds; a timeout surfaces as an
			// IOException and so as ApiException code 0.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				// The body is sent as UTF-8 to match the charset declared in Content-Type.
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// For 4xx/5xx the body comes from the error stream, which can be null; the loop's null
			// check then leaves the text empty.
			InputStream in = (code >= 400) ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; in != null && (n = in.read(buf)) != -1;) {
				text.write(buf, 0, n);
			}
			// Redirect and error statuses both throw, with the response text as message; for
			// example, a 404 with body "not found" becomes ApiException(404, "not found").
			if (code >= 300) {
				throw new ApiException(code, text.toString("UTF-8"));
			}
			// A body that is not a JSON object, including an empty one, raises JSONException and
			// ends as ApiException code 0.
			return new JSONObject(text.toString("UTF-8"));
		} catch (IOException e) {
			throw new ApiException(0, e.toString());
		} catch (JSONException e) {
			throw new ApiException(0, e.toString());
		} finally {
			if (conn != null) {
				// The connection is released on every path, success or exception.
				conn.disconnect();
			}
		}
	}

	/**
	 * The non-null key/value pairs of k1, v1, k2, v2, ... as a JSON object.
	 */
	static JSONObject pairs(String... keysAndValues) throws ApiException {
		JSONObject json = new JSONObject();
		try {
			// The i + 1 bound ignores a trailing key without a value; with three arguments only
			// the first pair is used.
			for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
				if (keysAndValues[i] != null) {
					// A null key is skipped; org.json's put with a null value removes the key, so
					// pairs with a null value are left out too.
					json.put(keysAndValues[i], keysAndValues[i + 1]);
				}
			}
		} catch (JSONException e) {
			throw new ApiException(0, e.toString());
		}
		return json;
	}

	static Map<String, String> toMap(JSONObject json) {
		Map<String, String> map = new HashMap<String, String>();
		for (Iterator<String> it = json.keys(); it.hasNext();) {
			String key = it.next();
			// JSON null becomes Java null; other values become their string form, so 5 becomes
			// "5".
			map.put(key, json.isNull(key) ? null : json.optString(key));
		}
		return map;
	}
}
