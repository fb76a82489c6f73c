/*
 * Builds and keeps one snapshot of the installed apps for the whole process, held both as a list
 * and as a map keyed by package name. getInstance creates the singleton under lockObj and calls
 * startLoadInstalledSoftware at once. That method has getInstalledSoftware fill parallel lists
 * (package, version name, version code, label, APK size, APK date), joins them into SoftwareInfo
 * objects and stores them through setInstallCache. The list and the map are static and are
 * replaced together. AdSdk.mContext must be set before the first getInstance.
 */
package com.selnenia.adsdk.download;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selnenia.adsdk.AdSdk;
import com.selnenia.adsdk.utils.Md5Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoftwareCache {
	private static SoftwareCache mInstance = null;
	private static Object lockObj = new Object();
    /**
     * 应用列表
     */
	private static List<SoftwareInfo> mInstallCache = null;
    /**
     * 应用Map缓存 包名<-->软件信息
     */
	private static Map<String,SoftwareInfo> mSoftwareInfoMapCache = null;

    public static SoftwareCache getInstance() {
        synchronized (lockObj) {
            // A null list, after clearCache or after a load that stored nothing, makes a new
            // instance and a reload. Every later call retries until a list is stored. An empty but
            // non-null list does not trigger this.
            if (mInstance == null || mInstallCache == null) {
                mInstance = new SoftwareCache();
                mInstance.startLoadInstalledSoftware();
            }
        }

        return mInstance;
	}

    private SoftwareCache() {
    }

    /**
     * Drops both snapshots, so the next getInstance finds a null list and rebuilds from the
     * package manager.
     */
    public static void clearCache() {
    	mInstallCache = null;
    	mSoftwareInfoMapCache = null;
    }

    public static void refreshCache() {
        clearCache();
        getInstance();
    }

    /**
     * Null clears both collections. Otherwise the list is copied and the map is rebuilt from the
     * copy, so later edits to the caller's list leave the cache unchanged.
     */
    public void setInstallCache(List<SoftwareInfo> softwares) {
        if (softwares == null) {
            mInstallCache = null;
            mSoftwareInfoMapCache = null;
        } else {
            mInstallCache = new ArrayList<SoftwareInfo>(softwares);
            mSoftwareInfoMapCache = new HashMap<String, SoftwareInfo>(changeSoftListToMap(mInstallCache));
        }
    }

    /**
     * Returns the static list itself; callers share it with the map's values.
     */
    public List<SoftwareInfo> getInstallCache() {
    	return mInstallCache;
    }
    
    public Map<String,SoftwareInfo> getmSoftwareInfoMapCache(){
    	return mSoftwareInfoMapCache;
    }
    
	/**
	 * Keys each entry by mPkgName. If two entries share a package name, the later one replaces the
	 * earlier.
	 */
	private Map<String,SoftwareInfo> changeSoftListToMap(List<SoftwareInfo> softList) {
		Map<String,SoftwareInfo> softMap = new HashMap<String, SoftwareInfo>();
		for (SoftwareInfo softwareInfo : softList) {
			softMap.put(softwareInfo.mPkgName, softwareInfo);
		}
		return softMap;
	}

    /**
     * Loads only when no non-empty list is cached, so a repeat call on a filled cache does
     * nothing.
     */
    public synchronized void startLoadInstalledSoftware() {
        List<SoftwareInfo> ret = getInstallCache();
        if (null == ret || ret.size() <= 0) {
            List<SoftwareInfo> softwares = new ArrayList<SoftwareInfo>();
            ArrayList<String> pkgs = new ArrayList<String>();
            ArrayList<String> versions = new ArrayList<String>();
            ArrayList<Integer> version_codes = new ArrayList<Integer>();
            ArrayList<String> titles = new ArrayList<String>();
            ArrayList<Long> sizes = new ArrayList<Long>();
            ArrayList<String>_timePublished = new ArrayList<String>();
            // true drops system apps that were never updated. Null for the signature and
            // system-flag lists means no signature hashing is done here.
            getInstalledSoftware(true, pkgs, versions, version_codes, titles, sizes, null, null, _timePublished);
            // Every list is appended in the same pass for each kept package, so these sizes match
            // and index i refers to one package across all lists.
            if (pkgs != null && versions != null && version_codes != null
                    && titles != null && pkgs.size() == versions.size()
                    && versions.size() == titles.size()) {
                int N = pkgs.size();
                for (int i = 0; i < N; i++) {
                    SoftwareInfo soft = new SoftwareInfo();
                    soft.mPkgName = pkgs.get(i);
                    soft.mVersionName = versions.get(i);
                    soft.mVersionCode = version_codes.get(i).intValue();
                    soft.mTitle = titles.get(i);
                    // Stores the APK byte count as a decimal string, e.g. 1048576L becomes
                    // "1048576", or "0" when the file was not found.
                    soft.mSize = String.valueOf(sizes.get(i));
                    soft.mPubTime = _timePublished.get(i);
                    softwares.add(soft);
                }

                setInstallCache(softwares);
            }
        }
    }

    /**
     * Clears every non-null output list, then appends one value per kept package to each of them,
     * keeping indices aligned. Passing null for a list skips that field and its work.
     */
    public void getInstalledSoftware(boolean filtrateSysApps, List<String> plist ,
                                     List<String> vlist,List<Integer> vclist,
                                     List<String> tlist,List<Long> slist,
                                     List<String> signs,List<Boolean> isSystemlist,
                                     List<String> _timePublished) {
    	if (null!=plist) {
    		plist.clear();
		}if (null!=vlist) {
			vlist.clear();
		}if (null!=vclist) {
			vclist.clear();
		}if (null!=tlist) {
			tlist.clear();
		}if (null!=slist) {
			slist.clear();
		}if (null!=signs) {
			signs.clear();
		}if (null!=isSystemlist) {
			isSystemlist.clear();
		}if (null!=_timePublished) {
			_timePublished.clear();
		}
        PackageManager pm = AdSdk.mContext.getPackageManager();
		List<PackageInfo> installedPackages = null;
		// If the package manager throws NullPointerException, installedPackages stays null and every list
		// stays empty.
		try {
			// GET_SIGNATURES makes the signatures array available for the hash below.
			installedPackages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
		} catch (NullPointerException e) {
		}
		
		if (installedPackages!=null) {
			for (PackageInfo info : installedPackages) {
				if (info!=null&&info.applicationInfo!=null&&!TextUtils.isEmpty(info.packageName)) {
					// With filtering on, a package is skipped only when FLAG_SYSTEM is set and
					// FLAG_UPDATED_SYSTEM_APP is clear. A preinstalled app that was later updated
					// is kept.
					if (filtrateSysApps && (info.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)!=0&&(info.applicationInfo.flags&ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)==0) {
						//is system
					}else{
						String title = info.applicationInfo.loadLabel(pm).toString();
						if (null!=plist) {
							plist.add(info.packageName);
						}
						if (null!=vlist) {
							try {
								vlist.add(info.versionName);
							} catch (Exception e) {
								vlist.add("");
							}
						}
						if (null!=vclist) {
							vclist.add(info.versionCode);
						}
						if (null!=tlist) {
							tlist.add(title);
						}
						if (null!=slist) {
							// Stays 0 when sourceDir is null or no file exists at it.
							long ss = 0L;
							if (info.applicationInfo!=null) {
								if (info.applicationInfo.sourceDir!=null) {
									File file = new File(info.applicationInfo.sourceDir);
									if (file.exists()) {
										ss = file.length();
									}
								}
							}
							slist.add(ss);
						}
						if (null!=signs) {
							String signtmp = "";
							// No signatures gives "". One signature gives the lowercase hex MD5 of
							// its bytes.
							if (null!=info.signatures&&info.signatures.length>0) {
								if (info.signatures.length==1&&null!=info.signatures[0]) {
									byte[] signData = info.signatures[0].toByteArray();
									signtmp = Md5Util.toHexString(Md5Util.getMd5(signData, 0, signData.length)).toLowerCase();
								}else{
									// For several signers, each signature is hashed, the hashes
									// are sorted and concatenated, and that text is hashed again.
									// The result therefore does not depend on the order of the
									// signatures.
									String[] sigs = new String[info.signatures.length];
									for (int i = 0; i < info.signatures.length; i++) {
										if (null!=info.signatures[i]) {
											byte[] temd5 = info.signatures[i].toByteArray();
											sigs[i] = Md5Util.toHexString(Md5Util.getMd5(temd5, 0, temd5.length)).toLowerCase();
										}
									}
									Arrays.sort(sigs);
									StringBuilder sb = new StringBuilder();
									for (String string : sigs) {
										sb.append(string);
									}
									byte[] temd5 = sb.toString().getBytes();
									signtmp = Md5Util.toHexString(Md5Util.getMd5(temd5, 0, temd5.length)).toLowerCase();
								}
							}
							signs.add(signtmp);
						}
                        if (null != isSystemlist) {
                            isSystemlist.add(
                                    (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
                        }
                        if (null != _timePublished) {
                            // Uses the APK file's last-modified time, formatted as yyyy-MM-dd in
                            // the default time zone. A missing file reports 0, which gives the
                            // epoch date.
                            File f = new File(info.applicationInfo.sourceDir);
                            Date date = new Date(f.lastModified());
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            _timePublished.add(simpleDateFormat.format(date));
                        }
					}
				}
			}
		}
    }
}
