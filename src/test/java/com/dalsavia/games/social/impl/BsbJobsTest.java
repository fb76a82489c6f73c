/*
 * Each test builds a plain activity with a Mobius on it, makes one asynchronous call and compares
 * the answer's statusCode with a MobiusResponseCode. The BSB preferences and UserStore show what a
 * call kept.
 */
package com.dalsavia.games.social.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dalsavia.games.social.impl.MobiusHarness.answer;
import static com.dalsavia.games.social.impl.MobiusHarness.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dalsavia.games.social.impl.facebook.FBUser;
import com.dalsavia.games.social.impl.facebook.FacebookScope;
import com.dalsavia.games.social.store.UserStore;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BsbRoutes;

/** Backend login, user loading, canonical ids and push messages through Mobius, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BsbJobsTest {

	private Activity activity;
	private Mobius mobius;

	@Before
	public void setUp() throws Exception {
		// The fb.graph property points Facebook graph calls at a local JSON file; it is set before
		// the harness and Mobius start.
		System.setProperty("fb.graph", "stubs/facebook-graph.json");
		MobiusHarness.freshProcess();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		mobius = new Mobius.Builder(activity).build();
		mobius.onCreate(activity, null);
	}

	/** Logs in to BSB; the listener must be told on the main thread. */
	private LoginStatus login() throws Exception {
		AtomicReference<LoginStatus> status = new AtomicReference<LoginStatus>();
		// The status is stored only when the callback runs on the main looper; a callback on any
		// other thread stores null, so the caller's comparison fails.
		mobius.doBSBLogin((network, s, error) -> status.set(Looper.myLooper() == Looper.getMainLooper() ? s : null));
		return await(status);
	}

	private String storedBSBId() {
		return activity.getSharedPreferences("BSB", Context.MODE_PRIVATE).getString("bsbId", null);
	}

	private static int code(JSONObject response) throws Exception {
		return response.getInt("statusCode");
	}

	@Test
	public void loginGivesTheProfile() throws Exception {
		// Before login, fetching the user gives BSB_NOT_SIGNED_IN; after login, the fetched bsbId
		// must equal the one stored in the BSB preferences.
		assertEquals(MobiusResponseCode.BSB_NOT_SIGNED_IN.getCode(), code(answer(mobius::getBSBUserAsync)));
		assertEquals(LoginStatus.SUCCESS, login());
		String id = storedBSBId();
		JSONObject user = answer(mobius::getBSBUserAsync);
		assertEquals(MobiusResponseCode.BSB_USER_FETCHED.getCode(), code(user));
		assertEquals(id, user.getJSONObject("data").getString("bsbId"));
		assertEquals("ckb", user.getJSONObject("data").getString("gameId"));
		// the sync service's blocking login gets the stored player, it does not create another
		assertEquals(id, new BSBLoginService(activity).doBSBLogin().getBSBId());
		assertEquals(id, storedBSBId());
	}

	@Test
	public void loginFailsWithoutNetworkOrBackend() throws Exception {
		String basePath = Mobius.mStorageBasePath;
		// Port 9 on localhost has no backend behind it, so login must fail; the base path is
		// restored in finally so later calls use the usual one.
		Mobius.mStorageBasePath = "http://127.0.0.1:9/api";
		try {
			assertEquals(LoginStatus.FAILED, login());
		} finally {
			Mobius.mStorageBasePath = basePath;
		}
		// A failed login must store no bsbId and leave the user signed out.
		assertNull(storedBSBId());
		assertEquals(MobiusResponseCode.BSB_NOT_SIGNED_IN.getCode(), code(answer(mobius::getBSBUserAsync)));
		// Login must also fail when no network is active.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(LoginStatus.FAILED, login());
	}

	@Test
	public void loadedUserIsLinkedForCanonicalIds() throws Exception {
		AtomicReference<LoginStatus> fb = new AtomicReference<LoginStatus>();
		// After a Facebook login with the birthday scope, the loaded nid FB:10001 must also be
		// kept in UserStore under FB.
		mobius.doFBLogin(Arrays.asList(FacebookScope.FB_USER_BIRTHDAY), (network, s, error) -> fb.set(s));
		assertEquals(LoginStatus.SUCCESS, await(fb));
		JSONObject loaded = answer(mobius::getFBUserAsync);
		assertEquals(MobiusResponseCode.MOBIUS_USER_LOADED.getCode(), code(loaded));
		assertEquals("FB:10001", loaded.getJSONObject("data").getString("nid"));
		assertEquals("FB:10001", new UserStore(activity).getNid("FB"));

		// Only FB:10001 gets an entry, mapped to a one-item list holding the stored bsbId;
		// FB:55555 has no entry.
		JSONObject ids = answer(cb -> mobius.getCanonicalIDsOf(Arrays.asList("FB:10001", "FB:55555"), cb));
		assertEquals(MobiusResponseCode.CANONICAL_IDS_FETCHED.getCode(), code(ids));
		assertEquals("{\"FB:10001\":[\"" + storedBSBId() + "\"]}", ids.getJSONObject("data").toString());
	}

	@Test
	public void loaderFailsOnEmptyUserAndLinksOnlyWhenLoggedIn() throws Exception {
		// A user whose fields are all null gets NULL_USER with empty data, and the response type
		// follows the network passed, here Google Plus.
		FBUser empty = new FBUser(null, null, null, null, null, null, null, null, null, null, null, null);
		JSONObject failed = answer(cb -> new SocialUserLoaderAsync(cb, empty, mobius.mGPlus, mobius.mBSB).execute());
		assertEquals("GP_GET_USER", failed.getString("responseType"));
		assertEquals(MobiusResponseCode.NULL_USER.getCode(), code(failed));
		assertEquals(0, failed.getJSONObject("data").length());

		// This user loads with SUCCESS, but no BSB login has happened, so the FB:777 lookup gives
		// empty data.
		FBUser user = new FBUser("FB:777", "Lata", null, null, null, null, null, null, null, Arrays.asList("tok"), null, null);
		JSONObject loaded = answer(cb -> new SocialUserLoaderAsync(cb, user, mobius.mFacebook, mobius.mBSB).execute());
		assertEquals("FB_GET_USER", loaded.getString("responseType"));
		assertEquals("SUCCESS", loaded.getString("responseStatus"));
		assertEquals(0, answer(cb -> mobius.getCanonicalIDsOf(Arrays.asList("FB:777"), cb)).getJSONObject("data").length());
	}

	@Test
	public void pushMessageIsHeldForThePlayers() throws Exception {
		login();
		String id = storedBSBId();
		// A message to the logged-in player succeeds and is held under that id by BsbRoutes; for
		// an unknown id the send fails and nothing is held.
		JSONObject sent = answer(cb -> mobius.sendGCMMessage(Arrays.asList(id), Collections.singletonMap("msg", "Your turn"), cb));
		assertEquals(MobiusResponseCode.GCM_SEND_NOTIFICATION_SUCCESS.getCode(), code(sent));
		assertEquals(Arrays.asList(Collections.singletonMap("msg", "Your turn")), BsbRoutes.messagesFor(id));

		JSONObject unknown = answer(cb -> mobius.sendGCMMessage(Arrays.asList("nobody"), Collections.singletonMap("msg", "x"), cb));
		assertEquals(MobiusResponseCode.GCM_SEND_NOTIFICATION_FAILED.getCode(), code(unknown));
		assertTrue(BsbRoutes.messagesFor("nobody").isEmpty());
	}
}
