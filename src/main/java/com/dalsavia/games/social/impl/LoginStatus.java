/*
 * The three outcomes a social login reports to SocialNetworkListener.onLogin.
 */
package com.dalsavia.games.social.impl;

public enum LoginStatus {
	SUCCESS, FAILED, SUCCESS_WITH_INCOMPLETE_PERMISSION
}
