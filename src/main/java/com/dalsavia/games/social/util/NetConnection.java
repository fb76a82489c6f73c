package com.dalsavia.games.social.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalsavia.games.social.impl.ConfigVariable;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class NetConnection {

	private static final int PING_TIMEOUT_MS = 3000;

	/**
	 * The application context from the last haveNetworkConnection call, so that testPing can read
	 * the configured storage server.
	 */
	private static Context sContext = null;

	public static boolean haveNetworkConnection(Context iContext) {
		sContext = iContext.getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) iContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	/**
	 * Blocking check that the storage server (meta-data BGS_storage_base_path) accepts a connection.
	 * False when no context is known yet, the setting is missing or the server does not answer.
	 */
	public static boolean testPing() {
		Socket socket = null;
		try {
			URL url = new URL(ConfigManager.getString(sContext, ConfigVariable.STORE_BASEPATH));
			int port = (url.getPort() != -1) ? url.getPort() : url.getDefaultPort();
			socket = new Socket();
			socket.connect(new InetSocketAddress(url.getHost(), port), PING_TIMEOUT_MS);
			return true;
		} catch (Exception e) {
			Logger.logd("NetConnection", "Ping failed: " + e);
			return false;
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
