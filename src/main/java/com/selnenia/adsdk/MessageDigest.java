package com.selnenia.adsdk;

/**
 * The M9 payload frame: "M9", the version, a spare byte, the payload length (4 bytes), the payload
 * XORed with the key, then a 2-byte sum of the plain payload.
 */
public class MessageDigest {
	public static byte[] m9Encode(int version, byte[] source, int[] key) {
		byte[] out = new byte[source.length + 10];
		out[0] = 'M';
		out[1] = '9';
		out[2] = (byte) version;
		for (int i = 0; i < 4; i++) {
			out[4 + i] = (byte) (source.length >>> (24 - 8 * i));
		}
		int sum = 0;
		for (int i = 0; i < source.length; i++) {
			out[8 + i] = (byte) (source[i] ^ key[i % key.length]);
			sum += source[i] & 0xff;
		}
		out[out.length - 2] = (byte) (sum >>> 8);
		out[out.length - 1] = (byte) sum;
		return out;
	}

	/** Restores the payload in place (bytes 8 to length-2); false when the frame doesn't check. */
	public static boolean m9Decode(byte[] data, int[] key) {
		if (data.length < 10 || data[0] != 'M' || data[1] != '9') {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < data.length - 10; i++) {
			data[8 + i] ^= key[i % key.length];
			sum += data[8 + i] & 0xff;
		}
		return ((data[data.length - 2] & 0xff) << 8 | (data[data.length - 1] & 0xff)) == (sum & 0xffff);
	}
}
