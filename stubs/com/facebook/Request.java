// Stand-in for the Facebook Android SDK 3.x (com.facebook.Request): not the real library. Requests are
// answered from the graph held in memory (GraphStore), not by the Graph API server.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Graph API request. Asynchronous answers arrive on the main thread, in request order.
 */
public class Request {

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private Callback callback;

	public Request(Session session, String graphPath) {
		this(session, graphPath, null, HttpMethod.GET, null);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		this(session, graphPath, parameters, httpMethod, null);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public static Response executeAndWait(Request request) {
		return request.answer();
	}

	public static void executeBatchAsync(final Request... requests) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Request request : requests) {
					Response response = request.answer();
					if (request.callback != null) {
						request.callback.onCompleted(response);
					}
				}
			}
		});
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	/** The server's part: only an open session's token is accepted. */
	private Response answer() {
		if (session == null || !session.isOpened()) {
			return new Response(null, "An active access token must be used to query information about the current user.");
		}
		try {
			switch (httpMethod) {
				case POST:
					return new Response(new JSONObject().put("id", GraphStore.post(graphPath, parameters)), null);
				case DELETE:
					if (GraphStore.delete(graphPath)) {
						return new Response(new JSONObject().put("success", true), null);
					}
					break;
				default:
					JSONObject object = GraphStore.get(graphPath);
					if (object != null) {
						return new Response(object, null);
					}
			}
		} catch (JSONException e) {
			return new Response(null, e.getMessage());
		}
		return new Response(null, "(#803) Some of the aliases you requested do not exist: " + graphPath);
	}
}
