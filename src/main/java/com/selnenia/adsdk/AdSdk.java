package com.selnenia.adsdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.selnenia.adsdk.dao.RequestDispatch;
import com.selnenia.adsdk.domain.AppDetails;
import com.selnenia.adsdk.domain.SdkBanner;
import com.selnenia.adsdk.log.LogStoreManager;
import com.selnenia.adsdk.ui.AppListActivity;
import com.selnenia.adsdk.utils.IconLoad;
import com.selnenia.adsdk.view.AppEntranceView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's hub. A host calls AdSdk.init(applicationContext) once; the SDK then fetches the app
 * list and the picture ad from the ad server (Util.getDomainName) and broadcasts "update", or
 * "timeOut" when that fails. The host may then show mSdkBanner with PictureAdDialog.
 */
public class AdSdk {
	public static Context mContext;
	/** Key of the download state tag of the list rows: an application resource id. */
	public static int app_name = R.id.com_selnenia_adsdk_app_name;
	private static AdSdk sInstance;

	public List<AppDetails> mAppList;
	/** True hides the loading and network-error views of the list screen. */
	public boolean nonDot;
	/** True makes the list screen download appDetails silently. */
	public boolean whetherStartSilentDownload;
	/** The pushed app, left out of the list. */
	public AppDetails appDetails;
	/** The picture ad of the last sync, with its picture. */
	public SdkBanner mSdkBanner;
	private AppEntranceView mAppEntranceView;

	public static synchronized AdSdk getInstance() {
		if (sInstance == null) {
			sInstance = new AdSdk();
		}
		return sInstance;
	}

	public static void init(Context context) {
		mContext = context.getApplicationContext();
		if (Util.isFristTimeRun(mContext)) {
			LogStoreManager.setAccessLog(mContext, LogStoreManager.setFirstAccLog, getGp());
			Util.setFristTimeRun(mContext, false);
		}
		getInstance().syncPictureAdAppList();
	}

	public static int getGp() {
		return Api.sGooglePlayApp ? 1 : 0;
	}

	public void syncPictureAdAppList() {
		new AsyncTask<Void, Void, Boolean>() {
			private List<AppDetails> list = new ArrayList<AppDetails>();
			private SdkBanner banner;

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					String base = Util.getDomainName(mContext);
					JSONArray apps = new JSONObject(RequestDispatch.request(base + "/applist", null)).getJSONArray("data");
					for (int i = 0; i < apps.length(); i++) {
						AppDetails app = new AppDetails(apps.getJSONObject(i));
						String file = getFilePath(Util.generateFileNameForUrl(app.getIconUrl()));
						if (!new File(file).exists()) {
							Util.downloadFileToFile(app.getIconUrl(), file);
						}
						list.add(app);
					}
					JSONObject ad = new JSONObject(RequestDispatch.request(base + "/banner", null)).optJSONObject("data");
					if (ad != null) {
						banner = new SdkBanner(ad);
						banner.picture = IconLoad.downloadImage(banner.picture_url);
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				if (ok) {
					mAppList = list;
					mSdkBanner = banner;
				}
				mContext.sendBroadcast(new Intent(ok ? AppListActivity.APP_LIST_UPDATE : AppListActivity.APP_LIST_TIME_OUT));
			}
		}.execute();
	}

	/** Shows (true) or hides the floating entrance to the app list. */
	public void showAppListEntryIfNeeded(boolean show) {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		if (show && mAppEntranceView == null) {
			mAppEntranceView = new AppEntranceView(mContext);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_TOAST,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			lp.gravity = Util.setAppEntranceLocation(6, mAppEntranceView);
			wm.addView(mAppEntranceView, lp);
		} else if (!show && mAppEntranceView != null) {
			wm.removeView(mAppEntranceView);
			mAppEntranceView = null;
		}
	}

	public static void gotoAppList(Context context, int from) {
		Intent intent = new Intent(context, AppListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Where the SDK keeps a file of that name, such as a cached icon. */
	public String getFilePath(String fileName) {
		File dir = new File(mContext.getFilesDir(), "adsdk");
		dir.mkdirs();
		return new File(dir, fileName).getPath();
	}
}
