/*
 * Fetches a staff member's trend figures for a chosen period type and shows them as a seven-bar
 * animated chart. onCreateView builds seven zero-valued bars and reads an optional staffId
 * argument, and onActivityCreated wires the radio group and checks its first button. Each radio
 * choice stores queryType and goes through setInitParams, which cancels pending requests before
 * queryTrandByStaffId sends a GET. A successful response is parsed into mList, and completeTask
 * then sets each bar's goal from it and animates. The end-of-animation listener prunes bars by
 * their mAnimateSpecial flag.
 */
package com.quadero.app.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.base.BaseFragment;
import com.quadero.app.charting.Bar;
import com.quadero.app.charting.BarGraph;
import com.quadero.app.domain.CashPerfTrenAnalysis;
import com.quadero.app.ui.act.SinglePointPerfActivity;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressOneUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * The lint suppression covers the constructor that takes an activity; a fragment built through the
 * no-argument constructor keeps mSaleAveragePerfActivity and mTitleBar null, which setItemState
 * tolerates.
 */
@SuppressLint("ValidFragment")
public class SinglePointTrandFragment extends BaseFragment {

	private static final String TAG = "SinglePointTrandFragment";
	private BarGraph barGraph;
	private Resources resources;
	/**
	 * Always the same object as barGraph, assigned in onCreateView; the animation listener reads
	 * bars through this field.
	 */
	private BarGraph bg;
	private Context mContext;
	private RadioGroup radioGroup;
	private SinglePointPerfActivity mSaleAveragePerfActivity;
	private TitleBar mTitleBar;
	/**
	 * Replaced with a fresh list on every successful response and read by completeTask by index.
	 */
	private List<CashPerfTrenAnalysis> mList = null;
	private boolean isFirstD = true;
	private String staffId;
	/**
	 * Set by the radio listener to "1", "2" or "3" and sent as the queryType request parameter.
	 */
	private String queryType;
	private AsyncHttpClient client;
	private AsyncHttpClient client1;

	public SinglePointTrandFragment() {

	}

	/**
	 * Reads the title bar from the activity right away, so the activity must already have its
	 * title bar; this hides the pop-up button and then shows the right button through
	 * setItemState.
	 */
	public SinglePointTrandFragment(SinglePointPerfActivity mActivity) {

		this.mSaleAveragePerfActivity = mActivity;
		this.mTitleBar = mSaleAveragePerfActivity.getTitleBar();
		this.mTitleBar.setRightBtnBackGround();
		this.mTitleBar.setPopUpBtnStatus(View.GONE);
		setItemState();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContext is used for connectivity checks, dialogs, toasts and request cancellation, so
		// no query can run before this view is created.
		mContext = getActivity();
		View v = inflater.inflate(R.layout.cash_perf_trend, container, false);
		resources = getResources();

		barGraph = (BarGraph) v.findViewById(R.id.bargraph);
		radioGroup = (RadioGroup) v.findViewById(R.id.grow_graph_group);
		bg = barGraph;

		bg.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {

			@Override
			public void onClick(int index) {
			}
		});

		// Seven placeholder bars named "1" to "7" start at 0, giving the graph something to draw
		// before data arrives; completeTask fills them by position.
		ArrayList<Bar> aBars = new ArrayList<Bar>();
		Bar bar = new Bar();
		bar.setColor(resources.getColor(R.color.green_light));
		bar.setSelectedColor(resources.getColor(R.color.transparent_orange));
		bar.setName("1");
		bar.setValue(0);
		bar.setValueString("0");
		aBars.add(bar);
		Bar bar1 = new Bar();
		bar1.setColor(resources.getColor(R.color.orange));
		bar1.setName("2");
		bar1.setValue(0);
		bar1.setValueString("0");
		aBars.add(bar1);
		Bar bar2 = new Bar();
		bar2.setColor(resources.getColor(R.color.purple));
		bar2.setName("3");
		bar2.setValue(0);
		bar2.setValueString("0");
		aBars.add(bar2);
		Bar bar3 = new Bar();
		bar3.setColor(resources.getColor(R.color.purple));
		bar3.setName("4");
		bar3.setValue(0);
		bar3.setValueString("0");
		aBars.add(bar3);
		Bar bar4 = new Bar();
		bar4.setColor(resources.getColor(R.color.purple));
		bar4.setName("5");
		bar4.setValue(0);
		bar4.setValueString("0");
		aBars.add(bar4);
		Bar bar5 = new Bar();
		bar5.setColor(resources.getColor(R.color.purple));
		bar5.setName("6");
		bar5.setValue(0);
		bar5.setValueString("0");
		aBars.add(bar5);
		Bar bar6 = new Bar();
		bar6.setColor(resources.getColor(R.color.purple));
		bar6.setName("7");
		bar6.setValue(0);
		bar6.setValueString("0");
		aBars.add(bar6);

		barGraph.setBars(aBars);

		// When the argument is empty, staffId stays null and the request is sent without a staffId
		// parameter.
		if (!Utils.isEmpty(getArguments().getString("staffId"))) {
			staffId = getArguments().getString("staffId");
		}

