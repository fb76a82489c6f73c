package com.selnenia.adsdk.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.FileProvider;

import com.selnenia.adsdk.DB.DBOpenHelper;
import com.selnenia.adsdk.DB.DownloadHelper;
import com.selnenia.adsdk.domain.AppDetails;
import com.selnenia.adsdk.ui.DownloadAnimationImageWorkAdapter;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Download manager: one SmartDownloader per package name, the state kept in the tables downloading
 * and downloaded.
 */
public class Downloader {
	/** With a WAP proxy, requests go to the proxy and the real host goes in X-Online-Host. */
	public static boolean mTryXOnlineHost = false;
	static final String WHERE = DatabaseProvider.Downloads.COLUMN_FILE_PACKAGE_NAME + " = ?";
	private static final int THREAD_NUM = 3;
	private static Downloader mDownloader;
	private Context mContext;
	/** Running downloads by package name. */
	private Map<String, SmartDownloader> mTasks = new HashMap<String, SmartDownloader>();

	private Downloader(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized Downloader getDownLoader(Context context) {
		if (mDownloader == null) {
			mDownloader = new Downloader(context);
		}
		return mDownloader;
	}

	/** Starts without the list (pop-up ad, silent download); does nothing while one runs. */
	public synchronized void startDownload(AppDetails appDetails) {
		if (!mTasks.containsKey(appDetails.getPackageName())) {
			download(appDetails);
		}
	}

	/** Starts the download over from the beginning. */
	public synchronized void download(AppDetails appDetails) {
		DownloadTaskInfo task = new DownloadTaskInfo(appDetails);
		DownloadHelper helper = DownloadHelper.getInstanse(mContext);
		String[] args = new String[] { task.packageName };
		helper.delete(DBOpenHelper.DOWNLOADED_TABLE_NAME, WHERE, args, null);
		helper.delete(DBOpenHelper.DOWNLOADING_TABLE_NAME, WHERE, args, null);
		ThredFileService.getInstanse(mContext).delete(task.fileUrl);
		getSaveFile(task).delete();
		helper.insert(DBOpenHelper.DOWNLOADING_TABLE_NAME,
				values(task, DatabaseProvider.Downloads.DOWNLOAD_STATE_START, 0), task);
		start(task);
	}

	/** Pauses a running download, or resumes a paused one from where it stopped. */
	public synchronized void operateDownloading(AppDetails appDetails) {
		DownloadTaskInfo task = new DownloadTaskInfo(appDetails);
		SmartDownloader running = mTasks.remove(task.packageName);
		if (running != null) {
			running.stop();
			setState(task, DatabaseProvider.Downloads.DOWNLOAD_STATE_PAUSE, DatabaseProvider.Downloads.IS_USER_PAUSE);
		} else {
			setState(task, DatabaseProvider.Downloads.DOWNLOAD_STATE_START, DatabaseProvider.Downloads.IS_NOT_USER_PAUSE);
			start(task);
		}
	}

	/** Installs the finished file, or downloads again when the file is gone. */
	public void operateDownloaded(AppDetails appDetails, DownloadAnimationImageWorkAdapter adapter, Context context) {
		File file = getSaveFile(new DownloadTaskInfo(appDetails));
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// a file:// Uri is refused from Android 7 on: the installer reads it through the FileProvider
			intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".adsdk.files", file),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(intent);
		} else {
			download(appDetails);
		}
		adapter.notifyDataSetChanged();
	}

	private void start(DownloadTaskInfo task) {
		SmartDownloader loader = new SmartDownloader(mContext, task, getSaveFile(task), THREAD_NUM);
		mTasks.put(task.packageName, loader);
		new Thread(loader).start();
	}

	/** Called when a downloader ends: a failed one that the user did not pause shows as paused. */
	synchronized void onEnd(SmartDownloader loader, DownloadTaskInfo task, boolean failed) {
		if (mTasks.get(task.packageName) == loader) {
			mTasks.remove(task.packageName);
			if (failed) {
				setState(task, DatabaseProvider.Downloads.DOWNLOAD_STATE_PAUSE, DatabaseProvider.Downloads.IS_NOT_USER_PAUSE);
			}
		}
	}

	private void setState(DownloadTaskInfo task, int state, int userPause) {
		ContentValues values = new ContentValues();
		values.put(DatabaseProvider.Downloads.COLUMN_FILE_STATE, state);
		values.put(DatabaseProvider.Downloads.COLUMN_FILE_APP_ISUSERPAUSE, userPause);
		DownloadHelper.getInstanse(mContext).update(DBOpenHelper.DOWNLOADING_TABLE_NAME, values, WHERE,
				new String[] { task.packageName }, task);
	}

	static ContentValues values(DownloadTaskInfo task, int state, long size) {
		ContentValues values = new ContentValues();
		values.put(DatabaseProvider.Downloads.COLUMN_FILE_NAME, task.fileName);
		values.put(DatabaseProvider.Downloads.COLUMN_FILE_URL, task.fileUrl);
		values.put(DatabaseProvider.Downloads.COLUMN_FILE_STATE, state);
		values.put(DatabaseProvider.Downloads.COLUMN_FILE_TOTALSIZE, size);
		values.put(DatabaseProvider.Downloads.COLUMN_FILE_DOWNLOADSIZE, size);
		values.put(DatabaseProvider.Downloads.COLUMN_FILE_DOWNLOADSPEED, 0);
		values.put(DatabaseProvider.Downloads.COLUMN_FILE_TYPE, task.fileTyep);
		values.put(DatabaseProvider.Downloads.COLUMN_FILE_VERSIONCODE, task.versionCode);
		values.put(DatabaseProvider.Downloads.COLUMN_FILE_ICON_URL, task.fileIconUrl);
		values.put(DatabaseProvider.Downloads.COLUMN_FILE_PACKAGE_NAME, task.packageName);
		values.put(DatabaseProvider.Downloads.COLUMN_FILE_APP_ID, task.appid);
		values.put(DatabaseProvider.Downloads.COLUMN_FILE_APP_SIGNATURE, task.signature);
		values.put(DatabaseProvider.Downloads.COLUMN_FILE_APP_ISUSERPAUSE, DatabaseProvider.Downloads.IS_NOT_USER_PAUSE);
		return values;
	}

	private File getSaveFile(DownloadTaskInfo task) {
		return new File(mContext.getExternalFilesDir(null), task.packageName + task.fileTyep);
	}

	/** True on a mobile network with a system proxy (WAP). */
	public static boolean needProxySetting(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && android.net.Proxy.getDefaultHost() != null;
	}

	/** Path and query, starting with "/". */
	public static String getPath(String url) throws MalformedURLException {
		String file = new URL(url).getFile();
		return file.length() == 0 ? "/" : file;
	}

	/** host[:port] */
	public static String getHostName(String url) throws MalformedURLException {
		return new URL(url).getAuthority();
	}
}
