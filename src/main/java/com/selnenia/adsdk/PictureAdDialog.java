/*
 * Shows a banner's picture in an untitled dialog with a transparent background, which back presses
 * and outside taps cannot close. Tapping the close image cancels it; tapping the picture dismisses
 * it and routes the banner's first app. The app goes to startGpUrlIntent when the banner's gp
 * value is 1 or the jump URL starts with "market". It goes to Util.startDownload for any other
 * non-empty jump URL. Otherwise the app is merged into the SDK's shared app list, downloaded, and
 * the app list is opened. Layout and view ids are looked up by name in the host package at
 * runtime.
 */
package com.selnenia.adsdk;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnenia.adsdk.domain.AppDetails;
import com.selnenia.adsdk.domain.SdkBanner;
import com.selnenia.adsdk.download.Downloader;
import com.selnenia.adsdk.log.LogStoreManager;
import com.selnenia.adsdk.ui.AppListActivity;
import com.selnenia.adsdk.utils.AndroidUtils;
import com.selnenia.adsdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureAdDialog extends Dialog {

	private ImageView pictrueAdClose;
	private ImageView pictrueAdContent;

	public PictureAdDialog(Context context, final SdkBanner ad) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Back presses and outside touches leave the dialog shown; the close listener turns
		// cancelling back on just before it calls cancel().
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// getIdentifier returns 0 for an unknown name, so a missing layout or id breaks
		// construction instead of falling back.
		RelativeLayout layout = (RelativeLayout) RelativeLayout.inflate(
				context,
				context.getResources().getIdentifier(
						"com_selnenia_adsdk_picture_ad_layout", "layout",
						context.getPackageName()), null);
		pictrueAdClose = (ImageView) layout.findViewById(context.getResources()
				.getIdentifier("pictrue_ad_close", "id",
						context.getPackageName()));
		pictrueAdContent = (ImageView) layout
				.findViewById(context.getResources().getIdentifier(
						"pictrue_ad_content", "id", context.getPackageName()));
		pictrueAdContent.setImageBitmap(ad.getPicture());
		pictrueAdClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PictureAdDialog.this.setCancelable(true);
				PictureAdDialog.this.cancel();
			}
		});
		pictrueAdContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before routing, so it is gone even if handling the click
				// throws.
				PictureAdDialog.this.dismiss();
				handleClick(ad);
			}
		});
		setContentView(layout);
	}

	private void handleClick(SdkBanner ad) {
		List<AppDetails> appList = ad.getAppList();
		// A null or empty app list makes the click only dismiss the dialog, with nothing logged.
		if (appList != null && appList.size() > 0) {
			AppDetails app = appList.get(0);
			LogStoreManager.setActionLog(AdSdk.mContext, LogStoreManager.setOptionLog, AdSdk
					.getInstance().getGp(), "btn_popupclick",
					AndroidUtils.createUid(AdSdk.mContext), "", "");
			try {
				if (ad.getGp() == 1) {
					AndroidUtils.startGpUrlIntent(app);
				} else {
					if(!StringUtils.isEmpty(app.getJumpUrl())&&app.getJumpUrl().startsWith("market")){
						AndroidUtils.startGpUrlIntent(app);
					}else if(!StringUtils.isEmpty(app.getJumpUrl())){
						Util.startDownload(AdSdk.mContext, app.getJumpUrl());
					}else{
						// No jump URL: the app is appended to the shared list only if no entry has
						// the same package name, so repeated clicks do not duplicate it. A
						// non-null list is changed in place.
						List<AppDetails> mAppList = AdSdk.getInstance().mAppList;
						Map<String, AppDetails> mAppListMap = new HashMap<String, AppDetails>();
						if (mAppList != null) {
							for (AppDetails appDetails : mAppList) {
								mAppListMap.put(appDetails.getPackageName(),
										appDetails);
							}
							if (mAppListMap.get(app.getPackageName()) == null) {
								mAppList.add(app);
							}
						} else {
							mAppList = new ArrayList<AppDetails>();
							mAppList.add(app);
						}
						// Stored back so that a list created here becomes the shared one.
						AdSdk.getInstance().mAppList = mAppList;
						// The list screen is only refreshed when its adapter exists, meaning that
						// screen has been built.
						if (AppListActivity.myListViewAdapter != null) {
							AppListActivity.loadDate();
						}
	
						AdSdk.getInstance().showAppListEntryIfNeeded(true);
						LogStoreManager.setActionLog(AdSdk.mContext, LogStoreManager.setOptionLog, AdSdk
								.getInstance().getGp(), "downloadstart", AndroidUtils
								.createUid(AdSdk.mContext), app.getPackageName(),"");
						Downloader.getDownLoader(AdSdk.mContext).startDownload(app);
						AdSdk.gotoAppList(AdSdk.mContext, 0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
