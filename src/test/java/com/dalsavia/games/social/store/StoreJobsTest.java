/*
 * Covers Mobius's local storage and its sync to the in-process GameBackend. This includes
 * per-player game user data, game common data, stats logs and the social user store, all kept in
 * DBController tables with a dirty flag on each row. Writes land locally and are marked dirty.
 * SyncService, started by an alarm, uploads the dirty rows in batches and clears the flag when a
 * batch succeeds. The player is chosen by writing bsbId into the BSB shared preferences before any
 * storage call.
 */
package com.dalsavia.games.social.store;

import static com.dalsavia.games.social.impl.MobiusHarness.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;

import com.dalsavia.games.client.GameuserApi;
import com.dalsavia.games.client.model.MultiStoreResultModel;
import com.dalsavia.games.social.exceptions.UserStorageNotInitializedException;
import com.dalsavia.games.social.impl.BSBLoginService;
import com.dalsavia.games.social.impl.Mobius;
import com.dalsavia.games.social.impl.MobiusHarness;
import com.dalsavia.games.social.impl.facebook.FBUser;
import com.wordnik.swagger.ApiException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import backend.GameBackend;

/** The store jobs through Mobius, with the backend stand-in in process. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

	private Activity activity;
	private Mobius mobius;

	@Before
	public void setUp() throws Exception {
		MobiusHarness.freshProcess();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		mobius = new Mobius.Builder(activity).build();
		mobius.onCreate(activity, null);
	}

	/**
	 * Closes the DBController instance opened during the test; activity is null only if setUp
	 * failed before building it.
	 */
	@After
	public void tearDown() {
		if (activity != null)
			db().close();
	}

	/**
	 * Game user keys combine the game id and this player id, as in GU_ckb_p1.score, so changing
	 * the id switches whose fields are read and written.
	 */
	private void player(String bsbId) {
		activity.getSharedPreferences("BSB", 0).edit().putString("bsbId", bsbId).commit();
	}

	private DBController db() {
		return DBController.getInstance(activity.getApplicationContext());
	}

	/** The intent the sync alarm starts SyncService with, or null when no such alarm is set. */
	private Intent syncIntent() {
		Intent intent = null;
		// Scans every scheduled alarm and keeps the last one whose intent targets SyncService.
		for (ScheduledAlarm alarm : shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			Intent saved = shadowOf(alarm.operation).getSavedIntent();
			if (saved.getComponent() != null && SyncService.class.getName().equals(saved.getComponent().getClassName()))
				intent = saved;
		}
		return intent;
	}

	private static FBUser ann() {
		// The birthdate is given month first, with two friend ids and one token, so conversion,
		// list sizes and token upload can all be checked.
		return new FBUser("FB:1", "Ann", null, "Lee", "annl", "05/20/1990", "female", "ann@example.org", Arrays.asList("FB:2", "FB:3"),
				Arrays.asList("tok1"), "http://img/1", null);
	}

	@Test
	public void gameUserDataIsSetReadAndLoadedFromTheBackend() throws Exception {
		player("p1");
		mobius.setGameUserData("score", "42");
		assertEquals("42", mobius.getGameUserData("score", "0"));
		// "level" is only on the backend, uploaded (encrypted) by another device's sync
		GameBackend.store("gameuser").put("GU_ckb_p1.level", new StorageEncryptionUtil().encrypt("7"));
		JSONObject r = answer(cb -> mobius.getGameUserDataAsync(Arrays.asList("score", "level"), cb));
		assertEquals("GU_GET_ASYNC", r.getString("responseType"));
		assertEquals(1013, r.getInt("statusCode"));
		assertEquals("42", r.getJSONObject("data").getString("score"));
		assertEquals("7", r.getJSONObject("data").getString("level"));
		// After the async read, level is served from the local copy without another backend call.
		assertEquals("7", mobius.getGameUserData("level", "0"));
		// the cached copy is not a local change: only "score" is dirty
		assertEquals(Arrays.asList("GU_ckb_p1.score").toString(), db().getDirtyAll(DataTable.USER_GAME).keySet().toString());
	}

	@Test
	public void gameUserDataNeedsABackendPlayer() throws Exception {
		// Without a bsbId the synchronous read throws, while the async read answers FAILED with a
		// status code.
		assertThrows(UserStorageNotInitializedException.class, () -> mobius.getGameUserData("score", "0"));
		JSONObject r = answer(cb -> mobius.getGameUserDataAsync(Arrays.asList("score"), cb));
		assertEquals("FAILED", r.getString("responseStatus"));
		assertEquals(1014, r.getInt("statusCode"));
	}

	@Test
	public void gameCommonDataIsLoadedFromTheBackend() throws Exception {
		GameBackend.store("common:ckb").put("rate", "5");
		GameBackend.store("common:ckb").put("bonus", "2");
		// Common data exists only on the backend until it is fetched, so the local read returns
		// the default.
		assertEquals("0", mobius.getGameCommonData("rate", "0"));
		JSONObject r = answer(cb -> mobius.getGameCommonDataAsync(Arrays.asList("rate"), cb));
		assertEquals("GC_GET_ASYNC", r.getString("responseType"));
		assertEquals("{\"rate\":\"5\"}", r.getJSONObject("data").toString());
		assertEquals("5", mobius.getGameCommonData("rate", "0"));
		GameBackend.store("common:ckb").put("rate", "6");
		// A null key list fetches every common key, and the fetched rate of 6 overwrites the
		// cached 5.
		r = answer(cb -> mobius.getAllGameCommonDataAsync(null, cb));
		assertEquals(1017, r.getInt("statusCode"));
		assertEquals(2, r.getJSONObject("data").length());
		assertEquals("6", mobius.getGameCommonData(Arrays.asList("rate", "bonus")).get("rate"));
	}

	@Test
	public void statsLogIsStoredAsJson() throws Exception {
		mobius.addStatsLog(new StatsObject("game", "k", "level", "c", "o", "f", "t", "g", "s", "v", "won", "2026-12-17 10:00:00"));
		Map<String, String> rows = db().getDirtyAll(DataTable.STATS);
		assertEquals(1, rows.size());
		// The stats row key begins with the first and third constructor arguments joined by a bar.
		assertTrue(rows.keySet().iterator().next().startsWith("game|level|"));
		JSONObject json = new JSONObject(rows.values().iterator().next());
		// The eleventh constructor argument is stored as form and the last one as date.
		assertEquals("won", json.getString("form"));
		assertEquals("2026-12-17 10:00:00", json.getString("date"));
	}

	@Test
	public void alarmSyncUploadsTheDirtyRows() throws Exception {
		// A real backend login supplies the player id that the sync puts into upload keys.
		String bsbId = new BSBLoginService(activity).doBSBLogin().getBSBId();
		mobius.setGameUserData("score", "42");
		mobius.addStatsLog(new StatsObject("game", "k", "level", "c", "o", "f", "t", "g", "s", "v", "won", "2026-12-17"));
		new UserStore(activity).set(ann());
		Intent intent = syncIntent();
		// Handling the alarm's intent directly runs one sync pass synchronously on the test
		// thread.
		Robolectric.buildIntentService(SyncService.class, intent).create().get().onHandleIntent(intent);

		String uploaded = GameBackend.store("gameuser").get("GU_ckb_" + bsbId + ".score");
		// Game user values stay encrypted on the backend and decrypt to the value that was set
		// locally.
		assertEquals("42", new StorageEncryptionUtil().decrypt(uploaded));
		assertEquals("level", GameBackend.stats().get(0).getString("phylum"));
		Map<String, String> user = GameBackend.store("user");
		assertEquals("Ann", user.get("U_FB:1.USER_FNAME"));
		assertEquals(2, new JSONArray(user.get("U_FB:1.USER_FRIENDS")).length());
		// The user's token list is not uploaded, while names and friends are.
		assertNull(user.get("U_FB:1.USER_TOKEN"));
		assertTrue(db().getDirtyAll(DataTable.USER_GAME).isEmpty());
		// Synced stats rows are deleted outright, while the other tables only lose their dirty
		// flag.
		assertTrue(db().getAll(DataTable.STATS).isEmpty());
		assertTrue(db().getDirtyAll(DataTable.FRIENDS).isEmpty());
	}

	/** The backend as the sync sees it: the keys of each batch are noted, and the first batch fails. */
	private static class FirstBatchFails extends GameuserApi {
		final List<String> sent = new ArrayList<String>();

		@Override
		public MultiStoreResultModel mset(String k1, String v1, String k2, String v2, String k3, String v3, String k4, String v4, String k5, String v5,
				String k6, String v6, String k7, String v7, String k8, String v8, String k9, String v9, String k10, String v10) throws ApiException {
			// first is decided before the keys are recorded, so only the very first call fails.
			boolean first = sent.isEmpty();
			for (String k : Arrays.asList(k1, k2, k3, k4, k5, k6, k7, k8, k9, k10))
				if (k != null)
					sent.add(k);
			if (first)
				throw new ApiException(503, "unavailable");
			return super.mset(k1, v1, k2, v2, k3, v3, k4, v4, k5, v5, k6, v6, k7, v7, k8, v8, k9, v9, k10, v10);
		}
	}

	@Test
	public void syncSendsEachKeyOnceAndAFailedBatchStaysDirty() throws Exception {
		player("p1");
		Map<String, String> rows = new HashMap<String, String>();
		// With ten pairs per mset, 25 rows go out as batches of 10, 10 and 5, the first of which
		// fails.
		for (int i = 0; i < 25; i++)
			rows.put("k" + i, "v" + i);
		mobius.setGameUserData(rows);
		// The storageName extra limits this sync pass to the game user table.
		Intent intent = new Intent(syncIntent()).putExtra("storageName", DataTable.USER_GAME.toString());
		SyncService service = Robolectric.buildIntentService(SyncService.class, intent).create().get();
		FirstBatchFails api = new FirstBatchFails();
		// gameUserApi is swapped by reflection after the service is created and before it handles
		// the intent, so every batch goes through FirstBatchFails.
		Field field = SyncService.class.getDeclaredField("gameUserApi");
		field.setAccessible(true);
		field.set(service, api);
		service.onHandleIntent(intent);
		// Every key is sent exactly once: 25 sends and 25 distinct keys, with no retry within the
		// pass.
		assertEquals(25, api.sent.size());
		assertEquals(25, new HashSet<String>(api.sent).size());
		// the keys of the failed batch, and only they, wait for the next sync
		assertEquals(new HashSet<String>(api.sent.subList(0, 10)), db().getDirtyAll(DataTable.USER_GAME).keySet());
		// Only the 15 keys of the two later batches reach the backend.
		assertEquals(15, GameBackend.store("gameuser").size());
	}

	@Test
	public void syncStopCancelsTheAlarmAndASetUpArmsItAgain() throws Exception {
		new GameCommonStore(activity);
		assertNotNull(syncIntent());
		// syncstop cancels the alarm, and constructing a store sets it up again.
		db().syncstop();
		assertNull(syncIntent());
		new GameCommonStore(activity);
		assertNotNull(syncIntent());
	}

	@Test
	public void userStoreGivesTheUserBack() throws Exception {
		UserStore store = new UserStore(activity);
		store.set(ann());
		assertEquals("FB:1", store.getNid("FB"));
		assertNull(store.getNid("G+"));
		FBUser user = (FBUser) store.get(store.getNid("FB"));
		assertEquals("Ann", user.getFirstName());
		// The stored user returns its birthdate converted to year first.
		assertEquals("1990/05/20", user.getBirthdate());
		assertEquals(Arrays.asList("tok1"), user.getTokens());
		assertEquals(2, user.getFriendIds().size());
	}

	@Test
	public void valuesAreEncryptedAtRestAndComeBack() throws Exception {
		StorageEncryptionUtil ec = new StorageEncryptionUtil();
		player("p1");
		mobius.setGameUserData("secret", "s3");
		// The false argument stores the value unencrypted, and it still reads back through the
		// same getter.
		mobius.setGameUserData("plain", "p4", false);
		// getDirtyAll returns stored values as they are, so the encrypted form is visible in the
		// raw map.
		Map<String, String> raw = db().getDirtyAll(DataTable.USER_GAME);
		assertNotEquals("s3", raw.get("GU_ckb_p1.secret"));
		assertEquals("s3", ec.decrypt(raw.get("GU_ckb_p1.secret")));
		assertEquals("p4", raw.get("GU_ckb_p1.plain"));
		assertEquals("p4", mobius.getGameUserData("plain", "0"));
	}

	@Test
	public void aKeySetAgainKeepsOneDirtyRowAndQuotesAreSafe() throws Exception {
		player("p1");
		mobius.setGameUserData("name", "a");
		mobius.setGameUserData("name", "b");
		// A key containing a single quote is stored and later read back through a new store.
		mobius.setGameUserData("o'k", "q");
		Map<String, String> dirty = db().getDirtyAll(DataTable.USER_GAME);
		// Setting name twice leaves one dirty row holding the later value, so there are two dirty
		// keys in all.
		assertEquals(2, dirty.size());
		List<String> keys = Arrays.asList("GU_ckb_p1.name", "GU_ckb_p1.o'k");
		assertEquals("b", db().mget(keys, DataTable.USER_GAME).get("GU_ckb_p1.name"));
		// Clearing the dirty bit for both keys empties the dirty set while the rows stay readable.
		db().updateDirtyBitKeySet(keys, DataTable.USER_GAME);
		assertTrue(db().getDirtyAll(DataTable.USER_GAME).isEmpty());
		assertEquals("q", new GameUserStore(activity).get("o'k", "0"));
	}

	@Test
	public void gameUserStoreReadsWhatWasLastWrittenOrDeleted() throws Exception {
		player("p1");
		GameUserStore store = new GameUserStore(activity);
		store.set("score", "1");
		// mset with true overwrites the value from the earlier set.
		store.mset(Collections.singletonMap("score", "3"), true);
		assertEquals("3", store.get("score", "0"));
		store.set("level", "2");
		store.delete("level");
		assertEquals("0", store.get("level", "0"));
		// A new store instance also returns the default, so the deletion is seen beyond the
		// instance that made it.
		assertEquals("0", new GameUserStore(activity).get("level", "0"));
	}

	@Test
	public void gameUserFieldsAreThoseOfThisPlayer() throws Exception {
		player("p2");
		mobius.setGameUserData("coins", "5");
		player("p1");
		mobius.setGameUserData("best_time", "61");
		// getAll returns only the current player's fields, with the key prefix removed; p2's coins
		// are left out.
		assertEquals("{best_time=61}", new GameUserStore(activity).getAll().toString());
		JSONObject r = answer(cb -> mobius.getGameUserDataAsync(Arrays.asList("best_time"), cb));
		assertEquals("61", r.getJSONObject("data").getString("best_time"));
	}

	@Test
	public void writesToAFullDatabaseReportFailure() throws Exception {
		player("p1");
		GameUserStore store = new GameUserStore(activity);
		db().getWritableDatabase().setMaximumSize(1); // no page more than it has now
		String big = new String(new char[20000]).replace('\0', 'x');
		// A write that does not fit makes set return false; it does not throw.
		assertFalse(store.set("replay", big, false));
		Map<String, String> rows = new LinkedHashMap<String, String>();
		rows.put("GU_ckb_p1.replay", big);
		rows.put("GU_ckb_p1.score", "1");
		// insertBulk returns false when one row fails, yet the small score row is still stored, so
		// one failing row does not undo the others.
		assertFalse(db().insertBulk(rows, DataTable.USER_GAME, false));
		assertEquals("1", db().get("GU_ckb_p1.score", DataTable.USER_GAME));
		// An empty map counts as success.
		assertTrue(db().insertBulk(new HashMap<String, String>(), DataTable.USER_GAME, false));
	}

	@Test
	public void aFullStoreRefusesWrites() throws Exception {
		player("p1");
		// A maximum disk size of 1 in the manifest metadata makes both game user writes and stats
		// logs throw StorageSpaceException.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData
				.putInt("BGS_maximum_disk_size", 1);
		assertThrows(StorageSpaceException.class, () -> mobius.setGameUserData("score", "1"));
		assertThrows(StorageSpaceException.class,
				() -> mobius.addStatsLog(new StatsObject("game", null, null, null, null, null, null, null, null, null, null, "2026-12-17")));
	}
}
