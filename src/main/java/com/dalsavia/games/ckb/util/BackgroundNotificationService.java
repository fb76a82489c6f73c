/*
 * Handles each intent by counting the days since a stored day of the year and possibly posting a
 * reminder notification. Its state lives in the "daysFromGame" preferences. "lastCameIN" holds a
 * day of the year and "type" holds the gap in days to wait for next; each posted reminder resets
 * lastCameIN to today and moves type on. buildNotification posts unless "gcm_show_notification" is
 * stored as false, and tapping the notification opens cricketbaap. getBitmapFromURL is a separate
 * helper that downloads and decodes an image.
 */
package com.dalsavia.games.ckb.util;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalsavia.games.ckb.R;
import com.dalsavia.games.ckb.cricketbaap;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class BackgroundNotificationService extends IntentService {
	public BackgroundNotificationService() {
		// will be used to name the worker thread
		super("");
	}

	/**
	 * Returns null when the URL is malformed, the connection fails or the bytes don't decode as an
	 * image. It runs network I/O on the calling thread, and any opened connection is disconnected
	 * in finally.
	 */
	public static Bitmap getBitmapFromURL(String strURL) {
		Bitmap myBitmap = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(strURL);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			return myBitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return myBitmap;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Steps are type 1→3→7→15, then back to 3, and each waits that many days after the last one.
	 * The gap uses DAY_OF_YEAR; across January 1 the days of the year before are added to it.
	 */
	public void checkForDaysAwayFromGameAndShowNotification() {
		SharedPreferences pref = getSharedPreferences("daysFromGame", MODE_PRIVATE);

		Calendar cal = Calendar.getInstance();
		int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);

		// With no stored day the default is today, so diff is 0 and no branch below fires.
		int lastDayIn = pref.getInt("lastCameIN", dayOfYear);

		int diff = dayOfYear - lastDayIn;
		// Example: today is day 2 and the stored day is 364 of a 365-day year, so 2 - 364 = -362,
		// and adding 365 gives 3.
		if (diff < 0) {
			Calendar lastYear = (Calendar) cal.clone();
			lastYear.add(Calendar.YEAR, -1);
			diff += lastYear.getActualMaximum(Calendar.DAY_OF_YEAR);
		}

		SharedPreferences.Editor editor = pref.edit();

		String title = "Match abhi baaki hai!";
		String message = "You have more Cricket clues left to complete. Play now and finish them off.";

		// A branch needs both the exact gap and the matching type. If the service doesn't run on
		// that exact day, diff moves past the value, and the step isn't matched on the days that
		// follow.
		if (diff == 1 && pref.getInt("type", 1) == 1) {
			Log.d("DIFF 1", "INSIDE DIFF 1");

			buildNotification(title, message);

			// notification has been sent, set type to 3.
			editor.putInt("lastCameIN", dayOfYear);
			editor.putInt("type", 3);
			editor.commit();
		} else if (diff == 3 && pref.getInt("type", 1) == 3) {
			Log.d("DIFF 1", "INSIDE DIFF 1");

			buildNotification(title, message);

			// notification has been sent, set type to 7.
			editor.putInt("lastCameIN", dayOfYear);
			editor.putInt("type", 7);
			editor.commit();

		} else if (diff == 7 && pref.getInt("type", 1) == 7) {
			Log.d("DIFF 1", "INSIDE DIFF 1");

			buildNotification(title, message);

			// notification has been sent, set type to 15.
			editor.putInt("lastCameIN", dayOfYear);
			editor.putInt("type", 15);
			editor.commit();
		} else if (diff == 15 && pref.getInt("type", 1) == 15) {
			Log.d("DIFF 1", "INSIDE DIFF 1");

			buildNotification(title, message);

			// SET TYPE BACK TO 3 AND PROVIDE INFINITE NOTIFS UNTIL HE COMES ON
			// GAME AGAIN.
			editor.putInt("lastCameIN", dayOfYear);
			editor.putInt("type", 3);
			editor.commit();
		}
	}
	/**
	 * The fixed ID 2 makes a new reminder replace one still on screen rather than stack.
	 * setOnlyAlertOnce keeps that replacement from sounding again, and auto-cancel removes the
	 * notification once it is tapped.
	 */
	public void buildNotification(String title,String message)
	{
		Log.d("BUILD NOTIF","BUILD NOTIFICATION");

		// The flag defaults to true, so reminders show unless false was stored under this key.
		boolean showNotificationFlag = getApplicationContext()
				.getSharedPreferences("BGS_shared_preferences",
						MODE_PRIVATE)
				.getBoolean("gcm_show_notification", true);

		if (showNotificationFlag == true) {
			int NOTIFICATION_ID = 2;

			NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent resultIntent = new Intent(getApplicationContext(),
					cricketbaap.class);
			// Request code 0 with no flags returns any matching PendingIntent that already exists
			// instead of making a new one.
			PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(),  0, resultIntent, 0);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					getApplicationContext())
					.setSmallIcon(R.drawable.icon)
					.setContentTitle(title)
					.setStyle(
							new NotificationCompat.BigTextStyle().bigText(message))
					.setContentText(message);
			mBuilder.setOnlyAlertOnce(true);
			mBuilder.setAutoCancel(true);
			mBuilder.setContentIntent(pIntent);

			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		}

	}

	/**
	 * IntentService calls this on its worker thread; the intent's contents are never read, and
	 * every start just runs the day check.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d("INGAME NOTIF","INSIDE HANDLE INTENT");
		checkForDaysAwayFromGameAndShowNotification();

	}
}
