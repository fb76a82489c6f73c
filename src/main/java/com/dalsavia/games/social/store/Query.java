package com.dalsavia.games.social.store;

import android.text.TextUtils;

import com.dalsavia.games.social.SocialUserAttribute;
import com.dalsavia.games.social.util.UserKey;

import java.util.Collections;

/**
 * SQL of the local store. Every table has the columns key, value, is_dirty, created_on, is_encrypt
 * in this order; a row set again under the same key replaces the old one.
 */
public class Query {

	public enum QueryType {
		GET_DIRTY_ALL, DIRTY_UPDATE, DIRTY_UPDATE_KEYS, DELETE, MULTI_DELETE, GET_ALL, GET_KEY, GET_MULTI_KEY, GET_NID, GET_FRIENDS_KEYS, GET_FRIENDS_VALUES
	}

	private static final String COLUMNS = " (key TEXT UNIQUE ON CONFLICT REPLACE, value TEXT, is_dirty INTEGER DEFAULT 1, created_on INTEGER, is_encrypt INTEGER DEFAULT 0)";

	public static final String CREATE_USER_GAME_TABLE = "CREATE TABLE IF NOT EXISTS " + DataTable.USER_GAME + COLUMNS;
	public static final String CREATE_GAME_COMMON_TABLE = "CREATE TABLE IF NOT EXISTS " + DataTable.GAME_COMMON + COLUMNS;
	public static final String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS " + DataTable.USER + COLUMNS;
	public static final String CREATE_STATS_TABLE = "CREATE TABLE IF NOT EXISTS " + DataTable.STATS + COLUMNS;
	public static final String CREATE_FRIENDS_TABLE = "CREATE TABLE IF NOT EXISTS " + DataTable.FRIENDS + COLUMNS;

	public static final String DROP_USER_GAME_TABLE = "DROP TABLE IF EXISTS " + DataTable.USER_GAME;
	public static final String DROP_GAME_COMMON_TABLE = "DROP TABLE IF EXISTS " + DataTable.GAME_COMMON;
	public static final String DROP_USER_TABLE = "DROP TABLE IF EXISTS " + DataTable.USER;
	public static final String DROP_STATS_TABLE = "DROP TABLE IF EXISTS " + DataTable.STATS;
	public static final String DROP_FRIENDS_TABLE = "DROP TABLE IF EXISTS " + DataTable.FRIENDS;

	/**
	 * The statement for the table, with a ? for each value that getArgs gives. arg is one key or network
	 * id, or for the key-list types the keys joined by "\",\"" (as DBController joins them). Null when
	 * the type does not apply to the table.
	 */
	public static String getQuery(QueryType type, DataTable table, String arg) {
		String[] args = getArgs(type, arg);
		String list = (args == null) ? null : "(" + TextUtils.join(",", Collections.nCopies(args.length, "?")) + ")";
		switch (type) {
		case GET_DIRTY_ALL:
			return "SELECT * FROM " + table + " WHERE is_dirty = 1";
		case DIRTY_UPDATE:
			return "UPDATE " + table + " SET is_dirty = 0 WHERE key = ?";
		case DIRTY_UPDATE_KEYS:
			return "UPDATE " + table + " SET is_dirty = 0 WHERE key IN " + list;
		case DELETE:
			return "DELETE FROM " + table + " WHERE key = ?";
		case MULTI_DELETE:
			return "DELETE FROM " + table + " WHERE key IN " + list;
		case GET_ALL:
			return "SELECT * FROM " + table;
		case GET_KEY:
			return "SELECT * FROM " + table + " WHERE key = ?";
		case GET_MULTI_KEY:
			return "SELECT * FROM " + table + " WHERE key IN " + list;
		case GET_NID:
			// the USER_NID row of the network's user: its value is the nid
			return (table != DataTable.USER) ? null : "SELECT value FROM " + table + " WHERE key LIKE ? ORDER BY rowid";
		case GET_FRIENDS_KEYS:
			// friend rows hold the friend's id as key and the nid of the user as value
			return (table != DataTable.FRIENDS) ? null : "SELECT key FROM " + table + " WHERE value LIKE ?";
		case GET_FRIENDS_VALUES:
			return (table != DataTable.FRIENDS) ? null : "SELECT value FROM " + table + " WHERE key IN " + list;
		default:
			return null;
		}
	}

	/**
	 * The values bound to the ? of getQuery's statement, in order; null when it has none.
	 */
	public static String[] getArgs(QueryType type, String arg) {
		if (arg == null) {
			return null;
		}
		switch (type) {
		case DIRTY_UPDATE_KEYS:
		case MULTI_DELETE:
		case GET_MULTI_KEY:
		case GET_FRIENDS_VALUES:
			return arg.split("\",\"", -1);
		case GET_NID:
			return new String[] { UserKey.getUserDataKeyFromUserNid(UserKey.getUserNidFromUserId("%", arg)) + "." + SocialUserAttribute.USER_NID };
		case GET_FRIENDS_KEYS:
			return new String[] { UserKey.getUserNidFromUserId("%", arg) };
		case GET_DIRTY_ALL:
		case GET_ALL:
			return null;
		default:
			return new String[] { arg };
		}
	}
}
