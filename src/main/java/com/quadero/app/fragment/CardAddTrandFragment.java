/*
 * Shows a seven-bar graph of card-purchase performance trends for an optional staff member, and
 * reloads it from the server whenever the user picks one of three query types. onCreateView builds
 * seven placeholder bars at zero and reads staffId from the fragment arguments. onActivityCreated
 * then wires the radio group and checks the first button, which starts the first request. Each
 * selection cancels pending requests and issues a GET. onSuccess parses the JSON into mList, and
 * completeTask copies it onto the bars by position and animates them. Once the animation ends, the
 * listener rebuilds the bar list and clears each bar's animation marker.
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
import com.quadero.app.ui.act.CardAddPerfActivity;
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
 * Lint is silenced because the fragment has a constructor with an argument, which newInstance uses
 * to pass the hosting activity.
 */
@SuppressLint("ValidFragment")
public class CardAddTrandFragment extends BaseFragment {
	private static final String TAG = "CardAddTrandFragment";

	/**
	 * Assigned from getActivity() in onCreateView and used as the context for network checks,
	 * toasts, progress dialogs and request cancellation.
	 */
	private Context mContext;
	/** 网络 */
	private AsyncHttpClient client, client1;

	private TitleBar mTitleBar;
	private BarGraph bg;
	private BarGraph barGraph;
	private RadioGroup radioGroup;
	private boolean isOrg;
	/**
	 * Holds "1", "2" or "3", set by the radio listener just before each query and sent unchanged
	 * as the queryType parameter.
	 */
	private String queryType;
	/**
	 * Left null unless the arguments carry a non-empty staffId; the request only includes it when
	 * it is non-empty.
	 */
	private String staffId;
	/**
	 * Replaced by each successful response; completeTask reads it by index, so entry i drives bar
	 * i.
	 */
	private List<CashPerfTrenAnalysis> mList = null;
	private boolean isFirstD = true;
	private Resources resources;
	private CardAddPerfActivity mCardAddPerfActivity;

	public CardAddTrandFragment() {
	}

	/**
	 * Takes the title bar from the activity at construction time; with the no-argument constructor
	 * mTitleBar stays null and setItemState does nothing.
	 */
	public CardAddTrandFragment(CardAddPerfActivity mActivity) {
		mCardAddPerfActivity = mActivity;
		mTitleBar = mCardAddPerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = CardAddTrandFragment.this.getActivity();
		View view = inflater.inflate(R.layout.cash_perf_trend, container, false);
		resources = getResources();
		barGraph = (BarGraph) view.findViewById(R.id.bargraph);
		radioGroup = (RadioGroup) view.findViewById(R.id.grow_graph_group);

		bg = barGraph;
		barGraph.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {

			@Override
			public void onClick(int index) {
			}
		});

		// Seven zero-valued bars named "1" to "7" give completeTask a fixed set of slots to fill;
		// only the first bar has a selected color.
		ArrayList<Bar> aBars = new ArrayList<Bar>();
		Bar p1 = new Bar();
		p1.setColor(resources.getColor(R.color.green_light));
		p1.setSelectedColor(resources.getColor(R.color.transparent_orange));
		p1.setName("1");
		p1.setValue(0.0f);
		p1.setValueString("0");
		aBars.add(p1);

		Bar p2 = new Bar();
		p2.setColor(resources.getColor(R.color.orange));
		p2.setName("2");
		p2.setValue(0.0f);
		p2.setValueString("0");
		aBars.add(p2);

		Bar p3 = new Bar();
		p3.setColor(resources.getColor(R.color.purple));
		p3.setName("3");
		p3.setValue(0.0f);
		p3.setValueString("0");
		aBars.add(p3);

		Bar p4 = new Bar();
		p4.setColor(resources.getColor(R.color.purple));
		p4.setName("4");
		p4.setValue(0.0f);
		p4.setValueString("0");
		aBars.add(p4);

		Bar p5 = new Bar();
		p5.setColor(resources.getColor(R.color.purple));
		p5.setName("5");
		p5.setValue(0.0f);
		p5.setValueString("0");
		aBars.add(p5);

		Bar p6 = new Bar();
		p6.setColor(resources.getColor(R.color.purple));
		p6.setName("6");
		p6.setValue(0.0f);
		p6.setValueString("0");
		aBars.add(p6);

		Bar p7 = new Bar();
		p7.setColor(resources.getColor(R.color.purple));
		p7.setName("7");
		p7.setValue(0.0f);
		p7.setValueString("0");
		aBars.add(p7);

		barGraph.setBars(aBars);
		
		
		
		// The arguments must be set before the view is created, since getArguments() returns null
		// otherwise and this call would throw.
		String str=getArguments().getString("staffId");
		if (!Utils.isEmpty(str)) {
			staffId=str;
		}

