/*
 * Forwards log calls to android.util.Log only while the static enableDefaultLog flag is set, which
 * it is not by default. Otherwise nothing is written and -1 is returned.
 */
package com.selnenia.adsdk.collapse.log;

import android.util.Log;

public class LogHelper {

	public static boolean enableDefaultLog = false;

	/**
	 * -1 tells the caller the message was suppressed.
	 */
	private static final int RETURN_NOLOG = -1;

	public static int i(String tag, String msg) {
		if (msg == null) {
			msg = "";
		}
		return enableDefaultLog ? Log.i(tag, msg) : RETURN_NOLOG;
	}

	public static int d(String tag, String msg) {
		if (msg == null) {
			msg = "";
		}
		return enableDefaultLog ? Log.d(tag, msg) : RETURN_NOLOG;
	}

	public static int e(String tag, String msg) {
		if (msg == null) {
			msg = "";
		}
		return enableDefaultLog ? Log.e(tag, msg) : RETURN_NOLOG;
	}

	public static int w(String tag, String msg) {
		if (msg == null) {
			msg = "";
		}
		return enableDefaultLog ? Log.w(tag, msg) : RETURN_NOLOG;
	}
}
