/*
 * Told when a SocialNetwork login ends, with its LoginStatus and error.
 */
package com.dalsavia.games.social.impl;

public interface SocialNetworkListener {

	void onLogin(SocialNetwork network, LoginStatus status, Exception error);
}
