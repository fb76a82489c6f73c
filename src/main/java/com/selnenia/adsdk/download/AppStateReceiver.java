/*
 * Relays database-change broadcasts to a download list adapter. For an update, insert or delete
 * action that carries a non-empty packageName extra, onReceive asks the adapter to refresh that
 * package's item. The adapter can be given at construction or later through setAdapter, and until
 * one is set, matching broadcasts are dropped.
 */
package com.selnenia.adsdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnenia.adsdk.ui.DownloadAnimationImageWorkAdapter;
import com.selnenia.adsdk.utils.StringUtils;

public  class AppStateReceiver extends BroadcastReceiver {
	public static final String DATABASE_CHANGE_UPDATE = "com.nineapps.android.db.update";
	public static final String DATABASE_CHANGE_INSERT = "com.nineapps.android.db.insert";
	public static final String DATABASE_CHANGE_DELETE = "com.nineapps.android.db.delete";
	DownloadAnimationImageWorkAdapter wAdapter;
	
	public AppStateReceiver(){
    	
    }
	public AppStateReceiver(DownloadAnimationImageWorkAdapter wAdapter){
    	this.wAdapter=wAdapter;
    }
    public void setAdapter(DownloadAnimationImageWorkAdapter wAdapter){
    	this.wAdapter=wAdapter;
    }
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(DATABASE_CHANGE_UPDATE)||
					intent.getAction().equals(DATABASE_CHANGE_INSERT)||
					intent.getAction().equals(DATABASE_CHANGE_DELETE)){
				// The extra key has the same text as Constants.PARMA_PACKAGENAME, so the sender
				// must use that name.
				String packageName=intent.getStringExtra("packageName");
				if(!StringUtils.isEmpty(packageName)){
					if(wAdapter!=null){
						wAdapter.updateItem(packageName);
					}
				}
			}
		}
	}
