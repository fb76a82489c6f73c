package com.dalsavia.games.social.store;

import android.content.Context;

import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.social.impl.BSBLoginService;
import com.dalsavia.games.social.impl.ConfigVariable;
import com.dalsavia.games.social.util.ConfigManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the local stores: the game id and storage base path of the manifest, the id of the
 * player that the BSB login kept (blank when none), the database, and the background sync, which
 * the first store built arms. The key/value methods do nothing here; each store overrides its own.
 */
public class BaseStore {

	private Context mContext;
	protected String mGameId;
	protected String mBSBId;
	protected String mBasePath;

	public BaseStore(Context ctx, String keyPrefix) throws IncompleteConfigException {
		mContext = ctx;
		mGameId = ConfigManager.getString(ctx, ConfigVariable.GAME_ID);
		mBasePath = ConfigManager.getString(ctx, ConfigVariable.STORE_BASEPATH);
		mBSBId = BSBLoginService.getStoredBSBId(ctx);
		getDBController().syncSetup(mBasePath);
	}

	protected DBController getDBController() {
		return DBController.getInstance(mContext.getApplicationContext());
	}

	public String get(String key, String defaultString) {
		return defaultString;
	}

	public boolean set(String key, String value, boolean isEncrypted) throws StorageException, StorageSpaceException {
		return false;
	}

	public boolean set(String key, String value) throws StorageException, StorageSpaceException {
		return set(key, value, true);
	}

	public boolean mset(Map<String, String> map, boolean isEncrypted) {
		return false;
	}

	public void delete(String key) throws StorageException {
	}

	public void mdelete(List<String> keys) throws StorageException {
	}

	public Map<String, String> mget(List<String> keys) {
		return new HashMap<String, String>();
	}

	public boolean set(Object object, boolean isEncrypted) throws StorageException, StorageSpaceException {
		return false;
	}

	public boolean set(Object object) throws StorageException, StorageSpaceException {
		return set(object, false);
	}
}
