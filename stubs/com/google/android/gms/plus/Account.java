package com.google.android.gms.plus;
// Stand-in for Google+ (Play services) Account API: not the real library.

import com.google.android.gms.common.api.GoogleApiClient;

/** The name is the people file's "accountName". */
public class Account {

	public String getAccountName(GoogleApiClient client) {
		return client.isConnected() ? client.getPeople().optString("accountName", null) : null;
	}
}
