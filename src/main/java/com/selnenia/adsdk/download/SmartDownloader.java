package com.selnenia.adsdk.download;

import android.content.ContentValues;
import android.content.Context;

import com.selnenia.adsdk.AdSdk;
import com.selnenia.adsdk.Util;
import com.selnenia.adsdk.DB.DBOpenHelper;
import com.selnenia.adsdk.DB.DownloadHelper;
import com.selnenia.adsdk.domain.AppDetails;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads one file in several DownloadThreads, each writing its own block of the file. The
 * length each thread has saved is kept through ThredFileService, so a new downloader for the same
 * URL resumes from there.
 */
public class SmartDownloader implements Runnable {
	private Context mContext;
	private DownloadTaskInfo mTask;
	private File mSaveFile;
	private DownloadThread[] mThreads;
	/** thread id -> length saved in its block */
	private Map<Integer, Integer> mData = new HashMap<Integer, Integer>();
	private int mFileSize;
	private int mDownloadSize;
	private volatile boolean mStop;
	private volatile boolean mError;

	public SmartDownloader(Context context, DownloadTaskInfo task, File saveFile, int threadNum) {
		mContext = context;
		mTask = task;
		mSaveFile = saveFile;
		mThreads = new DownloadThread[threadNum];
	}

	@Override
	public void run() {
		boolean finished = false;
		try {
			URL url = new URL(mTask.fileUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("HEAD");
			conn.setConnectTimeout(10 * 3000);
			mFileSize = conn.getContentLength();
			conn.disconnect();
			if (mFileSize <= 0) {
				throw new IOException("unknown file size");
			}
			int threadNum = mThreads.length;
			ThredFileService service = ThredFileService.getInstanse(mContext);
			Map<Integer, Integer> saved = service.getData(mTask.fileUrl);
			if (saved.size() != threadNum) {
				service.delete(mTask.fileUrl);
				saved.clear();
				for (int i = 1; i <= threadNum; i++) {
					saved.put(i, 0);
				}
				service.save(mTask.fileUrl, saved);
			}
			RandomAccessFile file = new RandomAccessFile(mSaveFile, "rw");
			file.setLength(mFileSize);
			file.close();
			// The last thread also takes the rest past threadNum * block.
			int block = mFileSize / threadNum;
			Thread[] workers = new Thread[threadNum];
			synchronized (this) {
				for (int i = 1; i <= threadNum && !mStop; i++) {
					int length = saved.get(i);
					mData.put(i, length);
					mDownloadSize += length;
					// A thread whose block is complete would never end its flags: don't start it.
					if (length < block) {
						mThreads[i - 1] = new DownloadThread(this, url, mSaveFile, block, length, i, threadNum);
						workers[i - 1] = new Thread(mThreads[i - 1]);
						workers[i - 1].start();
					}
				}
			}
			for (Thread worker : workers) {
				while (worker != null && worker.isAlive()) {
					worker.join(1000);
					saveProgress();
				}
			}
			saveProgress();
			if (!mStop && !mError && mDownloadSize >= mFileSize) {
				finish();
				finished = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Downloader.getDownLoader(mContext).onEnd(this, mTask, !finished);
	}

	/** Moves the row from downloading to downloaded, which shows the install button. */
	private void finish() {
		ThredFileService.getInstanse(mContext).delete(mTask.fileUrl);
		DownloadHelper helper = DownloadHelper.getInstanse(mContext);
		helper.delete(DBOpenHelper.DOWNLOADING_TABLE_NAME, Downloader.WHERE, new String[] { mTask.packageName }, null);
		helper.insert(DBOpenHelper.DOWNLOADED_TABLE_NAME,
				Downloader.values(mTask, DatabaseProvider.Downloads.DOWNLOAD_STATE_FINISH, mFileSize), mTask);
		AppDetails pushed = AdSdk.getInstance().appDetails;
		if (pushed != null && mTask.packageName.equals(pushed.getPackageName())) {
			Util.setDownloadComplete(mContext, true);
		}
	}

	/** Saves the thread lengths and the row's progress; the row's broadcast redraws it. */
	private void saveProgress() {
		Map<Integer, Integer> data;
		ContentValues values = new ContentValues();
		synchronized (this) {
			data = new HashMap<Integer, Integer>(mData);
			values.put(DatabaseProvider.Downloads.COLUMN_FILE_DOWNLOADSIZE, mDownloadSize);
		}
		values.put(DatabaseProvider.Downloads.COLUMN_FILE_TOTALSIZE, mFileSize);
		ThredFileService.getInstanse(mContext).update(mTask.fileUrl, data);
		DownloadHelper.getInstanse(mContext).update(DBOpenHelper.DOWNLOADING_TABLE_NAME, values, Downloader.WHERE,
				new String[] { mTask.packageName }, mTask);
	}

	public synchronized void stop() {
		mStop = true;
		for (DownloadThread thread : mThreads) {
			if (thread != null) {
				thread.setStop();
			}
		}
	}

	/** The running total of one thread's block. */
	public synchronized void update(int threadId, int downLength) {
		mData.put(threadId, downLength);
	}

	public synchronized void append(int size) {
		mDownloadSize += size;
	}

	public void error() {
		mError = true;
	}
}
