package com.dalsavia.games.social;

/**
 * Attributes of a social user, used as map keys and as the last part of the stored user keys.
 * toString() gives the same text as getName().
 */
public enum SocialUserAttribute {

	USER_NID, USER_FNAME, USER_MNAME, USER_LNAME, USER_NICK, USER_BIRTHDATE, USER_GENDER, USER_EMAIL, USER_FRIENDS,
	USER_TOKEN, USER_IMAGE_URL, USER_ALIASES;

	public String getName() {
		return name();
	}

	public String toString() {
		return getName();
	}
}
