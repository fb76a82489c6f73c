/*
 * Follows the same flow as the in-app friends task but calls getFBInvitableFriendsAsync, whose
 * JSON string goes to cricketbaap.setFBAllFriendData on the GL thread. With no mobius or no
 * Facebook sign-in, the fixed error string goes to setErrorResponse.
 */
package com.dalsavia.games.ckb;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;

class FacebookInvitableFriendsTask implements Runnable {

	@Override
	public void run() {
		if (cricketbaap.mobius != null && cricketbaap.mobius.isFBSignedIn()) {
			cricketbaap.mobius
					.getFBInvitableFriendsAsync(new MobiusResponseCallback() {

						@Override
						public void onCompleted(final MobiusResponse response) {
							cricketbaap.myActivity
									.runOnGLThread(new Runnable() {

										@Override
										public void run() {
											cricketbaap
													.setFBAllFriendData(response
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
					// The error path also goes through runOnGLThread, so success and failure reach
					// cricketbaap the same way.
					cricketbaap.setErrorResponse("{data : 'Not signed in'}");
				}
			});
		}
	}
}
