package com.quadero.app.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadero.app.R;

/**
 * 下拉刷新、上拉加载的ListView.
 * <p>
 * A header row (position 0, not clickable) grows while the list is pulled down at its top;
 * released past R.dimen.xlistview_header_height it stays open and calls onRefresh() until
 * stopRefresh(). With setPullLoadEnable(true) the footer row shows "查看更多": a click on it, or
 * pulling the list up at its end past 50dp, calls onLoadMore() until stopLoadMore().
 */
public class XListView extends ListView {
	/** Pull distance divided by this is the height the header or footer gains. */
	private static final float OFFSET_RADIO = 1.8f;

	private final View mHeaderView;
	private final View mHeaderContent;
	private final TextView mHeaderHint;
	private final ProgressBar mHeaderProgress;
	private final int mHeaderHeight;

	private final View mFooterView;
	private final View mFooterContent;
	private final TextView mFooterHint;
	private final ProgressBar mFooterProgress;
	private final int mPullLoadDelta;

	private IXListViewListener mListener;
	private boolean mRefreshing;
	private boolean mEnablePullLoad;
	private boolean mLoading;
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		// Header and footer are added before any setAdapter, and as rows that are not selectable,
		// so item clicks never report them.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mPullLoadDelta = (int) (50 * getResources().getDisplayMetrics().density);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/**
	 * 是否支持上拉加载: shows or hides the footer's "查看更多".
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 停止刷新: the header closes and shows "下拉刷新" again.
	 */
	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderState(R.string.xlistview_header_hint_normal, false);
			resetHeaderHeight();
		}
	}

	/**
	 * 停止加载更多: the footer shows "查看更多" again.
	 */
	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			setFooterState(R.string.xlistview_footer_hint_normal, false);
		}
	}

	private void startRefresh() {
		mRefreshing = true;
		setHeaderState(R.string.xlistview_header_hint_loading, true);
		mListener.onRefresh();
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mLoading) {
			return;
		}
		mLoading = true;
		setFooterState(R.string.xlistview_footer_hint_loading, true);
		mListener.onLoadMore();
	}

	private void setHeaderState(int hint, boolean loading) {
		mHeaderHint.setText(hint);
		mHeaderProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	private void setFooterState(int hint, boolean loading) {
		mFooterHint.setText(hint);
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) delta);
		if (!mRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderHeight
					? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal, false);
		}
		setSelection(0);
	}

	/**
	 * Animates the header back to closed, or to its full height while refreshing.
	 */
	private void resetHeaderHeight() {
		int target = mRefreshing ? mHeaderHeight : 0;
		ValueAnimator animator = ValueAnimator.ofInt(getHeaderVisibleHeight(), target);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
		if (!mLoading) {
			setFooterState(lp.bottomMargin > mPullLoadDelta
					? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// At the top: the pull opens the header instead of scrolling.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// At the end: the pull lifts the footer.
				setFooterMargin(getFooterMargin() + (int) (-deltaY / OFFSET_RADIO));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (getHeaderVisibleHeight() > 0) {
				if (!mRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (getFooterMargin() > 0) {
				if (getFooterMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				setFooterMargin(0);
			}
			break;
		default:
			// Another finger touches or lifts: the gesture goes on.
			mLastY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新、加载更多的回调.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
