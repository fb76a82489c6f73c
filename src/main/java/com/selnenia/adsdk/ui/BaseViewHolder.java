/*
 * Holds the views of one list row for download-aware adapters, so a recycled row needs no new
 * lookups; ViewHolder adds more per-row fields.
 */
package com.selnenia.adsdk.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder {
	/**下载状态*/
	public ImageView mDownloadBtn;
	/**应用描述*/
	public TextView appDetails;
	/**包裹层*/
	public View parent;
	/**图标*/
	public ImageView mIcon;
    /**圆形进度条*/
    public RoundProgressBar mRoundProgressBar;
    /**圆形进度百分比*/
    public TextView mPercentText;
    public FrameLayout mRoundProgressBarLayout;
    public ImageView mMark;
}
