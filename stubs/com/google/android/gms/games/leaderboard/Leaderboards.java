package com.google.android.gms.games.leaderboard;
// Stand-in for Google Play Games' Leaderboards API: not the real library.

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * The best score per leaderboard is kept in memory; the leaderboard screens are the intents
 * returned here.
 */
public class Leaderboards {

	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
	private static final Map<String, Long> sScores = new HashMap<String, Long>();

	public static class SubmitScoreResult {
		private final Status mStatus;

		SubmitScoreResult(Status status) {
			mStatus = status;
		}

		public Status getStatus() {
			return mStatus;
		}
	}

	/** The best score submitted to a leaderboard in this process, or null. */
	public static synchronized Long getScore(String leaderboardId) {
		return sScores.get(leaderboardId);
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		submitScoreImmediate(client, leaderboardId, score);
	}

	public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
		Status status = new Status(client);
		if (status.isSuccess()) {
			synchronized (Leaderboards.class) {
				Long best = sScores.get(leaderboardId);
				if (best == null || best < score)
					sScores.put(leaderboardId, score);
			}
		}
		return new PendingResult<SubmitScoreResult>(new SubmitScoreResult(status));
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		return getAllLeaderboardsIntent(client).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent(ACTION_SHOW_LEADERBOARD);
	}
}
