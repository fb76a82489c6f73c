package com.dalsavia.games.social.store;

import android.os.AsyncTask;

import com.dalsavia.games.client.GameuserApi;
import com.dalsavia.games.social.impl.Mobius;
import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.dalsavia.games.social.impl.MobiusResponseCode;
import com.dalsavia.games.social.impl.MobiusResponseType;
import com.wordnik.swagger.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the keys that are not in the local table from the backend, caches them there (not dirty),
 * and answers {"data":{field:value}} for the requested keys, as the local path of the stores does.
 * GAME_COMMON_ALL loads all of the game's common data and replaces the local table with it.
 */
public class StoreDataLoaderAsync extends AsyncTask<Void, Void, MobiusResponse> {

	public enum StoreType {
		GAME_USER_STORE, GAME_COMMON_STORE, GAME_COMMON_ALL
	}

	private List<String> mKeys;
	private MobiusResponseCallback mCallback;
	private StoreType mType;
	private DBController mDB;
	private String mGameId;
	private GameuserApi mApi = new GameuserApi();

	/** For GAME_USER_STORE, whose full keys carry the game and player. */
	public StoreDataLoaderAsync(List<String> keys, MobiusResponseCallback callback, StoreType type, String basePath, DBController db) {
		this(keys, callback, type, basePath, db, null);
	}

	public StoreDataLoaderAsync(List<String> keys, MobiusResponseCallback callback, StoreType type, String basePath, DBController db, String gameId) {
		mKeys = keys;
		mCallback = callback;
		mType = type;
		mDB = db;
		mGameId = gameId;
		mApi.setBasePath(basePath);
	}

	@Override
	protected MobiusResponse doInBackground(Void... params) {
		DataTable table = (mType == StoreType.GAME_USER_STORE) ? DataTable.USER_GAME : DataTable.GAME_COMMON;
		try {
			if (mType == StoreType.GAME_COMMON_ALL) {
				Map<String, String> all = mApi.mgetCommon(mGameId, null);
				mDB.recreateTable(table);
				mDB.insertBulk(all, table, true);
				return response(mType, mDB.getAll(table), null);
			}
			List<String> missing = new ArrayList<String>(mKeys);
			missing.removeAll(mDB.mget(mKeys, table).keySet());
			Map<String, String> loaded = (table == DataTable.USER_GAME) ? mApi.mget(missing) : mApi.mgetCommon(mGameId, missing);
			if (table == DataTable.USER_GAME) {
				// the sync uploads game-user values as stored, i.e. mostly encrypted
				StorageEncryptionUtil ec = new StorageEncryptionUtil();
				for (Map.Entry<String, String> entry : loaded.entrySet()) {
					String plain = ec.decrypt(entry.getValue());
					entry.setValue(plain != null ? plain : entry.getValue());
				}
			}
			mDB.insertBulk(loaded, table, true);
			mDB.updateDirtyBitKeySet(new ArrayList<String>(loaded.keySet()), table);
			return response(mType, mDB.mget(mKeys, table), null);
		} catch (ApiException e) {
			e.printStackTrace();
			return response(mType, null, e);
		}
	}

	@Override
	protected void onPostExecute(MobiusResponse response) {
		if (mCallback != null) {
			mCallback.onCompleted(response);
		}
	}

	/**
	 * The answer of a store read: SUCCESS with {"data":{field:value}}, or FAILED with {"data":{}}
	 * when error is set. Game-user keys are given as field names.
	 */
	static MobiusResponse response(StoreType type, Map<String, String> values, Exception error) {
		boolean gameUser = (type == StoreType.GAME_USER_STORE);
		Map<String, String> fields = new HashMap<String, String>();
		if (values != null) {
			for (Map.Entry<String, String> entry : values.entrySet()) {
				fields.put(gameUser ? GameUserStore.fieldOf(entry.getKey()) : entry.getKey(), entry.getValue());
			}
		}
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("data", StoreUtil.getJSONObjectFromMap(fields));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MobiusResponseCode code = gameUser ? (error == null ? MobiusResponseCode.GU_GET_SUCCESS : MobiusResponseCode.GU_GET_FAIL)
				: (error == null ? MobiusResponseCode.GC_GET_SUCCESS : MobiusResponseCode.GC_GET_FAIL);
		return Mobius.cretaeSocialResoponse(gameUser ? MobiusResponseType.GU_GET_ASYNC : MobiusResponseType.GC_GET_ASYNC,
				error == null ? MobiusResponse.ResponseStatus.SUCCESS : MobiusResponse.ResponseStatus.FAILED, code, jobj, error);
	}
}
