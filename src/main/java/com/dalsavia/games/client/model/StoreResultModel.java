package com.dalsavia.games.client.model;

/**
 * Answer of a store write: result is "STORE_WRITE_OK" when the backend kept the data.
 */
public class StoreResultModel {

	private String result = null;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
