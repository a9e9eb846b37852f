/*
 * Shows a staff member's sales-average trend as an animated bar chart with seven fixed bars.
 * onCreateView builds the bars at zero and reads the staff id from the arguments.
 * onActivityCreated wires the radio group so each of its three buttons sets queryType to "1", "2"
 * or "3", cancels the pending request and queries the trend endpoint. A successful response fills
 * mList, and completeTask sets each bar's goal value from the matching result and animates the
 * chart toward those goals.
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
import com.quadero.app.ui.act.SaleAveragePerfActivity;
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

@SuppressLint("ValidFragment")
public class SaleAverageTrandFragment extends BaseFragment {
	private static final String TAG = SaleAverageTrandFragment.class
			.getSimpleName();
	private Context mContext;
	private List<CashPerfTrenAnalysis> mList = null;
	private RadioGroup radioGroup;
	/**
	 * Sent as the queryType parameter; the radio listener sets it to "1", "2" or "3".
	 */
	private String queryType;
	private AsyncHttpClient client;
	private AsyncHttpClient client1;
	private String staffId;
	/**
	 * bg and barGraph refer to the same chart view; onCreateView assigns bg from barGraph.
	 */
	private BarGraph bg;
	private BarGraph barGraph;
	private boolean isFirstD = true;
	private SaleAveragePerfActivity mSaleAveragePerfActivity;
	private TitleBar mTitleBar;
	private Resources resources;

	public SaleAverageTrandFragment() {
		super();
	}

	/**
	 * Used by newInstance. It configures the activity's title bar, which setItemState relies on.
	 * With the no-argument constructor mTitleBar stays null.
	 */
	public SaleAverageTrandFragment(SaleAveragePerfActivity activity) {
		mSaleAveragePerfActivity = activity;
		mTitleBar = mSaleAveragePerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
		// Seven placeholder bars named "1" to "7", all at zero, give the chart its shape before
		// data arrives. Only the first gets a selected colour; the second is orange and the last
		// five purple. completeTask walks this list, so at most seven results are drawn and any
		// extra results are ignored.
		ArrayList<Bar> aBars = new ArrayList<Bar>();
		Bar tBar = new Bar();
		tBar.setColor(resources.getColor(R.color.green_light));
		tBar.setSelectedColor(resources.getColor(R.color.transparent_orange));
		tBar.setName("1");
		tBar.setValue(0.0f);
		tBar.setValueString("0");
		aBars.add(tBar);
		Bar rBar = new Bar();
		rBar.setColor(resources.getColor(R.color.orange));
		rBar.setName("2");
		rBar.setValue(0.0f);
		rBar.setValueString("0");
		aBars.add(rBar);
		Bar tb = new Bar();
		tb.setColor(resources.getColor(R.color.purple));
		tb.setName("3");
		tb.setValue(0.0f);
		tb.setValueString("0");
		aBars.add(tb);
		Bar tc = new Bar();
		tc.setColor(resources.getColor(R.color.purple));
		tc.setName("4");
		tc.setValue(0.0f);
		tc.setValueString("0");
		aBars.add(tc);
		Bar td = new Bar();
		td.setColor(resources.getColor(R.color.purple));
		td.setName("5");
		td.setValue(0.0f);
		td.setValueString("0");
		aBars.add(td);
		Bar te = new Bar();
		te.setColor(resources.getColor(R.color.purple));
		te.setName("6");
		te.setValue(0.0f);
		te.setValueString("0");
		aBars.add(te);
		Bar tf = new Bar();
		tf.setColor(resources.getColor(R.color.purple));
		tf.setName("7");
		tf.setValue(0.0f);
		tf.setValueString("0");
		aBars.add(tf);
		bg.setBars(aBars);

		// getArguments must not be null here; a missing or empty staffId leaves the field null,
		// and the query then omits it.
		if (!Utils.isEmpty(getArguments().getString("staffId"))) {
			staffId = getArguments().getString("staffId");
		}
		return v;

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public Animator.AnimatorListener getAnimationListener() {
		// completeTask attaches this listener before every animation.
		if (Build.VERSION.SDK_INT >= 12) {
			return new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Keep only the bars not marked as hidden and reset their animation state
					ArrayList<Bar> newBars = new ArrayList<Bar>();
					for (Bar b : bg.getBars()) {
						if (b.mAnimateSpecial != 2) {
							b.mAnimateSpecial = 0;
							newBars.add(b);
						}
					}
					// Later results map by position onto this list, so removing a bar shifts which
					// bar each result drives on the next query.
					bg.setBars(newBars);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

			};
		} else {
			// Animator is not available below API 12
			return null;
		}
	}

	public static SaleAverageTrandFragment newInstance(
			SaleAveragePerfActivity activity) {
		return new SaleAverageTrandFragment(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Placeholder until the first response replaces it.
		mList = new LinkedList<CashPerfTrenAnalysis>();
		// Each button sets its queryType, cancels any request still pending on the context so a
		// stale trend cannot animate over the new one, and queries again.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int position) {
				int id = arg0.getCheckedRadioButtonId();
				if (id == R.id.grow_graph_1) {
					queryType = "1";
					if (client != null) {
						client.cancelRequests(mContext, true);
					}
					queryTrandByStaffId();
				}
				if (id == R.id.grow_graph_2) {
					queryType = "2";
					if (client != null) {
						client.cancelRequests(mContext, true);
					}
					queryTrandByStaffId();
				}
				if (id == R.id.grow_graph_3) {
					queryType = "3";
					if (client != null) {
						client.cancelRequests(mContext, true);
					}
					queryTrandByStaffId();
				}
			}
		});
		// The listener is registered first so that, when this call changes the checked button, it
		// sends the type "1" query.
		radioGroup.check(R.id.grow_graph_1);

	}

	/**
	 * Result i drives bar i. Bars without a matching result animate to zero, as does every bar
	 * when there are no results.
	 */
	private void completeTask() {
		if (mList != null && mList.size() > 0) {

			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				if (b != null) {
					// Example with three results and seven bars: bars 0 to 2 take the results'
					// money and bars 3 to 6 go to zero. A null result at an index inside the list
					// hits neither branch, so that bar keeps its previous goal value.
					CashPerfTrenAnalysis mCashPerfTrenAnalysis = i < mList.size() ? mList.get(i) : null;
					if (mCashPerfTrenAnalysis != null) {
						b.setGoalValue(mCashPerfTrenAnalysis.getMoney());
					} else if (i >= mList.size()) {
						b.setGoalValue(0.0f);
					}
				}
			}
		} else {
			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				if (b != null) {
					b.setGoalValue(0.0f);
				}
			}
		}
		Log.i(TAG, "mList" + mList.size());

		// Each animation runs for 1200 ms with accelerate-decelerate timing. The settings and the
		// listener are applied again on every query.
		barGraph.setDuration(1200);
		barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
		barGraph.setAnimationListener(this.getAnimationListener());
		barGraph.animateToGoalValues();
	}

	@Override
	public void onDestroy() {
		// Cancels requests bound to mContext before teardown so their handlers do not go on to
		// animate this fragment's chart.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {

	}

	/**
	 * Puts the title bar's right button in state 2; no icon or click listener is set here.
	 */
	public void setItemState() {
		if (mTitleBar != null) {
			mTitleBar
					.setRightBtnState(2);
		}
	}

	/**
	 * When offline, it only shows the no-connection toast. Otherwise it sends the user, visit,
	 * tenant and device ids, the fixed performance type and the current queryType, plus the staff
	 * id when non-empty. No date range is sent.
	 */
	private void queryTrandByStaffId() {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext,
					getString(R.string.no_connection), Toast.LENGTH_SHORT);
		} else {

			RequestParams params = new RequestParams();
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("performanceType", "realSalePrice");
			params.put("queryType", queryType);
			if (!Utils.isEmpty(staffId)) {
				params.put("staffId", staffId);
			}
			Log.i(TAG, "staffId" + staffId + UserUtil.getTenantId(mContext)
					+ UserUtil.getUserId(mContext));
			client = new AsyncHttpClient();
			// 150000 ms, that is 150 seconds.
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getStaffPerfTren, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							// This progress dialog is dismissed in onFinish as well as on each
							// success and failure path.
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
							// A connection timeout gets its own retry toast; any other failure
							// gets the no-data retry toast.
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",
										Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(mContext,
										"暂无数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] body) {
							Log.i(TAG, "onSuccess " + new String(body));
							try {
								JSONObject json = new JSONObject(new String(
										body));
								// The list is reset only after the body parses as JSON, so a body
								// that is not JSON leaves the previous list and the bars
								// unchanged.
								mList = new LinkedList<CashPerfTrenAnalysis>();

								// mList is filled only when "state" is true and "resultList" is
								// present. Otherwise completeTask() animates every bar to zero.
								if (json != null && !json.isNull("state")
										&& json.getBoolean("state")) {
									if (!json.isNull("resultList")) {
										String returnString = json
												.getString("resultList");

										mList = CashPerfTrenAnalysis
												.constructStatuses(returnString);
									}
								}
								ProgressOneUtil.dismiss();
								completeTask();
							} catch (Exception e) {
								e.printStackTrace();
								ProgressOneUtil.dismiss();
								ToastUtils.showMessage(mContext,
										"暂无数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}
					});
		}
	}

}
