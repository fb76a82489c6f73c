/*
 * Shows the SDK's shared list of recommended apps in a full-screen list with no title bar, backed
 * by a FeaturedAdapter held in a static field. onCreate builds the views, fills the adapter from
 * AdSdk's cached list through loadDate, and then registers two receivers. An AppStateReceiver
 * given the adapter gets the three db insert, update and delete actions, and the inner
 * AppListReceiver gets the list-update and timeout actions. loadDate uses the static adapter and
 * loading container, so it only works after onCreate has assigned them. onDestroy unregisters both
 * receivers.
 */
package com.selnenia.adsdk.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selnenia.adsdk.AdSdk;
import com.selnenia.adsdk.Api;
import com.selnenia.adsdk.Util;
import com.selnenia.adsdk.domain.AppDetails;
import com.selnenia.adsdk.download.AppStateReceiver;
import com.selnenia.adsdk.download.Downloader;
import com.selnenia.adsdk.download.SoftwareCache;

import java.util.ArrayList;
import java.util.List;

public class AppListActivity extends Activity{

	/**
	 * Static so that the static loadDate can reach it; each onCreate replaces it.
	 */
	public static FeaturedAdapter myListViewAdapter;
	private AppStateReceiver mReceiver;
	private AppListReceiver appListReceiver;
	/**
	 * Broadcast action that makes AppListReceiver reload the list through loadDate.
	 */
	public static final String APP_LIST_UPDATE = "update";
	/**
	 * Broadcast action that makes AppListReceiver swap the progress view for the network error
	 * view.
	 */
	public static final String APP_LIST_TIME_OUT = "timeOut";
	/**
	 * Holds the progress view or the network error view; loadDate hides it once list data is
	 * present.
	 */
	private static LinearLayout loadingImage;
	private View mNetworkInvalidView;
	private View mProgressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layouts and ids are looked up by name at run time through getIdentifier, so resources
		// with these names must exist in the host package.
		setContentView(getResources().getIdentifier("com_selnenia_adsdk_featured_fragment_layout","layout",getPackageName()));

