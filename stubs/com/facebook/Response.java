// Stand-in for the Facebook Android SDK 3.x (com.facebook.Response): not the real library.
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

/**
 * The answer to one Graph request: a graph object, or an error.
 */
public class Response {

	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(JSONObject body, String errorMessage) {
		graphObject = body == null ? null : new Graph(body);
		error = errorMessage == null ? null : new FacebookRequestError(errorMessage);
	}

	/**
	 * Unlike the SDK, which wraps the object as a proxy for any GraphObject interface, this stub
	 * only casts, so any interface other than GraphObject or GraphUser throws ClassCastException.
	 */
	public <T extends GraphObject> T getGraphObjectAs(Class<T> graphObjectClass) {
		return graphObjectClass.cast(graphObject);
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	public FacebookRequestError getError() {
		return error;
	}

	@Override
	public String toString() {
		return "{Response: graphObject: " + (graphObject == null ? null : graphObject.getInnerJSONObject()) + ", error: "
				+ (error == null ? null : error.getErrorMessage()) + "}";
	}

	private static class Graph implements GraphUser {

		private final JSONObject json;

		Graph(JSONObject json) {
			this.json = json;
		}

		public JSONObject getInnerJSONObject() {
			return json;
		}

		public Object getProperty(String name) {
			return json.opt(name);
		}

		public String getFirstName() {
			return (String) json.opt("first_name");
		}

		public String getMiddleName() {
			return (String) json.opt("middle_name");
		}

		public String getLastName() {
			return (String) json.opt("last_name");
		}

		public String getUsername() {
			return (String) json.opt("username");
		}
	}
}
