/*
 * Exercises Mobius's Google+ sign-in, profile, friend lists, leaderboards and achievements under
 * Robolectric. The people data comes from the file named by the gplus.people property. Each test
 * resets process state through MobiusHarness, builds Mobius on a new activity, and runs onCreate
 * and then onStart. Callback answers are awaited through the harness. Screens are checked as
 * activities started for a result with fixed request codes.
 */
package com.dalsavia.games.social.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.dalsavia.games.social.impl.MobiusHarness.await;
import static com.dalsavia.games.social.impl.MobiusHarness.respond;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;


/** The Google+ jobs through Mobius, against the sample people file and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GPlusJobsTest {

	private Activity activity;
	private Mobius mobius;

	@Before
	public void setUp() throws Exception {
		// Set before freshProcess so that every test begins with the sample people file, since
		// loginWithoutCurrentPersonFailsAndIsNotRemembered changes the property partway through.
		System.setProperty("gplus.people", "stubs/gplus-people.json");
		MobiusHarness.freshProcess();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		mobius = started();
	}

	/**
	 * Also used inside tests to build a second instance on the same activity, which shows whether
	 * sign-in state outlives the first instance.
	 */
	private Mobius started() throws Exception {
		Mobius m = new Mobius.Builder(activity).build();
		m.onCreate(activity, null);
		m.onStart(activity);
		return m;
	}

	private LoginStatus login() throws Exception {
		AtomicReference<LoginStatus> status = new AtomicReference<LoginStatus>();
		mobius.doGPlusLogin((network, s, error) -> status.set(s));
		return await(status);
	}

	@Test
	public void loginIsRememberedUntilSignOut() throws Exception {
		assertEquals(LoginStatus.SUCCESS, login());
		assertTrue(mobius.isGPlusSignedIn());
		// A new instance still sees the sign-in, and signing out through that instance clears it.
		Mobius next = started();
		assertTrue(next.isGPlusSignedIn());
		next.signOutGPlus();
		assertFalse(next.isGPlusSignedIn());
	}

	@Test
	public void loginWithoutCurrentPersonFailsAndIsNotRemembered() throws Exception {
		// A people file without a current person makes login fail. The property is restored before
		// the new instance checks that nothing was remembered.
		System.setProperty("gplus.people", "stubs/missing.json");
		assertEquals(LoginStatus.FAILED, login());
		System.setProperty("gplus.people", "stubs/gplus-people.json");
		assertFalse(started().isGPlusSignedIn());
	}

	@Test
	public void userHasTheImageUrl() throws Exception {
		login();
		MobiusResponse r = respond(mobius::getGPlusUser);
		assertEquals(MobiusResponse.ResponseStatus.SUCCESS, r.getStatus());
		JSONObject user = r.getData().getJSONObject("data");
		assertEquals("Asha", user.getString("fname"));
		assertEquals("https://example.com/gplus/110001.png?sz=50", user.getString("imageUrl"));
		assertEquals(user.getString("nid"), mobius.getGPlusUserId());
	}

	@Test
	public void friendsAnswerFailedWhenNotSignedIn() throws Exception {
		// Both friend calls answer FAILED when no one is signed in; they do not throw.
		assertEquals(MobiusResponse.ResponseStatus.FAILED, respond(mobius::getGPlusFriendsAsync).getStatus());
		assertEquals(MobiusResponse.ResponseStatus.FAILED, respond(mobius::getGPlusInAppFriend).getStatus());
	}

	@Test
	public void friendsAreTheVisiblePeople() throws Exception {
		login();
		JSONArray friends = respond(mobius::getGPlusFriendsAsync).getData().getJSONArray("data");
		assertEquals(2, friends.length());
		assertEquals("Meera", friends.getJSONObject(1).getString("fname"));
	}

	@Test
	public void inAppFriendsAreTheConnectedPlayers() throws Exception {
		login();
		JSONArray players = respond(mobius::getGPlusInAppFriend).getData().getJSONArray("data");
		assertEquals(1, players.length());
		assertEquals("Ravi Kumar", players.getJSONObject(0).getString("nickName"));
	}

	@Test
	public void leaderboardScoreAndScreens() throws Exception {
		// A score submitted before sign-in throws IllegalStateException; nothing comes back
		// through a callback.
		assertThrows(IllegalStateException.class, () -> mobius.submitGPlusLeaderBoardScore("lb_runs", 1));
		login();
		mobius.submitGPlusLeaderBoardScore("lb_runs", 120);
		assertEquals(Long.valueOf(120), Leaderboards.getScore("lb_runs"));
		mobius.displayGPlusLeaderboard("lb_runs");
		IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
		// The request codes checked are 4001 for one leaderboard, 4002 for all leaderboards and
		// 4003 for achievements.
		assertEquals(4001, shown.requestCode);
		assertEquals("lb_runs", shown.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
		mobius.displayAllGPlusLeaderboard();
		assertEquals(4002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void achievementUnlockAndScreen() throws Exception {
		assertThrows(IllegalStateException.class, () -> mobius.displayGPlusAchivements());
		login();
		mobius.unlockGPlusAchivement("ach_first_six");
		assertTrue(Achievements.isUnlocked("ach_first_six"));
		mobius.displayGPlusAchivements();
		assertEquals(4003, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}
}
