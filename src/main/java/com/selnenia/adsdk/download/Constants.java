/*
 * Holds shared constants for the download code: broadcast action names, preference keys, format
 * strings and integer codes for apk download states. Most fields are static final, but
 * SYS_PACKAGE, id, silentDownloadStart, silentDownloadEnd and DEBUG are plain mutable statics, so
 * any code can change them at runtime and every reader then sees the new value. The apk state
 * codes run from 0 (DOWNLOADING) to 6 (WAITING). They are a separate set from the DOWNLOAD_STATE
 * codes in DatabaseProvider.Downloads: pause is 5 here but 3 there, so values from one set must
 * not be compared with the other.
 */
package com.selnenia.adsdk.download;

public class Constants {
	/** 是否为调试模式 */
	public static final boolean IS_DEBUG_MODE = true;
	/**
	 * Mutable, unlike the literal strings below, so a change made at runtime applies to every
	 * later reader.
	 */
	public static String SYS_PACKAGE = "nineapps";
	public static int id = 1052688;
	/**
	 * Two independent flags with no synchronization; writes from one thread are not guaranteed
	 * visible to another.
	 */
	public static boolean silentDownloadStart = false;
	public static boolean silentDownloadEnd = false;
	/** 系统参数：format */
	public static final String SYS_PARAM_FORMAT = "format";
	
	/**
	 * Runtime-settable switch, kept apart from the compile-time IS_DEBUG_MODE above. Being a final
	 * boolean literal, IS_DEBUG_MODE is inlined into the classes that read it, so changing it
	 * needs those classes rebuilt.
	 */
	public static boolean DEBUG = false;
	
	/**
	 * Action string for a broadcast; the receiver must register for exactly this text.
	 */
	public static final String SEND_BORADCAST_ACTION = "com.nineapps.android.installOrUninstallListener";
	/** JSON日期时间格式 */
	public static final String JSON_STANDARD_DATEF_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** 日期时间格式 */
	public static final String STANDARD_DATEF_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 通信UTF-8字符集 */
	public static final String CHARSET_UTF8 = "UTF-8";

	/** 通信格式JSON */
	public static final String FORMAT_JSON = "json";
	public static final String LOG_TAG = "AD_SDK";
	public final static String API_SECRET = "YOUR_API_SECRET";
	public final static String secret = "YOUR_SECRET";
	public final static String LOCAL_PACKAGE_NAME = "com.nineapps.android";
	public final static String PARAM_KEY = "source";
	public final static String PARAM_VALUE = "client";
	/**
	 * Same text as the intent extra key that AppStateReceiver reads, so the two stay
	 * interchangeable.
	 */
	public final static String PARMA_PACKAGENAME = "packageName";
	public final static String PARAM_IS_INSTALL="isInstall";
	public final static String PARMA_IS_UNINSTALL="isUninstall";
	/**
	 * sharedpreference name
	 */
	public final static String SHAREDP_NAME = "9apps_sp";
	
	/**
	 * Each key below is a SharedPreferences key; renaming its text would orphan values already
	 * stored under the old name.
	 */
	public static final String KEY_DAY_LOG = "day_log";// 对应的日志日志，主要存储时间对应的位置
	public static final String KEY_LASTEST_LOGIN = "lastest_login";// 最后一次登陆的时间
	public static final String KEY_LASTEST_QUIT = "lastest_quit";// 最后一次退出程序的时间
	public static final String KEY_OPEN_COUNT = "open_count";// 打开次数
	public static final String KEY_DOWNLOAD_COUNT = "ke_download_count";// 下载次数
	public static final String KEY_DOWNLOAD_COUNT_LASTTIME = "ke_download_count_lasttime";// 下载时间
	public static final String KEY_CLEAR_COUNT = "clear_count";// 清理次数
	public static final String KEY_CLEAR_COUNT_LASTTIME = "clear_count_lasttime";//清理时间
	public static final String KEY_BREAKDOWN_COUNT = "breakdown_count";// 程序崩溃次数
	public static final String KEY_BREAKDOWN_COUNT_LASTTIME = "breakdown_count_lasttime";// 程序崩溃时间
	public static final String KEY_ABOUT_CLICK_COUNT = "about_click_count";// about 点击次数
	public static final String KEY_ABOUT_CLICK_COUNT_LASTTIME = "about_click_count_lasttime";// about点击次数最后一次的时间
	public static final String KEY_DOWNLOADSUCCESS = "download_success";// 下载成功次数
	public static final String KEY_DOWNLOADSUCCESS_LASTTIME = "download_success_lasttime";// 下载成功的最后时间
	public static final String KEY_MENU_EXIT_COUNT = "menu_exit_count";// 退出按钮次数
	public static final String KEY_MENU_EXIT_COUNT_LASTTIME = "menu_exit_count_lasttime";// 最后一次退出时间
	public static final String KEY_AUTO_INSTALL = "auto_install";// 自动安装
	public static final String KEY_AUTO_UPDATE = "auto_update";// 自动更新
	public static final String KEY_AUTO_DELETE = "auto_delete";// 自动删除
	public final static String APP_USE_COUNT = "app_use_count";
	public final static String DOWN_FLIE_URL = "down_file_url";
	
	/**
	 * Two distinct int codes kept well above the 0 to 6 apk state codes below, so the two groups
	 * cannot collide.
	 */
	public final static int DOWNLOAD_MANAGER =10001;
	public final static int WALLPAPERS=10002;
	/**
	 * apk下载存储标志字段，正在下载
	 */
	public final static int DOWNLOADING = 0;
	/**
	 * apk下载存储标志字段，下载完成，未安装
	 */
	public final static int DOWNLOADED = 1;
	/**
	 * apk下载存储标志字段，已经安装
	 */
	public final static int INSTALLED = 2;
	/**
	 * apk下载存储标志字段，点击下载的应用
	 */
	public final static int TO_DOWNLOAD=3;
	/*
	 * apk下载存储标志字段，更新应用
	 */
	public final static int UPDATED=4;
	/*
	 * apk下载存储标志字段，暂停下载
	 */
	public final static int PAUSE=5;
	/*
	 * apk下载存储标志字段，等待下载
	 */
	public final static int WAITING=6;
	/*备份txt文件的名称*/
	public final static String BACKUP_FILE_NAME="nineapps_backup.txt";
	
	public final static String APPINFO_INSERT_FLAG="appinfo_insert_flag";

	/**
	 * Prefix of the Android contacts provider URI; appending a contact id after the trailing slash
	 * forms that contact's URI.
	 */
	public final static String CONTENT_HEAD_IMG="content://com.android.contacts/contacts/";
	public final static String CHECK_CODE="check_code";
	public final static String DISMISS_TIME="update_dismiss_time";
	
	/** 最高下载次数 */
	public static final String KEY_DOWNLOAD_LIMIT = "download_limit_count";
}
