/*
 * One entry from the ad server's app list, parsed from a JSON object; AdSdk builds these from the
 * /applist data array and SdkBanner from its apps array. Fields are set once in the constructor
 * and only read after that.
 */
package com.selnenia.adsdk.domain;

import org.json.JSONObject;

/**
 * One recommended app, as the ad server lists it.
 */
public class AppDetails {
	private String packageName;
	private int packageId;
	private String title;
	private String iconUrl;
	private String downloadUrl;
	private String jumpUrl;
	private int size;
	private int rateScore;
	private String sdkSummary;
	private String sign;
	private int versionCode;

	/**
	 * optString gives "" and optInt 0 for a missing key, so a partial entry never throws and no
	 * field is null.
	 */
	public AppDetails(JSONObject json) {
		packageName = json.optString("packageName");
		packageId = json.optInt("packageId");
		title = json.optString("title");
		iconUrl = json.optString("iconUrl");
		downloadUrl = json.optString("downloadUrl");
		jumpUrl = json.optString("jumpUrl");
		size = json.optInt("size");
		rateScore = json.optInt("rateScore");
		sdkSummary = json.optString("sdkSummary");
		sign = json.optString("sign");
		versionCode = json.optInt("versionCode");
	}

	public String getPackageName() {
		return packageName;
	}

	public int getPackageId() {
		return packageId;
	}

	public String getTitle() {
		return title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	/** In bytes. */
	public int getSize() {
		return size;
	}

	/** From 0 to 10, two points a star. */
	public int getRateScore() {
		return rateScore;
	}

	public String getSdkSummary() {
		return sdkSummary;
	}

	public String getSign() {
		return sign;
	}

	public int getVersionCode() {
		return versionCode;
	}
}
