/*
 * Shows a host activity that registers for the SDK's app-list update broadcast and then calls
 * AdSdk.init, building the picture ad dialog from the banner the SDK holds only once that
 * broadcast arrives. The test points the SDK at the local AdServer. It then runs main-looper work
 * until the ad exists or about ten seconds pass. Finally it prints each listed app with its cached
 * icon path and the title the ad promotes.
 */
package com.selnenia.adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.selnenia.adsdk.domain.AppDetails;
import com.selnenia.adsdk.ui.AppListActivity;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * README's example of a host using the ad SDK, run under Robolectric with the ad server stand-in:
 * mvn -q test -Dtest=AdSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkExample {

	/** The host's part: start the SDK, then show the picture ad once the list is in. */
	public static class HostActivity extends Activity {
		/**
		 * Stays null until the update broadcast reaches the receiver; the test's wait loop polls
		 * it.
		 */
		PictureAdDialog ad;

		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			// Registered ahead of AdSdk.init so that an update sent once init starts cannot go
			// unseen.
			registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					ad = new PictureAdDialog(HostActivity.this, AdSdk.getInstance().mSdkBanner);
					ad.show();
				}
			}, new IntentFilter(AppListActivity.APP_LIST_UPDATE));
			AdSdk.init(getApplicationContext());
		}
	}

	@Test
	public void start() throws Exception {
		Util.setDomainName(RuntimeEnvironment.getApplication(), AdServer.start().baseUrl());
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		// Up to 200 rounds of 50 ms, about 10 s. Each round runs queued main-looper work, which is
		// where the broadcast is delivered. If the ad never appears, host.ad stays null and the
		// final print throws a NullPointerException.
		for (int i = 0; i < 200 && host.ad == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		for (AppDetails app : AdSdk.getInstance().mAppList)
			System.out.println("listed: " + app.getTitle() + " (" + app.getPackageName() + "), icon at "
					+ AdSdk.getInstance().getFilePath(Util.generateFileNameForUrl(app.getIconUrl())));
		System.out.println("picture ad showing: " + host.ad.isShowing() + ", promoting "
				+ AdSdk.getInstance().mSdkBanner.getAppList().get(0).getTitle());
	}
}
