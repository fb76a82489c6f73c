// Stand-in for the Facebook Graph API server: not the real service. The graph is held in memory,
// read once from the JSON file named by the system property "fb.graph" (sample: stubs/facebook-graph.json).
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The file maps Graph paths to objects: "me" (the user who logs in) and lists {"data":[...]} such as
 * "me/friends", "me/invitable_friends", "me/apprequests", "me/feed"; "me/permissions" may list
 * {"permission":..., "status":"declined"} for permissions the user refuses. GET answers the object at a
 * path, POST adds an object with a new id to the list at a path, DELETE of an id removes that object.
 */
final class GraphStore {

	static final String PROPERTY = "fb.graph";
	private static JSONObject graph;
	private static long lastId = 100000000L;

	private GraphStore() {
	}

	private static JSONObject graph() {
		if (graph == null) {
			graph = new JSONObject();
			String file = System.getProperty(PROPERTY);
			try {
				if (file != null) {
					graph = new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
				}
			} catch (Exception e) {
				Log.w("GraphStore", "Cannot read the graph file " + file + ": " + e);
			}
		}
		return graph;
	}

	/** A copy of the object at the path, or null. */
	static synchronized JSONObject get(String path) {
		JSONObject o = graph().optJSONObject(path);
		try {
			return o == null ? null : new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static synchronized boolean declines(String permission) {
		JSONObject listed = graph().optJSONObject("me/permissions");
		JSONArray perms = listed == null ? null : listed.optJSONArray("data");
		for (int i = 0; perms != null && i < perms.length(); i++) {
			JSONObject p = perms.optJSONObject(i);
			if (permission.equals(p.optString("permission")) && "declined".equals(p.optString("status"))) {
				return true;
			}
		}
		return false;
	}

	/** Adds the parameters (less the token) as a new object from "me" to the list at the path; returns its id. */
	static synchronized String post(String path, Bundle params) throws JSONException {
		if (graph().optJSONObject(path) == null) {
			graph.put(path, new JSONObject());
		}
		JSONObject list = graph.getJSONObject(path);
		if (list.optJSONArray("data") == null) {
			list.put("data", new JSONArray());
		}
		String id = String.valueOf(++lastId);
		JSONObject entry = new JSONObject().put("id", id);
		if (params != null) {
			for (String key : params.keySet()) {
				if (!"access_token".equals(key)) {
					entry.put(key, String.valueOf(params.get(key)));
				}
			}
		}
		JSONObject me = graph.optJSONObject("me");
		if (me != null) {
			entry.put("from", new JSONObject().put("id", me.opt("id")).put("name", me.opt("name")));
		}
		list.getJSONArray("data").put(entry);
		return id;
	}

	/** Removes the object with this id from whichever list holds it. */
	static synchronized boolean delete(String id) {
		Iterator<String> paths = graph().keys();
		while (paths.hasNext()) {
			JSONObject o = graph.optJSONObject(paths.next());
			JSONArray data = o == null ? null : o.optJSONArray("data");
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject entry = data.optJSONObject(i);
				if (entry != null && id.equals(entry.optString("id"))) {
					data.remove(i);
					return true;
				}
			}
		}
		return false;
	}
}
