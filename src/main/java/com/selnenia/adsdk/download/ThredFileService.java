/*
 * Persists per-thread download progress in the downloadthreadstate table, one row per download URL
 * and thread id holding the length downloaded. getData reads a URL's rows into a thread-id to
 * length map. save inserts rows, update rewrites matching rows, and delete removes all rows for a
 * URL. Every query escapes the URL with sqlEscapeString.
 */
package com.selnenia.adsdk.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.selnenia.adsdk.DB.DownloadHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ThredFileService {
	static ThredFileService mThredFileService;
	Context mContext;
	
	private ThredFileService(Context context){
		mContext=context;
		
	}
	
	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static ThredFileService getInstanse(Context  context){
		if(mThredFileService==null){
			mThredFileService= new ThredFileService(context); 
		} 
	    return mThredFileService;
	}
	
	

	/**
	 * Returns an empty map when the URL has no rows.
	 */
	public Map<Integer,Integer> getData(String path){ 
		Cursor cursor = DownloadHelper.getInstanse(mContext).query(
				"downloadthreadstate",
				new String[]{"app_thread_id","app_thread_downlength"}, 
				"app_download_url = "+DatabaseUtils.sqlEscapeString(path),
				null,
				null);
		Map<Integer,Integer> data = new HashMap<Integer, Integer>();
		while(cursor.moveToNext()){
			// If a thread id appears in more than one row, the last row read wins.
			data.put(cursor.getInt(0), cursor.getInt(1));
		}
		cursor.close();
		
		return data;
	}

	/**
	 * Inserts one row per map entry without checking for existing rows. Rows that already exist
	 * are changed through update instead.
	 */
	public void save(String path, Map<Integer, Integer> map) {
		
		Iterator<Entry<Integer, Integer>> iterator = map.entrySet().iterator();
		while(iterator.hasNext()){
			Entry<Integer, Integer> entry = iterator.next();
			ContentValues values = new ContentValues();
			values.put("app_download_url", path);
			values.put("app_thread_id", entry.getKey());
			values.put("app_thread_downlength", entry.getValue());
			DownloadHelper.getInstanse(mContext).insert("downloadthreadstate", values,null);
		}
		
	}

	public void update(String path, Map<Integer, Integer> map) {
		Iterator<Entry<Integer, Integer>> iterator = map.entrySet().iterator();
		while(iterator.hasNext()){
			Entry<Integer, Integer> entry = iterator.next();
			ContentValues values = new ContentValues();
			values.put("app_download_url", path);
			values.put("app_thread_id", entry.getKey());
			values.put("app_thread_downlength", entry.getValue());
			
			// Matches one row by URL and thread id. For example, thread 2 gives app_thread_id="2".
			String whereClause="app_download_url="+DatabaseUtils.sqlEscapeString(path)+" and app_thread_id=\""+String.valueOf(entry.getKey())+"\"";
			
			DownloadHelper.getInstanse(mContext).update("downloadthreadstate", values, whereClause, null);
		}
	}
 
	/**
	 * Removes every thread row stored for the URL.
	 */
	public void delete(String path) {
		DownloadHelper.getInstanse(mContext).delete(
					"downloadthreadstate", 
					"app_download_url = "+DatabaseUtils.sqlEscapeString(path), 
					null,
					null);
		
	}
	
}
