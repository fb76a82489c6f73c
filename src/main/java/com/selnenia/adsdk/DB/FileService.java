/*
 * Routes query, insert, update and delete calls to one of the four DBOpenHelper tables, chosen by
 * comparing the given table name with the helper's constants. getTabCase turns the name into a
 * case number from 1 to 4, or -1 when none matches, and each operation switches on that number.
 * All operations share one DBOpenHelper and ask it for the writable database each time; the helper
 * keeps the opened database, so only the first call opens or creates the file. An unmatched name
 * makes insert do nothing, update return -1 and delete return 0.
 */
package com.selnenia.adsdk.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

public class FileService {

	private DBOpenHelper openHelper;
	static FileService fileService;

	/**
	 * Keeps the first instance; the context of later calls is not used.
	 */
	public static FileService getInstanse(Context context) {
		if (fileService == null) {
			fileService = new FileService(context);
		}
		return fileService;
	}

	public FileService(Context context) {
		openHelper = new DBOpenHelper(context);
	}

	public Cursor query(String tabName, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		// Only the four constants are ever passed to setTables, never tabName itself.
		switch (getTabCase(tabName)) {
		case 1:
			qb.setTables(DBOpenHelper.DOWNLOADING_TABLE_NAME);
			break;
		case 2:
			qb.setTables(DBOpenHelper.DOWNLOADED_TABLE_NAME);
			break;
		case 3:
			qb.setTables(DBOpenHelper.DOWNLOAD_TABLE_LOG);
			break;
		case 4:
			qb.setTables(DBOpenHelper.DOWNLOAD_TABLE_THREAD_LOG);
			break;
		default:
			break;
		}

		// groupBy and having are null, so rows come back ungrouped; the caller owns the returned
		// cursor and must close it.
		Cursor c = qb.query(openHelper.getWritableDatabase(), projection,
				selection, selectionArgs, null, null, sortOrder);

		return c;
	}

	public void insert(String tabName, ContentValues values) {

		switch (getTabCase(tabName)) {
		case 1:
			openHelper.getWritableDatabase().insert(
					DBOpenHelper.DOWNLOADING_TABLE_NAME, null, values);
			break;
		case 2:
			openHelper.getWritableDatabase().insert(
					DBOpenHelper.DOWNLOADED_TABLE_NAME, null, values);
			break;
		case 3:
			openHelper.getWritableDatabase().insert(
					DBOpenHelper.DOWNLOAD_TABLE_LOG, null, values);
			break;
		case 4:
			openHelper.getWritableDatabase().insert(
					DBOpenHelper.DOWNLOAD_TABLE_THREAD_LOG, null, values);
			break;
		default:
			break;
		}

	}

	/**
	 * Exact, case-sensitive match; tabName must not be null, since equals is called on it.
	 * Example: "downloadlog" returns 3.
	 */
	private int getTabCase(String tabName) {
		if (tabName.equals(DBOpenHelper.DOWNLOADING_TABLE_NAME)) {
			return 1;
		}
		if (tabName.equals(DBOpenHelper.DOWNLOADED_TABLE_NAME)) {
			return 2;
		}
		if (tabName.equals(DBOpenHelper.DOWNLOAD_TABLE_LOG)) {
			return 3;
		}
		if (tabName.equals(DBOpenHelper.DOWNLOAD_TABLE_THREAD_LOG)) {
			return 4;
		}
		return -1;
	}

	public int update(String tabName, ContentValues values, String selection,
			String[] selectionArgs) {
		// Starting at -1 tells an unknown table apart from a matched table where 0 rows changed.
		int count = -1;
		switch (getTabCase(tabName)) {
		case 1:
			count = openHelper.getWritableDatabase().update(
					DBOpenHelper.DOWNLOADING_TABLE_NAME, values, selection,
					selectionArgs);
			break;
		case 2:
			count = openHelper.getWritableDatabase().update(
					DBOpenHelper.DOWNLOADED_TABLE_NAME, values, selection,
					selectionArgs);
			break;
		case 3:

			count = openHelper.getWritableDatabase().update(
					DBOpenHelper.DOWNLOAD_TABLE_LOG, values, selection,
					selectionArgs);
			break;
		case 4:

			count = openHelper.getWritableDatabase().update(
					DBOpenHelper.DOWNLOAD_TABLE_THREAD_LOG, values, selection,
					selectionArgs);
			break;
		default:
			break;
		}
		return count;
	}

	public int delete(String tabName, String selection, String[] selectionArgs) {
		// Starting at 0 makes an unknown table look the same as a delete that matched no rows.
		int count = 0;
		switch (getTabCase(tabName)) {
		case 1:
			count = openHelper.getWritableDatabase().delete(
					DBOpenHelper.DOWNLOADING_TABLE_NAME, selection,
					selectionArgs);
			break;
		case 2:
			count = openHelper.getWritableDatabase().delete(
					DBOpenHelper.DOWNLOADED_TABLE_NAME, selection,
					selectionArgs);
			break;
		case 3:
			count = openHelper.getWritableDatabase().delete(
					DBOpenHelper.DOWNLOAD_TABLE_LOG, selection,
					selectionArgs);
			break;
		case 4:
			count = openHelper.getWritableDatabase().delete(
					DBOpenHelper.DOWNLOAD_TABLE_THREAD_LOG, selection, selectionArgs);
			break;
		default:
			break;
		}
		return count;
	}

}
