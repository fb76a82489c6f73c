/*
 * Handles the reply that maps Facebook ids to BSB ids. On success it collects one BSB id per
 * Facebook id, sends the stored message map to them with sendGCMMessage, and logs that second
 * reply. A failed first reply, or a JSON error while reading it, is only logged and nothing is
 * sent.
 */
package com.dalsavia.games.ckb;

import android.util.Log;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SendGcmCallback implements MobiusResponseCallback {

	private final Map message;

	SendGcmCallback(Map message) {
		this.message = message;
	}

	@Override
	public void onCompleted(MobiusResponse response) {
		if (response.getStatus() == MobiusResponse.ResponseStatus.SUCCESS) {
			try {
				Log.d("Mobius", "Response : " + response.getData().toString());

				List<String> bsbIdsList = new ArrayList<String>();

				// For example, data {111:[b1,b2], 222:[]} yields the list [b1], in the
				// JSONObject's key order. If every array is empty, sendGCMMessage is still called,
				// with an empty list.
				JSONObject dataObj = response.getData().getJSONObject(
						"data");

				@SuppressWarnings("unchecked")
				Iterator<String> iterator = dataObj.keys();

				// Each Facebook id maps to an array holding its BSB id
				while (iterator.hasNext()) {
					String fbId = iterator.next();

					JSONArray jsonArr = dataObj.getJSONArray(fbId);

					// Only the first entry of each array is used; an empty array adds no one.
					if (jsonArr.length() > 0) {
						bsbIdsList.add(jsonArr.getString(0));
					}
				}

				cricketbaap.mobius.sendGCMMessage(bsbIdsList, message,
						new MobiusResponseCallback() {

							@Override
							public void onCompleted(MobiusResponse response) {
								Log.d("SendGCM",
										"Response : "
												+ response.getData().toString());
							}
						});

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			Log.d("Mobius", "Something went wrong. Response : "
					+ response.getData().toString());
		}
	}
}
