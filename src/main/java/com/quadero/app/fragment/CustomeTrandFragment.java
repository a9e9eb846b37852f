/*
 * Draws a seven-bar chart of the customer-count trend and reloads it from the server whenever one
 * of three period radio buttons is checked. The constructor sets up the host activity's title bar.
 * onCreateView builds zero-valued bars and reads the staff ID from the arguments.
 * onActivityCreated wires the radio group and checks the first button, which starts the first
 * query. queryTrandByStaffId sends the current queryType; its success handler replaces mList and
 * calls completeTask, which sets each bar's goal value and animates toward it, and each new query
 * first cancels the previous client's requests for the same context.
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.base.BaseFragment;
import com.quadero.app.charting.Bar;
import com.quadero.app.charting.BarGraph;
import com.quadero.app.domain.CashPerfTrenAnalysis;
import com.quadero.app.ui.act.CustomePerfActivity;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressTwoUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

//客户数量趋势
@SuppressLint("ValidFragment")
public class CustomeTrandFragment extends BaseFragment {
	private static final String TAG = "CustomeTrandFragment";
	private BarGraph barGraph;
	private RadioGroup radioGroup;
	/**
	 * Latest parsed result, replaced as a whole on each successful response; entry i feeds bar i.
	 */
	private List<CashPerfTrenAnalysis> mList = null;
	/**
	 * Period code sent as queryType: "1", "2" or "3", set from the checked radio button just
	 * before each query.
	 */
	private String queryType;
	private Context mContext;
	private Resources resources;
	/**
	 * Client of the most recent query; each query creates a new one, so a radio change or
	 * onDestroy cancels only through this latest instance.
	 */
	private AsyncHttpClient client;
	/**
	 * Same chart object as barGraph, read and replaced by the animation listener after each
	 * animation ends.
	 */
	private BarGraph bg;
	private AsyncHttpClient client1;
	private boolean isFirstD = true;
	// 员工ID
	private String staffId;
	private CustomePerfActivity mCustomePerfActivity;
	private TitleBar mTitleBar;

	public CustomeTrandFragment() {
	}

	/**
	 * 构造函数
	 * 
	 * @param customePerfActivity
	 */
	@SuppressLint("ValidFragment")
	public CustomeTrandFragment(CustomePerfActivity customePerfActivity) {
		super();
		// The activity and its title bar must already exist here, because the title bar is set up
		// before the fragment is attached.
		mCustomePerfActivity = customePerfActivity;
		mTitleBar = mCustomePerfActivity.getTitleBar();
		// 设置标题栏右上角按钮
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View v = inflater.inflate(R.layout.cash_perf_trend, container, false);
		resources = getResources();
		barGraph = (BarGraph) v.findViewById(R.id.bargraph);
		radioGroup = (RadioGroup) v.findViewById(R.id.grow_graph_group);

		bg = barGraph;
		barGraph.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {
			@Override
			public void onClick(int index) {
			}
		});
		// 组装柱状条图
		ArrayList<Bar> aBars = new ArrayList<Bar>();
		// Seven bars start at 0 so each result entry has a fixed slot; completeTask only moves
		// their goal values and never adds bars.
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

		// The arguments bundle must be set before the view is created; a blank staffId leaves the
		// field null, so the request is sent without a staffId parameter.
		if (!Utils.isEmpty(getArguments().getString("staffId"))) {
			staffId = getArguments().getString("staffId");
		}

		return v;

	}


	/**
	 * Below API 12 this returns null, and the end-of-animation cleanup below does not run.
	 */
	@TargetApi(12)
	public Animator.AnimatorListener getAnimationListener() {
		Animator.AnimatorListener al = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			al = new Animator.AnimatorListener() {
				@Override
				public void onAnimationEnd(Animator arg0) {
					// After an animation, bars flagged with mAnimateSpecial 2 are dropped from the
					// chart and every kept bar has its flag reset to 0, so the next animation
					// starts from plain bars.
					ArrayList<Bar> newBars = new ArrayList<Bar>();
					for (Bar b : bg.getBars()) {
						if(b.mAnimateSpecial!=2) {
							b.mAnimateSpecial = 0;
							newBars.add(b);
						}
					}
					bg.setBars(newBars);
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
				}

				@Override
				public void onAnimationStart(Animator arg0) {
				}

			};
		}
		return al;
	}

	public static CustomeTrandFragment newInstance(CustomePerfActivity customePerfActivity) {
		return new CustomeTrandFragment(customePerfActivity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mList = new LinkedList<CashPerfTrenAnalysis>();
		// Each known button sets its own queryType, cancels the in-flight request and queries
		// again; any other checked ID does nothing.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int checkId = group.getCheckedRadioButtonId();
				if (checkId == R.id.grow_graph_1) {
					queryType = "1";
					if (client != null) {
						client.cancelRequests(mContext, true);
					}
					queryTrandByStaffId();
				}
				if (checkId == R.id.grow_graph_2) {
					queryType = "2";
					if (client != null) {
						client.cancelRequests(mContext, true);
					}
					queryTrandByStaffId();
				}
				if (checkId == R.id.grow_graph_3) {
					queryType = "3";
					if (client != null) {
						client.cancelRequests(mContext, true);
					}
					queryTrandByStaffId();
				}
			}
		});
		// The listener is attached before this check, so checking the first button runs the
		// initial load with queryType "1".
		radioGroup.check(R.id.grow_graph_1);
	}

	private void completeTask() {
		// Example: with three entries, bars 0–2 get their money and bars 3–6 drop to 0; with no
		// entries, the else branch zeroes all seven.
		if (mList != null && mList.size()>0) {
			// 绘制条形图
			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				if (b != null) {
				  // Bar i takes the money of the i-th result entry; a bar past the end of the list
				  // goes to 0, and a null entry leaves that bar's goal as it was.
				  CashPerfTrenAnalysis mCashPerfTrenAnalysis = i < mList.size() ? mList.get(i) : null;
				  if(mCashPerfTrenAnalysis != null){
					b.setGoalValue(mCashPerfTrenAnalysis.getMoney()); // 赋值y线坐标
				  }else if(i >= mList.size()){
					b.setGoalValue(0);
				  }
				}
			}
		} else {
			// 绘制条形图
			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				if (b != null) {
					b.setGoalValue(0); // 赋值y线坐标
				}
			}
		}

		// Each redraw animates toward the goal values over 1200 ms with ease-in-out timing, and
		// then hands the end event to the cleanup listener.
		barGraph.setDuration(1200);
		barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
		barGraph.setAnimationListener(getAnimationListener());
		barGraph.animateToGoalValues();
	}

	
	@Override
	public void onDestroy() {
		// Cancels any pending response so its handlers stop working on a fragment that is being
		// destroyed.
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

	public void setItemState() {
		// Guarded because the no-argument constructor leaves the title bar unset.
		if(mTitleBar!=null){
		   mTitleBar.setRightBtnState(2);
		}
	}
	
	/**
	 * 通过StaffId查询客户数量趋势
	 */
	private void queryTrandByStaffId() {
		// Without a network only a toast is shown, and the chart keeps its previous bars.
		if (NetworkUtils.isNetwork(mContext)) {
			RequestParams params = new RequestParams();
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("performanceType", "customerNum");
			params.put("queryType", queryType);// 时间分析类型
			// staffId is sent only when the arguments supplied one; otherwise the query runs
			// without it.
			if (!Utils.isEmpty(staffId)) {
				params.put("staffId", staffId);
			}
			Log.i(TAG, "staffId" + UserUtil.getStaffId(mContext) + UserUtil.getTenantId(mContext) + UserUtil.getUserId(mContext));
			client = new AsyncHttpClient();
			// Timeout of 150000 ms, that is 150 seconds.
			client.setTimeout(150000);// 设置超时时间
			client.get(mContext, ClientApi.getStaffPerfTren, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					ProgressTwoUtil.showCustomProgressDialog(mContext);
				}

				@Override
				public void onFinish() {
					ProgressTwoUtil.dismiss();
					Log.i(TAG, "onFinish");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.e(TAG, " onFailure" + error.toString());
					ProgressTwoUtil.dismiss();
					// Only a connect timeout gets the timeout message; any other failure,
					// including an HTTP error status, gets the no-data message.
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", 1);
					} else {
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", 1);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i(TAG, "onSuccess " + new String(responseBody));
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						// Reset before parsing, so a response without state true or without
						// resultList draws all zeros instead of the previous period's values.
						mList = new LinkedList<CashPerfTrenAnalysis>();
						if (json != null) {
							if (!json.isNull("state")) {
								// mList is filled only when state is true and resultList is
								// present; otherwise it stays empty and completeTask draws zeros.
								if (json.getBoolean("state") == true) {
									if (!json.isNull("resultList")) {
										mList = CashPerfTrenAnalysis.constructStatuses(json.getString("resultList"));
									}
								}
							}
						}

						ProgressTwoUtil.dismiss();
						completeTask();
					} catch (Exception e) {
						// A parse error skips completeTask, so the bars keep their last values and
						// only the no-data toast appears.
						e.printStackTrace();
						ProgressTwoUtil.dismiss();
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", 1);
					}
				}
			});
		} else {
			ToastUtils.showMessage(mContext, getString(R.string.no_connection), 0);
		}

	}
}
