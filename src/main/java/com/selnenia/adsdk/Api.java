package com.selnenia.adsdk;

/**
 * Server settings of the SDK.
 */
public class Api {
	/** When set, a tap on an ad opens the app's Play store page. */
	public static boolean sGooglePlayApp = false;
	/** Default base address of the ad server; Util.setDomainName replaces it. */
	public static final String APP_LIST = "http://ads.example.com/adsdk";
}
