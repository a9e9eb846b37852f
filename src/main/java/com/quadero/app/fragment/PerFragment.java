/*
 * Shows a pull-to-refresh list of summary figures fetched from the server for a chosen date span,
 * and opens a detail screen for a tapped figure. Five buttons pick the span: each one sets
 * startDate and endDate, highlights itself through setSelectState and calls setRefreshing, which
 * makes the list's refresh listener call queryFromServer. queryFromServer posts the span with the
 * user's ids, turns the JSON reply into one Results row per figure and swaps those rows into
 * colleagueAddressBooks, the list the adapter reads. onItemClick passes the same span, time_range
 * and the row's id to ResultsActivity, so the detail screen queries the dates the list showed.
 */
package com.quadero.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.WMApplication;
import com.quadero.app.dialog.DialogPer;
import com.quadero.app.domain.Results;
import com.quadero.app.ui.WMBaseFragment;
import com.quadero.app.ui.act.ResultsActivity;
import com.quadero.app.ui.adapter.ColleagueAdapter;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Fragment whose fields hold the current date span and the fetched rows, shared by the button
 * handlers, the network callbacks and the item click handler.
 */
public class PerFragment extends WMBaseFragment implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "PerFragment";
	private Button mRadioButton;
	private Button nRadioButton;
	private Button jRadioButton;
	private Button kRadioButton;
	private Button lRadioButton;
	private TitleBar mTitleBar;
	private AsyncHttpClient client;
	private ArrayAdapter<String> mAdapter;
	private LinkedList<String> mListItems;
	private ColleagueAdapter colleagueAdapter = null;
	DialogPer mDialogMoreMenu;
	private Context mContext;
	private MainActivity mActivity;
	private List<Results> colleagueAddressBooks = null;
	private RelativeLayout mRelativeLayout;
	private RelativeLayout lRelativeLayout;
	private PullToRefreshListView mPullRefreshListView;
	private RelativeLayout nRelativeLayout;
	/**
	 * Start and end of the span sent with each request and forwarded on item click; set by
	 * initGetValues, the button handlers or the dialog callback before a refresh starts.
	 */
	private String startDate;
	private String endDate;
	private boolean isF = false;
	/**
	 * Sent unchanged as time_range in every request and item intent.
	 */
	private String time_range = "app_month";
	private RadioGroup group;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity is cast to MainActivity here, so this fragment can only be hosted
		// by MainActivity.
		mContext = getActivity();
		mActivity = (MainActivity) getActivity();
		return inflater.inflate(R.layout.activity_test_item, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Every view lookup and listener must be in place before initGetValues at the end, because
		// it styles these buttons and starts the first refresh.
		mRelativeLayout = (RelativeLayout) view.findViewById(R.id.rela_pull);
		mRadioButton = (Button) view.findViewById(R.id.data_yesteday);
		nRadioButton = (Button) view.findViewById(R.id.data_today);
		jRadioButton = (Button) view.findViewById(R.id.data_last_month);
		kRadioButton = (Button) view.findViewById(R.id.data_next_month);
		lRadioButton = (Button) view.findViewById(R.id.data_filter);

		mRadioButton.setOnClickListener(_OnClickListener);
		nRadioButton.setOnClickListener(_OnClickListener);
		jRadioButton.setOnClickListener(_OnClickListener);
		kRadioButton.setOnClickListener(_OnClickListener);
		lRadioButton.setOnClickListener(_OnClickListener);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		// Only pulling down from the top starts a refresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@SuppressLint("NewApi") @Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								WMApplication.getContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 设置标签对应的文字
						mPullRefreshListView.getLoadingLayoutProxy()
								.setRefreshingLabel("正在刷新");
						mPullRefreshListView.getLoadingLayoutProxy()
								.setPullLabel("下拉刷新");
						mPullRefreshListView.getLoadingLayoutProxy()
								.setReleaseLabel("释放开始刷新");
						Log.i("刷新", "2");
						// Every refresh, whether pulled by hand or started by setRefreshing from a
						// button, the dialog or initGetValues, reaches the server through this
						// call, reading startDate and endDate as they are at this moment.
						queryFromServer(1,time_range);
					}

				});
		mPullRefreshListView.setOnItemClickListener(this);
		View f = new View(mContext);
		f.setBackgroundColor(getResources().getColor(R.color.common_bg_frame_line));
		f.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.common_bg_frame_line)));
		// The adapter keeps this same list object, so later updates clear and refill it in place
		// and then call notifyDataSetChanged instead of creating a new list.
		colleagueAddressBooks = new ArrayList<Results>();
		colleagueAdapter = new ColleagueAdapter(mContext,
				colleagueAddressBooks, false);
		mPullRefreshListView.setAdapter(colleagueAdapter);
		initGetValues();
	}

	@Override
	public void onShowInParentActivity(Activity activity) {
		MainActivity localMainActivity = (MainActivity) activity;
		this.mTitleBar = localMainActivity.getTitleBar();
		// 8 and 0 are the values of View.GONE and View.VISIBLE.
		this.mTitleBar.setRightBtnStatus(8);
		this.mTitleBar.setPopUpBtnStatus(8);
		this.mTitleBar.setLeftBtnStatus(8);
		this.mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_add);
		this.mTitleBar.setMLineStatus(0);
		this.mTitleBar.setNLinearStatus(8);
		this.mTitleBar.setTitleBackGround();
	}

	@Override
	public void onShowRepeatNew(Activity activity, boolean repeatShow) {
		MainActivity localMainActivity = (MainActivity) activity;
		this.mTitleBar = localMainActivity.getTitleBar();
		this.mTitleBar.setRightBtnStatus(8);
		this.mTitleBar.setPopUpBtnStatus(8);
		this.mTitleBar.setLeftBtnStatus(8);
		this.mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_add);
		this.mTitleBar.setMLineStatus(0);
		this.mTitleBar.setNLinearStatus(8);
		this.mTitleBar.setTitleBackGround();
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view,
			int position, long id) {
		Intent mIntent = new Intent(mContext, ResultsActivity.class);
		mIntent.putExtra("time_range", time_range);
		mIntent.putExtra("startDate", startDate);
		mIntent.putExtra("endDate", endDate);
		mIntent.putExtra("org_range", "app_branch");
		mIntent.putExtra("isFirst", true);
		// The position counts the header row that the pull-to-refresh list puts before the data,
		// so subtracting one gives the index in colleagueAddressBooks; position 1 maps to index 0.
		String content = colleagueAddressBooks.get(position - 1).getMarkName();
		mIntent.putExtra("title", content);
		String index = colleagueAddressBooks.get(position - 1).getId();
		Log.i(TAG,"index==="+index);
		mIntent.putExtra("index", index);
		startActivity(mIntent);
	}

	/**
	 * 加载数据
	 */
	private void queryFromServer(final int index,String time_range) {
		// Without a network the request is skipped, but onRefreshComplete is still needed, or the
		// list would stay in its refreshing state.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mActivity,
					getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			return;
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("time_range", time_range);
			params.put("startDate", startDate);
			params.put("endDate", endDate);
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			// A new client is made for each request and kept in the field, so setTempRefresh and
			// onDestroy can cancel the latest one.
			client = new AsyncHttpClient();
			// 15000 ms, so a connection that takes longer than 15 seconds fails with
			// ConnectTimeoutException and shows the timeout message below.
			client.setTimeout(15000);
			client.post(mContext, ClientApi.getResultsList, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFinish() {
							mPullRefreshListView.onRefreshComplete();
							Log.i("hck", "onFinish");
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable e) {
							Log.e("hck", " onFailure" + e.toString());
							mPullRefreshListView.onRefreshComplete();
							// A timeout gets its own message; every other failure is reported as
							// having no data.
							if (e instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext,"网络超时，请重新刷新！", 1);
							} else {
								ToastUtils.showMessage(mContext,"暂无数据，请重新刷新！", 1);
							}
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] data) {
							Log.i("hck", "onSuccess ");
							try {
								Log.i("", new String(data));
								// getString throws for any absent key, so a reply missing even one
								// of the eleven keys aborts the whole parse, and the catch at the
								// end leaves the current list untouched.
								JSONObject json = new JSONObject(new String(
										data));
								List<Results> mList = new ArrayList<Results>();
								if (json != null) {
									// When state is false no rows are built, mList stays empty and
									// the else branch below clears the list and shows the no-data
									// toast.
									if (json.getBoolean("state")) {
										String labour = json.getString("labour");
										String cash = json.getString("cash");
										String takeoutProduct = json
												.getString("takeoutProduct");
										String customerCount = json
												.getString("customerCount");
										String singlePointCount = json
												.getString("singlePointCount");
										String newCustomerCount = json
												.getString("newCustomerCount");
										String femaleCustomerCount = json
												.getString("femaleCustomerCount");
										String femaleCustomerPerf = json
												.getString("femaleCustomerPerf");
										String transactCardCount = json
												.getString("transactCardCount");
										String transactCardPerf = json
												.getString("transactCardPerf");
										String transactCardRate = json
												.getString("transactCardRate");
										// Each figure becomes one row in a fixed order: the JSON
										// key becomes the row id, which onItemClick later sends as
										// index, and a Chinese label becomes the displayed name.
										if (labour != null) {
											Results mResults = new Results(
													labour);
											mResults.setId("labour");
											mResults.setMarkName("实销");
											mList.add(mResults);
										}
										if (cash != null) {
											Results mResults = new Results(cash);
											mResults.setId("cash");
											mResults.setMarkName("现金");
											mList.add(mResults);
										}
										if (takeoutProduct != null) {
											Results mResults = new Results(
													takeoutProduct);
											mResults.setId("takeoutProduct");
											mResults.setMarkName("产品");
											mList.add(mResults);

										}
										if (customerCount != null) {
											Results mResults = new Results(
													customerCount);
											mResults.setId("customerCount");
											mResults.setMarkName("客数");
											mList.add(mResults);

										}
										if (singlePointCount != null) {
											Results mResults = new Results(
													singlePointCount);
											mResults.setId("singlePointCount");
											mResults.setMarkName("单点数");
											mList.add(mResults);

										}
										if (newCustomerCount != null) {
											Results mResults = new Results(
													newCustomerCount);
											mResults.setId("newCustomerCount");
											mResults.setMarkName("新客数");
											mList.add(mResults);

										}
										if (femaleCustomerCount != null) {
											Results mResults = new Results(
													femaleCustomerCount);
											mResults.setId("femaleCustomerCount");
											mResults.setMarkName("女客数");
											mList.add(mResults);

										}
										if (femaleCustomerPerf != null) {
											Results mResults = new Results(
													femaleCustomerPerf);
											mResults.setId("femaleCustomerPerf");
											mResults.setMarkName("女客业绩");
											mList.add(mResults);

										}
										if (transactCardCount != null) {
											Results mResults = new Results(
													transactCardCount);
											mResults.setId("transactCardCount");
											mResults.setMarkName("办卡数");
											mList.add(mResults);

										}
										if (transactCardPerf != null) {
											Results mResults = new Results(
													transactCardPerf);
											mResults.setId("transactCardPerf");
											mResults.setMarkName("办卡业绩");
											mList.add(mResults);

										}
										if (transactCardRate != null) {
											Results mResults = new Results(
													transactCardRate);
											mResults.setId("transactCardRate");
											mResults.setMarkName("办卡率");
											mList.add(mResults);

										}
									}
								}
								// A non-empty result replaces the old rows entirely; an empty one
								// clears them, so rows from an earlier span are never left on
								// screen.
								if (mList != null && mList.size() > 0) {
									colleagueAddressBooks.clear();
									colleagueAddressBooks.addAll(mList);
									colleagueAdapter.notifyDataSetChanged();
								} else {
									colleagueAddressBooks.clear();
									colleagueAdapter.notifyDataSetChanged();
									ToastUtils.showMessage(mContext,"暂无数据！", 1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Shared by all five span buttons, which are told apart by view id.
	 */
	View.OnClickListener _OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.data_yesteday: {
				// Each case first cancels any pending request and ends the current refresh, so the
				// isRefreshing guard that follows normally passes and the new span replaces the
				// old one.
				setTempRefresh();
				if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
					// initGetValues highlights this button itself and sets both dates to
					// DateUtil.getLastDay(), then starts the refresh.
					initGetValues();
				}
				break;
			}
			case R.id.data_today: {
				setTempRefresh();
				if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
					setSelectState(mRadioButton, R.color.white,
							R.drawable.result_btn_normal);
					setSelectState(nRadioButton,
							R.color.timeline_text_selected,
							R.drawable.result_btn_press);
					setSelectState(jRadioButton, R.color.white,
							R.drawable.result_btn_normal);
					setSelectState(kRadioButton, R.color.white,
							R.drawable.result_btn_normal);
					setSelectState(lRadioButton, R.color.white,
							R.drawable.result_btn_normal);
					// The dates are set before setRefreshing, because the refresh listener reads
					// startDate and endDate when it builds the request.
					startDate = DateUtil.getLastWeekMonday(new Date());
					endDate = DateUtil.getLastWeekSunday(new Date());
					mPullRefreshListView.setRefreshing();
				}
				break;
			}
			case R.id.data_last_month: {
				setTempRefresh();
				if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
					setSelectState(mRadioButton, R.color.white,
							R.drawable.result_btn_normal);
					setSelectState(nRadioButton, R.color.white,
							R.drawable.result_btn_normal);
					setSelectState(jRadioButton,
							R.color.timeline_text_selected,
							R.drawable.result_btn_press);
					setSelectState(kRadioButton, R.color.white,
							R.drawable.result_btn_normal);
					setSelectState(lRadioButton, R.color.white,
							R.drawable.result_btn_normal);
					// Same steps as the case above, with the span taken from
					// DateUtil.getFirstDayOfPreviousMonth and getLastDayOfPreviousMonth.
					startDate = DateUtil.getFirstDayOfPreviousMonth();
					endDate = DateUtil.getLastDayOfPreviousMonth();
					mPullRefreshListView.setRefreshing();
				}
				break;
			}
			case R.id.data_next_month: {
				setTempRefresh();
				if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
					setSelectState(mRadioButton, R.color.white,
							R.drawable.result_btn_normal);
					setSelectState(nRadioButton, R.color.white,
							R.drawable.result_btn_normal);
					setSelectState(jRadioButton, R.color.white,
							R.drawable.result_btn_normal);
					setSelectState(kRadioButton,
							R.color.timeline_text_selected,
							R.drawable.result_btn_press);
					setSelectState(lRadioButton, R.color.white,
							R.drawable.result_btn_normal);
					// Same steps again, with the span taken from getFirstDayOfCMonth and
					// getLastDayOfCMonth.
					startDate = DateUtil.getFirstDayOfCMonth();
					endDate = DateUtil.getLastDayOfCMonth();
					mPullRefreshListView.setRefreshing();
				}
				break;
			}
			case R.id.data_filter: {
				setTempRefresh();
				if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
					setSelectState(mRadioButton, R.color.white,
							R.drawable.result_btn_normal);
					setSelectState(nRadioButton, R.color.white,
							R.drawable.result_btn_normal);
					setSelectState(jRadioButton, R.color.white,
							R.drawable.result_btn_normal);
					setSelectState(kRadioButton, R.color.white,
							R.drawable.result_btn_normal);
					setSelectState(lRadioButton,
							R.color.timeline_text_selected,
							R.drawable.result_btn_press);
					// Here the dates are not set directly; they come from the dialog's callback.
					showMoreMenuDialog();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * 自定义时间区域显示
	 */
	private void showMoreMenuDialog() {
		// The dialog is created once and reused, but its listener is replaced on every call.
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogPer(mContext, R.style.dialog_transparent);
		}
		mDialogMoreMenu.setItemListeners(new DialogPer.DialogPerListener() {
			@Override
			public void onItemClick(String sdate, String edate) {
				// Stores the chosen dates, and setRefreshing then sends them through the refresh
				// listener just like the fixed spans.
				startDate = sdate;
				endDate = edate;
				mPullRefreshListView.setRefreshing();
			}

		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (client != null) {
			// Cancels requests started with this context, so their callbacks stop touching the
			// list after the fragment is destroyed.
			client.cancelRequests(mContext, true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Marks one button as selected or not by setting its text color and background from resource
	 * ids; the parameter hides the field of the same name, so it styles whichever button is passed
	 * in.
	 */
	private void setSelectState(Button mRadioButton, int textColor, int status) {
		mRadioButton.setTextColor(mContext.getResources().getColor(textColor));
		mRadioButton.setBackgroundResource(status);

	}

	/**
	 * Initial state: the first button is highlighted, both dates get DateUtil.getLastDay() and a
	 * refresh is started; called at the end of onViewCreated and by the first button.
	 */
	private void initGetValues() {
		setSelectState(mRadioButton, R.color.timeline_text_selected,
				R.drawable.result_btn_press);
		setSelectState(nRadioButton, R.color.white,
				R.drawable.result_btn_normal);
		setSelectState(jRadioButton, R.color.white,
				R.drawable.result_btn_normal);
		setSelectState(kRadioButton, R.color.white,
				R.drawable.result_btn_normal);
		setSelectState(lRadioButton, R.color.white,
				R.drawable.result_btn_normal);
		startDate = DateUtil.getLastDay();
		endDate = DateUtil.getLastDay();
		mPullRefreshListView.setRefreshing();
	}
	
	/**
	 * Stops whatever the previous span was loading: it cancels every request on the last client
	 * and resets the list out of its refreshing state, so the next setRefreshing starts a new
	 * load.
	 */
	private void setTempRefresh() {
		if (client != null ) {
			client.cancelAllRequests(true);
		}
		if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

}
