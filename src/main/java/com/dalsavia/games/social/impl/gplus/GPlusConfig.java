package com.dalsavia.games.social.impl.gplus;

/**
 * The Google client id, API key and project id.
 */
public class GPlusConfig {

	private String mClientId = null;
	private String mApiKey = null;
	private String mProjectId = null;

	public GPlusConfig(String clientId, String apiKey, String projectId) {
		mClientId = clientId;
		mApiKey = apiKey;
		mProjectId = projectId;
	}
}
