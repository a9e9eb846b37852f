package com.quadero.app.ui.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The pull-down gesture of the app's refresh layouts (Taurus.PullRefreshLayout and
 * WaveSwipeRefreshLayout): a pull may start only while the content cannot scroll further up and no
 * refresh runs; past the touch slop it follows the finger at half the distance (onPull), and the
 * finger letting go ends it (onRelease).
 */
public abstract class PullDownLayout extends ViewGroup {
	private static final float DRAG_RATE = 0.5f;

	private final int mTouchSlop;
	protected boolean mRefreshing;
	private boolean mIsBeingDragged;
	private float mInitialY;

	public PullDownLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * true shows the refresh without calling the listener; false ends it.
	 */
	public void setRefreshing(boolean refreshing) {
		if (mRefreshing != refreshing) {
			setRefreshingInternal(refreshing);
		}
	}

	protected abstract void setRefreshingInternal(boolean refreshing);

	/** The content view from the layout. */
	protected abstract View getTarget();

	/** The finger has pulled the content down by the given distance (at the drag rate, at least 0). */
	protected abstract void onPull(float distance);

	/** The finger has let go after a pull. */
	protected abstract void onRelease();

	private boolean canStartPull() {
		return isEnabled() && !mRefreshing && !ViewCompat.canScrollVertically(getTarget(), -1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canStartPull()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - mInitialY > mTouchSlop) {
				mIsBeingDragged = true;
			}
			break;
		default:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			return canStartPull();
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && canStartPull() && ev.getY() - mInitialY > mTouchSlop) {
				mIsBeingDragged = true;
			}
			if (mIsBeingDragged) {
				onPull(Math.max(0, (ev.getY() - mInitialY) * DRAG_RATE));
			}
			break;
		default:
			// ACTION_UP / ACTION_CANCEL
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				onRelease();
			}
			break;
		}
		return true;
	}
}
