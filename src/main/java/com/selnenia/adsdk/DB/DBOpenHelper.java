/*
 * Defines the SQLite schema for a download database of four tables and creates or rebuilds it when
 * the framework opens it. Two tables share one column layout for in-progress and finished
 * downloads. A third logs per-app download state by app id, package name and URL, and a fourth
 * keeps a length per thread for each download URL. The public table-name constants are what
 * FileService matches to route every operation, so they must stay equal to the names in the CREATE
 * statements. Opening is lazy: onCreate or onUpgrade run on the first getWritableDatabase call,
 * not in the constructor.
 */
package com.selnenia.adsdk.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper{
	
	private static final int VERSION = 1000;

	private static final String DATABASE_NAME ="adsdkfiledownload.db";
	public static final String DOWNLOADING_TABLE_NAME = "downloading";
	public static final String DOWNLOADED_TABLE_NAME = "downloaded";
	public static final String DOWNLOAD_TABLE_LOG = "downloadlog";
	public static final String DOWNLOAD_TABLE_THREAD_LOG = "downloadthreadstate";
	/**
	 * The five NOT NULL columns (filestate, filetotalsize, filedownloadsize, filedownloadspeed,
	 * user_pause) must be present in every insert, or SQLite refuses the row.
	 */
	private static final String  CREATE_DOWNLOADING_TABLE = "CREATE TABLE downloading " +
			"(_id INTEGER PRIMARY KEY," +
			"filename TEXT," +
			"fileurl TEXT," +
			"filestate INTEGER NOT NULL," +
			"filetotalsize INTEGER NOT NULL," +
			"filedownloadsize INTEGER NOT NULL," +
			"filedownloadspeed INTEGER NOT NULL," +
			"filetype TEXT," +
			"fileid INTEGER," +
			
			"icon_url TEXT," +
			"file_package_name TEXT," +
			"file_app_id TEXT," +
			"file_signature TEXT," +
			"user_pause INTEGER NOT NULL)";
	
	/**
	 * Column-for-column the same as the downloading table, so the same ContentValues keys fit
	 * either table.
	 */
	private static final String  CREATE_DOWNLOADED_TABLE = "CREATE TABLE downloaded " +
			"(_id INTEGER PRIMARY KEY," +
			"filename TEXT," +
			"fileurl TEXT," +
			"filestate INTEGER NOT NULL," +
			"filetotalsize INTEGER NOT NULL," +
			"filedownloadsize INTEGER NOT NULL," +
			"filedownloadspeed INTEGER NOT NULL," +
			"filetype TEXT," +
			"fileid INTEGER," +
			"icon_url TEXT," +
			"file_package_name TEXT," +
			"file_app_id TEXT," +
			"file_signature TEXT," +
			"user_pause INTEGER NOT NULL)";
	
		
	        
	private static final String  CREATE_DOWNLOAD_LOG_TABLE = "CREATE TABLE downloadlog " +
				"(_id INTEGER PRIMARY KEY," +
				"appid TEXT," +
				"app_package_name TEXT," +
				"app_download_state INTEGER NOT NULL," +
				"app_download_url TEXT)";
	
	/**
	 * Rows are keyed by download URL plus thread id, with one length per thread.
	 */
	private static final String  CREATE_DOWNLOAD_THREAD_LOG_TABLE = "CREATE TABLE downloadthreadstate " +
			"(_id INTEGER PRIMARY KEY," +
			"app_download_url TEXT," +
			"app_thread_id INTEGER," +
			"app_thread_downlength INTEGER)";

	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
		
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	
		db.execSQL(CREATE_DOWNLOADING_TABLE);
		db.execSQL(CREATE_DOWNLOADED_TABLE);
		db.execSQL(CREATE_DOWNLOAD_LOG_TABLE);
		db.execSQL(CREATE_DOWNLOAD_THREAD_LOG_TABLE);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Any version increase drops all four tables and recreates them empty, so every stored row
		// is lost. Existing installs only see a schema change when VERSION is raised.
		if(newVersion > oldVersion){
			db.execSQL("drop table if exists " + DOWNLOADING_TABLE_NAME);	
			db.execSQL("drop table if exists " + DOWNLOADED_TABLE_NAME);
			db.execSQL("drop table if exists " + DOWNLOAD_TABLE_LOG); 
			db.execSQL("drop table if exists " + DOWNLOAD_TABLE_THREAD_LOG); 	
			onCreate(db);
		}
		
	}
	
	
	

}
