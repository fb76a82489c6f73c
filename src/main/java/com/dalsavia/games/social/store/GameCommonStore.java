package com.dalsavia.games.social.store;

import android.content.Context;

import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.social.impl.MobiusResponseCallback;

import java.util.List;
import java.util.Map;

/**
 * Read-only local copy of the data the backend keeps for the whole game (table GAME_COMMON),
 * loaded from the backend on demand.
 */
public class GameCommonStore extends BaseStore {

	private final static String KEY_PREFIX = "GC_";

	public GameCommonStore(Context ctx) throws IncompleteConfigException {
		super(ctx, KEY_PREFIX);
	}

	@Override
	public String get(String key, String defaultString) {
		String value = getDBController().get(key, DataTable.GAME_COMMON);
		return (value == null) ? defaultString : value;
	}

	@Override
	public Map<String, String> mget(List<String> keys) {
		return getDBController().mget(keys, DataTable.GAME_COMMON);
	}

	/**
	 * Answers GC_GET_ASYNC from the local table when every key is there (on the calling thread),
	 * otherwise after loading the missing keys from the backend.
	 */
	public void getValuesAsync(List<String> keys, MobiusResponseCallback callback) {
		Map<String, String> local = mget(keys);
		if (local.keySet().containsAll(keys)) {
			if (callback != null) {
				callback.onCompleted(StoreDataLoaderAsync.response(StoreDataLoaderAsync.StoreType.GAME_COMMON_STORE, local, null));
			}
		} else {
			new StoreDataLoaderAsync(keys, callback, StoreDataLoaderAsync.StoreType.GAME_COMMON_STORE, mBasePath, getDBController(), mGameId).execute();
		}
	}

	/**
	 * Reloads all of the game's common data from the backend and answers it as GC_GET_ASYNC.
	 */
	public void getAllValuesAsync(List<String> keys, MobiusResponseCallback callback) {
		new StoreDataLoaderAsync(keys, callback, StoreDataLoaderAsync.StoreType.GAME_COMMON_ALL, mBasePath, getDBController(), mGameId).execute();
	}
}
