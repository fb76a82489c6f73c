package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Status: not the real library. Success is whether the client
 * was connected.
 */
public class Status {

	private final boolean mSuccess;

	public Status(GoogleApiClient client) {
		mSuccess = client.isConnected();
	}

	public boolean isSuccess() {
		return mSuccess;
	}

	@Override
	public String toString() {
		return "Status{success=" + mSuccess + "}";
	}
}
