package com.quadero.app.ui.view.Taurus;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quadero.app.ui.view.PullDownLayout;

/**
 * 下拉刷新布局: holds one content view (from the layout). Pulling the content down while it is at
 * its top moves it down and uncovers the refresh drawable above it; the drawable's level (0..10000)
 * follows the pull. Released past the refresh distance (64dp) the content stays there, the
 * drawable animates (if it is Animatable) and OnRefreshListener.onRefresh() is called, until
 * setRefreshing(false).
 */
public class PullRefreshLayout extends PullDownLayout {
	private final ImageView mRefreshView;
	/** The pull that triggers a refresh, and where the content rests while refreshing. */
	final int mRefreshDistance;
	/** Colours for the refresh drawable, read by it when it draws. */
	int[] mColorSchemeColors;

	private View mTarget;
	private Drawable mRefreshDrawable;
	private OnRefreshListener mListener;
	private int mCurrentOffset;
	private ValueAnimator mAnimator;

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshDistance = (int) (64 * getResources().getDisplayMetrics().density);
		mRefreshView = new ImageView(context);
		mRefreshView.setScaleType(ImageView.ScaleType.CENTER);
		// Added first, so the content from the layout is drawn over it.
		addView(mRefreshView);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setColorSchemeColors(int... colors) {
		mColorSchemeColors = colors;
		mRefreshView.invalidate();
	}

	public void setRefreshDrawable(Drawable drawable) {
		mRefreshDrawable = drawable;
		mRefreshView.setImageDrawable(drawable);
	}

	/**
	 * true opens the layout and starts the drawable; false stops it and moves the content back.
	 */
	@Override
	protected void setRefreshingInternal(boolean refreshing) {
		mRefreshing = refreshing;
		if (refreshing) {
			setDrawableLevel(mRefreshDistance);
			animateOffsetTo(mRefreshDistance);
			if (mRefreshDrawable instanceof Animatable) {
				((Animatable) mRefreshDrawable).start();
			}
		} else {
			if (mRefreshDrawable instanceof Animatable) {
				((Animatable) mRefreshDrawable).stop();
			}
			animateOffsetTo(0);
		}
	}

	@Override
	protected View getTarget() {
		if (mTarget == null) {
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) != mRefreshView) {
					mTarget = getChildAt(i);
				}
			}
		}
		return mTarget;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		getTarget().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		mRefreshView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mRefreshDistance, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int width = r - l - getPaddingLeft() - getPaddingRight();
		int height = b - t - getPaddingTop() - getPaddingBottom();
		mRefreshView.layout(left, top, left + width, top + mRefreshDistance);
		getTarget().layout(left, top + mCurrentOffset, left + width, top + mCurrentOffset + height);
	}

	private void setOffset(int offset) {
		getTarget().offsetTopAndBottom(offset - mCurrentOffset);
		mCurrentOffset = offset;
		invalidate();
	}

	private void setDrawableLevel(int offset) {
		if (mRefreshDrawable != null) {
			mRefreshDrawable.setLevel(Math.min(10000, offset * 10000 / mRefreshDistance));
		}
	}

	private void animateOffsetTo(int offset) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(mCurrentOffset, offset);
		mAnimator.setDuration(250);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onPull(float distance) {
		int offset = (int) Math.min(distance, mRefreshDistance * 2);
		setDrawableLevel(offset);
		setOffset(offset);
	}

	@Override
	protected void onRelease() {
		if (mCurrentOffset > mRefreshDistance) {
			setRefreshingInternal(true);
			mListener.onRefresh();
		} else {
			animateOffsetTo(0);
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
