package com.dalsavia.games.social.impl;

import android.os.AsyncTask;
import android.util.Log;

import com.dalsavia.games.social.SocialNetworkID;
import com.dalsavia.games.social.SocialUser;
import com.dalsavia.games.social.store.UserStore;
import com.dalsavia.games.social.userstorage.UserStorageClient;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a freshly fetched social user: records it in the local UserStore and, when the BSB player
 * is logged in, links the user's network id and token to that player on the back end. Answers
 * FB_GET_USER or GP_GET_USER (by the network's id) with {"data": user} or, on failure, {"data":{}}.
 */
public class SocialUserLoaderAsync extends AsyncTask<Void, Void, MobiusResponse> {

	private static final String TAG = "SocialUserLoaderAsync";

	private MobiusResponseCallback mCallback = null;
	private SocialUser mUser = null;
	private SocialNetwork mNetwork = null;
	private BSB mBSB = null;

	public SocialUserLoaderAsync(MobiusResponseCallback iCallback, SocialUser iUser, SocialNetwork iNetwork, BSB iBSB) {
		mCallback = iCallback;
		mUser = iUser;
		mNetwork = iNetwork;
		mBSB = iBSB;
	}

	@Override
	protected MobiusResponse doInBackground(Void... iParams) {
		String _networkId = mNetwork.getNetworkId();
		MobiusResponseType _type = SocialNetworkID.SNID_GPLUS.getName().equals(_networkId) ? MobiusResponseType.GP_GET_USER : MobiusResponseType.FB_GET_USER;
		MobiusResponseCode _code = MobiusResponseCode.NULL_USER;
		Exception _error = null;
		try {
			JSONObject _user = (mUser == null) ? null : mUser.toJsonObject();
			// A failed fetch reaches here as a user with no fields.
			String _nid = (_user == null) ? null : _user.optString("nid", null);
			if (_nid == null)
				throw new IllegalStateException(_code.getMessage());

			_code = MobiusResponseCode.API_EXCEPTION;
			new UserStore(mNetwork.getContext()).set(mUser);
			if (mBSB.isLoggedIn()) {
				JSONArray _tokens = _user.optJSONArray("token");
				String _token = (_tokens == null) ? null : _tokens.optString(0, null);
				new UserStorageClient(Mobius.mStorageBasePath).link(Mobius.mGameId, mBSB.getBSBId(), _networkId, _nid, _token);
			}
			return Mobius.cretaeSocialResoponse(_type, MobiusResponse.ResponseStatus.SUCCESS, MobiusResponseCode.MOBIUS_USER_LOADED, BSB.dataPayload(_user), null);
		} catch (IOException e) {
			_code = MobiusResponseCode.NETWORK_ERROR;
			_error = e;
		} catch (Exception e) {
			_error = e;
		}
		Log.d(TAG, "User not loaded : " + _error);
		return Mobius.cretaeSocialResoponse(_type, MobiusResponse.ResponseStatus.FAILED, _code, BSB.dataPayload(new JSONObject()), _error);
	}

	@Override
	protected void onPostExecute(MobiusResponse iResponse) {
		mCallback.onCompleted(iResponse);
	}
}
