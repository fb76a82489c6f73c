/*
 * Looks up BSB ids for network ids off the UI thread. doInBackground asks the client, copies each
 * returned nid and its id list into a JSON object, and wraps it with Mobius.cretaeSocialResoponse.
 * onPostExecute then passes the response to the callback on the UI thread. Any exception yields a
 * FAILED response with empty data.
 */
package com.dalsavia.games.social.impl;

import android.os.AsyncTask;

import com.dalsavia.games.social.userstorage.UserStorageClient;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the back end which BSB (canonical) ids the given network ids are linked to. Answers
 * BSB_GET_CANNONICAL_IDS with {"data":{"<nid>":["<bsbId>",...]}}; ids with no BSB id are left out.
 */
public class RequestCannonicalIdAsync extends AsyncTask<Void, Void, MobiusResponse> {

	private List<String> mNids = null;
	private MobiusResponseCallback mCallback = null;
	private UserStorageClient mClient = null;

	/**
	 * The caller supplies the client, and with it the back end's base path.
	 */
	public RequestCannonicalIdAsync(List<String> iNids, MobiusResponseCallback iCallback, UserStorageClient iClient) {
		mNids = iNids;
		mCallback = iCallback;
		mClient = iClient;
	}

	@Override
	protected MobiusResponse doInBackground(Void... iParams) {
		try {
			JSONObject _ids = new JSONObject();
			for (Map.Entry<String, List<String>> _entry : mClient.getCanonicalIds(Mobius.mGameId, mNids).entrySet())
				_ids.put(_entry.getKey(), new JSONArray(_entry.getValue()));
			return Mobius.cretaeSocialResoponse(MobiusResponseType.BSB_GET_CANNONICAL_IDS, MobiusResponse.ResponseStatus.SUCCESS,
					MobiusResponseCode.CANONICAL_IDS_FETCHED, BSB.dataPayload(_ids), null);
		} catch (Exception e) {
			e.printStackTrace();
			return Mobius.cretaeSocialResoponse(MobiusResponseType.BSB_GET_CANNONICAL_IDS, MobiusResponse.ResponseStatus.FAILED,
					MobiusResponseCode.CANONICAL_IDS_FETCH_FAILED, BSB.dataPayload(new JSONObject()), e);
		}
	}

	@Override
	protected void onPostExecute(MobiusResponse iResponse) {
		// Runs on the UI thread; a null callback would throw here.
		mCallback.onCompleted(iResponse);
	}
}
