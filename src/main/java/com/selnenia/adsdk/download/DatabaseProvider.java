/*
 * Defines the column names, positional indexes and state codes for three download tables: download
 * tasks, per-app download logs and per-thread progress. Each *_INDEX constant is the cursor
 * position of the column with the same stem. Readers such as
 * DownloadTaskInfo.createDownloadTaskInfo fetch values by index, so they depend on a query
 * returning columns in exactly the declared order; a null projection returns them in table order.
 * Every class here has a private constructor, so all four serve only as holders of constants.
 */
package com.selnenia.adsdk.download;

import android.provider.BaseColumns;

/**
 * download数据库相关表结构及常量设置
 */
public class DatabaseProvider {

	/**
	 * 私有的构造函数
	 */
	private DatabaseProvider() {

	}

	/**
	 * 下载任务表结构
	 */
	public static final class Downloads implements BaseColumns {

		// 常用属性不建议删除和更改顺序
		// 属性的定义
		public static final String COLUMN_ID = "_id";
		/**
		 * The Java names differ from the stored column text, and queries must use the stored text;
		 * createDownloadTaskInfo filters on the literal file_package_name.
		 */
		public static final String COLUMN_FILE_NAME = "filename";
		public static final String COLUMN_FILE_URL = "fileurl";
		public static final String COLUMN_FILE_STATE = "filestate";
		public static final String COLUMN_FILE_TOTALSIZE = "filetotalsize";
		public static final String COLUMN_FILE_DOWNLOADSIZE = "filedownloadsize";
		public static final String COLUMN_FILE_DOWNLOADSPEED = "filedownloadspeed";
		public static final String COLUMN_FILE_TYPE = "filetype";
		/**
		 * The version-code column is stored under the name fileid; createDownloadTaskInfo reads it
		 * into versionCode through index 8.
		 */
		public static final String COLUMN_FILE_VERSIONCODE = "fileid";
		public static final String COLUMN_FILE_ICON_URL = "icon_url";
		public static final String COLUMN_FILE_PACKAGE_NAME = "file_package_name";
		public static final String COLUMN_FILE_APP_ID="file_app_id";
		public static final String COLUMN_FILE_APP_SIGNATURE="file_signature";
		/**
		 * Holds one of the IS_NOT_USER_PAUSE or IS_USER_PAUSE values defined below.
		 */
		public static final String COLUMN_FILE_APP_ISUSERPAUSE="user_pause";
		// 下载进度状态
		// 开始
		public static final int DOWNLOAD_STATE_START = 1;
		// 连接
		public static final int DOWNLOAD_STATE_CONNECTION = 5;
		// 等待
		public static final int DOWNLOAD_STATE_WAIT = 0;
		// 暂停
		public static final int DOWNLOAD_STATE_PAUSE = 3;
		// 完成下载
		public static final int DOWNLOAD_STATE_FINISH = 2;
		// 待下载
		public static final int DOWNLOAD_STATE_TODOWNLOAD = 6;

		// 属性Index
		public static final int COLUMN_ID_INDEX = 0;
		/**
		 * Index n is the nth column: 0 is _id, 1 filename, and so on up to 13 user_pause.
		 * Inserting a column in the middle would shift every later index and make index-based
		 * reads return the wrong fields.
		 */
		public static final int COLUMN_FILE_NAME_INDEX = 1;
		public static final int COLUMN_FILE_URL_INDEX = 2;
		public static final int COLUMN_FILE_STATE_INDEX = 3;
		public static final int COLUMN_FILE_TOTALSIZE_INDEX = 4;
		public static final int COLUMN_FILE_DOWNLOADSIZE_INDEX = 5;
		public static final int COLUMN_FILE_DOWNLOADSPEED_INDEX = 6;
		public static final int COLUMN_FILE_TYPE_INDEX = 7;
		public static final int COLUMN_FILE_VERSIONCODE_INDEX = 8;
		public static final int COLUMN_FILE_ICON_URL_INDEX = 9;
		public static final int COLUMN_FILE_PACKAGE_NAME_INDEX = 10;
		public static final int COLUMN_FILE_APP_ID_INDEX=11;
		public static final int COLUMN_FILE_APP_SIGNATURE_INDEX=12;
		public static final int COLUMN_FILE_APP_ISUSERPAUSE_INDEX=13;
		
		/**
		 * Integer codes, distinct from the filetype column text, which DownloadTaskInfo fills with
		 * a string such as .apk.
		 */
		public static final int DOWNLOAD_TYPE_DOWNLOADED = 1;
		public static final int DOWNLOAD_TYPE_NORMAL = 0;
		
		/**
		 * 0 matches the default of DownloadTaskInfo.isUserPause, so a task that was never paused
		 * by the user reads as not user-paused.
		 */
		public static final int IS_NOT_USER_PAUSE=0;
		public static final int IS_USER_PAUSE=1;

		private Downloads() {

		}
	}
	
	/**
	 * app 的下载日志记录
	 */
	public static class DownloadLogs{
		/**
		 * Combines app identity and download state with the same thread-id and downloaded-length
		 * column names used by DownloadThreadState.
		 */
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_APP_ID="appid";
		public static final String COLUMN_APP_PACKAGE_NAME="app_package_name";
		public static final String COLUMN_APP_STATE="app_download_state";
		public static final String COLUMN_APP_URL="app_download_url";
		public static final String COLUME_APP_THREAD_ID="app_thread_id";
		public static final String COLUME_APP_THREAD_DOWNLENGTH="app_thread_downlength";
		
		public static final int COLUMN_ID_INDEX=0;
		public static final int COLUMN_APP_ID_INDEX=1;
		public static final int COLUMN_APP_PACKAGE_NAME_INDEX=2;
		public static final int COLUMN_APP_STATE_INDEX=3;
		public static final int COLUMN_APP_URL_INDEX=4;
		public static final int COLUMN_APP_THREAD_ID_INDEX=5;
		public static final int COLUMN_APP_THREAD_DOWNLENGTH_INDEX=6;

		private DownloadLogs() {

		}
	}
	
	/**
	 * A reduced form of DownloadLogs: the same URL, thread-id and downloaded-length column names
	 * without app id, package or state, with indexes renumbered from 0 to 3.
	 */
	public static class DownloadThreadState{
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_APP_URL="app_download_url";
		public static final String COLUME_APP_THREAD_ID="app_thread_id";
		public static final String COLUME_APP_THREAD_DOWNLENGTH="app_thread_downlength";
		
		public static final int COLUMN_ID_INDEX=0;
		public static final int COLUMN_APP_URL_INDEX=1;
		public static final int COLUMN_APP_THREAD_ID_INDEX=2;
		public static final int COLUMN_APP_THREAD_DOWNLENGTH_INDEX=3;

		private DownloadThreadState() {

		}
	}
}
