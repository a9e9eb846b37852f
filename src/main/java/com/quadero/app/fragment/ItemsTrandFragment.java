/*
 * Shows a seven-bar percentage trend chart and reloads it from a server each time one of three
 * radio options is chosen. onCreateView builds the bars at zero and reads an optional staffId from
 * the arguments. onActivityCreated wires the radio group and selects the first option, which
 * starts the first query. Each query cancels pending requests and sends a GET with session
 * identifiers, performanceType and the chosen queryType. The reply is parsed into mList, and
 * completeTask maps its entries onto bars by index and animates them toward those values.
 */
package com.quadero.app.fragment;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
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
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.base.BaseFragment;
import com.quadero.app.charting.Bar;
import com.quadero.app.charting.BarGraph;
import com.quadero.app.charting.BarGraph.OnBarClickedListener;
import com.quadero.app.domain.CashPerfTrenAnalysis;
import com.quadero.app.ui.act.ItemsPerfActivity;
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
public class ItemsTrandFragment extends BaseFragment {

	private static final String TAG = "ItemsTrandFragment";
	private BarGraph barGraph;
	private Context mContext;
	/**
	 * client holds the most recent request so that a new selection or onDestroy can cancel it.
	 */
	private AsyncHttpClient client,client1;
	private Resources resources;
	/**
	 * Same object as barGraph; the animation listener reads and replaces its bars through this
	 * reference.
	 */
	private BarGraph bg;
	private List<CashPerfTrenAnalysis> mList = null;
	private boolean isFirstD = true;
	private RadioGroup mR;
	/**
	 * Set to "1", "2" or "3" by the radio listener and sent unchanged as the queryType request
	 * parameter.
	 */
	private String queryType;
	private TitleBar mTitleBar;
	/**
	 * Stays null unless the arguments carry a non-empty staffId; only then is it added to the
	 * request.
	 */
	private String staffId;

	private ItemsPerfActivity mItemsPerfActivity;
	/**
	 * Android recreates fragments through a public no-argument constructor; on that path
	 * mItemsPerfActivity and mTitleBar stay null, which is why setItemState checks mTitleBar.
	 */
	public ItemsTrandFragment() {
		super();
	}

	
	/**
	 * Takes the title bar from the hosting activity at construction time, sets the right button's
	 * background and hides the popup button.
	 */
	public ItemsTrandFragment(ItemsPerfActivity mActivity) {
		mItemsPerfActivity = mActivity;
		mTitleBar = mItemsPerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View v = inflater.inflate(R.layout.cash_perf_trend, container, false);
		resources = getResources();
		barGraph = (BarGraph) v.findViewById(R.id.bargraph);
		mR = (RadioGroup) v.findViewById(R.id.grow_graph_group);

		bg = barGraph;
		// Bar clicks are accepted but have no effect.
		barGraph.setOnBarClickedListener(new OnBarClickedListener() {
			public void onClick(int index) {
			}
			
		});
	
		// Seven placeholder bars named "1" to "7" start at value 0. The first is green with an
		// orange selected colour, the second is orange and the rest purple. completeTask later
		// fills them by position, so bar i shows mList entry i.
		ArrayList<Bar> aBars = new ArrayList<Bar>();

		Bar bar = new Bar();
		bar.setColor(resources.getColor(R.color.green_light));
		bar.setSelectedColor(resources.getColor(R.color.transparent_orange));
		bar.setName("1");
		bar.setValue(0f);
		bar.setValueString("0");
		aBars.add(bar);

		Bar bar1 = new Bar();
		bar1.setColor(resources.getColor(R.color.orange));
		bar1.setName("2");
		bar1.setValue(0f);
		bar1.setValueString("0");
		aBars.add(bar1);

		Bar bar2 = new Bar();
		bar2.setColor(resources.getColor(R.color.purple));
		bar2.setName("3");
		bar2.setValue(0f);
		bar2.setValueString("0");
		aBars.add(bar2);
		
		Bar bar3 = new Bar();
		bar3.setColor(resources.getColor(R.color.purple));
		bar3.setName("4");
		bar3.setValue(0f);
		bar3.setValueString("0");
		aBars.add(bar3);

		Bar bar4 = new Bar();
		bar4.setColor(resources.getColor(R.color.purple));
		bar4.setName("5");
		bar4.setValue(0f);
		bar4.setValueString("0");
		aBars.add(bar4);

		Bar bar5 = new Bar();
		bar5.setColor(resources.getColor(R.color.purple));
		bar5.setName("6");
		bar5.setValue(0f);
		bar5.setValueString("0");
		aBars.add(bar5);

		Bar bar6 = new Bar();
		bar6.setColor(resources.getColor(R.color.purple));
		bar6.setName("7");
		bar6.setValue(0f);
		bar6.setValueString("0");
		aBars.add(bar6);
		
		
		barGraph.setBars(aBars);
		
		// The staffId argument is copied only when non-empty, so an empty string leaves staffId
		// null and the request omits it.
		if(!Utils.isEmpty(getArguments().getString("staffId"))){
			staffId = getArguments().getString("staffId");
		}
		return v;
	}

