// Stand-in for the Facebook Android SDK 3.x (com.facebook.RequestBatch): not the real library.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class RequestBatch {

	private final List<Request> requests = new ArrayList<Request>();

	public boolean add(Request request) {
		return requests.add(request);
	}

	public void executeAsync() {
		Request.executeBatchAsync(requests.toArray(new Request[requests.size()]));
	}
}
