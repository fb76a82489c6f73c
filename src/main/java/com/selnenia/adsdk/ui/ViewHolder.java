/*
 * Adds the title, rating, size and bound position that FeaturedAdapter fills for each row to the
 * shared row views.
 */
package com.selnenia.adsdk.ui;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

public class ViewHolder extends BaseViewHolder {
	public TextView mAppName;

	public RatingBar mRatingBar;
	public TextView mAppSizeTextView;
	public int mPosition;

	public View mLeftLayout;

	public View mRightLayout;

}
