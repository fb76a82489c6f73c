package com.google.android.gms.games.achievement;
// Stand-in for Google Play Games' Achievements API: not the real library.

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashSet;
import java.util.Set;

/**
 * Unlocked achievements are kept in memory; the achievements screen is the intent returned here.
 */
public class Achievements {

	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	private static final Set<String> sUnlocked = new HashSet<String>();

	/** Whether an achievement was unlocked in this process. */
	public static synchronized boolean isUnlocked(String achievementId) {
		return sUnlocked.contains(achievementId);
	}

	public void unlock(GoogleApiClient client, String achievementId) {
		if (client.isConnected()) {
			synchronized (Achievements.class) {
				sUnlocked.add(achievementId);
			}
		}
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent(ACTION_SHOW_ACHIEVEMENTS);
	}
}
