package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for Google Analytics' CampaignTrackingReceiver (Play services are not served): not the
 * real library. It takes the install referrer and logs the campaign it would report.
 */
public class CampaignTrackingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("GAv4", "Campaign found: " + intent.getStringExtra("referrer"));
	}
}
