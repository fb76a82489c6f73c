/*
 * Logs in to Google+, then requests the user with getGPlusUser and, on the GL thread, hands the
 * reply to cricketbaap.setGPlusUserData. On a successful reply, the avatar URL inside its data
 * object is rewritten to ask for a 160-pixel image before the reply is passed on. Any other reply
 * is passed on unchanged. Nothing happens when mobius is null.
 */
package com.dalsavia.games.ckb;

import android.net.Uri;
import android.util.Log;

import com.dalsavia.games.social.impl.LoginStatus;
import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.dalsavia.games.social.impl.SocialNetwork;
import com.dalsavia.games.social.impl.SocialNetworkListener;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

class GPlusLoginTask implements Runnable {

	@Override
	public void run() {
		if (cricketbaap.mobius != null) {
			cricketbaap.mobius.doGPlusLogin(new SocialNetworkListener() {

				@Override
				public void onLogin(SocialNetwork network, LoginStatus status,
						Exception exception) {

					Log.d(cricketbaap.TAG,
							"Login to GPlus is Complete. The status is " + status);

					// The login status is only logged, so the user request follows every login
					// callback.
					cricketbaap.mobius.getGPlusUser(new MobiusResponseCallback() {

						@Override
						public void onCompleted(MobiusResponse response) {
							Log.d(cricketbaap.TAG,
									"getGPlusUser::onCompleted : "
											+ response.getData().toString());

							// This final copy lets the GL-thread runnable read the reply.
							final MobiusResponse localResponse = response;

							cricketbaap.myActivity.runOnGLThread(new Runnable() {

								@Override
								public void run() {
									if (localResponse.getStatus().equals(
											MobiusResponse.ResponseStatus.SUCCESS)) {
										try {

											// A reply without a data object, or one whose data
											// lacks imageUrl, throws JSONException, which is
											// caught below, so setGPlusUserData is not called at
											// all for it.
											JSONObject jsonObj = (JSONObject) localResponse
													.getData().get("data");

											String imageUrl = jsonObj
													.getString("imageUrl");

											Uri uri = Uri.parse(imageUrl);

											String qparam = uri
													.getQueryParameter("sz");

											// Replace the avatar size parameter with a 160px one
											if (qparam != null) {
												// Everything from the first question mark on is
												// replaced, so other query parameters are dropped
												// too: photo.jpg?sz=50&x=1 becomes photo.jpg?sz=160.
												// A URL without an sz parameter is left as it was.
												imageUrl = imageUrl
														.split(Pattern
																.quote("?"))[0]
														+ "?sz=160";
												jsonObj.remove("imageUrl");
												jsonObj.put("imageUrl",
														imageUrl);

												localResponse.getData().remove(
														"data");
												localResponse.getData().put(
														"data", jsonObj);
											}

											Log.d(cricketbaap.TAG,
													"getGPlusUser::onCompleted::User : "
															+ jsonObj.toString());

											cricketbaap
													.setGPlusUserData(localResponse
															.getData()
															.toString());

										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else
										cricketbaap
												.setGPlusUserData(localResponse
														.getData().toString());
								}
							});
						}
					});
				}
			});
		}
	}
}
