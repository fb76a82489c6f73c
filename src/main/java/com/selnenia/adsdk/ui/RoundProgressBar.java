/*
 * Draws a light grey full ring and, over it, a green arc for the progress set from outside. The
 * arc starts at the top and sweeps clockwise. Each setProgress call invalidates the view so that
 * onDraw repaints it.
 */
package com.selnenia.adsdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc shows the download progress in percent.
 */
public class RoundProgressBar extends View {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	private int mProgress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
	}

	/** 0-100 */
	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side less the stroke width of 4, which keeps the whole
		// stroke inside the view; a 100x60 view gives 26.
		float radius = Math.min(getWidth(), getHeight()) / 2f - 4;
		mOval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(0xFF4CAF50);
		canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
	}
}
