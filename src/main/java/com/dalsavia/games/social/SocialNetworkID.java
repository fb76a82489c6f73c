package com.dalsavia.games.social;

/**
 * Identifies a social network. getName() is the short id stored with the user rows ("FB", "G+").
 */
public enum SocialNetworkID {

	SNID_FACEBOOK("FB"), SNID_GPLUS("G+");

	private String name = null;

	SocialNetworkID(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
