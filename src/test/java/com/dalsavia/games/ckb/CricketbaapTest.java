package com.dalsavia.games.ckb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.dalsavia.games.ckb.util.BackgroundNotificationService;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class CricketbaapTest {

	@Test
	public void startRecordsTheVisitAndSchedulesTheReminder() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences days = app.getSharedPreferences("daysFromGame", 0);
		days.edit().putInt("lastCameIN", 5).putInt("type", 7).commit();

		cricketbaap game = Robolectric.buildActivity(cricketbaap.class).setup().get();

		assertEquals(game, cricketbaap.myActivity);
		assertNotNull(cricketbaap.mobius);
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), days.getInt("lastCameIN", 0));
		assertEquals(1, days.getInt("type", 0));
		ScheduledAlarm reminder = null;
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
					.equals(BackgroundNotificationService.class.getName()))
				reminder = alarm;
		assertEquals(AlarmManager.INTERVAL_DAY, reminder.interval);
	}

	@Test
	public void entryPointsHandTheirResultsToTheGame() throws Exception {
		List<String> got = GameStart.play("facebookInAppFriends", "bsbLogin", "facebookLogin",
				"facebookInAppFriends", "gPlusLogin", "gPlusFriends");
		System.out.println(got);
		for (org.robolectric.shadows.ShadowLog.LogItem i : org.robolectric.shadows.ShadowLog.getLogs()) System.out.println("LOG " + i.tag + " " + i.msg);
	}
}