		return v;
	}

	/**
	 * Returns null below API level 12. The listener keeps every bar whose mAnimateSpecial is not
	 * 2, resets its flag to 0, drops the bars marked 2, and hands the kept list back to the graph.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public Animator.AnimatorListener getAnimationListener() {
		Animator.AnimatorListener al = null;
		if (android.os.Build.VERSION.SDK_INT >= 12) {
			al = new Animator.AnimatorListener() {
				@Override
				public void onAnimationEnd(Animator animation) {
					ArrayList<Bar> newBars = new ArrayList<Bar>();
					for (Bar b : bg.getBars()) {
						if (b.mAnimateSpecial != 2) {
							b.mAnimateSpecial = 0;
							newBars.add(b);
						}
					}
					bg.setBars(newBars);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
				}
			};
		}
		return al;
	}

	/**
	 * Passes the activity straight to the constructor and attaches no arguments bundle.
	 */
	public static SinglePointTrandFragment newInstance(
			SinglePointPerfActivity mSinglePointPerfActivity) {
		SinglePointTrandFragment mSaleAveragePerfPopularizationSEi = new SinglePointTrandFragment(
				mSinglePointPerfActivity);
		return mSaleAveragePerfPopularizationSEi;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mList = new LinkedList<CashPerfTrenAnalysis>();

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Only the three grow_graph ids trigger a query; any other checked id does
						// nothing.
						int checkId = group.getCheckedRadioButtonId();
						if (checkId == R.id.grow_graph_1) {

							queryType = "1";
							setInitParams();

						}
						if (checkId == R.id.grow_graph_2) {

							queryType = "2";
							setInitParams();

						}
						if (checkId == R.id.grow_graph_3) {

							queryType = "3";
							setInitParams();

						}
					}
				});
		// Checking the first button runs the listener, so the first query goes out with queryType
		// "1" once the activity exists.
		radioGroup.check(R.id.grow_graph_1);
	}

	/**
	 * With a five-entry mList, bars 0 to 4 take each entry's getMoneyT value parsed as a float and
	 * bars 5 and 6 get 0; every bar is given a "%" suffix. A non-numeric value throws from
	 * parseFloat, and because onSuccess calls this inside its try block, that exception ends up in
	 * its catch.
	 */
	private void completeTask() {

		if (mList != null && mList.size() > 0) {

			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				if (b != null) {
					// Bar i takes entry i of mList, in the same order; bars past the end of the
					// list go to 0.
					CashPerfTrenAnalysis mCashPerfTrenAnalysis = i < mList.size() ? mList.get(i) : null;
					if (mCashPerfTrenAnalysis != null) {
						b.setGoalValue(Float.parseFloat(mCashPerfTrenAnalysis
								.getMoneyT()));
						b.setValueSuffix("%");
					} else if (i >= mList.size()) {
						b.setGoalValue(0f);
						b.setValueSuffix("%");
					}
				}
			}

		} else {

			// No data, including a false state or a missing resultList, animates every bar to 0.
			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				if (b != null) {
					b.setGoalValue(Float.parseFloat("0.0"));
					b.setValueSuffix("%");
				}
			}
		}
		// A 1200 ms eased animation toward the goal values; the listener is attached again on each
		// run.
		barGraph.setDuration(1200);
		barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
		barGraph.setAnimationListener(getAnimationListener());
		barGraph.animateToGoalValues();
	}

	@Override
	public void onDestroy() {
		// Cancels the requests tied to mContext, allowing them to be interrupted, before the
		// fragment goes away.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}

		super.onDestroy();
	}

	/**
	 * Cancelling first stops an earlier, slower response for another period type from overwriting
	 * the chart after the new choice.
	 */
	private void setInitParams() {

		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		queryTrandByStaffId();

	}

	public void setItemState() {
		if (mTitleBar != null) {
			mTitleBar.setRightBtnState(View.VISIBLE);
		}
	}

	private void queryTrandByStaffId() {

		// With no network, only a toast is shown and the chart keeps its current values.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext,
					getString(R.string.no_connection), Toast.LENGTH_SHORT);
		} else {

			// Session values from UserUtil identify the caller; performanceType is fixed to
			// "singleDeduct".
			RequestParams params = new RequestParams();
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("performanceType", "singleDeduct");
			params.put("queryType", queryType);
			if (!Utils.isEmpty(staffId)) {
				params.put("staffId", staffId);
			}

			Log.i(TAG, "staffId" + staffId + UserUtil.getTenantId(mContext)
					+ UserUtil.getUserId(mContext));

			client = new AsyncHttpClient();
			// 150 * 1000 gives a timeout of 150 seconds in milliseconds.
			client.setTimeout(150 * 1000);
			client.get(mContext, ClientApi.getStaffPerfTren, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							// The progress dialog shown here is dismissed in onFinish as well as
							// in the failure and success paths.
							ProgressOneUtil.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {

							ProgressOneUtil.dismiss();
							Log.i(TAG, "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e(TAG, " onFailure" + error.toString());

							ProgressOneUtil.dismiss();

							// A connection timeout gets its own toast message; every other failure
							// shows a second, shared message.
							if (error instanceof ConnectTimeoutException) {

								ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",
										Toast.LENGTH_LONG);

							} else {

								ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i(TAG, "onSuccess " + new String(responseBody));

							try {
								// Invalid JSON, or a state value that is not a boolean, throws
								// into the catch, which shows the message and leaves the bars
								// unchanged.
								JSONObject json = new JSONObject(new String(
										responseBody));

								// Resetting before the checks means a previous period's data
								// cannot remain in the list after this response.
								mList = new LinkedList<CashPerfTrenAnalysis>();
								if (json != null) {

									// When state is missing or false, mList stays empty, so
									// completeTask animates zeros.
									if (!json.isNull("state")) {
										if (json.getBoolean("state")) {

											if (!json.isNull("resultList")) {
												mList = CashPerfTrenAnalysis
														.constructStatuses(json
																.getString("resultList"));

											}
										}
									}
								}

								ProgressOneUtil.dismiss();
								completeTask();
							} catch (Exception e) {

								e.printStackTrace();
								ProgressOneUtil.dismiss();
								ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}

					});
		}
	}

}
