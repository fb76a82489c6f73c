/*
 * Works out the download state of one list row in a fixed priority: app installed, file
 * downloaded, download running or paused, otherwise not started. The row's package name is looked
 * up in the downloaded and downloading tables, and the result sets the button icon, progress and
 * label.
 */
package com.selnenia.adsdk.download;

import android.content.Context;
import android.database.Cursor;

import com.selnenia.adsdk.AdSdk;
import com.selnenia.adsdk.Util;
import com.selnenia.adsdk.DB.DBOpenHelper;
import com.selnenia.adsdk.DB.DownloadHelper;
import com.selnenia.adsdk.domain.AppDetails;
import com.selnenia.adsdk.ui.BaseViewHolder;
import com.selnenia.adsdk.ui.DownloadAnimationImageWorkAdapter;

/**
 * Draws the download state of one row and tags the row and its progress bar with the Constants
 * code (0-4) that DownloadAnimationImageWorkAdapter.operateDownloadStatus acts on.
 */
public class DownloadUtil {
	/**
	 * The order matters: below, index 0 is read as the state, 1 as the total size and 2 as the
	 * downloaded size.
	 */
	private static final String[] COLUMNS = { DatabaseProvider.Downloads.COLUMN_FILE_STATE,
			DatabaseProvider.Downloads.COLUMN_FILE_TOTALSIZE, DatabaseProvider.Downloads.COLUMN_FILE_DOWNLOADSIZE };
	private DownloadAnimationImageWorkAdapter mAdapter;
	private Context mContext;

	public DownloadUtil(DownloadAnimationImageWorkAdapter adapter, Context context) {
		mAdapter = adapter;
		mContext = context;
	}

	public void updateItemView(BaseViewHolder holder, int position, boolean animation) {
		String packageName = ((AppDetails) mAdapter.getItem(position)).getPackageName();
		String[] args = new String[] { packageName };
		DownloadHelper helper = DownloadHelper.getInstanse(mContext);
		int code = Constants.TO_DOWNLOAD;
		String icon = "new_download";
		String text = "Download";
		int percent = 0;
		// Both cursors are opened before the checks and closed after them, whichever branch is
		// taken.
		Cursor downloaded = helper.query(DBOpenHelper.DOWNLOADED_TABLE_NAME, COLUMNS, Downloader.WHERE, args, null);
		Cursor downloading = helper.query(DBOpenHelper.DOWNLOADING_TABLE_NAME, COLUMNS, Downloader.WHERE, args, null);
		// An installed app shows "Open" even when database rows for it still exist.
		if (Util.isAppInstalled(mContext, packageName)) {
			code = Constants.INSTALLED;
			icon = null;
			text = "Open";
		} else if (downloaded.moveToFirst()) {
			code = Constants.DOWNLOADED;
			icon = "new_install";
			text = "Install";
		} else if (downloading.moveToFirst()) {
			code = Constants.DOWNLOADING;
			long total = downloading.getLong(1);
			// With 500000 of 2000000 bytes done this gives 25; the multiply comes before the
			// divide, in long, and a total of 0 gives 0 instead of dividing by zero.
			percent = total > 0 ? (int) (downloading.getLong(2) * 100 / total) : 0;
			// A paused download offers resume, and any other state offers pause.
			icon = downloading.getInt(0) == DatabaseProvider.Downloads.DOWNLOAD_STATE_PAUSE ? "new_resume" : "new_pause";
			text = percent + "%";
		}
		downloaded.close();
		downloading.close();
		// No icon clears the image with resource 0; otherwise the drawable "com_selnenia_adsdk_" +
		// icon is looked up, and a missing name also gives 0.
		holder.mDownloadBtn.setImageResource(icon == null ? 0 : mContext.getResources().getIdentifier(
				"com_selnenia_adsdk_" + icon, "drawable", mContext.getPackageName()));
		holder.mRoundProgressBar.setProgress(percent);
		holder.mPercentText.setText(text);
		holder.mRoundProgressBar.setTag(AdSdk.app_name, code);
		holder.parent.setTag(AdSdk.app_name, code);
	}
}
