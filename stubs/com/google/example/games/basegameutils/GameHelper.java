package com.google.example.games.basegameutils;
// Stand-in for BaseGameUtils' GameHelper: not the real library and no real sign-in.

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Signing in connects the GoogleApiClient stand-in, which succeeds when the people file has a
 * current person. The listener hears each result at once, on the calling thread.
 */
public class GameHelper {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private static final String TAG = "GameHelper";
	private final GoogleApiClient mClient = new GoogleApiClient();
	private GameHelperListener mListener = null;
	private boolean mConnectOnStart = false;
	private boolean mDebugLog = false;

	public GameHelper(Activity activity, int clientsToUse) {
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
	}

	public GoogleApiClient getApiClient() {
		return mClient;
	}

	public boolean isSignedIn() {
		return mClient.isConnected();
	}

	public void setConnectOnStart(boolean connectOnStart) {
		mConnectOnStart = connectOnStart;
	}

	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	/** A user who signed in stays signed in across onStop/onStart. */
	public void beginUserInitiatedSignIn() {
		mConnectOnStart = true;
		connect();
	}

	public void signOut() {
		mConnectOnStart = false;
		mClient.disconnect();
	}

	public void onStart(Activity activity) {
		if (mConnectOnStart)
			connect();
	}

	public void onStop() {
		mClient.disconnect();
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}

	private void connect() {
		mClient.connect();
		if (mDebugLog)
			Log.d(TAG, "connected: " + mClient.isConnected());
		if (mListener == null)
			return;
		if (mClient.isConnected())
			mListener.onSignInSucceeded();
		else
			mListener.onSignInFailed();
	}
}
