package com.selnenia.adsdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.selnenia.adsdk.AdSdk;
import com.selnenia.adsdk.log.LogStoreManager;
import com.selnenia.adsdk.utils.AndroidUtils;

/**
 * Target of the home-screen shortcut that Util.addShortcut makes: logs the click and opens the
 * app list, starting the SDK first when the launcher started a new process.
 */
public class ShortcutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AdSdk.mContext == null) {
			AdSdk.init(this);
		}
		LogStoreManager.setActionLog(AdSdk.mContext, LogStoreManager.setShortcuts, AdSdk.getGp(), "btn_shortcut",
				AndroidUtils.createUid(AdSdk.mContext), "", "");
		AdSdk.gotoAppList(this, 0);
		finish();
	}
}
