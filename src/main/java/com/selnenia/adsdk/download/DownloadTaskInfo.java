/*
 * Carries one download task's data. It is either built from an AppDetails record for a new
 * download, or reloaded from a downloads-table row looked up by package name. Its fields are
 * public and read and written directly, and the class is Serializable with a fixed
 * serialVersionUID.
 */
package com.selnenia.adsdk.download;

import android.content.Context;
import android.database.Cursor;

import com.selnenia.adsdk.DB.DownloadHelper;
import com.selnenia.adsdk.domain.AppDetails;

import java.io.Serializable;

/**
 * 下载资源信息
 */
public class DownloadTaskInfo implements Serializable{


	private static final long serialVersionUID = 1L;
	public String fileName;
	public String fileUrl;
	public String fileTyep;
	public int state;
	public long fileTotalSize;
	public long fileDownLoadSize;
	public int downLoadSpeed;
	public String fileIconUrl;
	public String packageName;
	public String versionCode;
	public String appid;
	public String signature;
	/**
	 * 是否为用户暂停：0否，1是
	 */
	public int isUserPause=0;

	public DownloadTaskInfo() {

	}
	/**
	 * Sets only identity and URL fields, leaving state, sizes and speed at 0. The file type is
	 * fixed to .apk, and the package id and version code become strings by concatenation with an
	 * empty string.
	 */
	public DownloadTaskInfo(AppDetails appDetails) {
		this.fileUrl = appDetails.getDownloadUrl();
		this.fileName = appDetails.getTitle();
		this.fileTyep = ".apk";
		this.appid=appDetails.getPackageId()+"";
		this.fileIconUrl = appDetails.getIconUrl();
		this.packageName = appDetails.getPackageName();
		this.signature=appDetails.getSign();
		this.versionCode = appDetails.getVersionCode()+"";
	}
	
	/**
	 * 
	 * @param mContext
	 * @param packageName 包名
	 * @param tabName  查询的表名
	 * @return 未找到记录时返回 null
	 */
	public static DownloadTaskInfo createDownloadTaskInfo(Context mContext, Object packageName,String tabName) {

		DownloadTaskInfo task = new DownloadTaskInfo();

		// packageName goes through String.valueOf, so a null packageName matches the text "null".
		Cursor cursor = DownloadHelper.getInstanse(mContext).query(
				tabName, null, "file_package_name = ?",
				new String[] { String.valueOf(packageName) }, null);

		try {
			// Only the first matching row is used. With no match, null is returned and the finally
			// block still closes the cursor.
			if (!cursor.moveToFirst()) {
				return null;
			}

			task.fileUrl = cursor.getString(DatabaseProvider.Downloads.COLUMN_FILE_URL_INDEX);
			task.fileName = cursor.getString(DatabaseProvider.Downloads.COLUMN_FILE_NAME_INDEX);
			task.fileTyep = cursor.getString(DatabaseProvider.Downloads.COLUMN_FILE_TYPE_INDEX);
			// Speed is not read back from the table, so a reloaded task starts at 0.
			task.downLoadSpeed = 0;
			task.fileDownLoadSize = cursor.getInt(DatabaseProvider.Downloads.COLUMN_FILE_DOWNLOADSIZE_INDEX);
			task.fileTotalSize = cursor.getInt(DatabaseProvider.Downloads.COLUMN_FILE_TOTALSIZE_INDEX);
			task.fileIconUrl=cursor.getString(DatabaseProvider.Downloads.COLUMN_FILE_ICON_URL_INDEX);
			task.signature=cursor.getString(DatabaseProvider.Downloads.COLUMN_FILE_APP_SIGNATURE_INDEX);
			task.packageName=cursor.getString(DatabaseProvider.Downloads.COLUMN_FILE_PACKAGE_NAME_INDEX);
			// state, appid and isUserPause are not copied from the row, so state stays 0 and
			// isUserPause keeps its default of 0.
			task.versionCode=cursor.getString(DatabaseProvider.Downloads.COLUMN_FILE_VERSIONCODE_INDEX);
		} catch (Exception e) {
			// If a read throws partway, the task is still returned with whatever fields were set
			// before the failure.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return task;
	}
}
