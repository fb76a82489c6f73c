/*
 * Holds an upload response's integer code and data string, filled from JSON text by getStatusMode;
 * the code field and getCode come from BaseResponse.
 */
package com.selnenia.adsdk.log;

import android.text.TextUtils;

import com.selnenia.adsdk.domain.BaseResponse;

import org.json.JSONObject;

public class LogStatusMode extends BaseResponse {
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Returns null for null or empty text, and throws if the text is not a JSON object; a missing
	 * code reads as 0 and a missing data as an empty string.
	 */
	public static LogStatusMode getStatusMode(final String result) throws Exception {
		LogStatusMode statusMode = null;
		if (!TextUtils.isEmpty(result)) {
			statusMode = new LogStatusMode();
			JSONObject jsonObject = new JSONObject(result);
			statusMode.setCode(jsonObject.optInt("code"));
			statusMode.setData(jsonObject.optString("data"));
		}
		return statusMode;
	}

	@Override
	public String toString() {
		return "StatusMode [data=" + data + ", getCode()=" + getCode()
				+ ", getContext()=" + getContext() + "]";
	}
	
}
