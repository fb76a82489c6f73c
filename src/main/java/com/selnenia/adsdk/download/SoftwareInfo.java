/*
 * Serializable record for one app. SoftwareCache fills only the installed-package fields. The
 * remaining fields describe a downloadable item: links, description, status and download task.
 */
package com.selnenia.adsdk.download;

import java.io.Serializable;

public class SoftwareInfo implements Serializable {

    private static final long serialVersionUID = 4410398870132634526L;
    /**
     * 软件包名
     */
    public String mPkgName;
    /**
     * 软件名称
     */
    public String mTitle;
    /**
     * 版本名
     */
    public String mVersionName;
    /**
     * 版本号
     */
    public int mVersionCode;

    /**
     * 状态
     */
    public int mStatus;
    public int mStatusParam;

    /**
     * 下载任务id
     */
    public int mDownTaskId = -1;

    /**
     * 安装包大小
     */
    public String mSize;

    /**
     * 图标地址
     */
    public String mIconUrl;

    public String mDownloadUrl;

    public String[] mImageUrl;

    public String mUid;

    /**
     * 描述
     */
    public String mDescription;

    /**
     * 发布日期
     */
    public String mPubTime;


    public boolean mSignState = true;

    public boolean isCanUpdate = false;

    /**
     * Builds a relative JSON path from a package name, e.g. "com.example" gives
     * "/app/com.example.json".
     */
    public static String getSouceDateByPageName(String pagename){
        return "/app/"+pagename+".json";
    }
}
