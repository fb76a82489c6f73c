package com.google.android.gms.games;
// Stand-in for Google Play Games' Players API: not the real library.

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/** Connected players come from the people file. */
public class Players {

	public static class LoadPlayersResult {
		private final Status mStatus;
		private final PlayerBuffer mPlayers;

		LoadPlayersResult(GoogleApiClient client) {
			mStatus = new Status(client);
			mPlayers = new PlayerBuffer(client.getList("connectedPlayers"));
		}

		public Status getStatus() {
			return mStatus;
		}

		public PlayerBuffer getPlayers() {
			return mPlayers;
		}
	}

	public PendingResult<LoadPlayersResult> loadConnectedPlayers(GoogleApiClient client, boolean forceReload) {
		return new PendingResult<LoadPlayersResult>(new LoadPlayersResult(client));
	}
}
