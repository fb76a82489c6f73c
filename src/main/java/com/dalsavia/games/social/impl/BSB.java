package com.dalsavia.games.social.impl;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalsavia.games.social.SocialUser;
import com.dalsavia.games.social.exceptions.IllegalLoginStateException;
import com.dalsavia.games.social.impl.bsbprofile.BSBProfileUser;
import com.dalsavia.games.social.userstorage.UserStorageClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's account on the game's own back end. login() gets or creates the player's BSB id
 * (base path and game id from Mobius's configuration) and keeps it where the stores read it; the
 * listener is told on the main thread.
 */
public class BSB implements SocialNetwork {

	private static final String TAG = "BSB";
	private static final String NETWORK_ID = "BSB";

	private Activity mActivity = null;
	private SocialNetworkListener mSocialNetworkListener = null;

	/**
	 * Set by a successful login, so written on the main thread and read from the loaders.
	 */
	private volatile BSBProfileUser mProfile = null;

	public BSB(Activity iActivity) {
		mActivity = iActivity;
	}

	void setSocialNetworkListener(SocialNetworkListener iListener) {
		mSocialNetworkListener = iListener;
	}

	/**
	 * Runs BSBLoginService off the main thread. The listener set when login() is called is told
	 * SUCCESS, or FAILED with the error (no network, back end refusal).
	 */
	@Override
	public void login() {
		final SocialNetworkListener _listener = mSocialNetworkListener;
		new AsyncTask<Void, Void, Exception>() {

			@Override
			protected Exception doInBackground(Void... iParams) {
				try {
					mProfile = new BSBLoginService(getContext()).login(Mobius.mStorageBasePath, Mobius.mGameId);
					return null;
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Exception iError) {
				Log.d(TAG, "BSB login " + (iError == null ? mProfile.getBSBId() : "failed : " + iError));
				if (_listener != null)
					_listener.onLogin(BSB.this, (iError == null) ? LoginStatus.SUCCESS : LoginStatus.FAILED, iError);
			}
		}.execute();
	}

	boolean isLoggedIn() {
		return mProfile != null;
	}

	String getBSBId() {
		return isLoggedIn() ? mProfile.getBSBId() : null;
	}

	/**
	 * Fetches the player's profile from the back end and answers BSB_GET_USER with {"data":{profile}}.
	 */
	void getCurrentUserAync(final MobiusResponseCallback iCallback) {
		final String _bsbId = getBSBId();
		new AsyncTask<Void, Void, MobiusResponse>() {

			@Override
			protected MobiusResponse doInBackground(Void... iParams) {
				try {
					if (_bsbId == null)
						throw new IllegalLoginStateException(MobiusResponseCode.BSB_NOT_SIGNED_IN.getMessage());
					BSBProfileUser _user = BSBProfileUser.fromJson(new UserStorageClient(Mobius.mStorageBasePath).getUser(Mobius.mGameId, _bsbId));
					return Mobius.cretaeSocialResoponse(MobiusResponseType.BSB_GET_USER, MobiusResponse.ResponseStatus.SUCCESS,
							MobiusResponseCode.BSB_USER_FETCHED, dataPayload(_user.toJsonObject()), null);
				} catch (Exception e) {
					e.printStackTrace();
					return Mobius.cretaeSocialResoponse(MobiusResponseType.BSB_GET_USER, MobiusResponse.ResponseStatus.FAILED,
							MobiusResponseCode.BSB_USER_NOT_FETCHED, dataPayload(new JSONObject()), e);
				}
			}

			@Override
			protected void onPostExecute(MobiusResponse iResponse) {
				iCallback.onCompleted(iResponse);
			}
		}.execute();
	}

	/**
	 * {"data": iData}, the payload shape of the responses of BSB, its loaders and senders.
	 */
	static JSONObject dataPayload(JSONObject iData) {
		JSONObject _payload = new JSONObject();
		try {
			_payload.put("data", iData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _payload;
	}

	@Override
	public SocialUser getCurrentUser() throws IllegalLoginStateException {
		// The BSB profile is no social user; it comes through getCurrentUserAync.
		throw new IllegalLoginStateException("Does not exist. Use getCurrentUserAync instead.");
	}

	@Override
	public String getNetworkId() {
		return NETWORK_ID;
	}

	@Override
	public SocialNetworkListener getSocialNetworkListener() {
		return mSocialNetworkListener;
	}

	@Override
	public Context getContext() {
		return mActivity.getApplicationContext();
	}
}
