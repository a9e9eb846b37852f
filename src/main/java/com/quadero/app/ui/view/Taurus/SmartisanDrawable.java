/*
 * Draws a round arc whose length follows the drawable level and which spins while started, reading
 * its colour from the owning PullRefreshLayout on every draw. As that layout's refresh drawable,
 * it gets its level set as the pull grows, and start or stop called. Start schedules run through
 * the drawable's callback every 16ms. Each run turns the arc 10 degrees and reschedules while
 * running. Stop unschedules it and resets the turn to zero.
 */
package com.quadero.app.ui.view.Taurus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Refresh drawable of PullRefreshLayout: a ring that closes as the pull grows (the level, set by
 * the layout) and, once refreshing, turns until stopped. It is drawn in the layout's first scheme
 * colour.
 */
public class SmartisanDrawable extends Drawable implements Animatable, Runnable {
	private static final long FRAME_DELAY = 16;

	private final PullRefreshLayout mLayout;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final int mSize;
	private boolean mRunning;
	private float mRotation;
	private int mAlpha = 255;

	public SmartisanDrawable(Context context, PullRefreshLayout layout) {
		mLayout = layout;
		float density = context.getResources().getDisplayMetrics().density;
		mSize = (int) (28 * density);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2.5f * density);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public int getIntrinsicWidth() {
		return mSize;
	}

	@Override
	public int getIntrinsicHeight() {
		return mSize;
	}

	@Override
	protected boolean onLevelChange(int level) {
		// Redraws so the arc grows with the pull; returning true reports that the level change
		// altered the drawing.
		invalidateSelf();
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		int[] colors = mLayout.mColorSchemeColors;
		// Only the first scheme colour is used, with gray when the layout has none.
		mPaint.setColor(colors != null && colors.length > 0 ? colors[0] : Color.GRAY);
		// setColor also resets the alpha, so this comes after it; e.g. mAlpha 128 on an opaque
		// colour gives 128.
		mPaint.setAlpha(mAlpha * Color.alpha(mPaint.getColor()) / 255);
		float inset = mPaint.getStrokeWidth();
		mOval.set(getBounds());
		// Inset by the whole stroke width so the half of the stroke outside the path stays inside
		// the bounds.
		mOval.inset(inset, inset);
		// Up to 330 degrees of ring, so a gap shows where it turns.
		float sweep = 330f * getLevel() / 10000f;
		// Minus 90 starts the arc at the top; mRotation turns it clockwise.
		canvas.drawArc(mOval, mRotation - 90, sweep, false, mPaint);
	}

	@Override
	public void start() {
		if (!mRunning) {
			mRunning = true;
			scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
		}
	}

	@Override
	public void stop() {
		mRunning = false;
		unscheduleSelf(this);
		mRotation = 0;
		invalidateSelf();
	}

	@Override
	public boolean isRunning() {
		return mRunning;
	}

	@Override
	public void run() {
		// The modulo keeps the angle between 0 and 350.
		mRotation = (mRotation + 10) % 360;
		invalidateSelf();
		// Once stop has cleared mRunning, a run already pending draws once more and ends the loop.
		if (mRunning) {
			scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		mAlpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
