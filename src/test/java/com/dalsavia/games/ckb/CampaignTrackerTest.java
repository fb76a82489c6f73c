/*
 * Sends install-referrer broadcasts to the app under Robolectric and checks what is kept in the
 * CampaignTracker and PromoSingleton preferences and what is logged.
 */
package com.dalsavia.games.ckb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CampaignTrackerTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * The intent goes only to this package and has no referrer extra when referrer is null;
	 * GameStart.settle then waits until background tasks and logging have stopped.
	 */
	private void install(String referrer) throws InterruptedException {
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
		app.sendBroadcast(referrer == null ? intent : intent.putExtra("referrer", referrer));
		GameStart.settle();
	}

	/**
	 * Joins every message logged under the tag, one per line, so an empty string means nothing was
	 * logged.
	 */
	private static String logged(String tag) {
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			all.append(item.msg).append('\n');
		return all.toString();
	}

	@Test
	public void installReferrerIsStoredReportedAndForwarded() throws Exception {
		backend.GameBackend.start();
		SharedPreferences campaign = app.getSharedPreferences("CampaignTracker", 0);
		SharedPreferences promo = app.getSharedPreferences("PromoSingleton", 0);

		// A broadcast without a referrer must store nothing and log nothing under either tag.
		install(null);
		assertEquals(0, campaign.getAll().size());
		assertEquals("", logged("GAv4") + logged("CampaignTracker"));

		// The percent-encoded referrer is split into campaign values, play and cpc, and is logged
		// as received, while PromoSingleton stays empty.
		install("utm_source%3Dplay%26utm_medium%3Dcpc");
		assertEquals("play", campaign.getString("utm_source", null));
		assertEquals("cpc", campaign.getString("utm_medium", null));
		assertTrue(logged("CampaignTracker").contains("InstallTracker status : true"));
		assertEquals("Campaign found: utm_source%3Dplay%26utm_medium%3Dcpc\n", logged("GAv4"));
		assertEquals(0, promo.getAll().size());

		// With source ttr, the whole encoded referrer is also kept in PromoSingleton, and the
		// campaign values are overwritten, so utm_medium now reads coupon.
		install("utm_source%3Dttr%26utm_medium%3Dcoupon");
		assertEquals("utm_source%3Dttr%26utm_medium%3Dcoupon", promo.getString("referrer", null));
		assertEquals("coupon", campaign.getString("utm_medium", null));
	}
}