	/**
	 * Below API level 12 this returns null, and completeTask passes that null to
	 * setAnimationListener.
	 */
	@TargetApi(12)
	public AnimatorListener getAnimationListener() {
		if (Build.VERSION.SDK_INT >= 12)
			return new AnimatorListener() {

				public void onAnimationCancel(Animator animation) {
				}

				public void onAnimationEnd(Animator animation) {
					// keep only bars not marked for removal and reset their animation state
					ArrayList<Bar> newBars = new ArrayList<Bar>();
					for (Bar b : bg.getBars()) {
						// Bars flagged with mAnimateSpecial 2 are dropped from the graph; every
						// kept bar is reset to 0 so the next animation treats it as ordinary.
						if (!(b.mAnimateSpecial == 2)){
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
		return null;
	}
	
	/**
	 * Builds the fragment bound to the given activity so that the constructor can configure that
	 * activity's title bar.
	 */
	public static ItemsTrandFragment newInstance(ItemsPerfActivity mItemsPerfActivity){
		ItemsTrandFragment mFragment = new ItemsTrandFragment(mItemsPerfActivity);
        return mFragment;
	}
	
	@Override
	public void onActivityCreated(
			android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mList = new LinkedList<CashPerfTrenAnalysis>();

		// Options 1 to 3 map to queryType "1" to "3" and each triggers a fresh query; any other
		// checked id does nothing.
		mR.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				int checkId =  group.getCheckedRadioButtonId();
				if(checkId == R.id.grow_graph_1){
					queryType ="1";
					setInitParams();
					
				}
				if(checkId == R.id.grow_graph_2){
					queryType ="2";
					setInitParams();
					
				}
				if(checkId == R.id.grow_graph_3){
					queryType ="3";
					setInitParams();
					
				}
				
			}
		
		});
		// Called after the listener is attached so the initial selection goes through it and
		// issues the first request.
		mR.check(R.id.grow_graph_1);
	};

	/**
	 * mList is read by bar index; bars past the end of the list go to 0. getMoneyT must parse as
	 * a float. Otherwise the exception ends up in onSuccess's catch
	 * and the animation is skipped.
	 */
	private void completeTask() {
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				if (b != null) {
					// A null list element at an index inside the list matches neither branch, so
					// that bar keeps its previous goal value. For example, with 7 bars and 3
					// entries whose moneyT values are "12.5", "8" and "0", the bars animate to
					// 12.5%, 8%, 0% and then 0% for the remaining four.
					CashPerfTrenAnalysis mCashPerfTrenAnalysis = i < mList.size() ? mList.get(i) : null;
					if(mCashPerfTrenAnalysis !=null){
						b.setGoalValue(Float.parseFloat(mCashPerfTrenAnalysis.getMoneyT()));
						b.setValueSuffix("%");
					} else if (i >= mList.size()) {
						b.setGoalValue(0f);
						b.setValueSuffix("%");
					}
				}
			}
		} else {
			// With an empty list every bar animates back to 0%.
			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				if (b != null) {
					b.setGoalValue(Float.parseFloat("0.0"));
					b.setValueSuffix("%");
				}
			}
		}
		Log.i(TAG, "mList" + mList.size());
		// The animation runs for 1200 ms, easing in and out.
		barGraph.setDuration(1200);
		barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
		barGraph.setAnimationListener(getAnimationListener());
		barGraph.animateToGoalValues();
	}
	

	/**
	 * Requests are cancelled before teardown so that their callbacks do not fire on a destroyed
	 * fragment.
	 */
	public void onDestroy() {
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		super.onDestroy();
	}


	/**
	 * Cancelling first means a late reply to an earlier option cannot redraw the chart over the
	 * newly chosen one.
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

	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
	}
	
	public void setItemState(){
		if(mTitleBar != null){
			mTitleBar.setRightBtnState(2);
		}
	}
	

	private void queryTrandByStaffId() {
		// With no network only a toast is shown; no request is sent and the chart keeps its
		// current values.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext, getString(R.string.no_connection),
					Toast.LENGTH_SHORT);
		} else {
			RequestParams params = new RequestParams();
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("performanceType", "hotDyeRate");
			params.put("queryType", queryType);
			if(!Utils.isEmpty(staffId)){
				
				params.put("staffId", staffId);
			}

			Log.i(TAG, "staffId"
					+ UserUtil.getStaffId(mContext) + UserUtil.getTenantId(mContext)
					+ UserUtil.getUserId(mContext));
			client = new AsyncHttpClient();
			// The timeout is 150000 ms, that is 150 seconds.
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getStaffPerfTren, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					// called before request is started
					super.onStart();
					// 弹出进度框，提示正在获取数据
					ProgressOneUtil.showCustomProgressDialog(mContext);

				}

				@Override
				public void onFinish() {
					ProgressOneUtil.dismiss();
					Log.i(TAG, "onFinish");

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					Log.e(TAG, " onFailure" + error.toString());
					ProgressOneUtil.dismiss();
					// Connection timeouts get their own timeout message; all other failures show
					// the no-data message.
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",
								Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
								Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i(TAG, "onSuccess " + new String(responseBody));
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						// mList is replaced before parsing, so a reply without usable data clears
						// the previous option's values instead of showing them again.
						mList = new LinkedList<CashPerfTrenAnalysis>();

						// mList is filled only when "state" is true and "resultList" is present.
						// Otherwise completeTask draws all bars at 0.
						if (json != null) {
							if (!json.isNull("state")
									&& json.getBoolean("state")) {
								if (!json.isNull("resultList")) {
									mList = CashPerfTrenAnalysis
											.constructStatuses(json
													.getString("resultList"));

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
