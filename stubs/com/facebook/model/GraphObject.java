// Stand-in for the Facebook Android SDK 3.x (com.facebook.model.GraphObject): not the real library.
package com.facebook.model;

import org.json.JSONObject;

/**
 * A Graph API object. getProperty gives the raw JSON value (a JSONArray, a JSONObject, a String...).
 */
public interface GraphObject {

	JSONObject getInnerJSONObject();

	Object getProperty(String name);
}
