/*
 * Runs BackgroundNotificationService's reminder check directly with a chosen gap since the last
 * visit, then checks whether a reminder is posted and which step type is stored next.
 */
package com.dalsavia.games.ckb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundNotificationServiceTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences days = app.getSharedPreferences("daysFromGame", 0);
	private final NotificationManager manager = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Runs the reminder check after daysAway days, and returns the reminder it posted, if any. */
	private Notification remind(int daysAway) {
		// Cancelling first means that only a reminder posted by this run can be found under id 2.
		manager.cancelAll();
		// The last visit is stored as today's day of year minus daysAway.
		days.edit().putInt("lastCameIN", Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - daysAway).commit();
		Robolectric.buildIntentService(BackgroundNotificationService.class).create().get().onHandleIntent(null);
		return shadowOf(manager).getNotification(2);
	}

	@Test
	public void remindersFollowTheStepsAndTheSetting() {
		assertNull(remind(0));
		// Each pair gives the gap that must post a reminder and the type stored after it: 1 leads
		// to 3, 3 to 7, 7 to 15, and 15 back to 3. A gap one day longer posts nothing.
		int[][] stepThenNext = { { 1, 3 }, { 3, 7 }, { 7, 15 }, { 15, 3 }, { 3, 7 } };
		for (int[] step : stepThenNext) {
			assertNull(remind(step[0] + 1));
			Notification posted = remind(step[0]);
			assertEquals("Match abhi baaki hai!", posted.extras.getString(Notification.EXTRA_TITLE));
			assertEquals(step[1], days.getInt("type", 0));
		}

		// Once gcm_show_notification is false, a 7-day gap that would match a step posts nothing.
		app.getSharedPreferences("BGS_shared_preferences", 0).edit().putBoolean("gcm_show_notification", false)
				.commit();
		assertNull(remind(7));
	}
}
