/*
 * Shows a seven-bar chart of course performance, fetched from the server for one of three periods
 * picked with a radio group. onCreateView builds seven zero-valued bars and reads staffId from the
 * arguments. onActivityCreated wires the radio listener and checks the first button; the listener
 * sets queryType, cancels the pending request and calls queryTrandByStaffId. On success the JSON
 * resultList replaces mList, and completeTask animates each bar toward the money of the matching
 * list entry. When the animation ends, the listener drops bars flagged with mAnimateSpecial 2.
 */
package com.quadero.app.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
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
import com.quadero.app.ui.act.TreatmentCoursePerfActivity;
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

/**
 * 消课业绩模块
 * 
 *
 */
@SuppressLint("ValidFragment")
public class TreatmentTrandFragment extends BaseFragment {

	private static final String TAG = "TreatmentTrandFragment";
	private Context mContext;
	private String queryType;
	/**
	 * Filled from the latest successful response; completeTask reads it by index, so entry i
	 * drives bar i.
	 */
	private List<CashPerfTrenAnalysis> mList = null;

	private BarGraph barGraph;
	/**
	 * The same object as barGraph; the animation listener reads and replaces its bars through this
	 * reference.
	 */
	private BarGraph bg;
	private Resources resources;
	private RadioGroup radioGroup;

	/**
	 * A new client is created for every query, so this always holds the most recent one, which the
	 * radio listener and onDestroy cancel.
	 */
	private AsyncHttpClient client;// 快速获取数据对象
	private AsyncHttpClient client1;// 快速获取数据对象
	private String staffId;
	private boolean isFirstD = true;
	
	private TreatmentCoursePerfActivity mTreatmentCoursePerfActivity;
	private TitleBar mTitleBar;
	
	public TreatmentTrandFragment() {
		
	}
	
	@SuppressLint("ValidFragment")
	public TreatmentTrandFragment(TreatmentCoursePerfActivity mActivity) {
		this.mTreatmentCoursePerfActivity = mActivity;
		mTitleBar = mTreatmentCoursePerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// mContext is first set here, and every request, toast and cancel uses it, so those calls
		// rely on onCreateView having run.
		mContext = getActivity();
		View v = inflater.inflate(R.layout.cash_perf_trend, container, false);
		resources = getResources();
		barGraph = (BarGraph) v.findViewById(R.id.bargraph);
		radioGroup = (RadioGroup) v.findViewById(R.id.grow_graph_group);

		bg = barGraph;

		barGraph.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {

			public void onClick(int index) {

			}
		});

		// Seven bars named "1" to "7" all start at 0, and completeTask later maps bar index i to
		// list entry i. Only the first bar gets a selected colour.
		ArrayList<Bar> aBars = new ArrayList<Bar>();

		Bar d1 = new Bar();
		d1.setColor(resources.getColor(R.color.green_light));
		d1.setSelectedColor(resources.getColor(R.color.transparent_orange));
		d1.setName("1");
		d1.setValue(0);
		d1.setValueString("0");
		aBars.add(d1);

		Bar d2 = new Bar();
		d2.setColor(resources.getColor(R.color.orange));
		d2.setName("2");
		d2.setValue(0);
		d2.setValueString("0");
		aBars.add(d2);

		Bar d3 = new Bar();
		d3.setColor(resources.getColor(R.color.purple));
		d3.setName("3");
		d3.setValue(0);
		d3.setValueString("0");
		aBars.add(d3);

		Bar d4 = new Bar();
		d4.setColor(resources.getColor(R.color.purple));
		d4.setName("4");
		d4.setValue(0);
		d4.setValueString("0");
		aBars.add(d4);

		Bar d5 = new Bar();
		d5.setColor(resources.getColor(R.color.purple));
		d5.setName("5");
		d5.setValue(0);
		d5.setValueString("0");
		aBars.add(d5);

		Bar d6 = new Bar();
		d6.setColor(resources.getColor(R.color.purple));
		d6.setName("6");
		d6.setValue(0);
		d6.setValueString("0");
		aBars.add(d6);

		Bar d7 = new Bar();
		d7.setColor(resources.getColor(R.color.purple));
		d7.setName("7");
		d7.setValue(0);
		d7.setValueString("0");
		aBars.add(d7);

		barGraph.setBars(aBars);

		// getArguments() must return a bundle here, or this line throws; newInstance does not
		// attach one. An empty staffId leaves the field null, and the request then omits it.
		if (!Utils.isEmpty(getArguments().getString("staffId"))) {
			staffId = getArguments().getString("staffId");
		}

