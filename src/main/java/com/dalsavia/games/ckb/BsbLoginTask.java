/*
 * Logs in through cricketbaap.mobius.doBSBLogin, then from the login listener requests the user
 * with getBSBUserAsync. It hands that reply's JSON, as a string, to cricketbaap.setBSBUserData
 * inside myActivity.runOnGLThread. Because the three callbacks are nested, the setter runs only
 * after both the login and the user request have reported back.
 */
package com.dalsavia.games.ckb;

import android.util.Log;

import com.dalsavia.games.social.impl.LoginStatus;
import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.dalsavia.games.social.impl.SocialNetwork;
import com.dalsavia.games.social.impl.SocialNetworkListener;

class BsbLoginTask implements Runnable {

	@Override
	public void run() {
		try {
			cricketbaap.mobius
					.doBSBLogin(new SocialNetworkListener() {

						@Override
						public void onLogin(final SocialNetwork network,
								final LoginStatus status, final Exception error) {

							// The login status and error are not inspected, so the user request is
							// made after every login callback.
							cricketbaap.mobius
									.getBSBUserAsync(new MobiusResponseCallback() {

										@Override
										public void onCompleted(
												final MobiusResponse response) {
											cricketbaap.myActivity
													.runOnGLThread(new Runnable() {

														@Override
														public void run() {
															Log.d("Login",
																	"Response : "
																			+ response
																					.getData());
															cricketbaap
																	.setBSBUserData(response
																			.getData()
																			.toString());
														}
													});
										}
									});
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
