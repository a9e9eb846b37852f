package com.quadero.app.ui.view.WaveSwipeRefreshLayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quadero.app.ui.view.PullDownLayout;

/**
 * 水滴下拉刷新: holds one content view (from the layout). Pulling down while the content is at
 * its top lets a wave of the wave colour drop over it from the top edge, never deeper than the
 * max drop height, with a ring at its lowest point. Released past the trigger depth (64dp) the
 * wave stays, the ring turns in the scheme colours and OnRefreshListener.onRefresh() is called,
 * until setRefreshing(false).
 */
public class WaveSwipeRefreshLayout extends PullDownLayout {
	private static final long FRAME_DELAY = 16;

	private final int mTriggerDepth;
	private final float mRingRadius;
	private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mWavePath = new Path();
	private final RectF mRingOval = new RectF();
	private int mMaxDropHeight = Integer.MAX_VALUE;
	private int[] mColors = {Color.WHITE};

	private OnRefreshListener mListener;
	/** Current depth of the wave in pixels. */
	private int mDrop;
	private float mRotation;
	private ValueAnimator mAnimator;

	private final Runnable mSpin = new Runnable() {
		@Override
		public void run() {
			mRotation += 10;
			invalidate();
			if (mRefreshing) {
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public WaveSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mTriggerDepth = (int) (64 * density);
		mRingRadius = 10 * density;
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(2.5f * density);
		mRingPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setMaxDropHeight(int maxDropHeight) {
		mMaxDropHeight = maxDropHeight;
	}

	public void setWaveColor(int color) {
		mWavePaint.setColor(color);
		invalidate();
	}

	/**
	 * Colours of the ring; while refreshing it takes the next one on every turn.
	 */
	public void setColorSchemeColors(int... colors) {
		mColors = colors;
		invalidate();
	}

	/**
	 * true drops the wave and turns the ring; false lifts the wave.
	 */
	@Override
	protected void setRefreshingInternal(boolean refreshing) {
		mRefreshing = refreshing;
		removeCallbacks(mSpin);
		if (refreshing) {
			animateDropTo(Math.min(mTriggerDepth, mMaxDropHeight));
			post(mSpin);
		} else {
			animateDropTo(0);
		}
	}

	@Override
	protected View getTarget() {
		return getChildAt(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		getTarget().measure(
				MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		getTarget().layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
	}

	private void setDrop(int drop) {
		mDrop = Math.min(drop, mMaxDropHeight);
		invalidate();
	}

	private void animateDropTo(int drop) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(mDrop, drop);
		mAnimator.setDuration(300);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setDrop((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDrop <= 0) {
			return;
		}
		// The wave: edges at 40% of the depth, the curve's middle ((edge + control) / 2) at the depth.
		int width = getWidth();
		float edge = mDrop * 0.4f;
		mWavePath.reset();
		mWavePath.moveTo(0, 0);
		mWavePath.lineTo(0, edge);
		mWavePath.quadTo(width / 2f, 2 * mDrop - edge, width, edge);
		mWavePath.lineTo(width, 0);
		mWavePath.close();
		canvas.drawPath(mWavePath, mWavePaint);
		// The ring sits inside the wave's lowest point and closes as the pull nears the trigger.
		float cy = mDrop - mRingRadius * 2;
		if (cy > mRingRadius) {
			float sweep = mRefreshing ? 300f : 300f * Math.min(1f, mDrop / (float) mTriggerDepth);
			mRingPaint.setColor(mColors[((int) mRotation / 360) % mColors.length]);
			mRingOval.set(width / 2f - mRingRadius, cy - mRingRadius, width / 2f + mRingRadius, cy + mRingRadius);
			canvas.drawArc(mRingOval, mRotation - 90, sweep, false, mRingPaint);
		}
	}

	@Override
	protected void onPull(float distance) {
		setDrop((int) distance);
	}

	@Override
	protected void onRelease() {
		if (mDrop >= Math.min(mTriggerDepth, mMaxDropHeight)) {
			setRefreshingInternal(true);
			mListener.onRefresh();
		} else {
			animateDropTo(0);
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
