/*
 * Shows one day's appointment slots in a pull-to-refresh list and lets the user move between days.
 * The today, tomorrow and following-day buttons, the left and right arrows and the title-bar
 * calendar dialog all set the shared currentDate label and seletNum date, update the segment
 * highlight, then trigger a refresh. The refresh listener calls queryFromServer, which rebuilds
 * colleagueAddressBooks for the AppointAdapter and picks scrollPos so the list lands near the slot
 * holding the current time. Tapping a slot either opens a screen to add an appointment or fetches
 * order detail and opens one of two order screens, and their results can trigger reloads in
 * onActivityResult.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.WMApplication;
import com.quadero.app.common.JSONParser;
import com.quadero.app.dialog.DialogAppoint;
import com.quadero.app.domain.Appoint;
import com.quadero.app.domain.FindPendingOrder;
import com.quadero.app.domain.Orders;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.AppointAdapter;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.ListViewUtils;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the list's item click listener in initLayout, so row taps arrive in onItemClick
 * below.
 */
public class AppointListActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "AppointListActivity";
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private ArrayAdapter<String> mAdapter;
	private LinkedList<String> mListItems;
	private Context mContext;
	private MainActivity mActivity;
	/**
	 * Held so onDestroy can cancel its requests; both queryFromServer and getOrderDetail reassign
	 * it, so only the most recently created client is cancelled there.
	 */
	private AsyncHttpClient client;
	private AsyncHttpClient client1;
	/**
	 * Label for the selected day, shown in dateText; queryFromServer sends the text before its
	 * first space as the request date, so every value stored here must contain a space.
	 */
	private String currentDate;
	private Button mImageButton;
	private Button nImageButton;
	private Button oImageButton;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView dateText;
	private AppointAdapter colleagueAdapter = null;
	/**
	 * Backing list handed to AppointAdapter; it is cleared and refilled in place on each load
	 * rather than replaced, so the adapter keeps the same instance and notifyDataSetChanged is
	 * enough.
	 */
	private List<Appoint> colleagueAddressBooks = null;
	/**
	 * Created lazily on the first calendar tap and reused afterwards.
	 */
	private DialogAppoint mDialog;
	/**
	 * Selected day as a Date: the arrows step from it, setCheckGroup compares it and the dialog is
	 * seeded with it; the arrow handlers skip when it is null.
	 */
	private Date seletNum;
	
	// 预约提醒参数
	private boolean isDeal;
	private int remindId;

	private int scrollPos = 0; // 跳转的位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initLayout, which builds the adapter and the click handlers with it.
		mContext = this;
		setContentView(R.layout.appoint_list);
		initLayout();
		initTitleBar();
	}

	protected void initLayout() {
		// 预约提醒参数
		isDeal = getIntent().getBooleanExtra("isDeal", false);
		// The reminder extras default to false and 0 when absent and are only forwarded to
		// AppointAddActivity from onItemClick.
		remindId = getIntent().getIntExtra("remindId", 0);
		Log.i(TAG, "--------"+isDeal+"---------------"+remindId);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Inner ListView used to read the first visible row and to smooth-scroll to scrollPos.
		mListView = mPullRefreshListView.getRefreshableView();
		mImageButton = (Button) findViewById(R.id.appointment_today_id);
		nImageButton = (Button) findViewById(R.id.appointment_tomorrow_id);
		oImageButton = (Button) findViewById(R.id.appointment_next_day_id);
		leftButton = (ImageButton) findViewById(R.id.appoint_left);
		rightButton = (ImageButton) findViewById(R.id.appoint_right);
		dateText = (TextView) findViewById(R.id.appoint_center);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.setOnScrollListener(scrollListener);
		// Runs for every refresh, whether started by a pull or by setRefreshing, and always
		// reloads the day currently held in currentDate.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@SuppressLint("NewApi")
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(WMApplication.getContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");// 刷新时
				mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 下来达到一定距离时，显示的提示
				mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");// 释放时
				Log.i("刷新", "2");
				queryFromServer(1, null);
			}
		});
		mPullRefreshListView.setOnItemClickListener(this);

		colleagueAddressBooks = new ArrayList<Appoint>();
		colleagueAdapter = new AppointAdapter(mContext, colleagueAddressBooks, false);
		// The adapter keeps a reference to colleagueAddressBooks, which queryFromServer refills
		// later.
		mPullRefreshListView.setAdapter(colleagueAdapter);

		leftButton.setOnClickListener(_OnClickListener);
		rightButton.setOnClickListener(_OnClickListener);
		mImageButton.setOnClickListener(_OnClickListener);
		nImageButton.setOnClickListener(_OnClickListener);
		oImageButton.setOnClickListener(_OnClickListener);
		currentDate = DateUtil.getToday();
		seletNum = DateUtil.getNowDate();
		dateText.setText(currentDate);
		this.setCheckImageButton(0);
		// Starting the refresh programmatically runs the refresh listener, so the first load
		// happens here with the today values set just above.
		this.mPullRefreshListView.setRefreshing();
	}

	/**
	 * Each branch ignores taps while a refresh is running, so these buttons never start a second
	 * load while one is still in progress. currentDate is assigned before setRefreshing because
	 * the reload reads it.
	 */
	View.OnClickListener _OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.appointment_today_id:
				if (!mPullRefreshListView.isRefreshing()) {
					currentDate = DateUtil.getToday();
					seletNum = DateUtil.getNowDate();
					dateText.setText(currentDate);
					mPullRefreshListView.setRefreshing();
					setCheckImageButton(0);
				}
				break;
			case R.id.appointment_tomorrow_id:
				if (!mPullRefreshListView.isRefreshing()) {
					currentDate = DateUtil.getTomorrow();
					seletNum = DateUtil.getToDate();
					dateText.setText(currentDate);
					mPullRefreshListView.setRefreshing();
					setCheckImageButton(1);
				}
				break;
			case R.id.appointment_next_day_id:
				if (!mPullRefreshListView.isRefreshing()) {
					currentDate = DateUtil.getNextDay();
					seletNum = DateUtil.getNyDate();
					dateText.setText(currentDate);
					mPullRefreshListView.setRefreshing();
					setCheckImageButton(2);
				}
				break;
			case R.id.appoint_left:
				if (!mPullRefreshListView.isRefreshing() && seletNum != null) {
					// The label is derived from the old seletNum before seletNum itself is
					// stepped; swapping these two lines would make the label come from the
					// already-moved date, two days away from the original instead of one.
					currentDate = DateUtil.getLastDay(seletNum);
					seletNum = DateUtil.getLastDate(seletNum);
					dateText.setText(currentDate);
					// Arrow steps can land on any day, so the highlight is worked out from
					// seletNum instead of being set to a fixed index.
					setCheckGroup();
					mPullRefreshListView.setRefreshing();
				}
				break;
			case R.id.appoint_right:
				if (!mPullRefreshListView.isRefreshing() && seletNum != null) {
					currentDate = DateUtil.getNextDay(seletNum);
					seletNum = DateUtil.getNextDate(seletNum);
					dateText.setText(currentDate);
					setCheckGroup();
					mPullRefreshListView.setRefreshing();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Keeps scrollPos at the row where the user stopped scrolling; onActivityResult scrolls back
	 * to it when a child screen returns.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				scrollPos = mListView.getFirstVisiblePosition();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * Compares seletNum formatted by DateUtil.getFormatDate with the getTomorrowDate and
	 * getNextDayDate strings and with today's date formatted the same way. A match picks segment
	 * 1, 2 or 0; any other day gives 3, which leaves no segment highlighted. A null seletNum
	 * changes nothing.
	 */
	private void setCheckGroup() {
		if (seletNum != null) {
			if (DateUtil.getFormatDate(seletNum).equals(DateUtil.getTomorrowDate())) {
				setCheckImageButton(1);
			} else if (DateUtil.getFormatDate(seletNum).equals(DateUtil.getNextDayDate())) {
				setCheckImageButton(2);
			} else if (DateUtil.getFormatDate(seletNum).equals(DateUtil.getFormatDate(new Date()))) {
				setCheckImageButton(0);
			} else {
				setCheckImageButton(3);
			}
		}
	}

	@SuppressLint("NewApi")
	private void setCheckImageButton(int checkNum) {
		switch (checkNum) {
		case 0:
			mImageButton.setBackgroundResource(R.drawable.appoint_btn_left_press);
			mImageButton.setTextColor(mContext.getResources().getColor(R.color.white));
			nImageButton.setBackgroundResource(R.drawable.appoint_btn_center_normal);
			nImageButton.setTextColor(mContext.getResources().getColor(R.color.timeline_text_selected));
			oImageButton.setBackgroundResource(R.drawable.appoint_btn_right_normal);
			oImageButton.setTextColor(mContext.getResources().getColor(R.color.timeline_text_selected));
			break;
		case 1:
			mImageButton.setBackgroundResource(R.drawable.appoint_btn_left_normal);
			mImageButton.setTextColor(mContext.getResources().getColor(R.color.timeline_text_selected));
			nImageButton.setBackgroundResource(R.drawable.appoint_btn_center_press);
			nImageButton.setTextColor(mContext.getResources().getColor(R.color.white));
			oImageButton.setBackgroundResource(R.drawable.appoint_btn_right_normal);
			oImageButton.setTextColor(mContext.getResources().getColor(R.color.timeline_text_selected));
			break;
		case 2:
			mImageButton.setBackgroundResource(R.drawable.appoint_btn_left_normal);
			mImageButton.setTextColor(mContext.getResources().getColor(R.color.timeline_text_selected));
			nImageButton.setBackgroundResource(R.drawable.appoint_btn_center_normal);
			nImageButton.setTextColor(mContext.getResources().getColor(R.color.timeline_text_selected));
			oImageButton.setBackgroundResource(R.drawable.appoint_btn_right_press);
			oImageButton.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		case 3:
			mImageButton.setBackgroundResource(R.drawable.appoint_btn_left_normal);
			mImageButton.setTextColor(mContext.getResources().getColor(R.color.timeline_text_selected));
			nImageButton.setBackgroundResource(R.drawable.appoint_btn_center_normal);
			nImageButton.setTextColor(mContext.getResources().getColor(R.color.timeline_text_selected));
			oImageButton.setBackgroundResource(R.drawable.appoint_btn_right_normal);
			oImageButton.setTextColor(mContext.getResources().getColor(R.color.timeline_text_selected));
			break;
		default:
			break;
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("预约");
		mTitleBar.setLeftBtnStatus(0);
		mTitleBar.setRightBtnStatus(0);
		mTitleBar.setTitleBackGround();
		mTitleBar.setRightBtnIcon(R.drawable.appoint_date_normal);
		// 日历选择
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
					showMoreMenuDialog();
				}
			}
		});
	}

	/**
	 * * 显示筛选项选框
	 */
	private void showMoreMenuDialog() {
		// The dialog receives seletNum only when it is first created; later calls reuse it and
		// just replace its listener.
		if (mDialog == null) {
			mDialog = new DialogAppoint(this, R.style.dialog_transparent, seletNum);
		}

		mDialog.setItemsListeners(new DialogAppoint.DialogRightItemListener() {

			@Override
			public void onItemRightStrClick(String dateStr, Date date) {
				currentDate = dateStr;
				dateText.setText(currentDate);
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				seletNum = date;
				setCheckGroup();
				mPullRefreshListView.setRefreshing();
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter position is shifted down by one before indexing colleagueAddressBooks, so
		// position 1 maps to the first Appoint.
		Appoint appoint = colleagueAddressBooks.get(position - 1);
		if (appoint != null){
			Long nowTime = new Date().getTime();
			// Slots whose endTime in milliseconds lies before the current time are refused with a
			// toast.
			if (nowTime > appoint.endTime){
				ToastUtils.showMessage(mContext, "此预约时间已过！", 1);
			} else{
				// A slot with an empty id opens AppointAddActivity with its start time as "index"
				// plus the reminder extras, under request 102. A non-blank id fetches order detail
				// instead.
				if (Utils.isEmpty(appoint.getId())) {
					Long index = colleagueAddressBooks.get(position - 1).getStratTime();
					Intent intent = new Intent(mContext, AppointAddActivity.class);
					intent.putExtra("index", index);
					intent.putExtra("isDeal", isDeal);
					intent.putExtra("remindId", remindId);
					startActivityForResult(intent, 102);
				} else {
					if (!StringUtils.isBlank(appoint.getId())) {
						//按类型跳转供单，新单
						getOrderDetail(appoint.getId());
					}
				}
			}
		}
	}

	private void queryFromServer(int loadDirection, String queryLatestMsgs) {
		// Without a network, the refresh animation is ended here so the list does not stay stuck
		// in the refreshing state.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
		} else {
			// Reset so that the list scrolls to the top after loading unless the response picks a
			// row.
			scrollPos = 0;
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			if (currentDate != null) {
				// Sends the text before the first space of currentDate as secondBespeakDate.
				String viewDate = currentDate.substring(0, currentDate.indexOf(" "));
				params.put("secondBespeakDate", viewDate);
			}
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			Log.i(TAG, "result-----------------" + params);

			client = new AsyncHttpClient();
			client.setTimeout(15000);
			// The response is sent to the getAppointsList endpoint with a 15 second timeout;
			// onFinish runs after onSuccess or onFailure, so it scrolls to the scrollPos that
			// onSuccess just computed.
			client.post(mContext, ClientApi.getAppointsList, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFinish() {
					mPullRefreshListView.onRefreshComplete();
					ListViewUtils.smoothScrollListViewToPostion(mListView, scrollPos);
					Log.i("hck", "onFinish");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					try {
						Log.i(TAG, "result-----------------" + new String(response));
						JSONObject json = new JSONObject(new String(response));
						if (json != null) {
							// getBoolean, getJSONObject and getString throw JSONException for
							// missing keys, which the catch below logs. When state is false, the
							// previous list stays on screen.
							boolean state = json.getBoolean("state");
							if (state) {
								JSONObject data = json.getJSONObject("data");
								String bespeakTimes = data.getString("bespeakBeginTimePartResBean");
								if (bespeakTimes != null) {
									// An empty result leaves the list cleared, and the notify call
									// below then shows no rows.
									colleagueAddressBooks.clear();
									List<Appoint> appoint = Appoint.constructStatuses(bespeakTimes);
									if (appoint != null && appoint.size() > 0) {
										colleagueAddressBooks.addAll(appoint);
										Appoint startAppoint = colleagueAddressBooks.get(0);
										Appoint endAppoint = colleagueAddressBooks.get(colleagueAddressBooks.size() - 1);
										long startTime = startAppoint.getStratTime();
										startAppoint.getEndTime().longValue();
										endAppoint.getStratTime().longValue();
										long endTime = endAppoint.getEndTime();
										long nowTime = new Date().getTime();
										Log.i(TAG,"startTime="+startTime+"endTime="+endTime+"nowTime="+nowTime);
										// Auto-scroll is chosen only when now is more than an hour
										// past the first slot's start and before the last slot's
										// end. Among slots whose start is at or before now and
										// whose end is at or after now, the last one with index
										// above 2 wins, and scrollPos = i - 2 keeps two earlier
										// rows visible above it. For example, a match at index 5
										// gives scrollPos 3, while matches at indexes 0 to 2 leave
										// scrollPos at 0.
										if (nowTime - 60 * 60 * 1000 - startTime > 0 && endTime - nowTime > 0) {
											for (int i = 0; i < colleagueAddressBooks.size(); i++) {
												Appoint dateAppoint = colleagueAddressBooks.get(i);
												if (nowTime - dateAppoint.getStratTime() >= 0
														&& dateAppoint.getEndTime() - nowTime >= 0 && i>2) {
													scrollPos = i-2;
												}
											}
										}
									}
									colleagueAdapter.notifyDataSetChanged();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					// The response body can be null on failure, so it is only turned into a String
					// when present. A connect timeout gets its own toast; every other failure
					// shows the generic retry message.
					Log.i(TAG, "result-----------------" + (arg2 == null ? null : new String(arg2)));
					Log.e("hck", " onFailure" + arg3.toString());
					mPullRefreshListView.onRefreshComplete();
					if (arg3 instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请刷新！", 1);
					} else {
						ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", 0);
					}

				}

			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the requests that were started with mContext through whichever client was
		// created last, either the list load or the order-detail fetch.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After request 102, result 103 reloads and 1033 closes this screen as well. Request 104
		// reloads whatever the result, and 7001 reloads on 7002. The scroll uses the scrollPos
		// recorded before the reload, and other request codes, including 7003, do nothing.
		switch (requestCode) {
		case 102:
			if (resultCode == 103) {
				mPullRefreshListView.setRefreshing();
				ListViewUtils.smoothScrollListViewToPostion(mListView, scrollPos);
			} else if (resultCode == 1033) {
				finish();
			}
			break;
		case 104:
			mPullRefreshListView.setRefreshing();
			ListViewUtils.smoothScrollListViewToPostion(mListView, scrollPos);
			break;

		case 108:
			if (resultCode == 140) {
				mPullRefreshListView.setRefreshing();
				ListViewUtils.smoothScrollListViewToPostion(mListView, scrollPos);
			}
		case 7001:
			if(resultCode == 7002){
				mPullRefreshListView.setRefreshing();
				ListViewUtils.smoothScrollListViewToPostion(mListView, scrollPos);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 预约展示
	 * 
	 * @param appoint
	 */
	private void gotoAppointDetail(Appoint appoint) {
		// Passes the Appoint as a Serializable under "appoint"; request code 104 makes
		// onActivityResult reload the list whenever this screen returns.
		Intent intent = new Intent(mContext, AppointDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("appoint", appoint);
		intent.putExtras(bundle);
		startActivityForResult(intent, 104);
	}

	/**
	 * 修改预约
	 * 
	 * @param appoint
	 */
	private void gotoAppointEdit(Appoint appoint) {
		// Same transfer as the detail screen, but under request code 108, so the list reloads only
		// when the result is 140.
		Intent intent = new Intent(mContext, AppointEditNotificationActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("appoint", appoint);
		intent.putExtras(bundle);
		startActivityForResult(intent, 108);
	}

	/**
	 * Loads one appointment by bespeakId while a progress dialog shows between onStart and
	 * onFinish. A parsed Appoint opens the detail screen for 0 or the edit screen for 1; any other
	 * value does nothing. A null parse shows a toast, and JSON errors are caught and logged.
	 */
	private void querySingleAppointFromServer(String id, final int isDetailOrEdit) {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mActivity, getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("bespeakId", id);
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			client1 = new AsyncHttpClient();
			client1.setTimeout(15000);
			client1.post(ClientApi.getSingleAppoint, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFinish() {
					ProgressDialogUtil.dismiss();
					Log.i("hck", "onFinish");
				}

				@Override
				public void onStart() {
					super.onStart();
					ProgressDialogUtil.showCustomProgressDialog(mContext);
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] response) {
					Log.i("hck", "onSuccess " + new String(response));
					try {
						JSONObject json = new JSONObject(new String(response));
						if (json != null) {
							boolean state = json.getBoolean("state");
							if (state) {
								String data = json.getString("data");
								Appoint paramAppoint = Appoint.constructAddressBook(data);
								Log.i(TAG, "paramAppoint===" + paramAppoint);
								if (paramAppoint != null) {
									if (isDetailOrEdit == 0) {
										gotoAppointDetail(paramAppoint);
									} else {
										if (isDetailOrEdit == 1) {
											gotoAppointEdit(paramAppoint);
										}
									}
								} else {
									ToastUtils.showMessage(mContext, "无法获取数据，请查看网络！", 1);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					Log.e("hck", " onFailure" + arg3.toString());
					ProgressDialogUtil.dismiss();
					if (arg3 instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请刷新！", 1);
					} else {
						ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", 0);
					}
				}
			});
		}
	}
	/**
	 * 异步请求订单详情
	 */
	private void getOrderDetail(String orderId) {

		// Sends only tenantId and bespeakId and stores the new client in the shared field, so
		// onDestroy can cancel it. A progress dialog covers the request, and the raw response is
		// handed to completeTask.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("bespeakId", orderId);
			client = new AsyncHttpClient();
			client.post(mContext, ClientApi.getOrderDetail, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					ProgressDialogUtil.showCustomProgressDialog(mContext);
				}

				@Override
				public void onFinish() {
					ProgressDialogUtil.dismiss();
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					if (arg3 instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请刷新！", 1);
					} else {
						ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", 0);
					}
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						// JSONException from completeTask ends up here and is only logged, so
						// malformed detail opens nothing.
						String json = new String(arg2);
						completeTask(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});

		}
	}
	/**
	 * A missing or null bespeakType opens nothing. Type 1 parses an Orders from the "content"
	 * string and opens OrderDetailActivity under request 7001. Type 2 parses a FindPendingOrder
	 * from the whole response through JSONParser.getContent and passes it as a Serializable in a
	 * Bundle to OrderDetailNewActivity under request 7003. Both screens receive isAppoint 1, and
	 * any other type opens nothing.
	 */
	private void completeTask(String result) throws JSONException {
		JSONObject obj = new JSONObject(result);
		if (!obj.isNull("bespeakType")) {
			int bespeakType = obj.getInt("bespeakType");
			if (bespeakType == 1) {
				Orders o = Orders.fromJson(obj.getString("content"));
				Intent intent = new Intent(mContext, OrderDetailActivity.class);
				intent.putExtra("order", o);
				intent.putExtra("isAppoint", 1);
				startActivityForResult(intent, 7001);
			}else if(bespeakType==2){
				FindPendingOrder o = (FindPendingOrder) JSONParser.getContent(result, FindPendingOrder.class);
				//User Seriable传值
				Intent intent = new Intent(mContext, OrderDetailNewActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("order", o);
				intent.putExtras(bundle);
				intent.putExtra("isAppoint", 1);
				startActivityForResult(intent, 7003);
			}
		}
	}

}
