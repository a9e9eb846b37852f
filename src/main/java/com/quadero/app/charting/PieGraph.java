/*
 * Draws a pie of PieSlice values inside the largest circle that fits the padded area, and can
 * animate every slice from its current value to its goal. animateToGoalValues moves the values on
 * a ValueAnimator and invalidates on each frame. onDraw recomputes the total and the angles from
 * the live values every time, so the slices resize smoothly as the values change.
 */
package com.quadero.app.charting;

import java.util.ArrayList;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * 饼图：在 padding 内最大的居中圆里，从 12 点方向顺时针依次画各块，圆心角按 value / 各块之和。
 * 各块之和不大于 0 时什么也不画。
 */
public class PieGraph extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private ArrayList<PieSlice> mSlices = new ArrayList<PieSlice>();
	private int mDuration = 300;
	private Interpolator mInterpolator;
	private Animator.AnimatorListener mAnimationListener;
	private ValueAnimator mAnimator;

	public PieGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addSlice(PieSlice slice) {
		mSlices.add(slice);
		invalidate();
	}

	public void removeSlices() {
		mSlices.clear();
		invalidate();
	}

	public ArrayList<PieSlice> getSlices() {
		return mSlices;
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public void setAnimationListener(Animator.AnimatorListener listener) {
		mAnimationListener = listener;
	}

	/** 把每块的 value 从当前值动画到 goalValue，结束时回调 setAnimationListener 设置的监听 */
	public void animateToGoalValues() {
		// Cancelling first stops an earlier animation from writing its values over this one.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// A copy: slices added later are not animated, and slices removed by removeSlices still
		// get their values moved.
		final ArrayList<PieSlice> slices = new ArrayList<PieSlice>(mSlices);
		final float[] start = new float[slices.size()];
		for (int i = 0; i < slices.size(); i++) {
			start[i] = slices.get(i).value;
		}
		ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
		va.setDuration(mDuration);
		if (mInterpolator != null) {
			va.setInterpolator(mInterpolator);
		}
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				for (int i = 0; i < slices.size(); i++) {
					PieSlice s = slices.get(i);
					s.value = f >= 1f ? s.goalValue : start[i] + (s.goalValue - start[i]) * f;
				}
				invalidate();
			}
		});
		if (mAnimationListener != null) {
			va.addListener(mAnimationListener);
		}
		mAnimator = va;
		va.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float total = 0;
		for (PieSlice s : mSlices) {
			// Negative values count as zero here and in the sweeps below.
			total += Math.max(s.value, 0);
		}
		if (total <= 0) {
			return;
		}
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		// In a 400 × 300 area, r is 150 and the circle is centered, so the pie touches the top and
		// bottom padding.
		float r = Math.min(w, h) / 2;
		float cx = getPaddingLeft() + w / 2, cy = getPaddingTop() + h / 2;
		mOval.set(cx - r, cy - r, cx + r, cy + r);
		// Angles start at -90, the 12 o'clock position, and grow clockwise; values 1 and 3 give
		// sweeps of 90 and 270, the first ending at 3 o'clock.
		float angle = -90;
		for (PieSlice s : mSlices) {
			float sweep = 360 * Math.max(s.value, 0) / total;
			mPaint.setColor(s.color);
			canvas.drawArc(mOval, angle, sweep, true, mPaint);
			angle += sweep;
		}
	}
}
