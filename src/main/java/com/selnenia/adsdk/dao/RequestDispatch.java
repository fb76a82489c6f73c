/*
 * Sends the SDK's log and counter forms to the ad server and turns each reply into a
 * LogStatusMode. Each public log method fixes a type and hands over to sendLog, which adds the
 * shared fields from params, the action and three free arguments, then POSTs the form;
 * uploadAccessLogs posts a key and a count instead. request is the single HTTP routine for these
 * and for AdSdk's GETs.
 */
package com.selnenia.adsdk.dao;

import android.content.Context;

import com.selnenia.adsdk.Util;
import com.selnenia.adsdk.download.Constants;
import com.selnenia.adsdk.log.LogStatusMode;
import com.selnenia.adsdk.utils.AndroidUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls to the ad server, whose base address is Util.getDomainName. Logs are POSTed as forms to
 * /log (type access, option, silent or shortcut) and counters to /stat; the server replies
 * {"code":200,"data":...}.
 */
public class RequestDispatch {

	public LogStatusMode setFirstAccLog(Context context, int gp) throws Exception {
		// The null action is sent as an empty value, since enc turns null into "".
		return sendLog(context, "access", gp, null, "", "", "");
	}

	public LogStatusMode setOptionLog(Context context, int gp, String action, String a1, String a2, String a3) throws Exception {
		return sendLog(context, "option", gp, action, a1, a2, a3);
	}

	public LogStatusMode setSilentDownloadLog(Context context, int gp, String action, String a1, String a2, String a3) throws Exception {
		return sendLog(context, "silent", gp, action, a1, a2, a3);
	}

	public LogStatusMode setShortcutsLog(Context context, int gp, String action, String a1, String a2, String a3) throws Exception {
		return sendLog(context, "shortcut", gp, action, a1, a2, a3);
	}

	public LogStatusMode uploadAccessLogs(Context context, String key, int count) throws Exception {
		// The counters are always sent with gp 0.
		return LogStatusMode.getStatusMode(request(Util.getDomainName(context) + "/stat",
				params(context, 0) + "&key=" + enc(key) + "&count=" + count));
	}

	private LogStatusMode sendLog(Context context, String type, int gp, String action, String a1, String a2, String a3) throws Exception {
		return LogStatusMode.getStatusMode(request(Util.getDomainName(context) + "/log",
				params(context, gp) + "&type=" + type + "&action=" + enc(action)
				+ "&a1=" + enc(a1) + "&a2=" + enc(a2) + "&a3=" + enc(a3)));
	}

	private static String params(Context context, int gp) throws IOException {
		// Text values go through enc; the API version, the host version code and gp are appended
		// as they are.
		return Constants.PARAM_KEY + "=" + Constants.PARAM_VALUE + "&" + Constants.SYS_PARAM_FORMAT + "=" + Constants.FORMAT_JSON
				+ "&uid=" + enc(AndroidUtils.createUid(context)) + "&channel=" + enc(Util.getChannelId(context))
				+ "&ver=" + Util.getApiVersion() + "&platform=" + enc(Util.getPlatformVersion())
				+ "&region=" + enc(Util.getRegionStr()) + "&hostVersion=" + Util.getHostAppVersionCode(context) + "&gp=" + gp;
	}

	private static String enc(String s) throws IOException {
		// A null argument becomes "", so the field is still sent, as in "a1=".
		return URLEncoder.encode(s == null ? "" : s, Constants.CHARSET_UTF8);
	}

	/** GET when form is null, else POST of the form; the reply body, or IOException past status 299. */
	public static String request(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		InputStream is = null;
		try {
			// Both limits of 10 seconds make a stalled server end in an exception instead of a
			// thread that never returns.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (form != null) {
				// Turning on output makes HttpURLConnection send the request as a POST.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(form.getBytes(Constants.CHARSET_UTF8));
				os.close();
			}
			// getResponseCode is the call that sends the request and reads the status.
			if (conn.getResponseCode() >= 300) {
				throw new IOException(url + ": HTTP " + conn.getResponseCode());
			}
			is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = is.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			return bos.toString(Constants.CHARSET_UTF8);
		} finally {
			// Run in finally, so the stream and connection are released on errors too.
			Util.close(is);
			conn.disconnect();
		}
	}
}
