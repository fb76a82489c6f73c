package com.dalsavia.games.social.store;

/**
 * The local store has reached its size limit (meta-data BGS_maximum_disk_size).
 */
public class StorageSpaceException extends Exception {

	public StorageSpaceException(String message) {
		super(message);
	}
}
