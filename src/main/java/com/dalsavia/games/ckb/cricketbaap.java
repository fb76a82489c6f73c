/*
 * Hosts the Cocos2d-x game and forwards every lifecycle callback to a Mobius instance built in
 * onCreate. The static entry points reach the activity and Mobius through two static fields. Each
 * entry point prepares its arguments on the caller's thread and then posts a task or Runnable to
 * the UI thread. The setXxx methods are the result side, and they only write the JSON they receive
 * to the debug log. Each onStart saves the visit day and schedules come-back notifications
 * starting one day later.
 */
package com.dalsavia.games.ckb;

import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.dalsavia.games.ckb.util.NotificationScheduler;
import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.social.impl.Mobius;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's activity. The static methods are the entry points the game's C++ side calls; each
 * starts its task on the UI thread. The setXxx callbacks receive the results on the GL thread.
 */
public class cricketbaap extends Cocos2dxActivity {

	static final String TAG = "cricketbaap";

	/**
	 * Shared by the lifecycle overrides and the UI-thread tasks; it is null until onCreate runs,
	 * so every override after onCreate depends on that call having happened.
	 */
	static Mobius mobius = null;

	/**
	 * Every static entry point dereferences this, so the game may call them only after onCreate
	 * has stored the activity here.
	 */
	static cricketbaap myActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myActivity = this;
		// Mobius is built before its onCreate so the later lifecycle forwards always find a
		// non-null instance, even when configuration is incomplete.
		mobius = new Mobius.Builder(this).build();
		try {
			mobius.onCreate(this, savedInstanceState);
		} catch (IncompleteConfigException e) {
			// An incomplete configuration is only printed; the activity keeps running with the
			// Mobius instance already assigned.
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mobius.onStart(this);

		// The visit restarts the come-back reminders: the first one is a day from now.
		getSharedPreferences("daysFromGame", MODE_PRIVATE).edit()
				.putInt("lastCameIN", Calendar.getInstance().get(Calendar.DAY_OF_YEAR))
				.putInt("type", 1).commit();
		// AlarmManager.INTERVAL_DAY is 86,400,000 ms, so the first notification time is the
		// current wall-clock time plus one day.
		NotificationScheduler.scheduleNotifications(this,
				System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
	}

	/**
	 * As in the other overrides, super runs first and Mobius is told afterwards.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mobius.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mobius.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mobius.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mobius.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mobius.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mobius.onSaveInstanceState(outState);
	}

	// Entry points called by the game.

	public static void bsbLogin() {
		myActivity.runOnUiThread(new BsbLoginTask());
	}

	public static void facebookLogin() {
		myActivity.runOnUiThread(new FacebookLoginTask());
	}

	public static void facebookFeedPost(String image, String message,
			String description, String link, String caption) {
		myActivity.runOnUiThread(new FacebookFeedPostTask(image, message,
				description, link, caption));
	}

	public static void facebookPhotoPost(String imagePath, String message) {
		// The file is decoded on the caller's thread before posting; BitmapFactory.decodeFile
		// returns null when the file is missing or cannot be decoded, and that null is passed on
		// to the task.
		myActivity.runOnUiThread(new FacebookPhotoPostTask(BitmapFactory
				.decodeFile(imagePath), message));
	}

	public static void facebookInAppFriends() {
		myActivity.runOnUiThread(new FacebookInAppFriendsTask());
	}

	public static void facebookInvitableFriends() {
		myActivity.runOnUiThread(new FacebookInvitableFriendsTask());
	}

	/**
	 * Sends an app request; to holds comma-separated friend ids, or is blank to let the player pick.
	 */
	public static void facebookInvite(String message, String to) {
		// Built before posting and declared final so the anonymous Runnable can capture it.
		final Bundle params = new Bundle();
		params.putString("message", message);
		// A null or empty recipient list leaves "to" out of the request entirely.
		if (to != null && !to.equals(""))
			params.putString("to", to);
		myActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mobius.sendFBRequest(params, new FacebookInviteCallback());
			}
		});
	}

	public static void gPlusLogin() {
		myActivity.runOnUiThread(new GPlusLoginTask());
	}

	public static void gPlusFriends() {
		myActivity.runOnUiThread(new GPlusFriendsTask());
	}

	public static void gPlusInAppFriends() {
		myActivity.runOnUiThread(new GPlusInAppFriendsTask());
	}

	/**
	 * Pushes a message to the players behind the comma-separated social network ids.
	 */
	public static void sendMessageToFriends(String friendIds, String message) {
		// String.split drops trailing empty strings, so "12,34," gives [12, 34], while an empty
		// input gives a list with one empty id. The copy into an ArrayList makes the list
		// modifiable.
		final List<String> ids = new ArrayList<String>(Arrays.asList(friendIds
				.split(",")));
		// The only payload entry is "message"; it is handed to SendGcmCallback together with the
		// ids' canonical lookup.
		final Map<String, String> data = new HashMap<String, String>();
		data.put("message", message);
		myActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mobius.getCanonicalIDsOf(ids, new SendGcmCallback(data));
			}
		});
	}

	// Results handed to the game (its C++ receiver is not here: they are logged).

	static void setBSBUserData(String json) {
		Log.d(TAG, "setBSBUserData " + json);
	}

	static void setFbUserData(String json) {
		Log.d(TAG, "setFbUserData " + json);
	}

	static void setFBInAppFriendData(String json) {
		Log.d(TAG, "setFBInAppFriendData " + json);
	}

	static void setFBAllFriendData(String json) {
		Log.d(TAG, "setFBAllFriendData " + json);
	}

	static void setFbRequestData(String json) {
		Log.d(TAG, "setFbRequestData " + json);
	}

	static void setGPlusUserData(String json) {
		Log.d(TAG, "setGPlusUserData " + json);
	}

	static void setGPlusAllFriendData(String json) {
		Log.d(TAG, "setGPlusAllFriendData " + json);
	}

	static void setGPlusInAppFriendData(String json) {
		Log.d(TAG, "setGPlusInAppFriendData " + json);
	}

	static void setErrorResponse(String json) {
		Log.d(TAG, "setErrorResponse " + json);
	}
}
