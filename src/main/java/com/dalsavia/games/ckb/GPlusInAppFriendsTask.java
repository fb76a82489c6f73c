/*
 * When mobius exists and is signed in to Google+, fetches in-app friends with getGPlusInAppFriend.
 * On the GL thread it logs them and passes their JSON string to
 * cricketbaap.setGPlusInAppFriendData. Without mobius or sign-in, the fixed not-signed-in error
 * goes to setErrorResponse.
 */
package com.dalsavia.games.ckb;

import android.util.Log;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;

class GPlusInAppFriendsTask implements Runnable {

	@Override
	public void run() {
		if (cricketbaap.mobius != null && cricketbaap.mobius.isGPlusSignedIn()) {
			cricketbaap.mobius
					.getGPlusInAppFriend(new MobiusResponseCallback() {

						@Override
						public void onCompleted(final MobiusResponse response) {
							cricketbaap.myActivity
									.runOnGLThread(new Runnable() {

										@Override
										public void run() {
											Log.d("IQGoogle",
													"getInAppGoogleFriends : "
															+ response
																	.getData()
																	.toString());

											// Blank replies, after trimming, are skipped, so only
											// a non-empty string reaches setGPlusInAppFriendData,
											// while the log line above still records every reply.
											if (!response.getData().toString()
													.trim().equals(""))
												cricketbaap
														.setGPlusInAppFriendData(response
																.getData()
																.toString());
										}
									});
						}
					});
		} else {
			cricketbaap.myActivity.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					cricketbaap.setErrorResponse("{data : 'Not signed in'}");
				}
			});
		}
	}
}
