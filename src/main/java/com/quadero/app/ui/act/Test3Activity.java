/*
 * Shows a screen whose header block shrinks as the user drags a scroll view, together with a
 * wave-style pull-to-refresh. onCreate wires the views: the other scroll view reports its scrolls
 * to this activity, and onScrollChanged turns the drag offset into a clamped translation that both
 * resizes the base layout through setViewHieght and scrolls its content. mBaseTranslationY is the
 * state shared between scroll callbacks and is captured at the start of each drag. Pulling to
 * refresh waits three seconds and then runs Task, whose onPostExecute stops the refresh animation.
 */
package com.quadero.app.ui.act;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.domain.CrmMenu;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.view.BaseEntranceLayout.BaseEntranceLayout;
import com.quadero.app.ui.view.BaseEntranceLayout.ScrollerRelativeLayout;
import com.quadero.app.ui.view.WaveSwipeRefreshLayout.WaveSwipeRefreshLayout;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class Test3Activity extends SwipeBackActivity implements CrmMenu.CrmMenuListener, ObservableScrollViewCallbacks,
		ViewTreeObserver.OnGlobalLayoutListener{

	private Activity mActivity;
	private Context mContext;
	private static final String TAG = "Test3Activity";
	private ScrollerRelativeLayout mHomeContainer;// rl_home_container
	private ImageView mBg;
	private ObservableScrollView testScrollView;
	private BaseEntranceLayout mBaseLayout;
	/**
	 * Offset recorded at the first scroll event of a drag. Later scrollY values are measured
	 * relative to it, so the header moves from where the drag began.
	 */
	private int mBaseTranslationY;
	private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;
	private ObservableScrollView otherScrollView;
	private AsyncHttpClient client;
	private View mBlockView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_main_layout);
		mActivity = this;
		mContext = this;
		testScrollView = (ObservableScrollView) findViewById(R.id.main_scrollView);
		mHomeContainer = (ScrollerRelativeLayout) findViewById(R.id.rl_home_container);
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
		mBaseLayout = (BaseEntranceLayout) findViewById(R.id.ll_baseentrance);
		mBaseLayout.setRelateLayoutParent(mHomeContainer);
		mBaseLayout.setActivity(this);
		mBaseLayout.d();
		otherScrollView = (ObservableScrollView) findViewById(R.id.other_scrollView);
		otherScrollView.setScrollViewCallbacks(this);
		mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) this.findViewById(R.id.main_swipe);
		// The 300 dp limit is converted to pixels, so the maximum drop scales with screen density.
		mWaveSwipeRefreshLayout.setMaxDropHeight(StringUtils.dip2px(Test3Activity.this, 300));
		mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
		mWaveSwipeRefreshLayout.setWaveColor(Color.argb(100, 255, 0, 0));
		mWaveSwipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The refresh indicator stays up for 3000 ms before Task starts. Task's
				// onPostExecute is what calls setRefreshing(false) and ends the animation.
				mWaveSwipeRefreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						new Task().execute();
					}
				}, 3000);
			}
		});
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCrmMenuClick(View v) {
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/*************************************
	 * 滚动监听 ObservableScrollView
	 *************************************************/

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		// Only finger-driven scrolls move the header; scroll events with dragging false leave it
		// where it is.
		if (dragging) {
			int toolbarHeight = StringUtils.dip2px(mContext, 52);
			if (firstScroll) {
				float currentHeaderTranslationY = scrollY;
				// When this holds, the base offset is reset to scrollY minus the base layout's
				// current scroll. The header then continues from its present position instead of
				// jumping.
				if (-toolbarHeight < currentHeaderTranslationY) {
					mBaseTranslationY = scrollY - mBaseLayout.getScrollY();
				}
			}
			// The translation is clamped to the range [-toolbarHeight, 0]. At density 2,
			// toolbarHeight is about 104 px; with base 0, scrollY 40 gives -40 and scrollY 150 is
			// clamped to -104.
			float headerTranslationY = ScrollUtils.getFloat(-(scrollY - mBaseTranslationY), -toolbarHeight, 0);
			// The positive amount is passed, so the layout loses that many pixels of height. At
			// density 2, scrollY 40 gives about 224 - 40 = 184 px.
			setViewHieght(-headerTranslationY);

			mBaseLayout.scrollTo(0, (int) (-headerTranslationY));

			// num equals headerTranslationY * 18 / 26. For -40 it is about -27.7, and at the clamp
			// of -104 it is about -72.
			float num = 36f * (headerTranslationY / 2) / 26;

			mBaseLayout.a(num);
		}
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	}

	private void showToolbar() {
	}

	private void hideToolbar() {
	}

	@Override
	public void onGlobalLayout() {
	}

	/**
	 * Height is 112 dp in pixels minus playTime, truncated to int. Called from onScrollChanged,
	 * playTime is at most toolbarHeight (52 dp), so the height stays at or above about 60 dp.
	 */
	public void setViewHieght(float playTime) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBaseLayout.getLayoutParams();
		layoutParams.height = StringUtils.dip2px(this, 112) - (int) (playTime);
		mBaseLayout.setLayoutParams(layoutParams);
	}

	/**
	 * doInBackground returns null; onPostExecute runs on the UI thread, where it ends the refresh
	 * started by the swipe layout.
	 */
	private class Task extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mWaveSwipeRefreshLayout.setRefreshing(false);
			super.onPostExecute(result);
		}

	}

	private void queryFromServer() {
		// With no network, a toast is shown and no request is sent.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(mContext));
		params.put("visitId", UserUtil.getVisitId(mContext));
		params.put("tenantId", UserUtil.getTenantId(mContext));
		params.put("userId", UserUtil.getUserId(mContext));
		params.put("deviceCode", UserUtil.getDeviceId(mContext));
		params.put("orgId", UserUtil.getORGID(mContext));
		// A new client is created on each call, with a 15 second timeout.
		client = new AsyncHttpClient();
		client.setTimeout(15 * 1000);
		client.post(ClientApi.getMainPerformanceValues, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog shown here is dismissed in onFinish and again in onFailure.
				ProgressDialogUtil.showCustomProgressDialog(mContext);
			}

			@Override
			public void onFinish() {
				ProgressDialogUtil.dismiss();
				Log.i("hck", "onFinish");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ProgressDialogUtil.dismiss();
				// A connection timeout gets its own toast; every other failure gets the generic
				// no-data message.
				if (error instanceof ConnectTimeoutException) {

					ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", 1);
				} else {

					ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", 1);
				}

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The body is decoded with the platform default charset. A parse error or a
					// missing "state" key is caught and printed.
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					if (jsonObject != null) {
						jsonObject.getBoolean("state");
					}
				} catch (Exception e) {
					e.printStackTrace();

				}

			}

		});

	}

}
