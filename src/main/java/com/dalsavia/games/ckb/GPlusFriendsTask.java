/*
 * When mobius exists and is signed in to Google+, fetches the friends list with
 * getGPlusFriendsAsync. On the GL thread it logs the list and passes its JSON string to
 * cricketbaap.setGPlusAllFriendData. Otherwise the fixed not-signed-in error goes to
 * setErrorResponse.
 */
package com.dalsavia.games.ckb;

import android.util.Log;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;

class GPlusFriendsTask implements Runnable {

	@Override
	public void run() {
		if (cricketbaap.mobius != null && cricketbaap.mobius.isGPlusSignedIn()) {
			cricketbaap.mobius
					.getGPlusFriendsAsync(new MobiusResponseCallback() {

						@Override
						public void onCompleted(final MobiusResponse response) {
							cricketbaap.myActivity
									.runOnGLThread(new Runnable() {

										@Override
										public void run() {
											Log.d("IQGoogle",
													"setGPlusAllFriendData : "
															+ response
																	.getData()
																	.toString());

											// A reply whose string form is blank after trimming is
											// still logged above, but setGPlusAllFriendData is not
											// called for it.
											if (!response.getData().toString()
													.trim().equals(""))
												cricketbaap
														.setGPlusAllFriendData(response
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
