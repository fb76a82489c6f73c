package com.dalsavia.games.social.store;

import android.content.Context;

import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.social.exceptions.UserStorageNotInitializedException;

/**
 * Builds the stores. A new store is built on each call, so a game-user store always has the
 * player that is logged in now.
 */
public class StoreFactory {

	public static GameUserStore getUserGameStore(Context ctx) throws IncompleteConfigException, UserStorageNotInitializedException {
		return new GameUserStore(ctx);
	}

	public static GameCommonStore getGameCommonStore(Context ctx) throws IncompleteConfigException {
		return new GameCommonStore(ctx);
	}

	public static StatsStore getStatsStore(Context ctx) throws IncompleteConfigException {
		return new StatsStore(ctx);
	}
}
