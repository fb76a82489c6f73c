package com.dalsavia.games.social.impl;

import android.content.Context;

import com.dalsavia.games.social.SocialUser;
import com.dalsavia.games.social.exceptions.IllegalLoginStateException;

/**
 * A social network the player signs in to (Facebook, Google+, the BSB game account).
 */
public interface SocialNetwork {

	void login();

	SocialUser getCurrentUser() throws IllegalLoginStateException;

	String getNetworkId();

	SocialNetworkListener getSocialNetworkListener();

	Context getContext();
}
