package com.dalsavia.games.social.store;

/**
 * The columns of the local store tables; toString() gives the SQL column name.
 */
public enum LocalStoreColumns {

	LS_COL_KEY("key"), LS_COL_VALUE("value"), LS_COL_IS_DIRTY("is_dirty"), LS_COL_IS_ENCYPT("is_encrypt");

	private String name = null;

	LocalStoreColumns(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
