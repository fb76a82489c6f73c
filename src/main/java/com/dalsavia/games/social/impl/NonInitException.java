package com.dalsavia.games.social.impl;

/**
 * Reported when a Mobius call is made before Mobius.init().
 */
public class NonInitException extends Exception {

	private static final long serialVersionUID = 1L;

	public NonInitException(String message) {
		super(message);
	}
}
