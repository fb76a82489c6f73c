package com.selnenia.adsdk;

/**
 * Plain holder of a pushed message's id, text, link and icon URL.
 */
public class PushMessage {
	public long msg_id;
	public String message;
	public String url;
	public String icon_url;
}
