package com.dalsavia.games.social.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.social.impl.bsbprofile.BSBProfileUser;
import com.dalsavia.games.social.userstorage.UserStorageClient;
import com.dalsavia.games.social.util.ConfigManager;

import java.io.IOException;

import org.json.JSONException;

/**
 * Blocking BSB login: gets the stored player from the back end, or creates one, and keeps its id
 * in the SharedPreferences "BSB" under "bsbId", where the stores read it. BSB runs it on an
 * AsyncTask; SyncService calls doBSBLogin() on its worker thread before uploading.
 */
public class BSBLoginService {

	static final String PREFS_NAME = "BSB";
	static final String KEY_BSB_ID = "bsbId";

	private Context mContext = null;

	public BSBLoginService(Context iContext) {
		mContext = iContext;
	}

	/**
	 * Logs in with the base path and game id of the manifest.
	 */
	public BSBProfileUser doBSBLogin() throws IncompleteConfigException, IOException, JSONException {
		return login(ConfigManager.getString(mContext, ConfigVariable.STORE_BASEPATH), ConfigManager.getString(mContext, ConfigVariable.GAME_ID));
	}

	BSBProfileUser login(String iBasePath, String iGameId) throws IOException, JSONException {
		BSBProfileUser _user = BSBProfileUser.fromJson(new UserStorageClient(iBasePath).login(iGameId, getStoredBSBId(mContext)));
		getPrefs(mContext).edit().putString(KEY_BSB_ID, _user.getBSBId()).commit();
		return _user;
	}

	/**
	 * The player's BSB id that the last login kept, or "" when there is none.
	 */
	public static String getStoredBSBId(Context iContext) {
		return getPrefs(iContext).getString(KEY_BSB_ID, "");
	}

	private static SharedPreferences getPrefs(Context iContext) {
		return iContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
