package com.selnenia.adsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnenia.adsdk.AdSdk;
import com.selnenia.adsdk.Util;
import com.selnenia.adsdk.domain.AppDetails;

import java.util.UUID;

public class AndroidUtils {
	/** A random id made on first use and kept, sent as the user of the action logs. */
	public static synchronized String createUid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("adsdk", Context.MODE_PRIVATE);
		String uid = sp.getString("uid", null);
		if (uid == null) {
			uid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("uid", uid).commit();
		}
		return uid;
	}

	/** Opens the app's store page: its market jump URL, or the page of its package. */
	public static void startGpUrlIntent(AppDetails app) {
		String url = app.getJumpUrl();
		if (StringUtils.isEmpty(url) || !url.startsWith("market")) {
			url = "market://details?id=" + app.getPackageName();
		}
		Util.startDownload(AdSdk.mContext, url);
	}

	/** Server score 0-10 to stars 0-5. */
	public static float dealWithStars(int score) {
		return score / 2f;
	}
}
