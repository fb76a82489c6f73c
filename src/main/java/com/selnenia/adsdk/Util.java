/*
 * Static helpers for an ad library: they read device and host-app identity from the telephony
 * service and PackageManager, build request strings such as a client id, fetch and copy files,
 * open store or web links, and keep small flags in several private SharedPreferences files. Most
 * methods catch their own exceptions and return a fallback (0, null, false, -1 or their input)
 * instead of throwing. State between calls lives only in those preference files, so a setter must
 * run before its getter returns anything but the default. Shortcut creation downloads the icon on
 * an AsyncTask and broadcasts the launcher intent back on the UI thread.
 */
package com.selnenia.adsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.selnenia.adsdk.ui.ShortcutActivity;
import com.selnenia.adsdk.utils.IconLoad;
import com.selnenia.adsdk.view.AppEntranceView;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

	public static final int SDK_SILENT_DOWNLOAD = 10001;
	public static final int SDK_DOMAIN_NAME = 10002;
	public static final int SDK_DOMAIN_DETECTION = 10003;

	private static final String SHORTCUT_DEL_ACTION = "com.android.launcher.action.UNINSTALL_SHORTCUT";

	/**
	 * Falls back to a fixed literal when the device id is null or empty, so getClientId never
	 * builds an id around null. Nothing is caught here, so a missing phone-state permission
	 * propagates to the caller.
	 */
	public static String getIMEI(Context context){
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String id = tm.getDeviceId();
		if(TextUtils.isEmpty(id)){
			id = "unknown_imei";
		}
		return id;
	}

	/**
	 * Reads versionCode of the calling app's own package; any failure leaves the result at 0.
	 */
	public static int getHostAppVersionCode(Context context){
		int version = 0;
		try{
			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			version = info.versionCode;
		}catch(Exception e){
		}
		return version;
	}

	/**
	 * Returns the label of the calling app, or null if the lookup throws.
	 */
	public static String getHostAppName(Context context){
		String appName = null;
		try{
			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			appName = info.applicationInfo.loadLabel(pm).toString();
		}catch(Exception e){
		}
		return appName;
	}
	/**
	 * Returns the package name as PackageManager reports it, or null if the lookup throws.
	 */
	public static String getPackageName(Context context){
		String packageName_ = null;
		try{
			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			packageName_ = info.packageName;
		}catch(Exception e){
		}
		return packageName_;
	}
	/**
	 * Joins device id, package name and version code with underscores, e.g. no device id and
	 * version 12 give "unknown_imei_com.example.app_12".
	 */
	public static String getClientId(Context context){
		Context app = context.getApplicationContext();
		String packageName = app.getPackageName();
		String id = null;
		String imei = getIMEI(context);
		int versioncode = getHostAppVersionCode(context);
		id = imei + "_" + packageName + "_" + versioncode;
		return id;
	}

	/**
	 * Dots become underscores and spaces are removed, so "com.example.app" yields
	 * "com_example_app"; the app label is used only when the package name is empty.
	 */
	public static String getChannelId(Context context){
		String channelId = context.getPackageName();
		if(TextUtils.isEmpty(channelId) ){
			channelId = getHostAppName(context);
		}
		return channelId.replace(".", "_").replace(" ", "");
	}

	public static String getApiVersion(){
		return "1.2.5";
	}

	/**
	 * No separator is inserted, so release "9" gives "Android9".
	 */
	public static String getPlatformVersion(){
		return "Android"+Build.VERSION.RELEASE;
	}

	/**
	 * Locale.toString gives language and country joined by an underscore, e.g. "en_US".
	 */
	public static String getRegionStr(){
		Locale locale = Locale.getDefault();
		return locale.toString();
	}


	/**
	 * 下载url内容到file处
	 */
	public static boolean downloadFileToFile(String url, String file)
	{
		// Streams the response body into the file in 20 KB chunks; finally closes both streams on
		// every path, including the early return false.
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url0 = new URL(url);
			URLConnection conn = url0.openConnection();
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			byte[] buf = new byte[20480];
			int bytes = -1;
			// read returns -1 at end of stream; the loop ends on any result that is not positive.
			while ((bytes = is.read(buf)) > 0) {
				fos.write(buf, 0, bytes);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Removes the partly written file so a failed download never leaves a truncated file
			// behind.
			new File(file).delete();
			return false;
		}
		finally
		{
			close(is);
			close(fos);
		}
		return true;
	}
	/**
	 * Accepts null and swallows close errors, so callers can close in finally without a nested
	 * try.
	 */
	public static void close(Closeable cb)
	{
		if(cb != null)
			try
		{
				cb.close();
		} catch (Exception e) {
				e.printStackTrace();
		}
	}

	/**
	 * These prefix checks are case-sensitive and throw on a null url; startDownload relies on
	 * isHttpUrl to stop its fallback from repeating.
	 */
	public static boolean isMarketUrl(String url){
		return url.startsWith("market://");
	}
	public static boolean is9GameUrl(String url){
		return url.startsWith("9game://");
	}
	public static boolean is9AppUrl(String url){
		return url.startsWith("9app://");
	}
	public static boolean isHttpUrl(String url){
		return url.startsWith("http://") || url.startsWith("https://");
	}
	/**
	 * True only when getPackageInfo succeeds and reports the same name; NameNotFoundException is
	 * caught and printed, giving false.
	 */
	public static boolean isPackageInstalled(Context context, String packageName){
		boolean isInstalled = false;
		try{
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
			isInstalled = pi.packageName.equals(packageName);
		}catch(Exception e){
			e.printStackTrace();
		}
		return isInstalled;
	}
	/**
	 * No package is checked: any installed app that resolves a VIEW intent for the market scheme
	 * makes this true.
	 */
	public static boolean isMarketInstalled(Context context){
		Uri marketUri = Uri.parse("market://detail");
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		PackageManager pkm = context.getPackageManager();
		ResolveInfo info = pkm.resolveActivity(marketIntent, 0);
		return info != null;
	}
	public static boolean is9GameInstalled(Context context){
		return isPackageInstalled(context, "com.ninegame.gamecentre");
	}
	public static boolean is9AppInstalled(Context context){
		return isPackageInstalled(context, "com.ninegame.gamecentre");
	}
	public static void startDownload(Context context, String url){
		try{
			Intent downloadIntent = new Intent("android.intent.action.VIEW");
			downloadIntent.setData(Uri.parse(url));
			downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(downloadIntent);
		}catch(Exception e){
			if(!isHttpUrl(url)){
				String defaultUrl = getDefaultHttpUrl(url);
				if(!TextUtils.isEmpty(defaultUrl))
					startDownload(context, defaultUrl);
			}
		}
	}

	public static String getDefaultHttpUrl(String url){
		try{
			String id = Uri.parse(url).getQueryParameter("id");
			if(!TextUtils.isEmpty(id)){
				return "http://my?id=" + id;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Hashes the url with SHA-1, or MD5 if SHA-1 is unavailable. BigInteger with signum 1 keeps
	 * the value positive, and toString(16) drops leading zeros, so an odd-length result gets one
	 * "0" in front.
	 */
	public static String generateFileNameForUrl(String url){
		java.security.MessageDigest hash = null;
		try {
			hash = java.security.MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			try {
				hash = java.security.MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
			}

		}
		String s;
		if (hash != null) {
			hash.update(url.getBytes());
			byte[] ba = hash.digest();
			s = new BigInteger(1,ba).toString(16);
			if (s.length() % 2 != 0) {
				s = "0" + s;
			}

		} else {
			// Last resort when neither digest exists: decimal hashCode followed by length, e.g.
			// hashCode -5 and length 12 give "-512".
			s = "" + url.hashCode() + url.length();
		}
		return s;
	}
	/**
	 * Below 1024 prints whole bytes ("512B"), below 1048576 prints KB with two decimals (2048
	 * gives "2.00KB"), otherwise MB (1572864 gives "1.50MB"); String.format uses the default
	 * locale, so the decimal separator can differ.
	 */
	public static String getFileSizeStr(int fileSize){
		return 1024>fileSize?String.format("%d%s",fileSize,"B"):1048576>fileSize?String.format("%.2f%s", (float)fileSize /1024,"KB"):String.format("%.2f%s",(float )fileSize/1048576,"MB");

	}
	public static String getDownloadCount(int count){
		return count+"";
	}

	/**
	 * Returns 32 lowercase hex digits of the MD5 of the platform-default bytes of str, or str
	 * itself when MD5 is unavailable.
	 */
	public static String getMD5(String str){
		java.security.MessageDigest hash = null;
		try {
			hash = java.security.MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String s;
		if (hash != null) {
			hash.update(str.getBytes());
			byte[] ba = hash.digest();
			s = Util.hex(ba);
		} else {
			s = str;
		}
		return s;
	}
	/**
	 * Each byte becomes two lowercase digits, high nibble first; masking before the unsigned shift
	 * avoids sign extension, so byte -1 gives "ff".
	 */
	public static String hex(byte[] array) {

		final char DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		final char[] out = new char[array.length * 2];
		for (int i = 0, j = 0; i < array.length; i++) {
			out[j++] = DIGITS[(0xF0 & array[i]) >>> 4];
			out[j++] = DIGITS[0x0F & array[i]];
		}
		return new String(out);
	}

	/**
	 * Delegates to MessageDigest.m9Encode from this package, not java.security, with mode 5 and a
	 * 16-element key. ISO-8859-1 maps each byte to exactly one char, which decodeM9 needs to
	 * recover the same bytes; on any exception the input is returned unchanged.
	 */
	public static String getM9(String source){
		String dest = source;
		final int key[] = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
		try{
			byte[] valueByte = MessageDigest.m9Encode(5, source.getBytes(), key);
			dest = new String(valueByte,"ISO-8859-1");
		}catch(Exception e){
			e.printStackTrace();
		}
		return dest;
	}

	/**
	 * Recovers the bytes through ISO-8859-1, decodes them in place, then drops 8 leading and 2
	 * trailing bytes, so input shorter than 10 chars throws and the source is returned unchanged.
	 */
	public static String decodeM9(String source){
		String dest = source;
		final int key[] = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
		try{
			byte[] b = source.getBytes("ISO-8859-1");
			MessageDigest.m9Decode(b, key);
			dest = new String(b,8,b.length-10);
		}catch(Exception e){
			e.printStackTrace();
		}
		return dest;
	}

	/**
	 * The key spelling "isFristTimeRun" must match the getter; commit writes synchronously before
	 * returning.
	 */
	public static void setFristTimeRun(Context context,boolean firstTimeRun) {
		SharedPreferences settins = context.getSharedPreferences(
				"nineappsPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settins.edit();
		editor.putBoolean("isFristTimeRun", firstTimeRun);
		editor.commit();
	}

	/**
	 * Defaults to true until setFristTimeRun has stored a value.
	 */
	public static boolean isFristTimeRun(Context context) {
		return context.getSharedPreferences("nineappsPrefs",
				Context.MODE_PRIVATE).getBoolean(
				"isFristTimeRun", true);
	}
	//设置图标在手机广告处出现的位置
	public static int setAppEntranceLocation(int location , AppEntranceView appEntranceView){
		// Returns the gravity for a position code and pads the view 20 px toward the edges it sits
		// at: 1 top-left, 2 left, 3 bottom-left, 4 bottom, 5 bottom-right, 6 right, 7 top-right;
		// any other value, including 0, gives top. The caller must apply the returned gravity
		// itself.
		int gravity;
		if (location == 1){
			appEntranceView.setPadding(20, 20, 0, 0);
			gravity = Gravity.LEFT | Gravity.TOP;
		} else if (location == 2) {
			appEntranceView.setPadding(20, 20, 0, 0);
			gravity = Gravity.LEFT;
		} else if (location == 3) {
			appEntranceView.setPadding(20, 0, 0, 20);
			gravity = Gravity.LEFT | Gravity.BOTTOM;
		} else if (location == 4) {
			appEntranceView.setPadding(0, 0, 0, 20);
			gravity = Gravity.BOTTOM;
		} else if (location == 5) {
			appEntranceView.setPadding(0, 0, 20, 20);
			gravity = Gravity.RIGHT | Gravity.BOTTOM;
		} else if (location == 6) {
			appEntranceView.setPadding(0, 0, 20, 0);
			gravity = Gravity.RIGHT;
		} else if (location == 7) {
			appEntranceView.setPadding(0, 20, 20, 0);
			gravity = Gravity.RIGHT | Gravity.TOP;
		} else {
			appEntranceView.setPadding(0, 20, 0, 0);
			gravity = Gravity.TOP;
		}
		return gravity;
	}
	/**
	 * Unlike isPackageInstalled, only NameNotFoundException is caught, so other failures
	 * propagate; the returned PackageInfo is discarded.
	 */
	public static boolean isAppInstalled(Context context, String packagename){
		PackageManager pm = context.getPackageManager();
		boolean b = true;
		try{
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		}catch(PackageManager.NameNotFoundException e){
			b = false;
		}
		return b;
	}
	/**
	 * Defaults to false until setDownloadComplete stores a value.
	 */
	public static boolean isDownloadComplete(Context context){
		return context.getSharedPreferences("downloadComplete", Context.MODE_PRIVATE)
				.getBoolean("isDownload", false);
	}
	public static  void setDownloadComplete(Context context ,boolean complete){
		SharedPreferences settins = context.getSharedPreferences(
				"downloadComplete", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settins.edit();
		editor.putBoolean("isDownload", complete);
		editor.commit();
	}
	/**
	 * Storing a new package also clears the download-started flag in the separate "logStart" file,
	 * in a second commit.
	 */
	public static  void setServerPushApp(Context context ,String packageName) {
		SharedPreferences settins = context.getSharedPreferences(
				"serverPushApp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settins.edit();
		editor.putString("packageName", packageName);
		editor.commit();
		setDownloadAreStart(context, false);
	}
	/**
	 * Returns an empty string when no package has been stored.
	 */
	public static String getServerPushApp(Context context) {
		return context.getSharedPreferences("serverPushApp",
				Context.MODE_PRIVATE)
				.getString("packageName", "");
	}

	public static void setDownloadAreStart(Context context, boolean downloadAreStart) {
		SharedPreferences settins = context.getSharedPreferences("logStart",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settins.edit();
		editor.putBoolean("downloadAreStart", downloadAreStart);
		editor.commit();
	}

	public static  boolean getDownloadAreStart(Context context){
		return context.getSharedPreferences("logStart",
				Context.MODE_PRIVATE).getBoolean(
				"downloadAreStart", false);
	}

	/**
	 * An empty startActivity leaves any previously stored value in place, so getStartActivity
	 * keeps returning it or its default; a null argument throws on equals.
	 */
	public static void setDownloadType(Context context ,int downloadType, String startActivity) {
		SharedPreferences settins = context.getSharedPreferences(
				"downloadType", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settins.edit();
		editor.putInt("downloadType", downloadType);
		if (!startActivity.equals(""))
			editor.putString("startActivity", startActivity);
		editor.commit();
	}

	/**
	 * The key is the publishTime string itself; -2 marks a time that was never recorded.
	 */
	public static  long isPopNeeds(Context context , String publishTime ) {
		return context.getSharedPreferences("pop_apk",
				Context.MODE_PRIVATE)
				.getLong(publishTime, -2);
	}

	public static void setPopNeeds(Context context ,String publishTime ,long time) {
		SharedPreferences settins = context.getSharedPreferences(
				"pop_apk", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settins.edit();
		editor.putLong(publishTime, time);
		editor.commit();
	}

	/**
	 * Defaults to -1 when no type has been stored.
	 */
	public static int getDownloadType(Context context) {
		return context.getSharedPreferences("downloadType",
				Context.MODE_PRIVATE)
				.getInt("downloadType", -1);
	}
	/**
	 * Falls back to a fixed activity class name when setDownloadType never stored one.
	 */
	public static  String getStartActivity(Context context) {

		return context
				.getSharedPreferences("downloadType",
						Context.MODE_PRIVATE).getString(
						"startActivity",
						"com.mobile.indiapp.ui.activity.MainTabActivity");
	}

	public static void setDomainNameType (Context context,int number){
		SharedPreferences settins = context.getSharedPreferences(
				"domainNameType", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settins.edit();
		editor.putInt("number", number);
		editor.commit();
	}
	/**
	 * Defaults to 0 when no number has been stored.
	 */
	public static int getDomainNameType (Context context){
		return context.getSharedPreferences("domainNameType",
				Context.MODE_PRIVATE).getInt("number", 0);
	}

	public static void setDomainName (Context context,String domainName){
		SharedPreferences settins = context.getSharedPreferences(
				"domainName", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settins.edit();
		editor.putString("domainName", domainName);
		editor.commit();
	}

	/**
	 * Falls back to Api.APP_LIST when no domain has been stored.
	 */
	public static String getDomainName (Context context){
		SharedPreferences settins = context.getSharedPreferences(
				"domainName", Context.MODE_PRIVATE);
		return settins.getString("domainName", Api.APP_LIST);
	}
	//添加快捷方式
	public static void addShortcut(final Context context, final String fileName,final String icon){
		// doInBackground ignores its arguments and downloads the captured icon url; onPostExecute
		// runs on the UI thread, where the dialog and broadcast are built.
		new AsyncTask<String, Void, Bitmap>(){
			private int screenWidth = 0;
			@Override
			protected Bitmap doInBackground(String... arg0) {
				return IconLoad.downloadImage(icon);
			}
			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				// The dialog is never shown; it only provides a window manager for reading the
				// display width.
				Dialog dg = new Dialog(context);
				Window window = dg.getWindow();
				Display mDisplay = window.getWindowManager().getDefaultDisplay();
				screenWidth= mDisplay.getWidth();
				Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.drawable.com_selnenia_adsdk_app_default_icon);
				Intent myIntent = new Intent(context,ShortcutActivity.class);
				addIntent.putExtra("android.intent.extra.shortcut.NAME", fileName);
				//判断屏幕大小
				if (screenWidth  <= 320){
					Bitmap b = Bitmap.createScaledBitmap(
							result,  45, 45, true);
					addIntent.putExtra("android.intent.extra.shortcut.ICON",  b);
				}else {
					Bitmap b = Bitmap.createScaledBitmap(
							result,  140, 140, true);
					addIntent.putExtra("android.intent.extra.shortcut.ICON",  b);
				}
				// The shortcut launches ShortcutActivity inside the host app.
				addIntent.putExtra("android.intent.extra.shortcut.INTENT", myIntent);
				context.sendBroadcast(addIntent);
			}
		}.execute();
	}

	/**
	 * Walks every installed package's providers and returns the authority of the first whose read
	 * or write permission equals the given one; null when none matches or the permission is null.
	 */
	private static String getAuthorityFromPermission(Context context,String permission){
		if(permission == null) return null;
		List<PackageInfo> packInfos=context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
		if(packInfos != null){
			for(PackageInfo info: packInfos){
				ProviderInfo infos[] = info.providers;
				if(infos !=null){
					for(ProviderInfo pinfo: infos){
						if(permission.equals(pinfo.readPermission))
							return pinfo.authority;
						if(permission.equals(pinfo.writePermission)){
							return pinfo.authority;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Queries the launcher favorites table at the authority found above for rows with a hard-coded
	 * title; at least one row gives true, and the cursor is closed either way.
	 */
	public static boolean IfaddShortCut(Context context) {
		boolean isInstallShortcut = false;
		final ContentResolver cr = context.getContentResolver();
		String AUTHORITY = getAuthorityFromPermission(context,"com.android.launcher.permission.READ_SETTINGS");
		final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/favorites?notify=true");
		Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" },"title=?",
				new String[] { "9apps" }, null);
		if (c != null && c.moveToFirst()) {
			isInstallShortcut = true;
		}
		if (c != null) {
			c.close();
		}

		return isInstallShortcut;

	}

	/**
	 * Broadcasts an uninstall-shortcut request for a hard-coded name targeting ACTION_MAIN of the
	 * caller's activity; the context must be an Activity or the cast throws.
	 */
	public static void delShortcut(Context context) {
		Intent  shortcut = new Intent(SHORTCUT_DEL_ACTION);
		String appName = "9apps";
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,appName);
		String appClass = ((Activity) context).getLocalClassName();
		ComponentName comp = new ComponentName(context.getPackageName(),appClass);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,new Intent(Intent.ACTION_MAIN).setComponent(comp));
		context.sendBroadcast(shortcut);
	}

	/**
	 * 获取程序的名字
	 * @throws android.content.pm.PackageManager.NameNotFoundException
	 */
	private  static String obtatinAppName(Context context) throws PackageManager.NameNotFoundException{
		PackageManager packageManager = context.getPackageManager();//获得一个包管理器
		ApplicationInfo applicationInfo= packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		return packageManager.getApplicationLabel(applicationInfo).toString();
	}

	/**
	 * The intent carries only an action, with no component or extras, so whichever service
	 * declares that action is started.
	 */
	public static void startAppService(Context con) {
		Intent intent = new Intent();
		intent.setAction("com.startservice.nineapp");
		con.startService(intent);
	}
	/**
	 * A folder at the external storage root, computed once when the class loads.
	 */
	public static final String copyFilePath = Environment.getExternalStorageDirectory() +
			"/com.selnenia.adsdk/";

	/**
	 * Wipes the whole copyFilePath tree first, then creates toFile's directories. The target is
	 * toFile+fileName concatenated, so toFile needs a trailing separator; returns 0 on success and
	 * -1 on failure.
	 */
	public static int copyFile(String fromFile, String toFile,String fileName) {
		DeleteFile(new File(copyFilePath));
		File to = new File(toFile);
		if(!to.exists()){
			to.mkdirs();
		}
		return CopySdcardFile(fromFile, toFile+fileName);
	}
	private static int CopySdcardFile(String fromFile, String toFile) {
		InputStream fosfrom = null;
		OutputStream fosto = null;
		try {
			fosfrom = new FileInputStream(fromFile);
			fosto = new FileOutputStream(toFile);
			byte bt[] = new byte[1024];
			int c;
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c);
			}
			// The finally block closes both streams again, which covers the path where copying
			// throws.
			fosfrom.close();
			fosto.close();
			return 0;

		} catch (Exception ex) {
			return -1;
		} finally {
			close(fosfrom);
			close(fosto);
		}
	}

	/**
	 * Unlike the rest of the class this is an instance method; it returns null when external
	 * storage is not mounted.
	 */
	public  String getSDPath(){
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		if   (sdCardExist)
		{
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir == null ? null : sdDir.toString();

	}

	/**
	 * The loop returns on its first pass, so this gives the first entry listFiles reports, in no
	 * guaranteed order, or null when the folder is missing or empty.
	 */
	public static String getCopyApkPath(){
		File file = new File(copyFilePath);
		if(file.isDirectory()){
			File[] fileArray = file.listFiles();
			if(fileArray != null && fileArray.length != 0){
				for(int i = 0;i<fileArray.length;i++){
					return fileArray[i].getPath();
				}
			}

		}
		return null;
	}

	/**
	 * 获取APK安装包的包名
	 */
	public static String getApkPackage(Context context,String filePath) {
		// Parses the archive without installing it; returns null when the file cannot be parsed as
		// a package.
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
		if (info != null) {
			 return info.applicationInfo.packageName;
		}
		return null;
	}

	/**
	 * Deletes depth-first, because File.delete fails on a directory that still has children.
	 */
	private static void DeleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				if(files != null){
					if(files.length == 0){
						file.delete();
					}else{
						for(File f : files)  {
							DeleteFile(f) ;
						}
						file.delete();
					}
				}else{
					file.delete();
				}

			}
		}
	}
	/**
	 * 用ping命令检测地址是否可达
	 */
	public static final boolean pingIpAddr(String ipAddress) {
		// Reduces the address to a host name and runs a single ping, blocking until it exits; exit
		// status 0 means reachable, and any IO or interrupt failure means false.
		try {
			ipAddress = interceptionDomain(ipAddress);
			Process process = Runtime.getRuntime().exec("/system/bin/ping -c 1 " + ipAddress);
			int status = process.waitFor();
			process.destroy();

			if (status == 0) {
				return true;
			} else {
				return false;
			}
		} catch (IOException e) {
			return false;
		} catch (InterruptedException e) {
			return false;
		}
	}

	public static String interceptionDomain(String str){
		String domain=null;
		Pattern p=Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
		Matcher d = p.matcher(str);
		if (d.find())
			domain=d.group();
		return domain;
	}

	/**
	 * Spins the view around its center from 0 to 359 degrees once per second at constant speed,
	 * repeating forever; ending at 359 keeps the last frame from duplicating the first.
	 */
	public static void startAnimaltion(ImageView mLoadingAnimation){
		Animation mAnimation = new RotateAnimation(0.0f, 359.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		LinearInterpolator  lin = new LinearInterpolator();
		mAnimation.setRepeatCount(Animation.INFINITE);//循环
		mAnimation.setInterpolator(lin);//匀速
		mAnimation.setDuration(1000);
		mAnimation.setFillAfter(true);
		mLoadingAnimation.startAnimation(mAnimation);
	}
}
