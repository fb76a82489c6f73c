/*
 * Receives the install referrer broadcast, decodes its query string and saves non-empty utm_source
 * and utm_medium values into the "CampaignTracker" shared preferences. It then passes the raw
 * referrer to InstallTracker. When the referrer contains PromoUtils.TTR_TAG, it also hands it to
 * PromoSingleton. Last, it forwards the same intent to the Google Analytics
 * CampaignTrackingReceiver. splitQuery does the parsing, turning an "a=b&c=d" string into an
 * ordered map of decoded keys and values.
 */
package com.dalsavia.games.ckb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalsavia.games.Promotion.PromoSingleton;
import com.dalsavia.games.Promotion.PromoUtils;
import com.dalsavia.games.install.InstallTracker;
import com.dalsavia.games.install.InstallTrackerHandler;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class CampaignTracker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A referrer that fails to decode is only logged; any other failure, including a null
		// referrer thrown from the encode below, lands in the outer catch and skips every later step.
		try {
			// This is called when Google Play returns an INSTALL_REFERRER in an
			// install intent.
			String referrerString = intent.getExtras().getString("referrer");
			String encodedReferrer = "";
			Log.d("CampaignTracker", " got INSTALL_REFERRER: " + referrerString);

			try {
				encodedReferrer = URLEncoder.encode(referrerString, "utf-8");
				// ref is decoded once here, and splitQuery decodes each key and value again, so
				// "utm_source%3Dgoogle%26utm_medium%3Dcpc" becomes
				// "utm_source=google&utm_medium=cpc" and then two pairs.
				String ref = URLDecoder.decode(referrerString, "UTF-8");

				Log.v("GAV2 Receiver", " got INSTALL_REFERRER: utm_source"
						+ splitQuery(ref).get("utm_source") + " utm_medium"
						+ splitQuery(ref).get("utm_medium"));

				
				// A key repeated in the referrer keeps only its last value, because each later put
				// overwrites the earlier one.
				String utm_source = splitQuery(ref).get("utm_source");
				String utm_medium = splitQuery(ref).get("utm_medium");

				SharedPreferences.Editor editor = context.getSharedPreferences(
						CampaignTracker.class.getSimpleName(), Context.MODE_PRIVATE).edit();

				// A missing or empty value is skipped, which leaves any value stored from an
				// earlier referrer in place.
				if (utm_source != null && !utm_source.equals("")) {

					editor.putString("utm_source", utm_source);
				}
				if (utm_medium != null && !utm_medium.equals("")) {
					editor.putString("utm_medium", utm_medium);
				}
				editor.commit();
				
				}catch (UnsupportedEncodingException | IllegalArgumentException e) {
				e.printStackTrace();
			}


			// InstallTracker gets the raw, undecoded referrer, and it still runs when the decoding
			// step above failed.
			InstallTracker installTracker = new InstallTracker(context,
					new InstallTrackerHandler() {

						@Override
						public void onResponseSuccess() {
							Log.d("CampaignTracker", "InstallTracker status : true");
						}

						@Override
						public void onResponseFailed() {
							Log.d("CampaignTracker", "InstallTracker status : false");
						}
					});
			Log.d("CampaignTracker", "encodedReferrerString : " + encodedReferrer);
			installTracker.execute(referrerString);

			if (referrerString.contains(PromoUtils.TTR_TAG)) {
				Log.d("CampaignTracker", "recieved : " + referrerString);
				PromoSingleton.getInstance().setReferrer(
						context.getApplicationContext(), referrerString);
			} else {
				Log.d("CampaignTracker", PromoUtils.TTR_TAG + " not found in referrer");
			}

			// Analytics sees the intent only when nothing above threw.
			new CampaignTrackingReceiver().onReceive(context, intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each pair splits at its first "=", so "a=b=c" gives key "a" and value "b=c"; an empty query
	 * yields one entry with an empty key and an empty value.
	 */
	public static Map<String, String> splitQuery(String query)
			throws UnsupportedEncodingException {
		Map<String, String> query_pairs = new LinkedHashMap<String, String>();
		String[] pairs = query.split("&");
		for (String pair : pairs) {
			int idx = pair.indexOf("=");
			// a parameter without "=" has an empty value
			if (idx < 0) {
				query_pairs.put(URLDecoder.decode(pair, "UTF-8"), "");
				continue;
			}
			query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
					URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
		}
		return query_pairs;
	}
}
