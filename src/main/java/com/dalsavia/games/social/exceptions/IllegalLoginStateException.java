/*
 * Checked exception carrying a message; BSB throws it when no player is logged in.
 */
package com.dalsavia.games.social.exceptions;

public class IllegalLoginStateException extends Exception {

	private static final long serialVersionUID = 1L;

	public IllegalLoginStateException(String message) {
		super(message);
	}
}
