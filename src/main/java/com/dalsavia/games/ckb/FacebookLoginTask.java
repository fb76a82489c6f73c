/*
 * Starts a Facebook login with three scopes, then loads the user profile and passes its JSON
 * string to cricketbaap.setFbUserData on the GL thread. The listener fetches the user on both
 * branches; the status only decides which message is logged. When cricketbaap.mobius is null
 * nothing runs, so no result or error reaches cricketbaap.
 */
package com.dalsavia.games.ckb;

import android.util.Log;

import com.dalsavia.games.social.impl.LoginStatus;
import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.dalsavia.games.social.impl.SocialNetwork;
import com.dalsavia.games.social.impl.SocialNetworkListener;
import com.dalsavia.games.social.impl.facebook.FacebookScope;

import java.util.ArrayList;
import java.util.List;

class FacebookLoginTask implements Runnable {

	@Override
	public void run() {
		if (cricketbaap.mobius != null) {
			// The requested scopes are user friends, about-me and birthday, and the list is built
			// fresh on each run.
			List<FacebookScope> fbScopes = new ArrayList<FacebookScope>();
			fbScopes.add(FacebookScope.FB_USER_FRIENDS);
			fbScopes.add(FacebookScope.FB_USER_ABOUT_ME);
			fbScopes.add(FacebookScope.FB_USER_BIRTHDAY);

			cricketbaap.mobius.doFBLogin(fbScopes,
					new SocialNetworkListener() {

						@Override
						public void onLogin(SocialNetwork socialNetwork,
								LoginStatus status, Exception error) {
							// A success with incomplete permissions counts as success here, so a
							// user who declines some scopes still takes this branch.
							if (status.equals(LoginStatus.SUCCESS)
									|| status
											.equals(LoginStatus.SUCCESS_WITH_INCOMPLETE_PERMISSION)) {
								Log.d("FacebookLogin",
										"Login Success. Fetching User Info");

								cricketbaap.mobius
										.getFBUserAsync(new MobiusResponseCallback() {

											@Override
											public void onCompleted(
													final MobiusResponse response) {
												cricketbaap.myActivity
														.runOnGLThread(new Runnable() {

															@Override
															public void run() {
																cricketbaap
																		.setFbUserData(response
																				.getData()
																				.toString());
															}
														});
											}
										});
							} else {
								// Even after a failed login the user request is still made, and
								// its reply, whatever it holds, is handed to setFbUserData, so
								// cricketbaap sees either outcome through the same setter.
								Log.d("FacebookLogin", "login failed");

								cricketbaap.mobius
										.getFBUserAsync(new MobiusResponseCallback() {

											@Override
											public void onCompleted(
													final MobiusResponse response) {
												cricketbaap.myActivity
														.runOnGLThread(new Runnable() {

															@Override
															public void run() {
																cricketbaap
																		.setFbUserData(response
																				.getData()
																				.toString());
															}
														});
											}
										});
							}
						}
					});
		}
	}
}
