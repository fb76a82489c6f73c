package com.dalsavia.games.social.util;

/**
 * Key forms for social users: the nid joins the network id and the network's user id ("FB:1234"),
 * and a user's stored attributes live under getUserDataKeyFromUserNid(nid) + "." + attribute.
 */
public class UserKey {

	public static String getUserNidFromUserId(String iUserId, String iNetworkId) {
		return (iUserId == null) ? null : iNetworkId + ":" + iUserId;
	}

	public static String getUserDataKeyFromUserNid(String iNid) {
		return "U_" + iNid;
	}
}
