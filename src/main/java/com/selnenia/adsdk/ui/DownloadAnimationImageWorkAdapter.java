package com.selnenia.adsdk.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.selnenia.adsdk.AdSdk;
import com.selnenia.adsdk.domain.AppDetails;
import com.selnenia.adsdk.download.Constants;
import com.selnenia.adsdk.download.Downloader;
import com.selnenia.adsdk.log.LogStoreManager;
import com.selnenia.adsdk.utils.AndroidUtils;

public abstract class DownloadAnimationImageWorkAdapter extends BaseAdapter {
	/**
	 * Static, so each new adapter replaces the context for every instance.
	 */
	protected static Context mContext = null;
	protected Downloader mDownloader = null;
	protected ViewGroup mRoot;
	
	public DownloadAnimationImageWorkAdapter(Context context,
			AdapterView absListView, ViewGroup root) {
		this.mContext = context;
        mDownloader = Downloader.getDownLoader(mContext);
        this.mRoot = root;
	}   
	
	protected abstract int getAnimationExtraHeight();
	public abstract void updateItem(final String packageName);
	/**
	 * Acts on the state tag stored on the clicked view under key AdSdk.app_name. INSTALLED opens
	 * the installed app; DOWNLOADED logs the install click and hands the finished download to
	 * Downloader; TO_DOWNLOAD and UPDATED start a download; DOWNLOADING acts on a download already
	 * running. Items that are not AppDetails are
	 * ignored. Any exception, such as a missing tag, is only printed.
	 */
	public void operateDownloadStatus(final View v, final BaseViewHolder holder, final int rightPosition){
		try{
			AppDetails appDetails = null;
			if(this.getItem(rightPosition) instanceof AppDetails){
				appDetails = (AppDetails)this.getItem(rightPosition);
			}
			if(appDetails == null){
				return;
			}
			int status = (Integer) v.getTag(AdSdk.app_name);
			switch (status) {
			case Constants.INSTALLED:
				if (!TextUtils.isEmpty(appDetails.getPackageName())) {
					Intent intent = mContext.getPackageManager()
							.getLaunchIntentForPackage(appDetails.getPackageName());
					// getLaunchIntentForPackage gives null when the package has no launcher entry,
					// so nothing starts then.
					if (intent != null) {
						mContext.startActivity(intent);
					}
				}
				break;
			case Constants.DOWNLOADED:

				AdSdk.getInstance();
						LogStoreManager.setActionLog(AdSdk.mContext, LogStoreManager.setOptionLog, AdSdk.getGp(),
								"btn_install",
								AndroidUtils.createUid(AdSdk.mContext), appDetails.getPackageName(), "");
				mDownloader.operateDownloaded(appDetails, this, mContext);
				break;
			case Constants.TO_DOWNLOAD:
			case Constants.UPDATED:
				mDownloader.download(appDetails);
				break;
			case Constants.DOWNLOADING:
				mDownloader.operateDownloading(appDetails);
				break;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	protected abstract void downloadLog(AppDetails appDetails);
}
