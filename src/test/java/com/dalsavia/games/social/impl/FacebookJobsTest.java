/*
 * Drives Mobius's Facebook calls end to end under Robolectric. Each test starts from a fresh
 * process state through MobiusHarness and reads the graph file named by the fb.graph property. It
 * logs in through doFBLogin, then checks the JSON envelopes that come back through callbacks.
 * Callback results are caught in AtomicReferences and awaited by pumping the main looper, so
 * answers posted to the main thread are seen. Several tests first check that a call answers FAILED
 * before login, then make the same call again after login and expect success.
 */
package com.dalsavia.games.social.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.dalsavia.games.social.impl.MobiusHarness.answer;
import static com.dalsavia.games.social.impl.MobiusHarness.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dalsavia.games.ckb.R;
import com.dalsavia.games.social.impl.facebook.FacebookScope;
import com.facebook.Request;
import com.facebook.Session;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The Facebook jobs through Mobius, against the sample graph and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FacebookJobsTest {

	private Activity activity;
	private Mobius mobius;

	@Before
	public void setUp() throws Exception {
		start("stubs/facebook-graph.json");
	}

	/**
	 * Sets the graph property before freshProcess, because freshProcess clears the stored graph so
	 * that it is read again from that property. It then builds Mobius on a new activity and runs
	 * onCreate and onResume. failedLoginIsReported calls it a second time, which replaces setUp's
	 * state with one that points at a missing graph file.
	 */
	private void start(String graph) throws Exception {
		System.setProperty("fb.graph", graph);
		MobiusHarness.freshProcess();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		mobius = new Mobius.Builder(activity).build();
		mobius.onCreate(activity, null);
		mobius.onResume();
	}

	/**
	 * Passes the scopes to doFBLogin in the given order and blocks until the listener reports a
	 * status. The network and error arguments are ignored, so a FAILED login returns normally and
	 * the caller has to check the status itself.
	 */
	private LoginStatus login(FacebookScope... scopes) throws Exception {
		AtomicReference<LoginStatus> status = new AtomicReference<LoginStatus>();
		mobius.doFBLogin(Arrays.asList(scopes), (network, s, error) -> status.set(s));
		return await(status);
	}

	/**
	 * Reads a graph path synchronously with the active session and returns its data array, so a
	 * test can inspect what a post wrote without going through Mobius's own answer. optJSONArray
	 * gives null when the response has no data array.
	 */
	private static JSONArray graph(String path) {
		return Request.executeAndWait(new Request(Session.getActiveSession(), path)).getGraphObject().getInnerJSONObject().optJSONArray("data");
	}

	@Test
	public void loginAsksPublishPermissionAfterRead() throws Exception {
		assertFalse(mobius.isFBSignedIn());
		assertEquals(LoginStatus.SUCCESS, login(FacebookScope.FB_USER_FRIENDS, FacebookScope.FB_PUBLISH_ACTIONS));
		assertTrue(mobius.isFBSignedIn());
		// Permissions are expected in this order: the read scope first, then the publish scope.
		assertEquals(Arrays.asList("user_friends", "publish_actions"), Session.getActiveSession().getPermissions());
		mobius.signOutFB();
		assertFalse(mobius.isFBSignedIn());
	}

	@Test
	public void failedLoginIsReported() throws Exception {
		// Restarting with a graph file that does not exist makes login answer FAILED rather than
		// throw.
		start("stubs/no-such-graph.json");
		assertEquals(LoginStatus.FAILED, login(FacebookScope.FB_USER_FRIENDS));
		assertFalse(mobius.isFBSignedIn());
	}

	@Test
	public void userIsFetched() throws Exception {
		// Before login the user call still answers, with FAILED in the envelope's responseStatus.
		assertEquals("FAILED", answer(mobius::getFBUserAsync).getString("responseStatus"));
		login(FacebookScope.FB_USER_BIRTHDAY);
		JSONObject r = answer(mobius::getFBUserAsync);
		assertEquals("FB_GET_USER", r.getString("responseType"));
		JSONObject user = r.getJSONObject("data");
		assertEquals("FB:10001", user.getString("nid"));
		// The nid carries the FB: prefix, and getFBUserId returns the same value once the user has
		// been fetched.
		assertEquals("FB:10001", mobius.getFBUserId());
		assertEquals("Rao", user.getString("lname"));
		assertEquals("1990/04/21", user.getString("birthdate"));
		assertEquals("https://graph.facebook.com/10001/picture", user.getString("imageUrl"));
		assertTrue(user.getJSONArray("token").getString(0).startsWith("FB|100000000000001|"));
	}

	@Test
	public void friendsAreFetched() throws Exception {
		assertEquals("FAILED", answer(mobius::getFBInvitableFriendsAsync).getString("responseStatus"));
		login(FacebookScope.FB_USER_FRIENDS);
		JSONArray invitable = answer(mobius::getFBInvitableFriendsAsync).getJSONArray("data");
		// The sample graph holds two invitable friends, and each carries a request token that a
		// later pick answers with.
		assertEquals(2, invitable.length());
		assertEquals("inv-john", invitable.getJSONObject(0).getString("fbRequestToken"));
		JSONArray inApp = answer(mobius::getFBInAppFriendsAsync).getJSONArray("data");
		assertEquals(2, inApp.length());
		assertEquals("FB:10003", inApp.getJSONObject(1).getString("nid"));
	}

	@Test
	public void pickerFiltersAndAnswersTickedFriends() throws Exception {
		login(FacebookScope.FB_USER_FRIENDS);
		AtomicReference<MobiusResponse> picked = new AtomicReference<MobiusResponse>();
		mobius.getInvitableFacebookPickerDialog(picked::set);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Idles the main looper so that the friend list the dialog loads after it is shown is in
		// the adapter before the rows are counted.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = dialog.findViewById(R.id.friendsList);
		assertEquals(2, list.getAdapter().getCount());
		((EditText) dialog.findViewById(R.id.searchEditText)).setText("lat");
		// The search box filters the adapter as soon as text is set: of the two invitable friends,
		// only the one matching "lat" remains, and that is the friend whose token is inv-lata.
		assertEquals(1, list.getAdapter().getCount());
		// Clicking the row layout ticks the friend, and Done answers the callback with only the
		// ticked friends.
		list.getAdapter().getView(0, null, list).findViewById(R.id.friends_pick_item_layout).performClick();
		dialog.findViewById(R.id.doneButton).performClick();
		JSONArray data = picked.get().getData().getJSONArray("data");
		assertEquals(1, data.length());
		assertEquals("inv-lata", data.getJSONObject(0).getString("fbRequestToken"));

		// Cleared so that the next assertion reads the in-app picker's answer and not the first
		// picker's.
		picked.set(null);
		mobius.getInAppFacebookPickerDialog(picked::set);
		dialog = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		list = dialog.findViewById(R.id.friendsList);
		// Row 1 of the in-app list is the friend with nid FB:10003, the same friend found at index
		// 1 in friendsAreFetched.
		list.getAdapter().getView(1, null, list).findViewById(R.id.friends_pick_item_layout).performClick();
		dialog.findViewById(R.id.doneButton).performClick();
		assertEquals("FB:10003", picked.get().getData().getJSONArray("data").getJSONObject(0).getString("nid"));
	}

	@Test
	public void requestsAreSentListedAndDeleted() throws Exception {
		Bundle params = new Bundle();
		params.putString("message", "Come and play");
		// The request parameters go in a Bundle; before login the send answers FAILED.
		assertEquals("FAILED", answer(cb -> mobius.sendFBRequest(params, cb)).getString("responseStatus"));
		login(FacebookScope.FB_USER_FRIENDS);
		String id = answer(cb -> mobius.sendFBRequest(params, cb)).getJSONObject("data").getString("requestId");
		String all = answer(mobius::getAllFBRequestData).getJSONArray("data").toString();
		assertTrue(all.contains(id) && all.contains("Come and play"));
		JSONObject deleted = answer(cb -> mobius.deleteFBRequest(id, cb));
		assertEquals(id, deleted.getJSONObject("data").getJSONArray("deleteRequestIds").getString(0));
		String other = answer(cb -> mobius.sendFBRequest(params, cb)).getJSONObject("data").getString("requestId");
		// deleteFBRequest takes either a single id or a list of ids, and both forms answer with
		// the deleted ids under deleteRequestIds.
		deleted = answer(cb -> mobius.deleteFBRequest(Arrays.asList(other), cb));
		assertEquals(other, deleted.getJSONObject("data").getJSONArray("deleteRequestIds").getString(0));
		all = answer(mobius::getAllFBRequestData).getJSONArray("data").toString();
		assertFalse(all.contains(id) || all.contains(other));
	}

	@Test
	public void feedPostAsksPublishPermissionAndLandsInFeed() throws Exception {
		assertEquals("FAILED", answer(cb -> mobius.fbPostFeed("i", "m", "d", "l", "c", cb)).getString("responseStatus"));
		login(FacebookScope.FB_USER_FRIENDS);
		// The user is logged in with user_friends only, so the feed post must obtain
		// publish_actions itself, which the last assertion checks.
		JSONObject posted = answer(cb -> mobius.fbPostFeed("https://example.com/ckb.png", "Scored a century!", "Cricket clues", "https://example.com/ckb", "Cricket Baap", cb));
		JSONArray feed = graph("me/feed");
		// The new story is expected as the last entry of the feed's data array.
		JSONObject story = feed.getJSONObject(feed.length() - 1);
		assertEquals(story.getString("id"), posted.getJSONObject("data").getString("id"));
		assertEquals("Scored a century!", story.getString("message"));
		assertEquals("https://example.com/ckb", story.getString("link"));
		assertEquals("https://example.com/ckb.png", story.getString("picture"));
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
	}

	@Test
	public void photoGoesToFacebookAppElseOpensUrl() throws Exception {
		Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		AtomicReference<MobiusResponse> posted = new AtomicReference<MobiusResponse>();
		mobius.fbPostImage(image, "https://example.com/share", posted::set);
		// With no app resolving an image send, the share link is opened with ACTION_VIEW, and the
		// callback still answers SUCCESS.
		Intent shown = awaitStarted();
		assertEquals(MobiusResponse.ResponseStatus.SUCCESS, await(posted).getStatus());
		assertEquals(Intent.ACTION_VIEW, shown.getAction());
		assertEquals("https://example.com/share", shown.getDataString());

		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new android.content.pm.ActivityInfo();
		facebook.activityInfo.packageName = "com.facebook.katana";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), facebook);
		mobius.fbPostImage(image, "https://example.com/share", posted::set);
		shown = awaitStarted();
		assertEquals(Intent.ACTION_SEND, shown.getAction());
		assertEquals("com.facebook.katana", shown.getPackage());
	}

	/**
	 * Polls up to 500 times, idling the main looper and sleeping 10 ms between tries, about five
	 * seconds in all, for the next activity started from the shadow activity. await then asserts
	 * that one was found. Each call consumes one start from the shadow's queue, so the second call
	 * sees the second post's intent.
	 */
	private Intent awaitStarted() throws Exception {
		AtomicReference<Intent> started = new AtomicReference<Intent>();
		for (int i = 0; i < 500 && started.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			started.set(shadowOf(activity).getNextStartedActivity());
			Thread.sleep(10);
		}
		return await(started);
	}
}
