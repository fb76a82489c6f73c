package com.selnenia.adsdk.domain;

import android.graphics.Bitmap;

import com.selnenia.adsdk.PictureAd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture ad from the ad server with the apps it promotes; gp 1 sends a tap to the Play store.
 * The picture is filled once it is downloaded.
 */
public class SdkBanner extends PictureAd {
	public List<AppDetails> appList = new ArrayList<AppDetails>();
	public int gp;

	public SdkBanner(JSONObject json) {
		ad_id = json.optLong("id");
		picture_url = json.optString("pictureUrl");
		click_url = json.optString("clickUrl");
		gp = json.optInt("gp");
		JSONArray apps = json.optJSONArray("apps");
		for (int i = 0; apps != null && i < apps.length(); i++) {
			appList.add(new AppDetails(apps.optJSONObject(i)));
		}
	}

	public Bitmap getPicture() {
		return picture;
	}

	public List<AppDetails> getAppList() {
		return appList;
	}

	public int getGp() {
		return gp;
	}
}
