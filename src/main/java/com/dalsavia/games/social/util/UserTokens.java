package com.dalsavia.games.social.util;

public class UserTokens {

	/**
	 * A network access token tagged with its network and application: "FB|appId|token".
	 */
	public static String getFormattedToken(String iAccessToken, String iNetworkId, String iAppId) {
		return iNetworkId + "|" + iAppId + "|" + iAccessToken;
	}
}
