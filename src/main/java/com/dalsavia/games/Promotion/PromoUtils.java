package com.dalsavia.games.Promotion;

public class PromoUtils {

	/**
	 * Marker of a promo referrer.
	 */
	public static final String TTR_TAG = "ttr";
}
