package com.dalsavia.games.social.impl;

import org.json.JSONObject;

/**
 * The result handed to a MobiusResponseCallback. getData() is the envelope built by
 * Mobius.cretaeSocialResoponse, the same object (callers edit it in place).
 */
public class MobiusResponse {

	public enum ResponseStatus {
		SUCCESS, FAILED
	}

	private ResponseStatus mStatus = null;
	private MobiusResponseType mType = null;
	private Exception mError = null;
	private JSONObject mData = null;

	public MobiusResponse(ResponseStatus iStatus, MobiusResponseType iType, Exception iError, JSONObject iData) {
		mStatus = iStatus;
		mType = iType;
		mError = iError;
		mData = iData;
	}

	public ResponseStatus getStatus() {
		return mStatus;
	}

	public JSONObject getData() {
		return mData;
	}
}
