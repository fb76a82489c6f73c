package com.dalsavia.games.social.store;

/**
 * A local store operation failed.
 */
public class StorageException extends Exception {

	public StorageException(String message) {
		super(message);
	}
}
