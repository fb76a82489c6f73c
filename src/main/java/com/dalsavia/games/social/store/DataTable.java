package com.dalsavia.games.social.store;

/**
 * The tables of the local store; toString() gives the SQL table name.
 */
public enum DataTable {

	USER_GAME("user_game"), GAME_COMMON("game_common"), USER("user"), STATS("stats"), FRIENDS("friends");

	private String name = null;

	DataTable(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
