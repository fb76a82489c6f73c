package com.dalsavia.games.social.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dalsavia.games.social.SocialNetworkID;
import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.social.impl.ConfigVariable;

/**
 * Reads the SDK configuration from the application's meta-data in AndroidManifest.xml, keyed by
 * ConfigVariable.toString(), and keeps the signed-in status of each network.
 */
public class ConfigManager {

	private static final String PREFS_NAME = "BGS_signed_in";

	/**
	 * The raw meta-data value. aapt stores numeric and boolean literals typed, so this is a String,
	 * Integer, Float or Boolean (a long number such as a Facebook app id is kept whole only as a
	 * string resource: android:value="@string/...").
	 */
	private static Object getValue(Context iContext, ConfigVariable iVar) throws IncompleteConfigException {
		Bundle metaData = null;
		try {
			metaData = iContext.getPackageManager().getApplicationInfo(iContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Object value = (metaData != null) ? metaData.get(iVar.toString()) : null;
		if (value == null) {
			throw new IncompleteConfigException("Missing meta-data " + iVar.toString() + " in AndroidManifest.xml");
		}
		return value;
	}

	public static String getString(Context iContext, ConfigVariable iVar) throws IncompleteConfigException {
		// An Integer or Float value (a numeric literal in the manifest) is given as its text.
		return getValue(iContext, iVar).toString();
	}

	public static long getLong(Context iContext, ConfigVariable iVar) throws IncompleteConfigException {
		Object value = getValue(iContext, iVar);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			return Long.parseLong(value.toString().trim());
		} catch (NumberFormatException e) {
			throw new IncompleteConfigException("meta-data " + iVar.toString() + " is not a number: " + value);
		}
	}

	public static boolean getBoolean(Context iContext, ConfigVariable iVar) throws IncompleteConfigException {
		Object value = getValue(iContext, iVar);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return Boolean.parseBoolean(value.toString().trim());
	}

	public static boolean getSignedInStatusOf(Context iContext, SocialNetworkID iNetwork) {
		return getPrefs(iContext).getBoolean(iNetwork.getName(), false);
	}

	public static void setSignedInStatusOf(Context iContext, SocialNetworkID iNetwork, boolean iSignedIn) {
		getPrefs(iContext).edit().putBoolean(iNetwork.getName(), iSignedIn).commit();
	}

	private static SharedPreferences getPrefs(Context iContext) {
		return iContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
