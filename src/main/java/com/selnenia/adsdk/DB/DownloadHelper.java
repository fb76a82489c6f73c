/*
 * Wraps FileService with one lock and, for most writes, a broadcast telling other components the
 * download database changed. Every call takes the static _writeLock, so calls from any thread
 * reach the shared FileService one at a time. Insert, delete and the five-argument update
 * broadcast only when a DownloadTaskInfo is passed, with its package name as the packageName
 * extra. The four-argument update always broadcasts, without that extra. Insert and delete send
 * the broadcast before touching the table; updates send it after.
 */
package com.selnenia.adsdk.DB;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.selnenia.adsdk.download.DownloadTaskInfo;
import com.selnenia.adsdk.download.SoftwareCache;

public class DownloadHelper {
	FileService fileService;
	static DownloadHelper downloadHelper;
	Context mContext;
	SoftwareCache softwareCache;
	/**
	 * Static, so all instances share one monitor; the empty array serves only as the lock object.
	 */
	private static final byte[] _writeLock = new byte[0];

	/**
	 * Keeps the first instance ever made; later calls ignore their context argument.
	 */
	public static DownloadHelper getInstanse(Context context) {
		if (downloadHelper == null) {
			downloadHelper = new DownloadHelper(context);
		}
		return downloadHelper;
	}

	public DownloadHelper(Context context) {
		this.mContext = context;
		fileService = FileService.getInstanse(mContext);
	}

	public Cursor query(String tabName, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		synchronized (_writeLock) {
			return fileService.query(tabName,
					projection, selection, selectionArgs, sortOrder);
		}
	}
    
	public int update(String tabName, ContentValues values, String where, String[] selectionArgs,DownloadTaskInfo data) {
		synchronized (_writeLock) {
			
			int num = fileService.update(tabName, values, where, selectionArgs);
			if (data != null) {
				Intent intent = new Intent("com.nineapps.android.db.update");
				intent.putExtra("packageName", data.packageName);
				mContext.sendBroadcast(intent);
			}
			return num;
		}
	}
	/**
	 * Broadcasts even when no row matched, since num is not checked.
	 */
	public int update(String tabName, ContentValues values, String where, String[] selectionArgs) {
		synchronized (_writeLock) {

			int num = fileService.update(tabName, values, where, selectionArgs);
			Intent intent = new Intent("com.nineapps.android.db.update");
			mContext.sendBroadcast(intent);
			return num;
		}
	}
	public void insert(String tabName, ContentValues values, DownloadTaskInfo data) {
		synchronized (_writeLock) {
			if (data != null) {
				Intent intent = new Intent("com.nineapps.android.db.update");
				intent.putExtra("packageName", data.packageName);
				mContext.sendBroadcast(intent);
			}
		    fileService.insert(tabName, values);
		}
	}

	
	public int delete(String tabName, String where, String[] selectionArgs,DownloadTaskInfo data) {
		synchronized (_writeLock) {
			if (data != null) {
				Intent intent = new Intent("com.nineapps.android.db.update");
				intent.putExtra("packageName", data.packageName);
				mContext.sendBroadcast(intent);
			}
			int result = fileService.delete(tabName, where, selectionArgs);
			return result;
		}
	}
	
	/**
	 * Registration goes straight to the ContentResolver; the lock only orders it with the database
	 * calls.
	 */
	public void registerContentObserver(Uri uri, boolean notifyForDescendents, ContentObserver observer){
		synchronized (_writeLock) {
			mContext.getContentResolver().registerContentObserver(uri, notifyForDescendents, observer);
		}
	}

}
