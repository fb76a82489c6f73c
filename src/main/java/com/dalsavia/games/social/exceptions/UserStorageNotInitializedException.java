/*
 * Checked exception that carries only a message describing the failure.
 */
package com.dalsavia.games.social.exceptions;

public class UserStorageNotInitializedException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserStorageNotInitializedException(String message) {
		super(message);
	}
}
