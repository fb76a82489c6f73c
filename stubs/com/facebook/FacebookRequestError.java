// Stand-in for the Facebook Android SDK 3.x (com.facebook.FacebookRequestError): not the real library.
package com.facebook;

public class FacebookRequestError {

	private final FacebookException exception;

	FacebookRequestError(String message) {
		exception = new FacebookException(message);
	}

	public String getErrorMessage() {
		return exception.getMessage();
	}

	public FacebookException getException() {
		return exception;
	}
}
