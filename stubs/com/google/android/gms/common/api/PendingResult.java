package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' PendingResult: not the real library. The result is already
 * known when it is made, so await() returns it and a callback gets it at once.
 */
public class PendingResult<R> {

	private final R mResult;

	public PendingResult(R result) {
		mResult = result;
	}

	public R await() {
		return mResult;
	}

	public void setResultCallback(ResultCallback<R> callback) {
		callback.onResult(mResult);
	}
}
