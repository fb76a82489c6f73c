package com.dalsavia.games.util;

import com.dalsavia.games.social.SocialUser;

/**
 * A friend shown in the friend picker, and whether the user has ticked it.
 */
public class FacebookSocialUser {

	private final SocialUser friend;
	private boolean selected = false;

	public FacebookSocialUser(SocialUser friend) {
		this.friend = friend;
	}

	public SocialUser getFriend() {
		return friend;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
