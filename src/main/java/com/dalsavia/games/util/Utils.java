package com.dalsavia.games.util;

import android.content.Context;

public class Utils {

	/**
	 * The id of the app's resource of the given type ("layout", "id", ...) and name, 0 if missing.
	 */
	public static int getResourceIdByName(Context iContext, String iType, String iName) {
		return iContext.getResources().getIdentifier(iName, iType, iContext.getPackageName());
	}
}
