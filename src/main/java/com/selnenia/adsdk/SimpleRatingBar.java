/*
 * Draws a fixed row of five stars: the first mRate are full, the rest empty, each at the full
 * star's intrinsic size with a 4dp gap.
 */
package com.selnenia.adsdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class SimpleRatingBar extends View {
	private Drawable mFullStar;
	private Drawable mEmptyStar;
	private int mRate;
	private int mStarWidth;
	private int mStarHeight;
	private int mMargin;
	private static final int STAR_MARGIN = 4;
	private static final int MAX_RATE = 5;

	public SimpleRatingBar(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		mFullStar = getResources().getDrawable(getContext().getResources().getIdentifier("com_selnenia_adsdk_star_full", "drawable", getContext().getPackageName()));
		mEmptyStar = getResources().getDrawable( getContext().getResources().getIdentifier("com_selnenia_adsdk_star_empty", "drawable", getContext().getPackageName()));
		mStarWidth = mFullStar.getIntrinsicWidth();
		mStarHeight = mFullStar.getIntrinsicHeight();
		final float scale  = getResources().getDisplayMetrics().density;
		// Converts the 4dp gap to pixels; at density 2 the gap is 8px.
		mMargin = (int)(STAR_MARGIN * scale);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure specs are ignored. For five stars and four gaps, 20px stars with an 8px gap give
		// (20+8)*5-8 = 132px.
		int w = (mStarWidth+ mMargin) * MAX_RATE - mMargin;
		int h = mStarHeight;
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for(int i = 0; i < MAX_RATE; ++i){
			// The left edge of star i; with the numbers above, i = 2 starts at x = 56.
			int x = i * (mStarWidth + mMargin);
			int y = 0;
			int right = x + mStarWidth;
			int bottom = y + mStarHeight;
			// A rating of 5 or more fills every star; 0 or a negative value fills none.
			if(i < mRate){
				mFullStar.setBounds(x, y, right, bottom);
				mFullStar.draw(canvas);
			}else{
				// The empty star is stretched to the full star's size.
				mEmptyStar.setBounds(x, y, right, bottom);
				mEmptyStar.draw(canvas);
			}
		}
	}
	
	public void setRating(int rate) {
		mRate = rate;
		// Only a redraw is requested; the measured size never depends on the rating.
		invalidate();
	}
	
	public int getRating(){
		return mRate;
	}
	
}