		return v;

	}

	@TargetApi(12)
	public Animator.AnimatorListener getAnimationListener() {
		// Below API 12 no listener is returned, and the graph animates with none.
		if (Build.VERSION.SDK_INT >= 12) {
			return new Animator.AnimatorListener() {

				public void onAnimationCancel(Animator animation) {
				}

				public void onAnimationEnd(Animator arg0) {
					
					ArrayList<Bar> newBars = new ArrayList<Bar>();
					// After each animation, bars flagged 2 are removed and every other bar's flag
					// is reset to 0, so the next animation starts from a clean state.
					for (Bar b : bg.getBars()) {
						if (b.mAnimateSpecial != 2) {
							b.mAnimateSpecial = 0;
							newBars.add(b);
						}
					}
					bg.setBars(newBars);
				}

				public void onAnimationRepeat(Animator animation) {
				}

				public void onAnimationStart(Animator animation) {
				}

			};
		} else {
			return null;
		}
	}

	/**
	 * Only passes the activity to the constructor. The staffId arguments must be set on the result
	 * before its view is created.
	 */
	public static TreatmentTrandFragment newInstance(TreatmentCoursePerfActivity mActivity) {
		return new TreatmentTrandFragment(mActivity);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 初始化，便于添加list数据
		mList = new LinkedList<CashPerfTrenAnalysis>();
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int arg1) {
				// Reads the group's checked id rather than the callback argument. Each branch maps
				// its button to queryType "1", "2" or "3".
				int checkId = group.getCheckedRadioButtonId();

				if (checkId == R.id.grow_graph_1) {
					queryType = "1";
					// Cancelling the previous period's request before starting the next one stops
					// an older response from redrawing the chart after a newer choice.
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

		// Checking the first button fires the listener, which issues the initial request, when
		// that button is not already checked.
		radioGroup.check(R.id.grow_graph_1);
	}

	private void completeTask() {

		 // Example: with three entries, bars 0 to 2 take their entries' money and bars 3 to 6 go
		 // to 0. An entry that is itself null leaves that bar's goal unchanged.
		 if(mList != null && mList.size()>0){
			 
			 for (int i = 0; i < barGraph.getBars().size(); i++) {
		            Bar b = barGraph.getBars().get(i);
		            if (b != null) {
		            	CashPerfTrenAnalysis mCashPerfTrenAnalysis = i < mList.size() ? mList.get(i) : null;
		            	if (mCashPerfTrenAnalysis != null) {
		            		b.setGoalValue(mCashPerfTrenAnalysis.getMoney());
		    			} else if (i >= mList.size()) {
		            		b.setGoalValue(0.0f);
		    			}
		            }
		        }
		 }else{
			 for (int i = 0; i < barGraph.getBars().size(); i++) {
		            Bar b = barGraph.getBars().get(i);
		            if (b != null) {
		            	b.setGoalValue(0.0f);
		            }
		        }
		 }
         
        // Each redraw animates over 1200 ms, easing in and out, toward the goal values set above.
        barGraph.setDuration(1200);
        barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
        barGraph.setAnimationListener(getAnimationListener());
        barGraph.animateToGoalValues();

	}

	@Override
	public void onDestroy() {
		// Cancels any request still running for this context, so its handler does no further work
		// after the fragment is gone.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		super.onDestroy();
	}
	
	public void setItemState(){
		
		if(mTitleBar!=null){
			
			// Right-button state 2 is applied only when the fragment was built with an activity.
			mTitleBar.setRightBtnState(2);
		}
	}

	/**
	 * http获取staffperftren数据
	 *
	 */
	private void queryTrandByStaffId() {

		// 没有网络
		if (!NetworkUtils.isNetwork(mContext)) {
			// With no network, no request is sent and the bars keep their current values.
			ToastUtils.showMessage(mContext, getString(R.string.no_connection),
					0);

		} else {

			// Session identity comes from UserUtil. performanceType "course" selects this chart's
			// data, and queryType carries the period chosen on the radio group.
			RequestParams params = new RequestParams();
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("performanceType", "course");
			params.put("queryType", queryType);

			if (!Utils.isEmpty(staffId)) {
				params.put("staffId", staffId);
			}
			client = new AsyncHttpClient();
			// 超时时间为150秒
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getStaffPerfTren, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							// The dialog opened here is dismissed in onFinish and again in
							// onFailure or onSuccess, so dismiss runs more than once per request.
							ProgressTwoUtil
									.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
	
							ProgressTwoUtil.dismiss();
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							
							ProgressTwoUtil.dismiss();
							
							// A connect timeout gets its own message; every other failure shows
							// the no-data message.
							if(arg3 instanceof ConnectTimeoutException){
								
								ToastUtils.showMessage(mContext,"网络超时，请重新刷新！", 1);
								
							}else{
								
								ToastUtils.showMessage(mContext,"暂无数据，请重新刷新！", 1);
							}
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							try {
								
								// new String(byte[]) decodes the body with the platform default
								// charset.
								JSONObject json = new JSONObject(new String(arg2));
								// Resetting the list on every success keeps the previous period's
								// values off the chart when the new response has no data.
								mList = new LinkedList<CashPerfTrenAnalysis>();

								// If state is absent or false, mList stays empty, and
								// completeTask below animates zeros.
								if (json != null && !json.isNull("state")
										&& json.getBoolean("state")) {
									if (!json.isNull("resultList")) {
										
										mList = CashPerfTrenAnalysis.constructStatuses(json.getString("resultList"));
									}
								}
								ProgressTwoUtil.dismiss();
								completeTask();

							} catch (Exception e) {
								// On a parse error completeTask is not called, so the bars keep
								// their previous values and only a toast tells the user.
								e.printStackTrace();
								ProgressTwoUtil.dismiss();
								ToastUtils.showMessage(mContext,"暂无数据，请重新刷新！", 1);
							}
						}

					});

		}
	}

}
