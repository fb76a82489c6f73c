package com.dalsavia.games.ckb.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationScheduler {
	
	
	/**
	 * firstRunTime is the wall-clock time in ms of the first run, repeating about daily.
	 * FLAG_CANCEL_CURRENT replaces any earlier schedule.
	 */
	public static void scheduleNotifications( Context ctx, long firstRunTime) {
		long interval = AlarmManager.INTERVAL_DAY;
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		Log.d("NotificationScheduler", "Time set: "+firstRunTime);
		Intent msgIntent = new Intent(ctx.getApplicationContext(), BackgroundNotificationService.class);
	    PendingIntent alarmIntent = PendingIntent.getService(ctx, 1, msgIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	    alarmManager.setInexactRepeating(AlarmManager.RTC,firstRunTime, interval, alarmIntent);
	}
}
