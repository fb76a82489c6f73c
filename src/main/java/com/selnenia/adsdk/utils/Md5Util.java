/*
 * Computes the MD5 digest of a byte range, with an empty array when no digest can be made, and
 * hands bytes to Util.hex for their string form.
 */
package com.selnenia.adsdk.utils;

import com.selnenia.adsdk.Util;

public class Md5Util {
	public static byte[] getMd5(byte[] data, int off, int len) {
		try {
			java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
			md.update(data, off, len);
			return md.digest();
		} catch (Exception e) {
			return new byte[0];
		}
	}

	public static String toHexString(byte[] bytes) {
		return Util.hex(bytes);
	}
}
