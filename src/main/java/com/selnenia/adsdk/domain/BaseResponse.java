package com.selnenia.adsdk.domain;

/**
 * Common part of the ad server's replies.
 */
public class BaseResponse {
	private int code;
	private String context;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getContext() {
		return context;
	}
}