		return view;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public Animator.AnimatorListener getAnimationListener() {
		Animator.AnimatorListener mAnimatorListener = null;
		// Below API 12 the method returns null, so the graph gets no end-of-animation listener.
		boolean isHoneycombMr1OrLater = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1;
		if (isHoneycombMr1OrLater) {
			mAnimatorListener = new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {

					// Drop bars marked as added (2) and reset the rest to no animation (0)
					ArrayList<Bar> newBars = new ArrayList<Bar>();
					// For markers [0, 2, 1], the second bar is dropped, and the first and third
					// are kept with their markers set to 0.
					for (Bar b : bg.getBars()) {
						if (b.mAnimateSpecial == 2) {
							continue;
						}
						b.mAnimateSpecial = 0;
						newBars.add(b);
					}

					bg.setBars(newBars);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			};
		}
		return mAnimatorListener;
	}

	/**
	 * No arguments are set here; the caller must attach a Bundle holding staffId before the view
	 * is created.
	 */
	public static CardAddTrandFragment newInstance(CardAddPerfActivity mActivity) {
		CardAddTrandFragment f = new CardAddTrandFragment(mActivity);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mList = new LinkedList<CashPerfTrenAnalysis>();
		// Every checked-state change maps the selected button to a query type and refetches; ids
		// other than the three buttons trigger nothing.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int arg1) {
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
		// Checking the first button fires the listener above, so this line also starts the initial
		// request with queryType "1".
		radioGroup.check(R.id.grow_graph_1);

	}

	private void completeTask() {
		if (mList != null && mList.size() > 0) {
			// With three entries such as "12.5", bars 0–2 get both their current and goal value
			// set to 12.5 and a "%" suffix, while bars 3–6 get a goal of 0.
			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);

				if (b != null) {
					// Entries are matched to bars by position; bars past the end of the list go to
					// 0. A value from getMoneyT that is not a number throws NumberFormatException,
					// which the catch in onSuccess absorbs, leaving the bars unanimated.
					CashPerfTrenAnalysis mCashPerfTrenAnalysis = i < mList.size() ? mList.get(i) : null;
					if (mCashPerfTrenAnalysis != null) {
						b.setGoalValue(Float.parseFloat(mCashPerfTrenAnalysis.getMoneyT()));
						b.setValue(Float.parseFloat(mCashPerfTrenAnalysis.getMoneyT()));
						b.setValueString(mCashPerfTrenAnalysis.getMoneyT());
						b.setValueSuffix("%");
					} else if (i >= mList.size()) {
						b.setGoalValue(0);
					}
				}
			}

			// Animates for 1200 ms, easing in and out.
			barGraph.setDuration(1200);
			barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
			barGraph.setAnimationListener(getAnimationListener());
			barGraph.animateToGoalValues();
		} else {
			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);

				if (b != null) {
					b.setGoalValue(Float.parseFloat("0.0"));
					b.setValueSuffix("%");
				}
			}

			barGraph.setDuration(1200);
			barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
			barGraph.setAnimationListener(getAnimationListener());
			barGraph.animateToGoalValues();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Both clients are cancelled for this context with interruption allowed, so no callback
		// runs after the fragment is destroyed.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
	}

	/**
	 * Cancelling first keeps a slower reply for the previous query type from being drawn after the
	 * new one.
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

	/**
	 * Shows the title bar's right button with the create icon, but only when the activity-taking
	 * constructor was used.
	 */
	public void setItemState() {
		if (mTitleBar != null) {
			mTitleBar.setRightBtnState(View.VISIBLE);
			mTitleBar.setRight2BtnIcon(R.drawable.selector_common_btn_create);
		}
	}

	private void queryTrandByStaffId() {

		// Without a network, a toast is shown and the bars keep their current values.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext, getString(R.string.no_connection), 0);
		} else {

			RequestParams params = new RequestParams();
			// These session fields come from UserUtil, and performanceType is always "buyCard" for
			// this graph.
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("performanceType","buyCard");

			params.put("queryType", queryType);
			
			if (!Utils.isEmpty(staffId)) {
				params.put("staffId", staffId);
			}

			client = new AsyncHttpClient();
			// Sets a 150000 ms (150 s) timeout.
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getStaffPerfTren, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					ProgressOneUtil.showCustomProgressDialog(mContext);
				}

				@Override
				public void onFinish() {
					ProgressOneUtil.dismiss();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ProgressOneUtil.dismiss();
					// A connect timeout gets its own message; every other failure shows the same
					// message as a parse error in onSuccess.
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", 1);
					} else {
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", 1);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					try {
						// The body is decoded with the platform default charset, and a body that
						// is not JSON throws into the catch below.
						JSONObject json = new JSONObject(new String(responseBody));
						if (json != null) {
							// When state is false or resultList is null, mList is left empty,
							// so completeTask draws every bar at 0.
							mList = new LinkedList<CashPerfTrenAnalysis>();
							if (!json.isNull("state") && json.getBoolean("state")) {
								if (!json.isNull("resultList")) {
									mList = CashPerfTrenAnalysis.constructStatuses(json.getString("resultList"));
								}
							}
						}
						ProgressOneUtil.dismiss();
						// Runs on the callback thread that the handler delivers to, after the
						// progress dialog is closed.
						completeTask();
					} catch (Exception e) {
						e.printStackTrace();
						ProgressOneUtil.dismiss();
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", 1);
					}
				}
			});
		}
	}

}
