/*
 * Shows a seven-bar chart of cash performance, fetched from the server for one of three periods
 * picked with a radio group. onCreateView builds seven zero-valued bars and reads staffId from the
 * arguments. onActivityCreated wires the radio listener and checks the first button; the listener
 * sets queryType and calls queryTrandByStaffId. A successful response replaces mList, and
 * completeTask sets each bar's goal from it and starts the animation. When the animation ends,
 * bars flagged mAnimateSpecial 2 are removed. onDestroy cancels the running request and closes the
 * progress dialog.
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
import com.quadero.app.ui.act.CashPerfActivity;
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
public class VipGrowFragment extends BaseFragment {

	private static final String TAG = "VipGrowFragment";
	private Context mContext;
	private String queryType;
	/**
	 * Replaced by each successful response and read by index in completeTask.
	 */
	private List<CashPerfTrenAnalysis> mList = null;

	private BarGraph barGraph;
	/**
	 * Alias of barGraph, used by the animation-end listener to read and replace the bar list.
	 */
	private BarGraph bg;
	private Resources resources;
	private RadioGroup radioGroup;

	/**
	 * Reassigned on every query, so only the latest client is cancelled in onDestroy.
	 */
	private AsyncHttpClient client;// 快速获取数据对象
	private AsyncHttpClient client1;// 快速获取数据对象
	private String staffId;
	private boolean isFirstD = true;
	
	private CashPerfActivity mCashPerfActivity;
	private TitleBar mTitleBar;
	
	public VipGrowFragment() {
		
	}
	
	/**
	 * Calls into the activity's title bar at once, so a null activity or title bar throws here.
	 * The no-argument constructor leaves mTitleBar null.
	 */
	public VipGrowFragment(CashPerfActivity mActivity) {
		this.mCashPerfActivity = mActivity;
		mTitleBar = mCashPerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Every later request and toast uses this context, so they depend on onCreateView having
		// run first.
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

		// Bars named "1" to "7" start at 0; completeTask maps bar index i to list entry i.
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

		// setBars is called after the fifth, sixth and seventh bars with the same growing list;
		// the last call, after d7 is added, gives the graph all seven bars.
		barGraph.setBars(aBars);
		
		Bar d6 = new Bar();
		d6.setColor(resources.getColor(R.color.purple));
		d6.setName("6");
		d6.setValue(0);
		d6.setValueString("0");
		aBars.add(d6);
		barGraph.setBars(aBars);
		
		Bar d7 = new Bar();
		d7.setColor(resources.getColor(R.color.purple));
		d7.setName("7");
		d7.setValue(0);
		d7.setValueString("0");
		aBars.add(d7);
		barGraph.setBars(aBars);

		// Throws if no arguments bundle was attached. An empty staffId leaves the field null, and
		// the request then omits it.
		if (!Utils.isEmpty(getArguments().getString("staffId"))) {
			staffId = getArguments().getString("staffId");
		}

		return v;
	}

	@TargetApi(12)
	public Animator.AnimatorListener getAnimationListener() {
		// Below API 12 no listener is returned, so the animation ends without the bar cleanup.
		if (Build.VERSION.SDK_INT >= 12) {
			return new Animator.AnimatorListener() {

				public void onAnimationCancel(Animator animation) {
				}

				public void onAnimationEnd(Animator arg0) {
					
					ArrayList<Bar> newBars = new ArrayList<Bar>();
					// Drops bars whose mAnimateSpecial is 2 and resets the rest to 0 before
					// handing the graph the filtered list.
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
	 * Only forwards the activity to the constructor. Arguments carrying staffId must be set on the
	 * result separately.
	 */
	public static VipGrowFragment newInstance(CashPerfActivity mCashPerfActivity) {
		return new VipGrowFragment(mCashPerfActivity);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 初始化，便于添加list数据
		mList = new LinkedList<CashPerfTrenAnalysis>();
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int arg1) {
				// Uses the group's checked id rather than the callback argument, mapping the three
				// buttons to queryType "1", "2" and "3".
				int checkId = group.getCheckedRadioButtonId();

				if (checkId == R.id.grow_graph_1) {
					queryType = "1";

					queryTrandByStaffId();
				}
				if (checkId == R.id.grow_graph_2) {
					queryType = "2";

					queryTrandByStaffId();
				}
				if (checkId == R.id.grow_graph_3) {
					queryType = "3";

					queryTrandByStaffId();
				}
			}
		});

		// Issues the first request through the listener when the first button was not already
		// checked.
		radioGroup.check(R.id.grow_graph_1);
	}

	/**
	 * Bar i takes the money of mList entry i; bars past the end of the list go to 0. A null or
	 * empty list animates every bar to 0.
	 */
	private void completeTask() {

		 if(mList != null && mList.size()>0){
			 
			 for (int i = 0; i < barGraph.getBars().size(); i++) {
		            Bar b = barGraph.getBars().get(i);
		            if (b != null) {
		            	CashPerfTrenAnalysis mCashPerfTrenAnalysis = i < mList.size() ? mList.get(i) : null;
		            	// A null entry inside the list's range leaves that bar's goal as it was;
		            	// only indexes past the end are forced to 0.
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
         
        // Each redraw animates over 1200 ms, easing in and out, toward the goals set above.
        barGraph.setDuration(1200);
        barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
        barGraph.setAnimationListener(getAnimationListener());
        barGraph.animateToGoalValues();

	}

	public void setItemState(){
		
		if(mTitleBar!=null){
			
			// Applies right-button state 2 and the create icon only when a title bar was captured
			// at construction.
			mTitleBar.setRightBtnState(2);
			mTitleBar.setRight2BtnIcon(R.drawable.selector_common_btn_create);
		}
	}

	/**
	 * http获取staffperftren数据
	 *
	 */
	private void queryTrandByStaffId() {

		// 没有网络
		if (!NetworkUtils.isNetwork(mContext)) {
			// Without a network no request is made, and the chart keeps whatever it last showed.
			ToastUtils.showMessage(mContext, getString(R.string.no_connection),
					0);

		} else {

			RequestParams params = new RequestParams();
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			// performanceType "cash" selects this chart's data. queryType is the period chosen on
			// the radio group, and staffId is added only when present.
			params.put("performanceType", "cash");
			params.put("queryType", queryType);

			if (!Utils.isEmpty(staffId)) {
				params.put("staffId", staffId);
			}
			// Logs staffId, tenant id and user id at info level, joined with no separators.
			Log.i(TAG, "staffId" + staffId + UserUtil.getTenantId(mContext) + UserUtil.getUserId(mContext));
			client = new AsyncHttpClient();
			// 超时时间为150秒
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getStaffPerfTren, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							// Opened on start and dismissed in onFinish as well as in the success
							// or failure path.
							ProgressOneUtil
									.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
	
							ProgressOneUtil.dismiss();
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							
							ProgressOneUtil.dismiss();
							
							// A connect timeout gets the timeout message; any other failure gets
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
								
								// new String(byte[]) decodes with the platform default charset
								// before JSON parsing.
								JSONObject json = new JSONObject(new String(arg2));
								// Clearing the list first means a response without usable data
								// shows zeros rather than the previous period.
								mList = new LinkedList<CashPerfTrenAnalysis>();

								// A missing or false state leaves mList empty, and
								// completeTask animates zeros.
								if (json != null && !json.isNull("state")
										&& json.getBoolean("state")) {
									if (!json.isNull("resultList")) {
										
										mList = CashPerfTrenAnalysis.constructStatuses(json.getString("resultList"));
									}
								}
								ProgressOneUtil.dismiss();
								completeTask();

							} catch (Exception e) {
								// On a parse error completeTask is skipped and the bars keep their
								// values; the user is told.
								e.printStackTrace();
								ProgressOneUtil.dismiss();
								ToastUtils.showMessage(mContext,"暂无数据，请重新刷新！", 1);
							}
						}

					});

		}
	}

	@Override
	public void onDestroy() {
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		// Closing the dialog here as well means one left open by the cancelled request does not
		// outlive the fragment.
		ProgressOneUtil.dismiss();
		super.onDestroy();
	}

}
