/*
 * Drives AppListActivity and the SDK's download code against the local AdServer. It covers loading
 * the list, its time-out and retry, and row taps that download, pause, resume, install and open an
 * app. It also covers recovery from failed or missing downloads, the silent download of a pushed
 * app, and the shortcut and floating entrance that open the list. setUp nulls the SDK's static
 * singletons by reflection and points the SDK at the server. row and text read the list's visible
 * child views, and await polls a condition while idling the main looper, failing after about 10 s.
 */
package com.selnenia.adsdk.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selnenia.adsdk.AdSdk;
import com.selnenia.adsdk.R;
import com.selnenia.adsdk.Util;
import com.selnenia.adsdk.DB.DownloadHelper;
import com.selnenia.adsdk.domain.AppDetails;
import com.selnenia.adsdk.download.Downloader;
import com.selnenia.adsdk.download.ThredFileService;

import adserver.AdServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AppListJobsTest {
	private Application app;
	private AppListActivity activity;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The SDK's singletons keep the first Context, and each test has a new Application.
		for (String f : new String[] { "AdSdk.sInstance", "DB.DownloadHelper.downloadHelper", "DB.FileService.fileService",
				"download.ThredFileService.mThredFileService", "download.Downloader.mDownloader", "log.LogStoreManager.mLogManager" }) {
			// Each entry is a class path under com.selnenia.adsdk and a static field name, split
			// at the last dot. For example, "download.Downloader.mDownloader" gives the class
			// com.selnenia.adsdk.download.Downloader and the field mDownloader.
			Field field = Class.forName("com.selnenia.adsdk." + f.substring(0, f.lastIndexOf('.'))).getDeclaredField(f.substring(f.lastIndexOf('.') + 1));
			field.setAccessible(true);
			field.set(null, null);
		}
		// AdServer.start returns the server already running, if there is one, so every test shares
		// one port.
		Util.setDomainName(app, AdServer.start().baseUrl());
	}

	@Test
	public void listShowsAppsClosesAndRetriesAfterTimeOut() throws Exception {
		// A port that was just closed refuses connections, so the first list load is expected to
		// time out and leave the refresh text showing.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		Util.setDomainName(app, "http://127.0.0.1:" + closed.getLocalPort() + "/adsdk");
		AdSdk.init(app);
		activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
		await(() -> activity.findViewById(R.id.com_selnenia_adsdk_refresh_text) != null);
		// Pointing the SDK back at the live server before the refresh click lets the retry load
		// the list.
		Util.setDomainName(app, AdServer.start().baseUrl());
		activity.findViewById(R.id.com_selnenia_adsdk_refresh_text).performClick();
		await(() -> row(1) != null);
		assertEquals(View.GONE, activity.findViewById(R.id.com_selnenia_adsdk_loading_image).getVisibility());
		assertEquals("Street Racer", text(1, R.id.com_selnenia_adsdk_app_name));
		// The 200000-byte file is expected to read as 0.2M; below, the racer's score of 7 is
		// expected to show as 3.5 stars.
		assertEquals(" | 0.2M", text(1, R.id.com_selnenia_adsdk_app_size));
		assertEquals("Street Racer for everyone", text(1, R.id.com_selnenia_adsdk_app_details));
		assertEquals("Download", text(1, R.id.com_selnenia_adsdk_percentText));
		assertEquals(3.5f, ((RatingBar) row(1).findViewById(R.id.com_selnenia_adsdk_ratingBar)).getRating(), 0);
		// The pull control is expected to finish the activity.
		activity.findViewById(R.id.com_selnenia_adsdk_pull).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void timeOutWithoutLoadingViewsLeavesList() throws Exception {
		// With nonDot set, the test expects the time-out broadcast to leave the loading container
		// without child views.
		AdSdk.getInstance().nonDot = true;
		activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
		app.sendBroadcast(new Intent(AppListActivity.APP_LIST_TIME_OUT));
		idle();
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.com_selnenia_adsdk_loading_image)).getChildCount());
	}

	@Test
	public void rowDownloadsPausesResumesInstallsAndOpens() throws Exception {
		openList();
		Object lock = field(DownloadHelper.class, null, "_writeLock");
		synchronized (lock) { // holds the downloader before its threads start
			row(0).performClick();
			idle();
			// After the first tap, the row's tag under the key AdSdk.app_name is expected to be 0.
			// The second tap comes while the lock is still held.
			assertEquals(0, row(0).getTag(AdSdk.app_name));
			row(0).performClick();
			idle();
		}
		assertEquals("0%", text(0, R.id.com_selnenia_adsdk_percentText));
		String url = AdSdk.getInstance().mAppList.get(0).getDownloadUrl();
		ThredFileService threads = ThredFileService.getInstanse(app);
		// The download is expected to be split into 3 blocks, each with a saved progress entry
		// under its URL.
		await(() -> threads.getData(url).size() == 3);
		// as if paused after 1000 bytes of block 1: those stay as they are (zeros) on resume
		Map<Integer, Integer> saved = new HashMap<Integer, Integer>();
		saved.put(1, 1000);
		// Block 1's progress is stored as 1000 bytes, so the resume skips them. The final
		// comparison expects file bytes 0 to 999 to stay zero, which places block 1 at the start
		// of the file.
		threads.update(url, saved);
		// The third tap resumes the paused download.
		row(0).performClick();
		await(() -> "Install".equals(text(0, R.id.com_selnenia_adsdk_percentText)));
		File apk = new File(app.getExternalFilesDir(null), "org.sample.puzzle.apk");
		byte[] expected = AdServer.appFile("org.sample.puzzle");
		// appFile builds a fresh array on each call, so zeroing this copy leaves the served bytes
		// untouched.
		Arrays.fill(expected, 0, 1000, (byte) 0);
		assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));

		row(0).performClick();
		// A tap on Install is expected to start a package-archive intent whose content URI reads
		// back the downloaded bytes.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(expected, app.getContentResolver().openInputStream(install.getData()).readAllBytes());

		PackageInfo info = new PackageInfo();
		info.packageName = "org.sample.puzzle";
		// Registering the package and a launcher activity for it lets updateItem turn that row to
		// Open. A tap on the row then launches the Main component.
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName("org.sample.puzzle", "org.sample.puzzle.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		((FeaturedAdapter) ((ListView) activity.findViewById(R.id.com_selnenia_adsdk_listView1)).getAdapter()).updateItem("org.sample.puzzle");
		assertEquals("Open", text(0, R.id.com_selnenia_adsdk_percentText));
		row(0).performClick();
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
	}

	@Test
	public void failedDownloadShowsPausedAndMissingFileDownloadsAgain() throws Exception {
		openList();
		AppDetails racer = AdSdk.getInstance().mAppList.get(1);
		DownloadHelper helper = DownloadHelper.getInstanse(app);
		ContentValues row = new ContentValues();
		// A downloaded-table row for the racer with all counters at 0 is expected to make the row
		// show Install even though no apk file exists.
		for (String column : new String[] { "filestate", "filetotalsize", "filedownloadsize", "filedownloadspeed", "user_pause" }) {
			row.put(column, 0);
		}
		row.put("file_package_name", racer.getPackageName());
		helper.insert("downloaded", row, null);
		idle();
		((FeaturedAdapter) ((ListView) activity.findViewById(R.id.com_selnenia_adsdk_listView1)).getAdapter()).updateItem(racer.getPackageName());
		assertEquals("Install", text(1, R.id.com_selnenia_adsdk_percentText));
		row(1).performClick(); // the file is not there: downloads it again
		await(() -> "Install".equals(text(1, R.id.com_selnenia_adsdk_percentText))
				&& new File(app.getExternalFilesDir(null), racer.getPackageName() + ".apk").exists());

		// Appending "x" gives a URL the server answers with 404. The test waits for filestate 3 in
		// the downloading table, which it treats as paused.
		AppDetails missing = new AppDetails(new JSONObject("{packageName:'gone',downloadUrl:'" + racer.getDownloadUrl() + "x'}"));
		Downloader.getDownLoader(app).startDownload(missing);
		await(() -> {
			// The cursor is closed on every poll, so repeated queries do not leave cursors open.
			Cursor c = helper.query("downloading", new String[] { "filestate" }, "file_package_name = 'gone'", null, null);
			boolean paused = c.moveToFirst() && c.getInt(0) == 3;
			c.close();
			return paused;
		});
	}

	@Test
	public void listDownloadsPushedAppSilently() throws Exception {
		AdSdk.init(app);
		await(() -> AdSdk.getInstance().mAppList != null);
		AppDetails pushed = AdSdk.getInstance().mAppList.get(1);
		// Setting appDetails and whetherStartSilentDownload directly, with download type 4, is
		// expected to make opening the list download the pushed app with no tap. The test then
		// waits for Util.isDownloadComplete and compares the bytes.
		AdSdk.getInstance().appDetails = pushed;
		AdSdk.getInstance().whetherStartSilentDownload = true;
		Util.setDownloadType(app, 4, "");
		openList();
		await(() -> Util.isDownloadComplete(app));
		File apk = new File(app.getExternalFilesDir(null), pushed.getPackageName() + ".apk");
		assertArrayEquals(AdServer.appFile(pushed.getPackageName()), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void shortcutOpensList() throws Exception {
		AdSdk.init(app);
		await(() -> AdSdk.getInstance().mAppList != null);
		Util.addShortcut(app, "Apps", AdSdk.getInstance().mAppList.get(0).getIconUrl());
		// A one-element array lets the lambda record the match; the loop keeps the last
		// INSTALL_SHORTCUT broadcast seen.
		Intent[] sent = new Intent[1];
		await(() -> {
			for (Intent i : shadowOf(app).getBroadcastIntents()) {
				sent[0] = "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()) ? i : sent[0];
			}
			return sent[0] != null;
		});
		// The shortcut's intent is expected to target ShortcutActivity, which in turn starts
		// AppListActivity and logs btn_shortcut.
		Intent target = sent[0].getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(ShortcutActivity.class.getName(), target.getComponent().getClassName());
		Robolectric.buildActivity(ShortcutActivity.class, target).setup();
		assertEquals(AppListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		await(() -> AdServer.logs().stream().anyMatch(log -> "btn_shortcut".equals(log.get("action"))));
	}

	@Test
	public void entranceOpensList() throws Exception {
		AdSdk.init(app);
		await(() -> AdSdk.getInstance().mAppList != null);
		AdSdk.getInstance().showAppListEntryIfNeeded(true);
		// The entrance is added through the WindowManager, so it is read back from the shadow's
		// views; its count is expected to be 2, the number of listed apps.
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
		View entrance = wm.getViews().get(0);
		assertEquals("2", ((TextView) entrance.findViewById(R.id.com_selnenia_adsdk_update_total_value)).getText().toString());
		entrance.performClick();
		assertEquals(AppListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private void openList() throws Exception {
		AdSdk.init(app);
		activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
		// A first row exists only once the list has loaded and been laid out.
		await(() -> row(0) != null);
	}

	private View row(int i) {
		// getChildAt returns visible child views, so indexes match list positions only while the
		// list is not scrolled. It gives null before layout, which the await conditions rely on.
		return ((ListView) activity.findViewById(R.id.com_selnenia_adsdk_listView1)).getChildAt(i);
	}

	private String text(int row, int id) {
		return ((TextView) row(row).findViewById(id)).getText().toString();
	}

	/**
	 * Reads a field by reflection; with o null it reads a static field.
	 */
	private static Object field(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// 200 rounds of 50 ms, about 10 s. The condition is checked after each idle, so work that
		// background threads posted to the main thread has already run.
		for (int i = 0; i < 200; i++) {
			idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
