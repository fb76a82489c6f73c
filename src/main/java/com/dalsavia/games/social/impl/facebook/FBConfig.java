package com.dalsavia.games.social.impl.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook login settings: the app's id and secret, and the asked scopes split into read and
 * publish permissions. Neither list is ever null.
 */
public class FBConfig {

	private final String mAppId;
	private final String mAppSecret;
	private final List<FacebookScope> mReadPermissions = new ArrayList<FacebookScope>();
	private final List<FacebookScope> mPublishPermissions = new ArrayList<FacebookScope>();

	public FBConfig(String appId, String appSecret, List<FacebookScope> scopes) {
		mAppId = appId;
		mAppSecret = appSecret;
		if (scopes != null) {
			for (FacebookScope scope : scopes) {
				if (scope.isPublish()) {
					mPublishPermissions.add(scope);
				} else {
					mReadPermissions.add(scope);
				}
			}
		}
	}

	public List<FacebookScope> getReadPermissions() {
		return mReadPermissions;
	}

	public List<FacebookScope> getPublishPermissions() {
		return mPublishPermissions;
	}
}
