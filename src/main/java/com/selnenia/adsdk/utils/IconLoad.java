/*
 * Opens a stream on the URL and decodes it into a Bitmap; the stream goes to Util.close in
 * finally, whether decoding worked or threw.
 */
package com.selnenia.adsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selnenia.adsdk.Util;

import java.io.InputStream;
import java.net.URL;

public class IconLoad {
	/** Null when the image can't be fetched or decoded. */
	public static Bitmap downloadImage(String url) {
		InputStream is = null;
		try {
			is = new URL(url).openStream();
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			Util.close(is);
		}
	}
}
