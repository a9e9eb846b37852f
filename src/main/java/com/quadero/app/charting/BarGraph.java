/*
 * Lays bars out in equal slots across the padded width, scales their heights against the largest
 * value, and reports taps by bar index. barRect is the one source of bar geometry for both onDraw
 * and barAt, so drawing and hit testing agree. animateToGoalValues moves each Bar's value and text
 * on a ValueAnimator, and mAnimMax, folded in by maxValue, holds the vertical scale steady while
 * it runs.
 */
package com.quadero.app.charting;

import java.text.DecimalFormat;
import java.util.ArrayList;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * 柱状图。柱子从左到右等宽排列：每根柱子占绘图区宽度的 1/n，柱身是这一格中间的 60%，
 * 高度按 value / 最大值 计算；柱子上方画 valueString + valueSuffix，下方画 name。
 * 上下各留 1.5 倍字高给文字，绘图区再扣除 padding。
 * 点击：松手（ACTION_UP）点落在某根柱子的点击矩形内时回调 OnBarClickedListener.onClick(下标)。
 * 点击矩形与柱身同宽，从绘图区顶部一直到基线，值为 0 的柱子也能点中；按住时柱子画成 selectedColor。
 */
public class BarGraph extends View {

	/** 柱身占每格宽度的比例 */
	private static final float BAR_SHARE = 0.6f;
	private static final DecimalFormat FORMAT = new DecimalFormat("0.##");

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mTextSize;
	private ArrayList<Bar> mBars = new ArrayList<Bar>();
	private OnBarClickedListener mListener;
	private int mDuration = 300;
	private Interpolator mInterpolator;
	private Animator.AnimatorListener mAnimationListener;
	private ValueAnimator mAnimator;
	/** 动画期间的纵轴最大值（起点与目标值中的最大者），使柱子在动画中按同一比例伸缩 */
	private float mAnimMax;
	private int mPressed = -1;

	public interface OnBarClickedListener {
		void onClick(int index);
	}

	public BarGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
		mPaint.setTextSize(mTextSize);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setBars(ArrayList<Bar> bars) {
		mBars = bars;
		mPressed = -1;
		invalidate();
	}

	public ArrayList<Bar> getBars() {
		return mBars;
	}

	public void setOnBarClickedListener(OnBarClickedListener listener) {
		mListener = listener;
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

	/**
	 * 把每根柱子的 value 从当前值动画到 goalValue，期间 valueString 随之改为新值（最多两位小数）。
	 * 结束时先复位本类的状态，再回调 setAnimationListener 设置的监听。
	 */
	public void animateToGoalValues() {
		// Cancel first: a running animator's end callback zeroes mAnimMax, so it must fire before
		// the new maximum is computed below.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// The animation keeps updating this list even if setBars later replaces mBars.
		final ArrayList<Bar> bars = mBars;
		final float[] start = new float[bars.size()];
		mAnimMax = 0;
		for (int i = 0; i < bars.size(); i++) {
			Bar b = bars.get(i);
			start[i] = b.value;
			// A bar going from 10 to 40 beside one going from 30 to 5 gives mAnimMax 40 for the
			// whole run, so the first bar grows from a quarter to full height on a fixed scale.
			mAnimMax = Math.max(mAnimMax, Math.max(b.value, b.goalValue));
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
				for (int i = 0; i < bars.size(); i++) {
					Bar b = bars.get(i);
					// At f of 1 or above, the value is set to goalValue exactly, so the final
					// value and text carry no interpolation rounding.
					b.value = f >= 1f ? b.goalValue : start[i] + (b.goalValue - start[i]) * f;
					// Formatted with 0.##, so 12.5 shows as 12.5, 3.0 as 3 and 1.234 as 1.23.
					b.valueString = FORMAT.format(b.value);
				}
				invalidate();
			}
		});
		va.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimMax = 0;
				invalidate();
			}
		});
		if (mAnimationListener != null) {
			va.addListener(mAnimationListener);
		}
		mAnimator = va;
		va.start();
	}

	private float maxValue() {
		float max = mAnimMax;
		for (Bar b : mBars) {
			max = Math.max(max, b.value);
		}
		return max;
	}

	private float plotTop() {
		return getPaddingTop() + mTextSize * 1.5f;
	}

	private float baseline() {
		return getHeight() - getPaddingBottom() - mTextSize * 1.5f;
	}

	/** 第 i 根柱子的柱身矩形，onDraw 与点击判断共用 */
	private RectF barRect(int i, float max) {
		float left = getPaddingLeft();
		float slot = (getWidth() - getPaddingRight() - left) / mBars.size();
		// Each bar is centered in its slot: 4 bars over 1000 px with no padding give 250 px slots,
		// so bar 2 starts at 500 + 250 × 0.4 / 2 = 550 and is 150 px wide.
		float l = left + slot * i + slot * (1 - BAR_SHARE) / 2;
		float top = plotTop(), bottom = baseline();
		// A negative value draws at zero height, and a max of 0 leaves every bar flat on the
		// baseline.
		float share = max > 0 ? Math.max(mBars.get(i).value, 0) / max : 0;
		return new RectF(l, bottom - (bottom - top) * share, l + slot * BAR_SHARE, bottom);
	}

	/** 点落在哪根柱子的点击矩形（柱身宽度 × 绘图区顶部到基线）内，返回其下标，否则 -1 */
	private int barAt(float x, float y) {
		for (int i = 0; i < mBars.size(); i++) {
			// A max of 0 yields a flat rect at the baseline; raising its top to plotTop makes the
			// whole column above the bar tappable, whatever its value.
			RectF r = barRect(i, 0);
			r.top = plotTop();
			if (r.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBars.isEmpty()) {
			return;
		}
		float max = maxValue();
		float bottom = baseline();
		mPaint.setColor(Color.LTGRAY);
		canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, mPaint);
		for (int i = 0; i < mBars.size(); i++) {
			Bar b = mBars.get(i);
			RectF r = barRect(i, max);
			mPaint.setColor(i == mPressed && b.selectedColor != 0 ? b.selectedColor : b.color);
			canvas.drawRect(r, mPaint);
			canvas.drawText(b.valueString + b.valueSuffix, r.centerX(), r.top - mTextSize * 0.4f, mPaint);
			mPaint.setColor(Color.DKGRAY);
			canvas.drawText(b.name, r.centerX(), bottom + mTextSize * 1.2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit is computed for every action; returning true below keeps the MOVE and UP events
		// coming after DOWN.
		int i = barAt(event.getX(), event.getY());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mPressed = i;
			break;
		case MotionEvent.ACTION_UP:
			mPressed = -1;
			if (i >= 0 && mListener != null) {
				// The bar reported is the one under the release point, which need not be the one
				// first pressed.
				mListener.onClick(i);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mPressed = -1;
			break;
		}
		invalidate();
		return true;
	}
}
