/*
 * Lazily creates one shared instance and saves a referrer string under the key "referrer" in a
 * private SharedPreferences file named after this class.
 */
package com.dalsavia.games.Promotion;

import android.content.Context;

/**
 * Keeps the promo referrer the game was installed with.
 */
public class PromoSingleton {

	private static PromoSingleton sInstance = null;

	public static synchronized PromoSingleton getInstance() {
		if (sInstance == null)
			sInstance = new PromoSingleton();
		return sInstance;
	}

	public void setReferrer(Context context, String referrer) {
		// commit() writes synchronously, so the referrer is on disk before this method returns.
		context.getSharedPreferences(PromoSingleton.class.getSimpleName(),
				Context.MODE_PRIVATE).edit().putString("referrer", referrer)
				.commit();
	}
}
