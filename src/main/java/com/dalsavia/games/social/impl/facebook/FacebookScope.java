package com.dalsavia.games.social.impl.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook permissions a game can ask for at login. Each carries its Facebook permission name and
 * whether it is a publish permission (asked after login) or a read permission (asked at login).
 */
public enum FacebookScope {

	FB_USER_FRIENDS("user_friends", false),
	FB_USER_ABOUT_ME("user_about_me", false),
	FB_USER_BIRTHDAY("user_birthday", false),
	FB_PUBLISH_ACTIONS("publish_actions", true);

	private final String permission;
	private final boolean publish;

	FacebookScope(String permission, boolean publish) {
		this.permission = permission;
		this.publish = publish;
	}

	public String getPermission() {
		return permission;
	}

	public boolean isPublish() {
		return publish;
	}

	/**
	 * The Facebook permission names of the scopes, in order; empty for null.
	 */
	public static List<String> toListOfString(List<FacebookScope> scopes) {
		List<String> permissions = new ArrayList<String>();
		if (scopes != null) {
			for (FacebookScope scope : scopes) {
				permissions.add(scope.permission);
			}
		}
		return permissions;
	}
}