		ImageView mBackView = (ImageView)findViewById(getResources().getIdentifier("com_selnenia_adsdk_pull", "id", getPackageName()));
		mBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			};
		});
		ListView listView = (ListView)findViewById(getResources().getIdentifier("com_selnenia_adsdk_listView1", "id", getPackageName()));
		myListViewAdapter = new FeaturedAdapter(AppListActivity.this, new RelativeLayout(this), listView);
		listView.setAdapter(myListViewAdapter);
		loadingImage = (LinearLayout)findViewById(getResources().getIdentifier("com_selnenia_adsdk_loading_image", "id", getPackageName()));

		// The progress and error views are only built, and progress only shown, when nonDot is
		// false; otherwise mNetworkInvalidView stays null, which the timeout branch checks.
		if(!AdSdk.getInstance().nonDot){
			mNetworkInvalidView = getLayoutInflater().inflate(getResources().getIdentifier("com_selnenia_adsdk_network_invalid_layout","layout",getPackageName()), null);
			mProgressView = getLayoutInflater().inflate(this.getResources().getIdentifier("com_selnenia_adsdk_progress_layout", "layout", getPackageName()), null);

			RelativeLayout refreshText = (RelativeLayout) mNetworkInvalidView.findViewById(this.getResources().getIdentifier("com_selnenia_adsdk_refresh_text","id",getPackageName()));
			refreshText.setOnClickListener(refreshClickListener);

			loadingImage.addView(mProgressView);
			loadingImage.setVisibility(View.VISIBLE);
		}

		// If AdSdk already holds a list it is shown at once; otherwise the loading view stays
		// until an APP_LIST_UPDATE broadcast arrives.
		loadDate();

		// Created after the adapter so the receiver gets the instance made by this onCreate.
		mReceiver = new AppStateReceiver(myListViewAdapter);
		registerReceiver();
		
		if (AdSdk.getInstance().whetherStartSilentDownload) {
			setFirstDownload();
		}
	}

	/**
	 * Does nothing while AdSdk's mAppList is null. Otherwise it sets the filtered list on the
	 * adapter, redraws the list and hides the loading container.
	 */
	public static void loadDate() {
		if (AdSdk.getInstance().mAppList != null) {
			List<AppDetails> mAppList = filterList(AdSdk.getInstance().mAppList);
			myListViewAdapter.setData(mAppList);
			myListViewAdapter.notifyDataSetChanged();
			loadingImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Retry from the network error view: asks AdSdk to sync the list again and puts the progress
	 * view back in place of the error view, while the result arrives later by broadcast.
	 */
	private View.OnClickListener refreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AdSdk.getInstance().syncPictureAdAppList();
			loadingImage.removeAllViews();
			loadingImage.addView(mProgressView);
		}
	};

	@Override
	public void onDestroy() {
		unregisterReceiver();
		super.onDestroy();
	}
	
	/**
	 * onDestroy unregisters exactly these two receivers, so any receiver added here must be
	 * unregistered there too.
	 */
	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nineapps.android.db.delete");
		filter.addAction("com.nineapps.android.db.update");
		filter.addAction("com.nineapps.android.db.insert");
		registerReceiver(mReceiver, filter);

		IntentFilter updateAppFilter = new IntentFilter();
		updateAppFilter.addAction(APP_LIST_UPDATE);
		updateAppFilter.addAction(APP_LIST_TIME_OUT);
		appListReceiver = new AppListReceiver();
		registerReceiver(appListReceiver,updateAppFilter);
	}
	
	public void unregisterReceiver() {
		unregisterReceiver(mReceiver);
		unregisterReceiver(appListReceiver);
	}

	/**
	 * Non-static inner class so it can reach this activity's mNetworkInvalidView.
	 */
	public class AppListReceiver extends BroadcastReceiver {
		public AppListReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(APP_LIST_UPDATE)) {
				loadDate();
			} else if (intent.getAction().equals(APP_LIST_TIME_OUT) && mNetworkInvalidView != null) {
				// On timeout the progress view is replaced by the network error view, whose
				// refresh text starts a retry. With nonDot there is neither, and nothing changes.
				loadingImage.removeAllViews();
				loadingImage.addView(mNetworkInvalidView);
			}
		}
	}

	
	/**
	 * 过滤App推荐 appList中出现和appDetails重复的包名
	 * @param appList
	 * @return
	 */
	public static List<AppDetails> filterList(List<AppDetails> appList) {
		List<AppDetails> list = appList;
		// When either value is null, the input list itself is returned. Otherwise a new list is
		// built without entries whose package name equals that of AdSdk's appDetails; for example,
		// [a, b, c] with appDetails b gives [a, c]. Each entry needs a non-null package name,
		// since equals is called on it.
		if (AdSdk.getInstance().appDetails != null && appList != null) {
			SoftwareCache.getInstance().getmSoftwareInfoMapCache();
			list = new ArrayList<AppDetails>();

			for (AppDetails app : appList) {
				String packageName = app.getPackageName();
				if (!packageName.equals(AdSdk.getInstance().appDetails.getPackageName())) {
					list.add(app);
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Starts downloading AdSdk's appDetails only when Util reports no completed download,
	 * appDetails is set, Util.getDownloadType returns 4 and the package is not installed. onCreate
	 * calls this only when whetherStartSilentDownload is set.
	 */
	private void setFirstDownload(){
		if (!Util.isDownloadComplete(this)) {
			if(AdSdk.getInstance().appDetails!=null){
				AppDetails appDetails = AdSdk.getInstance().appDetails;
				int downloadType = Util.getDownloadType(this);
				if (appDetails != null && downloadType == 4){
					if(Util.isAppInstalled(this, AdSdk.getInstance().appDetails.getPackageName())){
					}else{
						Downloader mDownloader = Downloader.getDownLoader(this);
						mDownloader.startDownload(appDetails);
					}
				}
			}
		}
	}
	
	/**
	 * Returns 1 when Api.sGooglePlayApp is set, else 0.
	 */
	public int getGp() {
		if(Api.sGooglePlayApp) {
			return 1;
		} else {
			return 0;
		}
	}

}
