package com.dalsavia.games.social.impl;

import android.content.Context;
import android.os.AsyncTask;

import com.dalsavia.games.social.userstorage.UserStorageClient;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Hands a push (GCM) message to the back end for the devices of the given BSB players. Answers
 * GCM_SEND_NOTIFICATION with the back end's reply as data, or {"data":{}} on failure.
 */
public class GCMMessageSender extends AsyncTask<Void, Void, MobiusResponse> {

	private List<String> mBSBIds = null;
	private Map<String, String> mData = null;
	private MobiusResponseCallback mCallback = null;

	public GCMMessageSender(Context iContext, List<String> iBSBIds, Map<String, String> iData, MobiusResponseCallback iCallback) {
		mBSBIds = iBSBIds;
		mData = iData;
		mCallback = iCallback;
	}

	@Override
	protected MobiusResponse doInBackground(Void... iParams) {
		try {
			JSONObject _result = new UserStorageClient(Mobius.mStorageBasePath).sendMessage(Mobius.mGameId, mBSBIds, mData);
			return Mobius.cretaeSocialResoponse(MobiusResponseType.GCM_SEND_NOTIFICATION, MobiusResponse.ResponseStatus.SUCCESS,
					MobiusResponseCode.GCM_SEND_NOTIFICATION_SUCCESS, BSB.dataPayload(_result), null);
		} catch (Exception e) {
			e.printStackTrace();
			return Mobius.cretaeSocialResoponse(MobiusResponseType.GCM_SEND_NOTIFICATION, MobiusResponse.ResponseStatus.FAILED,
					MobiusResponseCode.GCM_SEND_NOTIFICATION_FAILED, BSB.dataPayload(new JSONObject()), e);
		}
	}

	@Override
	protected void onPostExecute(MobiusResponse iResponse) {
		mCallback.onCompleted(iResponse);
	}
}
