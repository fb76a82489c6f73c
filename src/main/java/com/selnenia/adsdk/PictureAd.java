/*
 * Public-field holder for an ad id, its picture and click URLs, and a Bitmap.
 */
package com.selnenia.adsdk;

import android.graphics.Bitmap;

public class PictureAd {
	public long ad_id;
	public String picture_url;
	public String click_url;
	public Bitmap picture;
}
