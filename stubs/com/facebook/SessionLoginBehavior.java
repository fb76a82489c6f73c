// Stand-in for the Facebook Android SDK 3.x (com.facebook.SessionLoginBehavior): not the real library.
package com.facebook;

public enum SessionLoginBehavior {
	SSO_WITH_FALLBACK
}
