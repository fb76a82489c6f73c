package com.dalsavia.games.social;

import org.json.JSONObject;

/**
 * A user of a social network.
 */
public interface SocialUser {

	String getFirstName();

	String getLastName();

	String getImageUrl();

	JSONObject toJsonObject();
}
