/*
 * Checks Mobius before and after init. While uninitialized, calls must answer FAILED envelopes or
 * report failed logins, and after init the game's settings must have been read from the
 * application's manifest metadata. setUp clears the harness state and nulls Mobius's static config
 * fields, so values from an earlier test's init cannot leak in. Responses and login statuses are
 * appended to lists in call order.
 */
package com.dalsavia.games.social.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.social.impl.facebook.FacebookScope;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobiusInitTest {

	private final List<MobiusResponse> responses = new ArrayList<MobiusResponse>();
	private final List<LoginStatus> logins = new ArrayList<LoginStatus>();
	private Mobius mobius;

	@Before
	public void setUp() throws Exception {
		MobiusHarness.freshProcess();
		// Clears the static fields that init fills, so the values asserted later come only from
		// this test's init.
		Mobius.mGameId = Mobius.mStorageBasePath = Mobius.mFbAppId = Mobius.mFbAppSecrete = null;
		mobius = new Mobius.Builder(Robolectric.buildActivity(Activity.class).create().get()).build();
	}

	private MobiusResponseCallback collect() {
		return new MobiusResponseCallback() {
			@Override
			public void onCompleted(MobiusResponse response) {
				responses.add(response);
			}
		};
	}

	private SocialNetworkListener listener() {
		return new SocialNetworkListener() {
			@Override
			public void onLogin(SocialNetwork network, LoginStatus status, Exception error) {
				logins.add(status);
			}
		};
	}

	/**
	 * Asks for the backend user and returns statusCode from the last collected response, which
	 * relies on the callback having already run when getBSBUserAsync returns.
	 */
	private int bsbUserStatusCode() throws Exception {
		mobius.getBSBUserAsync(collect());
		return responses.get(responses.size() - 1).getData().getInt("statusCode");
	}

	@Test
	public void callsBeforeInitAnswerFailed() throws Exception {
		mobius.getFBUserAsync(collect());
		mobius.getFBInvitableFriendsAsync(collect());
		mobius.getGPlusUser(collect());
		mobius.doBSBLogin(listener());
		mobius.doFBLogin(new ArrayList<FacebookScope>(), listener());
		mobius.doGPlusLogin(listener());
		assertFalse(mobius.isFBSignedIn());
		assertFalse(mobius.isGPlusSignedIn());
		// The leaderboard submit is the one call here that throws instead of answering FAILED.
		try {
			mobius.submitGPlusLeaderBoardScore("board", 10);
			fail("no IllegalStateException");
		} catch (IllegalStateException expected) {
		}
		assertEquals(MobiusResponseCode.MOBIUS_NOT_INITIALIZED.getCode(), bsbUserStatusCode());

		// Four responses are expected: the three async calls above plus the one from
		// bsbUserStatusCode. The three login calls give three statuses, none of them SUCCESS.
		assertEquals(4, responses.size());
		for (MobiusResponse response : responses) {
			JSONObject envelope = response.getData();
			assertEquals(MobiusResponse.ResponseStatus.FAILED, response.getStatus());
			assertEquals("FAILED", envelope.getString("responseStatus"));
			// responseType, responseStatus, errorMessage, statusCode, data
			assertEquals(5, envelope.length());
			// The inner data object is empty in every failed envelope.
			assertEquals(0, envelope.getJSONObject("data").length());
		}
		assertEquals(3, logins.size());
		assertFalse(logins.contains(LoginStatus.SUCCESS));
	}

	@Test
	public void initReadsManifestAndReadsAgainAfterMissingKey() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		String basePath = metaData.getString("BGS_storage_base_path");
		// With the storage base path removed, init throws IncompleteConfigException and Mobius
		// stays uninitialized.
		metaData.remove("BGS_storage_base_path");
		try {
			Mobius.init(app);
			fail("no IncompleteConfigException");
		} catch (IncompleteConfigException expected) {
		}
		assertEquals(MobiusResponseCode.MOBIUS_NOT_INITIALIZED.getCode(), bsbUserStatusCode());

		// After the key is put back, a second init in the same process succeeds, and the backend
		// user call now fails only because no one is signed in.
		metaData.putString("BGS_storage_base_path", basePath);
		Mobius.init(app);
		assertEquals(MobiusResponseCode.BSB_NOT_SIGNED_IN.getCode(), bsbUserStatusCode());
		assertEquals("http://127.0.0.1:8765/api", Mobius.mStorageBasePath);
		assertEquals("ckb", Mobius.mGameId);
		assertEquals("100000000000001", Mobius.mFbAppId);
		assertEquals("ckbsecret", Mobius.mFbAppSecrete);
		// After this init, Google+ sign-in on start stays off.
		assertFalse(Mobius.mOnStartGooglePlusSignin);
	}
}
