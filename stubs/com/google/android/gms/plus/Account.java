package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for Google+ (Play services) Account API: not the real library. The name is the people file's "accountName". */
public class Account {

	public String getAccountName(GoogleApiClient client) {
		return client.isConnected() ? client.getPeople().optString("accountName", null) : null;
	}
}
