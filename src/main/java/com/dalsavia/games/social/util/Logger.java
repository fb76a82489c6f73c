/*
 * Static wrappers that pass the tag and message unchanged to the verbose, debug, info and error
 * levels of android.util.Log.
 */
package com.dalsavia.games.social.util;

import android.util.Log;

/**
 * The SDK's log calls, written to android.util.Log.
 */
public class Logger {

	public static void logv(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void logd(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logi(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void loge(String tag, String msg) {
		Log.e(tag, msg);
	}
}
