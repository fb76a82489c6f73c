/*
 * Uploads locally stored rows that are flagged dirty to remote store APIs, one sync per table.
 * onHandleIntent runs on the IntentService worker thread. It checks network and ping, then either
 * syncs the table named by the "storageName" extra or logs in and syncs all four tables. The user
 * and user-game syncs filter the dirty map and push it through mset in fixed batches of ten
 * key/value pairs, then mark the sent keys through DBController. Stats rows are sent one by one
 * and deleted on success. Friend lists are written as one value per network.
 */
package com.dalsavia.games.social.store;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dalsavia.games.client.GameuserApi;
import com.dalsavia.games.client.StatsApi;
import com.dalsavia.games.client.UserApi;
import com.dalsavia.games.client.model.MultiStoreResultModel;
import com.dalsavia.games.client.model.StoreResultModel;
import com.dalsavia.games.social.SocialUserAttribute;
import com.dalsavia.games.social.impl.BSBLoginService;
import com.dalsavia.games.social.util.Logger;
import com.dalsavia.games.social.util.NetConnection;
import com.dalsavia.games.social.util.UserKey;
import com.dalsavia.games.util.ducktype.DuckTypeConvertor;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.wordnik.swagger.ApiException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SyncService extends IntentService {

	private static final String TAG = "SYNCSERVICE";
	/**
	 * Size of each upload batch. mset reads list slots 0 to 9 and the remote mset calls take
	 * exactly ten pairs, so this value has to match those ten slots.
	 */
	private static final int BATCH_SIZE = 10;
	String bsbID = null;
	private StatsApi statsApi = new StatsApi();
	private GameuserApi gameUserApi = new GameuserApi();
	private UserApi userApi = new UserApi();
	private DBController mDBController;
	public SyncService() {
		super("DBSyncService");
		// The controller is obtained with this service as its context; every sync method reads
		// dirty rows and clears or deletes them through it.
		mDBController = DBController.getInstance(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		Log.d(TAG, "Sync Service started");

	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "Sync Service destroyed");

	}

	/**
	 * Returns a new map holding only entries whose value is not blank and not the text "NULL" in
	 * any letter case. A null or empty input gives an empty map, so callers never get null back.
	 */
	private Map<String, String> removeNullValues(Map<String, String> keyValueMap) {
		
		Map<String, String> result;

		if ((keyValueMap == null) || (keyValueMap.size() == 0)
				|| keyValueMap.keySet().isEmpty()) {
			result = new HashMap<String, String>();
		}

		else {
			result = new HashMap<String, String>();
			Iterator<Map.Entry<String, String>> entries = keyValueMap
					.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, String> curEntry = entries.next();
				String key = curEntry.getKey();
				String value = curEntry.getValue();
				
				if (StringUtils.isNotBlank(value) && !("NULL".equalsIgnoreCase(value)))
					result.put(key, value);
			}

		}

		return result;
	}

	
	/**
	 * Pads the given list in place with null entries until its size is a multiple of BATCH_SIZE,
	 * and returns that same list; for example 3 keys get 7 nulls added, while 10 or 20 keys are
	 * left unchanged.
	 */
	private List<String> padKeysList(List<String> keysList) {

		int numKeys = keysList.size();
		int numOutBatchKeys = numKeys % BATCH_SIZE;
		if (numOutBatchKeys != 0) {
			int numRemianingKeys = BATCH_SIZE - numOutBatchKeys;
			for (int i = 0; i < numRemianingKeys; i++) {

				keysList.add(null);
			}

		}

		return keysList;
	}
	/**
	 * Holds the response of the last batch that mset sent. Because it is a field and is not reset
	 * per call, an mset call that sends no batch returns whatever an earlier call left here, or
	 * null on the first run.
	 */
	private MultiStoreResultModel result;
	/**
	 * Walks the map's keys, collecting them into KeyList and sending a batch whenever ten are
	 * gathered. With 23 keys, batches go out at keys 10 and 20. At key 23 the list holds 3 keys,
	 * gets padded with 7 nulls and is sent as the last batch. The sent keys are then passed to
	 * updateDirtyBitKeySet. An empty map sends nothing.
	 */
	private MultiStoreResultModel mset(Map<String, String> map, DataTable table, String basepath) {

		List<String> KeyList = new ArrayList<String>(BATCH_SIZE);
		if (basepath != null) {
			userApi.setBasePath(basepath);
		}

			Logger.logv(TAG, "user List size" + KeyList.size());
			int count = 0;
			int keycount = 0;
			for (String key : map.keySet()) {
				try {
					KeyList.add(count, key);

					keycount++;
					count++;
					
					// When the final key has been added, the partial batch is padded so the ten
					// fixed reads below stay within bounds.
					if(keycount == map.size()) {
						KeyList = padKeysList(KeyList);
						Logger.logv(TAG,"padding happening"+ keycount + KeyList.size());
						// Forces the send below even when the final batch is short.
						count = BATCH_SIZE;
					}
					
					if (count == BATCH_SIZE) {

						String k1 = KeyList.get(0);
						String v1;
						
						// A padded null key is sent with a null value instead of being looked up
						// in the map.
						if (k1 == null)
						v1 = null; else
						v1 = map.get(k1);
						
						String k2 = KeyList.get(1);
						String v2;
						if (k2 == null)
							v2 = null; else
						v2 = map.get(k2);
						
						String k3 = KeyList.get(2);
						String v3;
						if (k3 == null)
							v3 = null; else
						v3 = map.get(k3);
						
						String k4 = KeyList.get(3);
						String v4;
						if (k4 == null)
							v4 = null; else
						v4 = map.get(k4);
						
						String k5 = KeyList.get(4);
						
						String v5;
						if (k5 == null)
							v5 = null; else
						v5 = map.get(k5);
						
						String k6 = KeyList.get(5);
						
						String v6;
						if (k6 == null)
							v6 = null; else
						v6 = map.get(k6);
						
						String k7 = KeyList.get(6);
						
						String v7;
						if (k7 == null)
							v7 = null; else
							v7 = map.get(k7);

						String k8 = KeyList.get(7);
						String v8;
						if (k8 == null)
							v8 = null; else
							v8 = map.get(k8);
						
						String k9 = KeyList.get(8);
						String v9;
						
						if (k9 == null)
							v9 = null; else
						v9 = map.get(k9);
						
						String k10 = KeyList.get(9);
						String v10; 
						
						if (k10 == null)
							v10 = null; else
							v10 = map.get(k10);

						// Only USER and USER_GAME make a remote call; any other table leaves
						// result unchanged.
						switch (table) {

						case USER:

							if (basepath != null) {
								userApi.setBasePath(basepath);
							}
							
							Logger.logi("Sync Service : ", "UserStore"+k1+","+v1+","+k2+","+v2+","+k3+","+v3+","+k4+","+v4+","+k5+","+v5+","+k6+","+v6+","+k7+","+v7+","+k8+","+v8+","+k9+","+v9+","+k10+","+v10);
							
							result = userApi.mset(k1, v1, k2, v2, k3, v3,
									 k4, v4, k5, v5, k6, v6, k7, v7, k8, 
									 v8, k9, v9, k10, v10);
								
							break;
						case USER_GAME:
							// MSET operation

							if (basepath != null) {
								gameUserApi.setBasePath(basepath);
							}

							result = gameUserApi.mset(k1, v1, k2, v2, k3, v3,
									k4, v4, k5, v5, k6, v6, k7, v7, k8, v8, k9, v9, k10,
									v10);

							break;
						default:
							break;
						}

						count = 0;
						// The list passed here can contain the padding nulls along with the real
						// keys of the batch just sent.
						mDBController.updateDirtyBitKeySet(KeyList, table);
						KeyList.clear();

					}

				} catch (ApiException e) {
					e.printStackTrace();
					// The failed batch stays dirty; the next keys start a new batch.
					count = 0;
					KeyList.clear();
				}
				
			}
		
		return result;

	}

	/**
	 * Each dirty stats value is a JSON object parsed into a string map. Its named fields are
	 * passed to statsApi.add, and the local row is deleted only when the store answers
	 * "STORE_WRITE_OK". A parse or API failure for one row is printed and the loop moves on,
	 * leaving that row in place. The returned value is always null because the local result is
	 * never assigned.
	 */
	private MultiStoreResultModel syncStatsStorage(String basepath) {

		Map<String, String> dirtyKeyValueStats;

		MultiStoreResultModel result = null;
		dirtyKeyValueStats = mDBController.getDirtyAll(DataTable.STATS);

		if (dirtyKeyValueStats != null) {
			if (basepath != null) {
				statsApi.setBasePath(basepath);
			}

			for (String key : dirtyKeyValueStats.keySet()) {
				Map<String, String> map_stats = new HashMap<String, String>();

				ObjectMapper mapper = new ObjectMapper();

				try {
					String value = dirtyKeyValueStats.get(key);
					// Blank or "NULL" values are skipped without a call, so those rows are neither
					// sent nor deleted.
					if (!StringUtils.isBlank(value) && !("NULL".equalsIgnoreCase(value))) {
						map_stats = mapper
								.readValue(
										value,
										new TypeReference<HashMap<String, String>>() {
										});

						StoreResultModel storeResult = statsApi.add(
								map_stats.get("domain"),
								map_stats.get("kingdom"),
								map_stats.get("phylum"),
								map_stats.get("classification"),
								map_stats.get("order"), map_stats.get("family"),
								map_stats.get("tribe"), map_stats.get("genus"),
								map_stats.get("species"),
								map_stats.get("variety"),
								map_stats.get("form"), map_stats.get("date"));
						Logger.logv(TAG,
								storeResult.getResult().toString());
						if (storeResult.getResult().equals("STORE_WRITE_OK")) {
							
							mDBController.delete(key, DataTable.STATS);
							
						}
						
					}

				} catch (ApiException e) {
					e.printStackTrace();
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}

		return result;

	}

	private Map<String, String> extractTokensFromUserKeyValue(
			Map<String, String> userKeyValue) {

		Map<String, String> mapNidTokens = new HashMap<String, String>();

		// Matches any key that has a dot followed by the token attribute's text at its end; that
		// text is inserted into the regex as it is, without quoting.
		String pattern = ".*\\." + SocialUserAttribute.USER_TOKEN;

		for (String key : userKeyValue.keySet()) {

			if (key.matches(pattern)) {

				mapNidTokens.put(key, userKeyValue.get(key));

			}

		}

		return mapNidTokens;

	}

	private Map<String, String> extractAliasesFromUserKeyValue(
			Map<String, String> userKeyValue) {

		Map<String, String> mapNidAliases = new HashMap<String, String>();

		String pattern = ".*\\." + SocialUserAttribute.USER_ALIASES;

		for (String key : userKeyValue.keySet()) {

			if (key.matches(pattern)) {

				mapNidAliases.put(key, userKeyValue.get(key));

			}

		}

		return mapNidAliases;

	}

	/**
	 * Token and alias entries are removed from the dirty map before upload, so this path never
	 * sends them or passes them to updateDirtyBitKeySet. The rest is filtered by removeNullValues
	 * and batched through mset. Keys dropped by that filter are not marked here either.
	 */
	private MultiStoreResultModel syncUserStorage(String basepath) {
		Map<String, String> dirtyKeyValueUser;
		MultiStoreResultModel result = null;
		dirtyKeyValueUser = mDBController.getDirtyAll(DataTable.USER);

		Map<String, String> mapNidTokens = extractTokensFromUserKeyValue(dirtyKeyValueUser);

		Map<String, String> mapNidAliases = extractAliasesFromUserKeyValue(dirtyKeyValueUser);

		Iterator<String> iterator = mapNidTokens.keySet().iterator();

		while (iterator.hasNext()) {
			String key = iterator.next();
			dirtyKeyValueUser.remove(key);

		}

		iterator = mapNidAliases.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			dirtyKeyValueUser.remove(key);

		}

		if ((dirtyKeyValueUser != null) && (dirtyKeyValueUser.size() != 0)
				&& !dirtyKeyValueUser.keySet().isEmpty()) {

			Map<String, String> syncMap = Collections
					.synchronizedMap(dirtyKeyValueUser);
			// The synchronized wrapper is only read once, to build the filtered copy that mset
			// receives.
			Map<String, String> userMap = removeNullValues(syncMap);
			result = mset(userMap, DataTable.USER, basepath);
		}

		return result;
	}

	private MultiStoreResultModel syncGameUserStorage(String basepath) {

		Map<String, String> dirtyKeyValueUserGame;
		MultiStoreResultModel result = null;
		dirtyKeyValueUserGame = mDBController.getDirtyAll(DataTable.USER_GAME);

		// Unlike syncUserStorage, the dirty map is neither null-checked nor stripped of token or
		// alias keys before filtering and batching.
		if ((!dirtyKeyValueUserGame.keySet().isEmpty())
				|| dirtyKeyValueUserGame.size() != 0) {
			Map<String, String> syncMap = Collections
					.synchronizedMap(dirtyKeyValueUserGame);
			Map<String, String> userGameMap = removeNullValues(syncMap);

			result = mset(userGameMap, DataTable.USER_GAME, basepath);
		}
		return result;

	}

	/**
	 * For each of the FB and G+ networks, the stored friend keys are converted to one string with
	 * DuckTypeConvertor. That string is written under the user's data key plus "." and the friends
	 * attribute name. A network is skipped when its friend list or its nid is null. Its friend
	 * keys are marked through updateDirtyBitKeySet only after a "STORE_WRITE_OK" answer. The
	 * return value is always null.
	 */
	private MultiStoreResultModel syncFriendsStorage(String basepath) {
		MultiStoreResultModel result = null;
		if (basepath != null) {
			userApi.setBasePath(basepath);
		}
		List<String> gplusList = mDBController.getFriendsKeys("G+");

		List<String> fbList = mDBController.getFriendsKeys("FB");

		String fbNid = mDBController.getNid("FB");
		String gplusNid = mDBController.getNid("G+");
		if ((fbList != null) && (fbNid != null)) {
			StoreResultModel resultfb;
			String fbFriends = DuckTypeConvertor.valueOf(fbList);
			String userFBDataKey = UserKey.getUserDataKeyFromUserNid(fbNid);

			String fbFriendsKey = userFBDataKey + "."
					+ SocialUserAttribute.USER_FRIENDS.getName();
			try {

				resultfb = userApi.set(fbFriendsKey, fbFriends);

				if (resultfb != null) {

					if (resultfb.getResult().equals("STORE_WRITE_OK")) {

						mDBController.updateDirtyBitKeySet(fbList, DataTable.FRIENDS);

					}

				}
			} catch (ApiException e) {
				e.printStackTrace();
			}
		}

		if ((gplusList != null) && (gplusNid != null)) {

			StoreResultModel resultgplus;
			String gplusFriends = DuckTypeConvertor.valueOf(gplusList);
			String userGplusDataKey = UserKey
					.getUserDataKeyFromUserNid(gplusNid);
			String gplusFriendsKey = userGplusDataKey + "."
					+ SocialUserAttribute.USER_FRIENDS.getName();

			try {
				resultgplus = userApi.set(gplusFriendsKey, gplusFriends);

				if (resultgplus.getResult().equals("STORE_WRITE_OK")) {
					mDBController.updateDirtyBitKeySet(gplusList, DataTable.FRIENDS);

				}

			} catch (ApiException e) {
				e.printStackTrace();
			}

		}

		return result;

	}

	@Override
	protected void onHandleIntent(Intent intent) {	
		// Nothing is synced unless there is an intent, a network connection and a successful ping;
		// otherwise the intent is dropped.
		if (intent != null && NetConnection.haveNetworkConnection(this)) {

			if (NetConnection.testPing()) {
				String basepath = intent.getStringExtra("basepath");
				String storageName = intent.getStringExtra("storageName");
				
				try {
					if (storageName != null
							&& storageName.equals(DataTable.USER.toString())) {

						syncUserStorage(basepath);

					} else if (storageName != null
							&& storageName.equals(DataTable.FRIENDS.toString())) {

						syncFriendsStorage(basepath);
					} else if (storageName != null
							&& storageName.equals(DataTable.STATS.toString())) {
						syncStatsStorage(basepath);

					} else if (storageName != null
							&& storageName
									.equals(DataTable.USER_GAME.toString())) {

						syncGameUserStorage(basepath);

					} else {
						// A missing or unrecognised storageName runs the login first and then
						// syncs every table in this fixed order.
						BSBLoginService loginService = new BSBLoginService(this);
						loginService.doBSBLogin();

						syncUserStorage(basepath);
						syncGameUserStorage(basepath);
						syncStatsStorage(basepath);
						syncFriendsStorage(basepath);
						

					}

				} catch (Exception ex) {
					// Any exception from a sync ends this intent's work after printing; the
					// remaining tables in the full-sync branch are not attempted.
					ex.printStackTrace();
				}

			}
		}

	}


	
}
