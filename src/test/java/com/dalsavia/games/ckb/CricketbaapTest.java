/*
 * Checks what the game activity records and schedules when it starts, and, through GameStart.play,
 * what each social entry point reports back to the game.
 */
package com.dalsavia.games.ckb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.dalsavia.games.ckb.util.BackgroundNotificationService;
import com.dalsavia.games.social.impl.MobiusHarness;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class CricketbaapTest {

	@Before
	public void setUp() throws Exception {
		MobiusHarness.freshProcess();
	}

	@Test
	public void startRecordsTheVisitAndSchedulesTheReminder() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences days = app.getSharedPreferences("daysFromGame", 0);
		// Seeds a visit on day 5 with type 7, so the asserts below can see that start replaces
		// both: the day becomes today's day of year and type goes back to 1.
		days.edit().putInt("lastCameIN", 5).putInt("type", 7).commit();

		cricketbaap game = Robolectric.buildActivity(cricketbaap.class).setup().get();

		assertEquals(game, cricketbaap.myActivity);
		assertNotNull(cricketbaap.mobius);
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), days.getInt("lastCameIN", 0));
		assertEquals(1, days.getInt("type", 0));
		ScheduledAlarm reminder = null;
		// Keeps the alarm whose pending intent targets BackgroundNotificationService and requires
		// it to repeat daily; with no such alarm, reminder stays null and the last assert throws.
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
					.equals(BackgroundNotificationService.class.getName()))
				reminder = alarm;
		assertEquals(AlarmManager.INTERVAL_DAY, reminder.interval);
	}

	@Test
	public void entryPointsHandTheirResultsToTheGame() throws Exception {
		// facebookInAppFriends comes first, before any login, so the first result is the
		// not-signed-in error; it is called again after facebookLogin and then succeeds.
		List<String> got = GameStart.play("facebookInAppFriends", "bsbLogin", "facebookLogin",
				"facebookInAppFriends", "facebookInvite", "gPlusLogin", "gPlusInAppFriends");
		String[] expected = { "setErrorResponse {data : 'Not signed in'}", "setBSBUserData {\"responseType\":\"BSB_GET_USER",
				"setFbUserData {\"responseType\":\"FB_GET_USER", "setFBInAppFriendData {\"responseType\":\"FB_GET_FRIENDS",
				"setFbRequestData {\"responseType\":\"FB_REQUEST", "setGPlusUserData {\"responseType\":\"GP_GET_USER",
				"setGPlusInAppFriendData {\"responseType\":\"GP_GET_APP_FRIENDS" };
		assertEquals(expected.length, got.size());
		for (int i = 0; i < expected.length; i++) {
			// Each line must begin with the game's tag and the setter listed at the same index,
			// and every line but the first must report SUCCESS.
			assertTrue(got.get(i), got.get(i).startsWith("cricketbaap: " + expected[i]));
			assertTrue(got.get(i), i == 0 || got.get(i).contains("\"responseStatus\":\"SUCCESS\""));
		}
		// Index 5 is the gPlusLogin result, which must contain 110001.png?sz=160.
		assertTrue(got.get(5).contains("110001.png?sz=160"));
	}
}
