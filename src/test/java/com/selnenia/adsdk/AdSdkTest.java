/*
 * Exercises the ad SDK against the local AdServer under Robolectric: the first sync of app list,
 * icons and banner; the picture ad dialog's close and tap paths; the ad view and rating bar
 * drawing; log and stat uploads; and two Util helpers. setUp clears the server's record of calls
 * and points the SDK at it before each test. SDK work finishes on other threads and on the main
 * looper, so awaitBroadcast and awaitLog poll by idling the looper and sleeping. They fail after
 * about 10 s.
 */
package com.selnenia.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.selnenia.adsdk.domain.AppDetails;
import com.selnenia.adsdk.domain.SdkBanner;
import com.selnenia.adsdk.log.LogStoreManager;
import com.selnenia.adsdk.log.StatService;
import com.selnenia.adsdk.ui.AppListActivity;

import adserver.AdServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Clears the received logs and any pending stat refusals, so that awaitLog cannot match a
		// call left over from an earlier test.
		AdServer.reset();
		Util.setDomainName(app, AdServer.start().baseUrl());
		// LogStoreManager keeps the first Context it was given, and each test has a new Application.
		Field f = LogStoreManager.class.getDeclaredField("mLogManager");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void initSyncsAppListIconsAndBanner() throws Exception {
		AdSdk.init(app);
		awaitBroadcast(AppListActivity.APP_LIST_UPDATE);
		List<AppDetails> apps = AdSdk.getInstance().mAppList;
		// The server's applist returns both of its apps in a fixed order, so index 0 is the puzzle
		// app.
		assertEquals(2, apps.size());
		assertEquals("org.sample.puzzle", apps.get(0).getPackageName());
		// A non-zero length shows that the second app's icon was written to the path AdSdk derives
		// from the name generated for its URL.
		assertTrue(new File(AdSdk.getInstance().getFilePath(Util.generateFileNameForUrl(apps.get(1).getIconUrl()))).length() > 0);
		assertNotNull(AdSdk.getInstance().mSdkBanner.getPicture());
		// Init is also expected to send an access log; this blocks until the server has received
		// it.
		awaitLog("type", "access");

		// Binding port 0 and closing it yields a local port nothing listens on. The next sync's
		// connection is therefore refused, and the test expects the time-out broadcast instead of
		// an update.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		Util.setDomainName(app, "http://127.0.0.1:" + closed.getLocalPort() + "/adsdk");
		AdSdk.getInstance().syncPictureAdAppList();
		awaitBroadcast(AppListActivity.APP_LIST_TIME_OUT);
	}

	@Test
	public void pictureAdDialogClosesOrActsOnTap() throws Exception {
		AdSdk.init(app);
		awaitBroadcast(AppListActivity.APP_LIST_UPDATE);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkBanner banner = AdSdk.getInstance().mSdkBanner;
		PictureAdDialog dialog = new PictureAdDialog(activity, banner);
		dialog.show();
		// The close control must dismiss the dialog without any other effect checked here.
		dialog.findViewById(R.id.pictrue_ad_close).performClick();
		assertFalse(dialog.isShowing());

		// With gp at 1, a tap on the picture is expected to open the market details page of the
		// banner's first app and log btn_popupclick.
		banner.gp = 1;
		tap(activity, banner);
		assertEquals("market://details?id=org.sample.puzzle", shadowOf(app).getNextStartedActivity().getDataString());
		awaitLog("action", "btn_popupclick");

		// A banner built only from an app with a jumpUrl; the tap is expected to open that URL as
		// given.
		SdkBanner web = new SdkBanner(new JSONObject("{apps:[{packageName:'p',jumpUrl:'http://ads.example.com/p'}]}"));
		tap(activity, web);
		assertEquals("http://ads.example.com/p", shadowOf(app).getNextStartedActivity().getDataString());

		// With gp at 0 and the app list cleared, the tap is expected to fetch the list again,
		// start AppListActivity and log downloadstart.
		banner.gp = 0;
		AdSdk.getInstance().mAppList = null;
		tap(activity, banner);
		assertEquals("org.sample.puzzle", AdSdk.getInstance().mAppList.get(0).getPackageName());
		assertEquals(AppListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		awaitLog("action", "downloadstart");
	}

	@Test
	public void pictureAdViewAndRatingBarDraw() throws Exception {
		// An empty JSON banner whose picture is set directly keeps this test off the network.
		SdkBanner banner = new SdkBanner(new JSONObject());
		banner.picture = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		PictureAdView view = new PictureAdView(app);
		view.setPictureAd(banner);
		ImageView content = (ImageView) view.getChildAt(0);
		assertSame(banner.picture, ((BitmapDrawable) content.getDrawable()).getBitmap());
		assertEquals(16, content.getPaddingTop()); // half the 32 px close icon
		assertNotNull(((ImageView) view.getChildAt(1)).getDrawable());

		SimpleRatingBar bar = new SimpleRatingBar(app);
		bar.setRating(3);
		bar.measure(0, 0);
		bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
		// measure(0, 0) passes UNSPECIFIED specs, so the width is the bar's own: 5 stars of 16 px
		// plus 4 gaps of 4 px, 96 px.
		assertEquals(5 * 16 + 4 * 4, bar.getMeasuredWidth());
		Canvas canvas = new Canvas();
		bar.draw(canvas);
		String drawn = shadowOf(canvas).getDescription(); // one line per star drawn, in order
		// Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
		// occurrence, even one at the very end. A rating of 3 gives 3 full stars, and the last
		// star drawn is empty.
		assertEquals(3, drawn.split("star_full", -1).length - 1);
		assertTrue(drawn.trim().endsWith("star_empty"));
	}

	@Test
	public void actionAndAccessLogsReachServer() throws Exception {
		// The test expects this option log to reach the server with type option and its "u1"
		// argument under the form field a1.
		LogStoreManager.setActionLog(app, LogStoreManager.setOptionLog, 0, "btn_popupclick", "u1", "", "");
		LogStoreManager.setAccessLog(app, LogStoreManager.setFirstAccLog, 1);
		Map<String, String> option = awaitLog("action", "btn_popupclick");
		assertEquals("option", option.get("type"));
		assertEquals("u1", option.get("a1"));
		// The 1 passed to the access log is expected to arrive as gp.
		assertEquals("1", awaitLog("type", "access").get("gp"));
	}

	@Test
	public void statCountersAreUploaded() throws Exception {
		StatService stat = StatService.getInstance(app);
		stat.addStat("btn_open");
		stat.addStat("btn_open");
		// The three adds of btn_open are expected to reach the server as one record whose count is
		// 3.
		stat.addStat("btn_open", true);
		assertEquals("3", awaitLog("key", "btn_open").get("count"));

		AdServer.refuseStats(1); // a refused upload is sent again later with its whole count
		stat.addStat("btn_close");
		stat.addStat("btn_close", true);
		assertEquals("2", awaitLog("key", "btn_close").get("count"));
		// Waits up to about 1 s for the stat file to leave this process's open descriptors, since
		// closing it can trail the upload.
		for (int i = 0; i < 20 && openFiles().contains(".stat5.sdi"); i++) {
			Thread.sleep(50);
		}
		assertFalse(openFiles().contains(".stat5.sdi")); // each send closed the file it read
	}

	@Test
	public void apkPackageAndPushedAppReset() throws Exception {
		PackageInfo info = new PackageInfo();
		info.applicationInfo = new ApplicationInfo();
		// Both fields carry the same name, so the archive lookup returns a consistent package.
		info.packageName = info.applicationInfo.packageName = "org.sample.racer";
		String apk = new File(app.getExternalFilesDir(null), "org.sample.racer.apk").getPath();
		// Robolectric returns this info for that path whether or not a file exists there.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk, info);
		assertEquals("org.sample.racer", Util.getApkPackage(app, apk));

		Util.setDownloadAreStart(app, true);
		Util.setServerPushApp(app, "org.sample.racer");
		// The test expects setting a pushed app to clear the download-started flag.
		assertFalse(Util.getDownloadAreStart(app));
	}

	/** Where this process's open descriptors lead, one a line. */
	private static String openFiles() {
		StringBuilder sb = new StringBuilder();
		// /proc/self/fd exists only on Linux; elsewhere listFiles returns null, so the stat test
		// needs Linux.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// Each entry is a symbolic link to whatever that descriptor is open on.
				sb.append(Files.readSymbolicLink(fd.toPath())).append('\n');
			} catch (IOException e) { // closed meanwhile
			}
		}
		return sb.toString();
	}

	private void tap(Activity activity, SdkBanner banner) {
		PictureAdDialog dialog = new PictureAdDialog(activity, banner);
		dialog.show();
		dialog.findViewById(R.id.pictrue_ad_content).performClick();
		// Runs the work the click posted to the main thread before the caller checks which
		// activity was started.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void awaitBroadcast(String action) throws InterruptedException {
		// 200 rounds of 50 ms, about 10 s.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Robolectric keeps every intent broadcast through the application, so a broadcast
			// sent before this wait began still matches.
			for (Intent intent : shadowOf(app).getBroadcastIntents()) {
				if (action.equals(intent.getAction())) {
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no broadcast " + action);
	}

	private Map<String, String> awaitLog(String field, String value) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// logs() returns a copy, so this loop cannot clash with the server thread adding
			// entries; the first matching call is returned.
			for (Map<String, String> log : AdServer.logs()) {
				if (value.equals(log.get(field))) {
					return log;
				}
			}
			Thread.sleep(50);
		}
		// The message lists every call received, to show what did arrive.
		throw new AssertionError("no log " + field + "=" + value + " in " + AdServer.logs());
	}
}
