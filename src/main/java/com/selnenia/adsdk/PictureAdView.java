/*
 * A frame layout that stacks the ad picture at the top left and a close icon at the top right. It
 * has no click behaviour of its own: callers attach listeners and supply the banner whose picture
 * is shown.
 */
package com.selnenia.adsdk;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selnenia.adsdk.domain.SdkBanner;

public class PictureAdView extends FrameLayout {
	
	private SdkBanner mAd;
	private ImageView mClose;
	private ImageView mContent;
	
	public PictureAdView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		mClose = new ImageView(getContext());
		mClose.setImageResource(getContext().getResources().getIdentifier("com_selnenia_adsdk_close", "drawable", getContext().getPackageName()));
		mContent = new ImageView(getContext());
		// The picture is inset on every side by half the close icon's width. With a 40px icon the
		// padding is 20px, so the icon covers 20px of padding and 20px of picture. The drawable
		// must be a BitmapDrawable or the cast throws.
		int padding = ((BitmapDrawable)getContext().getResources().getDrawable(getContext().getResources().getIdentifier("com_selnenia_adsdk_close", "drawable", getContext().getPackageName()))).getBitmap().getWidth()/2;
		mContent.setPadding(padding, padding, padding, padding);
		LayoutParams contentLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentLp.gravity = Gravity.LEFT | Gravity.TOP;
		mContent.setLayoutParams(contentLp);
		addView(mContent);
		LayoutParams closeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeLp.gravity = Gravity.RIGHT | Gravity.TOP;
		mClose.setLayoutParams(closeLp);
		// Added after the picture so the close icon draws on top of it.
		addView(mClose);
	}
	
	/**
	 * A null ad throws here, since its picture is read at once.
	 */
	public void setPictureAd(SdkBanner ad){
		mAd = ad;
		mContent.setImageBitmap(mAd.getPicture());
	}
	
	public SdkBanner getPictureAd(){
		return mAd;
	}
	
	public void setContentOnClickListener(View.OnClickListener listener){
		mContent.setOnClickListener(listener);
	}
	
	public void setCloseOnClickListener(View.OnClickListener listener){
		mClose.setOnClickListener(listener);
	}
	
}
