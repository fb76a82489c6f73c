/*
 * Binds AppDetails to list rows, showing icon, title, rating, size and summary, and sends each
 * row's clicks to the inherited operateDownloadStatus. Rows are recycled through ViewHolder tags.
 * mapHoler maps each package name to the holder now showing it, so updateItem can redraw just that
 * row when its download state changes. A DownloadUtil made on first use draws each row's download
 * state. getCount caps the rows at mAdapterCount, which displayNextPage raises in steps.
 */
package com.selnenia.adsdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnenia.adsdk.AdSdk;
import com.selnenia.adsdk.Util;
import com.selnenia.adsdk.domain.AppDetails;
import com.selnenia.adsdk.download.DownloadUtil;
import com.selnenia.adsdk.utils.AndroidUtils;
import com.selnenia.adsdk.utils.BitmapUtils;
import com.selnenia.adsdk.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class FeaturedAdapter extends DownloadAnimationImageWorkAdapter {

	/** 数据 */
	private List<AppDetails> mData = null;
	/**可以展示数据*/
	private final static int DEFAULT_PAGE_COUNT = 10000; 
	/**
	 * Number of rows shown so far; getCount never returns more than this.
	 */
	private int mAdapterCount = DEFAULT_PAGE_COUNT;
	private int mLogKey;
	private Context mContext = null;
	private DownloadUtil downloadUtil = null;
	/**
	 * Maps a package name to the holder now showing it; getView moves entries as rows are
	 * recycled.
	 */
	private Map<String, ViewHolder> mapHoler = new HashMap<String, ViewHolder>();
	public FeaturedAdapter(Context context, RelativeLayout root,
			AdapterView absListView) {
		super(context, absListView, root);
		mContext = context;
		mRoot = root;
		mapHoler.clear();
	}

	/**
	 * Keeps the given reference; the caller must call notifyDataSetChanged afterwards, as loadDate
	 * does.
	 */
	public void setData(List<AppDetails> data) {
		this.mData = data;
	}
	public void setLogKey(int key) {
		 this.mLogKey = key;
	}
	public int getLogKey(){
		return mLogKey;
	}
	@Override
	protected int getAnimationExtraHeight() {
		return 0;
	}
	public int getDisplayedCount() {
		return mAdapterCount;
	}
	/**
	 * Raises the cap by at most one page of 10000. For example, with 25000 items and a cap of
	 * 10000, the 15000 remaining exceed a page, so the cap becomes 20000. The next call adds the
	 * last 5000, giving 25000, and after that nothing remains and the call does nothing.
	 */
	public void displayNextPage(){
		int remindCount = (mData == null ? 0 : mData.size()) - mAdapterCount;
		if (remindCount > 0) {
			if (remindCount > DEFAULT_PAGE_COUNT) {
				mAdapterCount += DEFAULT_PAGE_COUNT;
			} else {
				mAdapterCount += remindCount;
			}
			notifyDataSetChanged();
		}
	}
	private void updateItemView(final ViewHolder viewHolder,
			final int position) {
		// Made on first use, then reused for every row.
		if (null == downloadUtil)
			downloadUtil = new DownloadUtil(this, mContext);
		downloadUtil.updateItemView(viewHolder, position, false);
	}

	public List<AppDetails> getmData() {
		return mData;
	}

	private class DownloadOnClickListener implements View.OnClickListener {

		private ViewHolder mHolder;
		private int mItemPosition;

		public DownloadOnClickListener(ViewHolder holder, int itemPosition) {
			mHolder = holder;
			mItemPosition = itemPosition;
		}

		@Override
		public void onClick(View v) {
			AppDetails item = (AppDetails) getItem(mItemPosition);
			operateDownloadStatus(v, mHolder, mItemPosition);
		}
	}


	@Override
	public int getCount() {
		if (mData != null) {
			int count = mData.size();
			// For example, 30 items with a cap of 10000 gives 30, and 0 is returned when data is
			// null.
			return count >= mAdapterCount ? mAdapterCount : count;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mData != null ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public AppDetails getItemAppDetails(int position) {
		return mData != null && position >= 0 && position < mData.size() ? mData
				.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reads mData directly, so data must be non-null and position in range; getCount returns 0
		// for null data, so the list asks for no rows then.
		AppDetails appDetails = mData.get(position);

		ViewHolder holder;
							if (convertView == null) {
			holder = new ViewHolder();
			holder.parent = LayoutInflater.from(mContext).inflate(
					mContext.getResources().getIdentifier(
							"com_selnenia_adsdk_featured_listview_item_layout",
							"layout", mContext.getPackageName()), null);

			holder.mIcon = (ImageView) holder.parent.findViewById(mContext
					.getResources().getIdentifier("com_selnenia_adsdk_icon",
					"id", mContext.getPackageName()));

			holder.mAppName = (TextView) holder.parent
					.findViewById(mContext.getResources().getIdentifier(
							"com_selnenia_adsdk_app_name", "id",
							mContext.getPackageName()));

            holder.mRoundProgressBar = (RoundProgressBar) holder.parent
                    .findViewById(mContext.getResources().getIdentifier(
                            "com_selnenia_adsdk_roundProgressBar", "id",
                            mContext.getPackageName()));

            holder.mPercentText = (TextView) holder.parent
                    .findViewById(mContext.getResources().getIdentifier(
                            "com_selnenia_adsdk_percentText", "id",
                            mContext.getPackageName()));

			holder.appDetails = (TextView) holder.parent
					.findViewById(mContext.getResources().getIdentifier(
							"com_selnenia_adsdk_app_details", "id",
							mContext.getPackageName()));
			holder.mDownloadBtn = (ImageView) holder.parent
					.findViewById(mContext.getResources().getIdentifier(
							"com_selnenia_adsdk_download_status", "id",
							mContext.getPackageName()));

			holder.mAppSizeTextView = (TextView) holder.parent
					.findViewById(mContext.getResources().getIdentifier(
							"com_selnenia_adsdk_app_size", "id",
							mContext.getPackageName()));
			holder.mRatingBar = (RatingBar) holder.parent
					.findViewById(mContext.getResources().getIdentifier(
							"com_selnenia_adsdk_ratingBar", "id",
							mContext.getPackageName()));

			// The holder is stored on the row so that a recycled convertView gives it back.
			holder.parent.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The icon's tag holds the package this row showed before. Its map entry is dropped so
			// updateItem no longer redraws a row that now shows another app.
			String oldPackageName = holder.mIcon.getTag().toString();
			mapHoler.remove(oldPackageName);
		}
		View itemView = holder.parent;
		holder.mIcon.setTag(appDetails.getPackageName());
		String url = appDetails.getIconUrl();
		String file = Util.generateFileNameForUrl(url);
		// The icon is read from a file whose name comes from the icon URL under AdSdk's file path;
		// if the file can't be decoded, the default drawable is shown.
		Bitmap bitmap = BitmapFactory.decodeFile(AdSdk.getInstance().getFilePath(file));
		
		if(bitmap==null){
			Bitmap defaultBitmapt = BitmapUtils.drawableToBitmap(mContext.getResources().getDrawable(mContext.getResources().getIdentifier(
					"com_selnenia_adsdk_app_default_icon", "drawable",
					mContext.getPackageName())));
			holder.mIcon.setImageBitmap(defaultBitmapt);
		}else{
			holder.mIcon.setImageBitmap(bitmap);
		}
		holder.mAppName.setText(appDetails.getTitle());
		int rateStar = appDetails.getRateScore();
		holder.mRatingBar.setRating(AndroidUtils.dealWithStars(rateStar));
		holder.mRatingBar.setIsIndicator(true);
		holder.mAppSizeTextView.setText(" | "
				+ chanageSizeToM(appDetails.getSize()) + "M");
		holder.appDetails.setText(appDetails.getSdkSummary());
		updateItemView(holder, position);
		
		// A new listener is made on each bind to capture this position, so clicks on a recycled
		// row act on the item now shown.
		DownloadOnClickListener mDownloadOnClickListener = new DownloadOnClickListener(
				holder, position);
        holder.mRoundProgressBar
                .setOnClickListener(mDownloadOnClickListener);
		holder.parent.setOnClickListener(mDownloadOnClickListener);
		// Stored so updateItem can later redraw this row without the list supplying a position.
		holder.mPosition = position;
		mapHoler.put(appDetails.getPackageName(), holder);
		return itemView;
	}

	/**
	 * Converts bytes to megabytes with one decimal. For example, 1572864 gives "1.5", and exactly
	 * 0 gives "0.1" rather than "0.0", while a small non-zero size such as 40000 still gives
	 * "0.0".
	 */
	private String chanageSizeToM(int size) {
		double tempSize = ((double) size) / (1024 * 1024);
		String s = "";
		if (tempSize == 0) {
			s = "0.1";
		} else {
			DecimalFormat df = new DecimalFormat("#0.0");
			s = df.format(tempSize);
		}

		return s;
	}

	@Override
	public void updateItem(final String packageName) {
		// Does nothing for an empty name, or for a package with no row bound at present.
		if(!StringUtils.isEmpty(packageName)) {
			ViewHolder holder = mapHoler.get(packageName);
			if(null != holder)
				updateItemView(holder, holder.mPosition);
		}
	}
	@Override
	protected void downloadLog(AppDetails appDetails){
	}

}
