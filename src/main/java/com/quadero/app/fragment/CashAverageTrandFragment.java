/*
 * Shows a seven-bar trend chart of cash-price performance for a user or staff member, requested
 * again whenever one of three radio buttons is chosen. onCreateView lays out zero-valued bars and
 * reads an optional staffId, and onActivityCreated wires the radio group and checks its first
 * button, which sends the first query. Each choice sets queryType, cancels running requests
 * through setInitParams and calls queryTrandByStaffId. A parsed response fills mList, and
 * completeTask animates each bar to its entry's getMoney value; any error while handling a
 * response redraws the bars at zero.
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
import com.quadero.app.ui.act.CashAveragePerfActivity;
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
 * 展示柱状图
 */
@SuppressLint("ValidFragment")
public class CashAverageTrandFragment extends BaseFragment {
	private static final String TAG = "CashAverageTrandFragment";
	private BarGraph barGraph;
	private Resources resources;
	private RadioGroup radioGroup;
	/**
	 * Trend entries from the last response, matched to bars by position; replaced by a new list on
	 * every success and on every response error.
	 */
	private List<CashPerfTrenAnalysis> mList = null;
	private AsyncHttpClient client;
	private AsyncHttpClient client1;
	private Context mContext;
	/**
	 * Optional; sent as a request parameter only when not empty.
	 */
	private String staffId;
	private boolean isFirstD = true;
	/**
	 * Same view as barGraph; every chart call in this class goes through this field.
	 */
	private BarGraph bg;
	/**
	 * Set to "1", "2" or "3" by the radio listener just before each query.
	 */
	private String queryType;
	private CashAveragePerfActivity mCashAveragePerfActivity;
	private TitleBar mTitleBar;

	public CashAverageTrandFragment(){
		
	}
	@SuppressLint("ValidFragment")
	public CashAverageTrandFragment(CashAveragePerfActivity mCashAveragePerfActivity){
		this.mCashAveragePerfActivity=mCashAveragePerfActivity;
		this.mTitleBar =mCashAveragePerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
		setItemState();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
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

		// Seven bars named "1" to "7", all starting at 0; completeTask matches them to mList
		// entries by index.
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

		bg.setBars(aBars);
		// getArguments() must not be null here, so a caller of newInstance must call setArguments
		// before the view is created.
		if (!Utils.isEmpty(getArguments().getString("staffId"))) {
			staffId = getArguments().getString("staffId");
		}
		return v;

	}

	/**
	 * Returns null below API 12 (HONEYCOMB_MR1), so no end-of-animation work happens there.
	 */
	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB_MR1)
	public Animator.AnimatorListener getAnimationListener() {
		Animator.AnimatorListener al = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			al = new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Drops bars whose mAnimateSpecial is 2 and resets the flag to 0 on the rest
					// before handing the list back.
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
			};

		}
		return al;
	}
   public static CashAverageTrandFragment newInstance(CashAveragePerfActivity mCashAveragePerfActivity){
	   CashAverageTrandFragment fg=new CashAverageTrandFragment(mCashAveragePerfActivity);
	   return fg;
   }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mList = new LinkedList<CashPerfTrenAnalysis>();
		// 处理rg的情况
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// An id matching none of the three buttons leaves queryType unchanged and
						// sends nothing.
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
		// Fires the listener with queryType "1" and so sends the first request, unless that button
		// is already checked.
		radioGroup.check(R.id.grow_graph_1);

	}

	// 完成上面的情况
	private void completeTask() {
		// Bar i takes getMoney() of entry i as its goal, with no suffix. Example: entries with
		// money 300 and 120 give bars 1 and 2 goals of 300 and 120, and bars 3 to 7 goal 0. A null
		// entry inside the list leaves that bar's goal unchanged.
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < bg.getBars().size(); i++) {
				Bar b = bg.getBars().get(i);
				if (b != null) {
					CashPerfTrenAnalysis mCashPerfTrenAnalysis = i < mList.size() ? mList.get(i) : null;
					if (mCashPerfTrenAnalysis != null) {
						b.setGoalValue(mCashPerfTrenAnalysis.getMoney());
					} else if (i >= mList.size()) {
						b.setGoalValue(0);
					}
				}
			}

		} else {
			// An empty or null list sends every bar to 0.
			for (int i = 0; i < bg.getBars().size(); i++) {
				Bar b = bg.getBars().get(i);
				if (b != null) {
					b.setGoalValue(0);
				}
			}
		}
		// Runs after either branch: a 1200 ms accelerate-decelerate animation toward the goals set
		// above.
		bg.setDuration(1200);
		bg.setInterpolator(new AccelerateDecelerateInterpolator());
		bg.setAnimationListener(getAnimationListener());
		bg.animateToGoalValues();
	}

	/**
	 * 取消进行中的请求并重新查询
	 */
	private void setInitParams() {
		// client is replaced on every query, so this cancels only the latest client's request
		// before a new one starts.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		queryTrandByStaffId();
	}

	/**
	 * No effect when mTitleBar is null, as after a no-argument construction.
	 */
	public void setItemState() {
		if (mTitleBar != null) {
			mTitleBar.setRightBtnState(2);
		}
	}

	@Override
	public void onDestroy() {
		// Cancels, with interruption, any requests the clients started for mContext before
		// destruction.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		super.onDestroy();
	}

	/**
	 * 按用户查询走势统计信息
	 */
	private void queryTrandByStaffId() {
		// With no network, a toast is shown and the chart keeps its previous values.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext, getString(R.string.no_connection),
					0);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("visitId", UserUtil.getVisitId(mContext));
		params.put("tenantId", UserUtil.getTenantId(mContext));
		params.put("userId", UserUtil.getUserId(mContext));
		params.put("deviceCode", UserUtil.getDeviceId(mContext));
		// performanceType "cashPrice" selects this chart's data; the other parameters identify the
		// session and the chosen option.
		params.put("performanceType", "cashPrice");
		params.put("queryType", queryType);

		if (!Utils.isEmpty(staffId)) {
			params.put("staffId", staffId);
		}
		Log.i(TAG, "staffId" + staffId + UserUtil.getTenantId(mContext)
				+ UserUtil.getUserId(mContext));
		client = new AsyncHttpClient();
		// Timeout in milliseconds, so 150 seconds.
		client.setTimeout(150000);
		client.get(mContext, ClientApi.getStaffPerfTren, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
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
						// Timeouts get a timeout message; any other failure, error status codes
						// included, gets a no-data message.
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
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							mList = new LinkedList<CashPerfTrenAnalysis>();
							if (json != null) {
								// isNull covers a missing key and a JSON null; a state that is not
								// a boolean makes getBoolean throw into the catch.
								if (!json.isNull("state")) {
									if (json.getBoolean("state")) {
										if (!json.isNull("resultList")) {
											// mList is filled only when state is true and
											// resultList is present. Otherwise it stays empty
											// and zeros are drawn.
											mList = CashPerfTrenAnalysis
													.constructStatuses(json
															.getString("resultList"));
										}
									}
								}
							}
							ProgressOneUtil.dismiss();
							// completeTask runs inside the try, so a failure in it is
							// handled below, and the dialog was already dismissed above.
							completeTask();

						} catch (Exception exception1) {
							// Any error, whether from parsing or from completeTask, shows the
							// no-data message, empties mList and calls completeTask again, so
							// every bar animates to 0.
							exception1.printStackTrace();
							ProgressOneUtil.dismiss();
							ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
									Toast.LENGTH_LONG);
							mList = new LinkedList<CashPerfTrenAnalysis>();
							completeTask();
						}
					}
				});
	}

}
