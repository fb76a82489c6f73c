/*
 * Fetches the Facebook friends returned by getFBInAppFriendsAsync and passes their JSON string to
 * cricketbaap.setFBInAppFriendData on the GL thread. When mobius is null or not signed in to
 * Facebook, it sends a fixed error string through setErrorResponse instead.
 */
package com.dalsavia.games.ckb;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;

class FacebookInAppFriendsTask implements Runnable {

	@Override
	public void run() {
		// The null check comes first, so isFBSignedIn is never called on a null mobius.
		if (cricketbaap.mobius != null && cricketbaap.mobius.isFBSignedIn()) {
			cricketbaap.mobius
					.getFBInAppFriendsAsync(new MobiusResponseCallback() {

						@Override
						public void onCompleted(final MobiusResponse response) {
							cricketbaap.myActivity
									.runOnGLThread(new Runnable() {

										@Override
										public void run() {
											cricketbaap
													.setFBInAppFriendData(response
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
