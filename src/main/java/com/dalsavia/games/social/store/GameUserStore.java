/*
 * Keeps key-value data for one user within one game in the USER_GAME table, with the inherited
 * game id and user id folded into each row key by keyOf and stripped again by fieldOf. Values
 * written through set also go into an in-memory map keyed by the caller's key, which get checks
 * before the database, while mset and the delete methods drop keys from that map. getValuesAsync
 * answers from the local table when every key is there and otherwise hands all keys to a
 * background loader.
 */
package com.dalsavia.games.social.store;

import android.content.Context;
import android.util.Log;

import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.social.exceptions.UserStorageNotInitializedException;
import com.dalsavia.games.social.impl.Mobius;
import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.dalsavia.games.social.impl.MobiusResponseCode;
import com.dalsavia.games.social.impl.MobiusResponseType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GameUserStore extends BaseStore {

	/**
	 * Maps the caller's keys, not store keys, to values written by set on this instance; it is
	 * never filled from the database.
	 */
	private Map<String,String> mKeyValueMap = null;

	public GameUserStore(Context ctx_) throws IncompleteConfigException, UserStorageNotInitializedException {
		super(ctx_,KEY_PREFIX);
		if(StringUtils.isBlank(mBSBId)) {
			throw new UserStorageNotInitializedException("BSB User not found. Did you miss BSB.Login or BSB.getCurrentUser ");
		}
		mKeyValueMap = new HashMap<String, String>();
	}

	final private static String KEY_PREFIX = "GU_";

	private static boolean isGameUserSpecificKey(String key) {
		return (key != null && !"".equals(key) && key.startsWith(KEY_PREFIX));
	}

	/**
	 * Reverses keyOf, so "GU_g1_u9.score" gives "score". Returns null without the prefix, or
	 * without a "_" after the game id and a "." after the user id. The field is all that follows
	 * that ".", so a field "best_time" comes back whole.
	 */
	static String fieldOf(String userspecifickey) {
		String s = null;
		if(isGameUserSpecificKey(userspecifickey)) {
			String rest = userspecifickey.substring(KEY_PREFIX.length());
			String[] nodes = rest.split("_", 2);
			if(nodes != null && nodes.length == 2) {
				nodes = nodes[1].split("\\.", 2);
				if(nodes != null && nodes.length == 2) {
					s = nodes[1];
				}
			}
		}
		return s;
	}

	/**
	 * Builds the row key, so game g1, user u9 and field score give GU_g1_u9.score; any null or
	 * empty part yields null instead, and callers pass that null on.
	 */
	private String keyOf(String gameid,String bsbid,String field) {
		if(gameid == null || bsbid == null || field == null || "".equals(gameid) || "".equals(bsbid) || "".equals(field)) {
			return null;
		}
		return KEY_PREFIX + gameid + "_" + bsbid + "." + field;
	}

	/**
	 * If every store key is found locally, the callback runs at once on the calling thread with a
	 * SUCCESS response whose data object maps field names to values. If any key is missing, all
	 * the keys, not only the missing ones, go to StoreDataLoaderAsync.
	 */
	public void getValuesAsync(List<String> keysList, MobiusResponseCallback storeCallback) {

		List<String> gameUserStoreSpecificKeys = new ArrayList<String>();

		for(String key :keysList){
			gameUserStoreSpecificKeys.add(keyOf(mGameId,mBSBId,key));
		}

		Map<String,String> keyValueMapFromLocalStore = getDBController().mget(gameUserStoreSpecificKeys,DataTable.USER_GAME);

		/*Perform diff with key sets to get keys not found in local store*/
		List<String> fetchedKeysFromLocalStore = new ArrayList<String>();

		for(String storeKey :keyValueMapFromLocalStore.keySet() ) {
			fetchedKeysFromLocalStore.add(storeKey);
		}

		// Store keys minus those returned: asking for score and level when only score is stored
		// leaves GU_g1_u9.level, which sends the request to the loader.
		List<String> requiredKeys = new ArrayList<String>();
		requiredKeys.addAll(gameUserStoreSpecificKeys);
		requiredKeys.removeAll(fetchedKeysFromLocalStore);

		/* Async task for Server request */
		if(requiredKeys.size() == 0) {
			Log.d("GUSTORE","Async return from ls");
			if(storeCallback != null) {
				Map<String,String> result = new HashMap<String, String>();

				for(String storeKey : keyValueMapFromLocalStore.keySet()) {
					result.put(fieldOf(storeKey),keyValueMapFromLocalStore.get(storeKey));
				}
				JSONObject jobj = new JSONObject();

				// If putting the map fails, the trace is printed and the response is still sent,
				// without a data entry.
				try {
					jobj.put("data",StoreUtil.getJSONObjectFromMap(result));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MobiusResponse response = Mobius.cretaeSocialResoponse(MobiusResponseType.GU_GET_ASYNC, MobiusResponse.ResponseStatus.SUCCESS,MobiusResponseCode.GU_GET_SUCCESS,jobj,null);
				storeCallback.onCompleted(response);
			}
		} else {
			StoreDataLoaderAsync gusStoreLoader = new StoreDataLoaderAsync(gameUserStoreSpecificKeys, storeCallback, StoreDataLoaderAsync.StoreType.GAME_USER_STORE, mBasePath,getDBController());
			gusStoreLoader.execute();
		}
	}

	/**
	 * The cache is checked with the caller's key and wins over the table; only on a miss is the
	 * table read, with any exception printed and swallowed, and a null from the table becomes
	 * defaultString.
	 */
	@Override
	public String get(String key, String defaultString) {
		String result = null;
		String storeSpecificKey = keyOf(mGameId,mBSBId,key);

		if(mKeyValueMap.containsKey(key)) {
			result = mKeyValueMap.get(key);
		} else {
			try {
				result = getDBController().get(storeSpecificKey,DataTable.USER_GAME);
			} catch(Exception e) {
				e.printStackTrace();
			}
			if(result == null)
				result = defaultString;
		}

		return result;
	}

	public Map<String,String> getAll() {

		// Reads the whole table and keeps the rows of this game and user, by field name.
		Map<String,String> storeSpecificKeyValue = getDBController().getAll(DataTable.USER_GAME);
		Map<String,String> result = new HashMap<String, String>();
		if(storeSpecificKeyValue != null && !storeSpecificKeyValue.isEmpty()) {
		for(String key : storeSpecificKeyValue.keySet()) {
			String field = fieldOf(key);
			String value =  storeSpecificKeyValue.get(key);
			// Rows of other games or users, and keys fieldOf cannot parse, fail this match:
			// GU_g2_u9.score gives field score, but keyOf rebuilds GU_g1_u9.score, so the row is
			// skipped.
			if(key.equals(keyOf(mGameId,mBSBId,field)))
				result.put(field,value);
		}
		}

		return result;
	}

	/**
	 * The cache is updated before the insert, so it keeps the value even when insert returns false
	 * or throws; with no space nothing is written.
	 */
	@Override
	public boolean set(String key, String value,boolean is_encrypted) throws StorageException, StorageSpaceException {
		String storeSpecificKey  = keyOf(mGameId,mBSBId,key);
		boolean result = false;

		if(getDBController().isSpaceAvailable()) {
			mKeyValueMap.put(key,value);

			result = getDBController().insert(storeSpecificKey, value,DataTable.USER_GAME,is_encrypted);
		} else {
			throw new StorageSpaceException("Space Not Available");
		}

		return result;
	}
	/**
	 * Defaults to encrypted storage.
	 */
	@Override
	public boolean set(String key, String value) throws StorageException, StorageSpaceException {
		return set(key,value,true);
	}

	@Override
	public boolean mset(Map<String, String> hm,boolean is_encrypted) {
		// Unlike set, no space check is made; the keys leave the in-memory cache, so get reads
		// what was stored.
		String key;

		Set keys = hm.keySet();
		Map<String,String> gameUserKeyValue = new HashMap<String,String>();

		Iterator itr = keys.iterator();
		String value;

		while (itr.hasNext()) {
			key = (String)itr.next();
			value = hm.get(key);
			String storeSpecificKey = keyOf(mGameId,mBSBId,key);
			mKeyValueMap.remove(key);
			gameUserKeyValue.put(storeSpecificKey, value);
		}
		return getDBController().insertBulk(gameUserKeyValue, DataTable.USER_GAME,is_encrypted);
	}


	/**
	 * A null or blank key is ignored; otherwise this is a one-key mdelete.
	 */
	@Override
	public void delete(String key) throws StorageException {
		if(!StringUtils.isBlank(key)){
			List<String> keyList = new ArrayList<String>();
			keyList.add(key);
			mdelete(keyList);
		}
	}

	@Override
	public void mdelete(List<String> keyList) throws StorageException {
		if(keyList != null && keyList.size() != 0){
			String key;
			StorageEncryptionUtil ec = new StorageEncryptionUtil();

			List<String> storeKeys= new ArrayList<String>();

			// Each caller key adds two entries, so two keys give four store keys; the cache is
			// cleared by the caller's key, not the store key.
			for (int i = 0; i < keyList.size(); i++) {

				key = keyOf(mGameId,mBSBId,keyList.get(i));
				mKeyValueMap.remove(keyList.get(i));

				String keyEncrypted = ec.encrypt(key);
				storeKeys.add(key);
				storeKeys.add(keyEncrypted);

			}

			// Both the plain and encrypted form of each store key are sent to the database; the
			// caller's list is left as it is.
			getDBController().mdelete(storeKeys, DataTable.USER_GAME);
		}

	}

	/**
	 * Unlike getValuesAsync, the returned map is keyed by store keys such as GU_g1_u9.score rather
	 * than field names, and the cache is not consulted.
	 */
	@Override
	public Map<String, String> mget(List<String> keysList) {
		List<String> storeSpecificKeys = new ArrayList<String>();
		for(String k:keysList){
			storeSpecificKeys.add(keyOf(mGameId,mBSBId,k));
		}
		Map<String,String> keyValueMapFromLocalStore = getDBController().mget(storeSpecificKeys, DataTable.USER_GAME);
		return keyValueMapFromLocalStore;
	}
	
}
