/*
 * Inflates its layout by resource name, looked up at run time in the host app's package, shows the
 * app list's size as the badge and opens the app list on any tap.
 */
package com.selnenia.adsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selnenia.adsdk.AdSdk;

/**
 * The floating entrance to the app list: a chest with a badge counting the listed apps.
 */
public class AppEntranceView extends FrameLayout implements View.OnClickListener {

	public AppEntranceView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(getResources().getIdentifier(
				"com_selnenia_adsdk_app_entrance_view", "layout", context.getPackageName()), this);
		TextView total = (TextView) findViewById(getResources().getIdentifier(
				"com_selnenia_adsdk_update_total_value", "id", context.getPackageName()));
		// The count is read once, when the view is built: a null list shows 0, and later changes
		// to the list don't update it.
		total.setText(String.valueOf(AdSdk.getInstance().mAppList == null ? 0 : AdSdk.getInstance().mAppList.size()));
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		AdSdk.gotoAppList(getContext(), 0);
	}
}
