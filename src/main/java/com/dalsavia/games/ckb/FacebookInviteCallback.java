/*
 * Receives an invite reply and, only when it carries a JSON object, passes that object as a string
 * to cricketbaap.setFbRequestData on the GL thread. A null payload is dropped without logging or
 * notifying cricketbaap.
 */
package com.dalsavia.games.ckb;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;

import android.util.Log;

import org.json.JSONObject;

class FacebookInviteCallback implements MobiusResponseCallback {

	@Override
	public void onCompleted(final MobiusResponse response) {
		JSONObject jobj = response.getData();

		if (jobj != null) {
			cricketbaap.myActivity.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					Log.d("FacebookInvite",
							"Response : " + response.getData().toString());

					cricketbaap.setFbRequestData(response.getData()
							.toString());
				}
			});
		}
	}
}
