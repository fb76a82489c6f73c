// Stand-in for the Facebook Android SDK 3.x (com.facebook.FacebookOperationCanceledException): not the real library.
package com.facebook;

/**
 * A user closed a dialog without finishing it.
 */
public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
