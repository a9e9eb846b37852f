/*
 * Shows one day's appointment slots in a pull-to-refresh list and lets the user change the day,
 * reload it and open a slot. The chosen day lives in two fields, seletNum as a Date and
 * currentDate as display text. The day buttons, the arrows and the title-bar date dialog all
 * update both fields, then call setRefreshing; the refresh listener set in onActivityCreated is
 * what runs queryFromServer for that day. Tapping a row opens the add screen for an empty slot, or
 * fetches the order behind a booked one and opens a detail screen chosen by its bespeakType.
 * Returning from those screens reloads the list, and the two date fields are saved and restored
 * across recreation.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.WMApplication;
import com.quadero.app.common.JSONParser;
import com.quadero.app.dialog.DialogAppoint;
import com.quadero.app.dialog.DialogAppoint.DialogRightItemListener;
import com.quadero.app.domain.Appoint;
import com.quadero.app.domain.FindPendingOrder;
import com.quadero.app.domain.Orders;
import com.quadero.app.ui.WMBaseFragment;
import com.quadero.app.ui.act.AppointAddActivity;
import com.quadero.app.ui.act.AppointDetailActivity;
import com.quadero.app.ui.act.AppointEditNotificationActivity;
import com.quadero.app.ui.act.OrderDetailActivity;
import com.quadero.app.ui.act.OrderDetailNewActivity;
import com.quadero.app.ui.adapter.AppointAdapter;
import com.quadero.app.ui.view.TitleBar;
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

public class AppointmentFragment extends WMBaseFragment implements
		OnItemClickListener {
	/**
	 * Log tag used when printing the time window in queryFromServer.
	 */
	private static final String TAG = "AppointmentFragment";
	private ArrayAdapter<String> mAdapter;
	private LinkedList<String> mListItems;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private Context mContext;
	/** seletNum:存放选择哪天的值 **/
	private Date seletNum;
	/**
	 * Display text of the selected day; queryFromServer sends the part before its first space as
	 * the query date.
	 */
	private String currentDate;
	private MainActivity mActivity;
	private DialogAppoint mDialog;

	private TextView dateText;
	private Button mImageButton, nImageButton;
	private TitleBar mTitleBar;

	/**
	 * Adapter over colleagueAddressBooks; notifyDataSetChanged is called after each reload of that
	 * list.
	 */
	private AppointAdapter colleagueAdapter = null;
	// 内容
	private List<Appoint> colleagueAddressBooks = null;
	/**
	 * Client of the latest list or order-detail request; each request replaces it, and onDestroy
	 * cancels through it.
	 */
	private AsyncHttpClient client;
	/**
	 * Client of the single-appointment request.
	 */
	private AsyncHttpClient client1;
	private Button oImageButton;
	/**
	 * Row to scroll to after a load. queryFromServer resets it to 0, onSuccess may move it near
	 * the current time, and the scroll listener records where the user stopped.
	 */
	private int scrollPos = 0;
	private ImageButton leftArrowButton;
	private ImageButton rightArrowButton;



	/**
	 * 设置点击事件
	 */
	OnClickListener _OnClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Every date change is ignored while a load is running, so the day cannot change under
			// a request in flight.
			switch (arg0.getId()) {
			case R.id.appointment_today_id:

				if (!mPullRefreshListView.isRefreshing()) {

					currentDate= DateUtil.getToday();
					seletNum=DateUtil.getNowDate();
					dateText.setText(currentDate);
					mPullRefreshListView.setRefreshing();
					// The three fixed days know their button index directly, unlike the arrows
					// below.
					setCheckImageButton(0);
				}

				break;
			case R.id.appointment_tomorrow_id:

				if (!mPullRefreshListView.isRefreshing()) {

					currentDate= DateUtil.getTomorrow();
					seletNum=DateUtil.getToDate();
					dateText.setText(currentDate);
					mPullRefreshListView.setRefreshing();
					setCheckImageButton(1);
				}

				break;
			case R.id.appointment_next_day_id:// 后天
				if (!mPullRefreshListView.isRefreshing()) {

					currentDate=DateUtil.getNextDay();
					seletNum=DateUtil.getNyDate();
					dateText.setText(currentDate);
					mPullRefreshListView.setRefreshing();
					setCheckImageButton(2);
				}

				break;
			case R.id.appoint_left:// 前一天
				// The arrows need seletNum, because they step one day from it.
				if (!mPullRefreshListView.isRefreshing()
						&& seletNum != null) {
					// The text is computed from the old date before seletNum is replaced, so both
					// fields move by the same one day.
					currentDate= DateUtil.getLastDay(seletNum);
					seletNum=DateUtil.getLastDate(seletNum);
					dateText.setText(currentDate);
					// The new day may or may not be today, tomorrow or the day after, so
					// setCheckGroup works out which button, if any, to highlight.
					setCheckGroup();
					mPullRefreshListView.setRefreshing();
				}

				break;
			case R.id.appoint_right:// 后一天
				if (!mPullRefreshListView.isRefreshing()
						&& seletNum != null) {
					currentDate= DateUtil.getNextDay(seletNum);
					seletNum=DateUtil.getNextDate(seletNum);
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
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The host must be MainActivity; otherwise the cast throws ClassCastException.
		mContext=getActivity();
		mActivity = (MainActivity) getActivity();
			return inflater.inflate(R.layout.appoint_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so the views found there are already set.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullRefreshListView.setOnScrollListener(scrollListener);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@SuppressLint("NewApi")
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						DateUtils.formatDateTime(
								WMApplication.getContext(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

						// Sets the texts of the pull header shown while loading, before the query
						// starts.
						mPullRefreshListView.getLoadingLayoutProxy()
								.setRefreshingLabel(
										mContext.getResources().getString(R.string.refresh_loading_content));
						mPullRefreshListView.getLoadingLayoutProxy()
								.setPullLabel("下拉刷新");
						mPullRefreshListView.getLoadingLayoutProxy()
								.setReleaseLabel("释放更新");
						// Every refresh, whether pulled by hand or started by setRefreshing, loads
						// the list through this call.
						queryFromServer(1, null);
					}
				});
		mPullRefreshListView.setOnItemClickListener(this);
		
		

		// ----------------------------------事件处理-----------------------------------------

		colleagueAddressBooks = new ArrayList<Appoint>();
		colleagueAdapter = new AppointAdapter(mContext, colleagueAddressBooks,false);
		mPullRefreshListView.setAdapter(colleagueAdapter);




		// All five date controls share the one click listener, which dispatches by view id.
		leftArrowButton.setOnClickListener(_OnClickListener);
		rightArrowButton.setOnClickListener(_OnClickListener);
		mImageButton.setOnClickListener(_OnClickListener);
		nImageButton.setOnClickListener(_OnClickListener);
		oImageButton.setOnClickListener(_OnClickListener);


		// A date restored in onCreate is kept; otherwise the fragment starts on today.
		if (currentDate == null || seletNum == null) {
			currentDate= DateUtil.getToday();
			seletNum=DateUtil.getNowDate();
		}
		dateText.setText(currentDate);
		setCheckGroup();
		// Starts the first load for the chosen day.
		mPullRefreshListView.setRefreshing();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs right after onCreateView and before onActivityCreated, which needs these fields.
		mPullRefreshListView=(PullToRefreshListView)view.findViewById(R.id.pull_refresh_list);
		mListView = mPullRefreshListView.getRefreshableView();
		mImageButton=(Button)view.findViewById(R.id.appointment_today_id);
		nImageButton=(Button)view.findViewById(R.id.appointment_tomorrow_id);
		oImageButton=(Button)view.findViewById(R.id.appointment_next_day_id);
		leftArrowButton=(ImageButton)view.findViewById(R.id.appoint_left);
		rightArrowButton=(ImageButton)view.findViewById(R.id.appoint_right);
		dateText=(TextView)view.findViewById(R.id.appoint_center);
	}

	@Override
	public void onShowInParentActivity(Activity activity) {
		// Sets up the shared title bar whenever the fragment is shown; its right button opens the
		// date dialog unless a load is running.
		MainActivity ma=(MainActivity) activity;
		mTitleBar=ma.getTitleBar();
		mTitleBar.setTopTitle("日程");
		mTitleBar.setRightBtnStatus(View.VISIBLE);
		mTitleBar.setPopUpBtnStatus(View.GONE);
		mTitleBar.setLeftBtnStatus(View.INVISIBLE);
		mTitleBar.setRightBtnIcon(R.drawable.common_appoint_btn__state);
		mTitleBar.setMLineStatus(View.VISIBLE);
		mTitleBar.setSearchLayoutStatus(View.GONE);
		mTitleBar.setNLinearStatus(View.GONE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setTopRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPullRefreshListView != null
						&& !mPullRefreshListView.isRefreshing()) {
					showMoreMenuDialog();
				}

			}
		});



		// The list is null if this runs before onViewCreated; once the view exists, each show
		// reloads the current day.
		if (mPullRefreshListView != null) {

			mPullRefreshListView
					.setMode(Mode.PULL_FROM_START);
			mPullRefreshListView.setRefreshing();
		}
	}

	private void showMoreMenuDialog() {
		// The dialog is created once, with the date selected at that moment, and reused later;
		// only its listener is replaced on each call.
		if (mDialog == null) {
			mDialog = new DialogAppoint(getActivity(),
					R.style.dialog_transparent, seletNum);
		}
		mDialog.setItemsListeners(new DialogRightItemListener() {
			@Override
			public void onItemRightStrClick(String dataStr, Date seletDate) {
				currentDate=dataStr;
				dateText.setText(currentDate);
				mPullRefreshListView
						.setMode(Mode.PULL_FROM_START);
				seletNum=seletDate;
				setCheckGroup();
				mPullRefreshListView.setRefreshing();
			}
		});
	}
	@Override
	public void onShowRepeatNew(Activity activity, boolean isR) {
		MainActivity ma = (MainActivity) activity;
		mTitleBar = ma.getTitleBar();
		mTitleBar.setRightBtnStatus(View.VISIBLE);
		mTitleBar.setPopUpBtnStatus(View.GONE);
		mTitleBar.setLeftBtnStatus(View.INVISIBLE);
		mTitleBar.setRightBtnIcon(R.drawable.appoint_date_normal);
		mTitleBar.setMLineStatus(View.VISIBLE);
		mTitleBar.setNLinearStatus(View.GONE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setSearchLayoutStatus(View.GONE);
		mTitleBar.setMLineStatus(View.VISIBLE);
		mTitleBar.setTopRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPullRefreshListView != null
						&& !mPullRefreshListView.isRefreshing()) {
					showMoreMenuDialog();
				}
			}
		});
	}

	/**
	 * 列表单击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The -1 maps the clicked position to the list index, with one header row counted before
		// the data, so the first row arrives as position 1.
		Appoint appoint = colleagueAddressBooks.get(position-1);

		if (appoint != null) {
			Long time=new Date().getTime();
			// endTime is in milliseconds, like Date.getTime(); a slot that has already ended only
			// shows a toast.
			if(time>appoint.endTime)
			{
				ToastUtils.showMessage(mContext, "此预约时间已过！", Toast.LENGTH_LONG);
			}
			else
			{
				// A slot with an empty id is free, so the add screen opens with the slot start
				// time as "index"; request code 102 reloads the list on return.
				if(Utils.isEmpty(appoint.getId()))
				{
					Long str=colleagueAddressBooks.get(position-1).getStratTime();
					Intent intent=new Intent(mContext,AppointAddActivity.class);
					intent.putExtra("index", str);
					startActivityForResult(intent, 102);
				}
				else
				{
					// A booked slot opens its order through getOrderDetail; an id of only blanks
					// does nothing.
					if(!StringUtils.isBlank(appoint.getId())){
						getOrderDetail(appoint.getId());
					}
				}
			}
		}
	}

	/**
	 * 刷新函数：按当前选中的日期查询预约列表
	 */
	private void queryFromServer(int type, String statusId) {
		// Without a network the refresh is ended at once, so the pull header does not stay in its
		// loading state.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mActivity,
					getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		scrollPos=0;
		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(mContext));
		params.put("visitId", UserUtil.getVisitId(mContext));
		params.put("tenantId", UserUtil.getTenantId(mContext));
		if(currentDate!=null){
			// For currentDate "X Y" this sends "X"; with a null currentDate no date parameter is
			// sent.
			String  date=currentDate.substring(0,currentDate.indexOf(" "));
			params.put("secondBespeakDate", date);
		}

		params.put("deviceCode", UserUtil.getDeviceId(mContext));

		// A new client per call replaces the field, so onDestroy can cancel only the latest one.
		client = new AsyncHttpClient();
		// Timeout in milliseconds, 15 seconds; a ConnectTimeoutException reaches onFailure as the
		// long toast.
		client.setTimeout(15000);
		client.post(mContext, ClientApi.getAppointsList, params,
					new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						// Runs after onSuccess or onFailure, so it scrolls to the scrollPos that
						// onSuccess may have just set.
						mPullRefreshListView
								.onRefreshComplete();
						ListViewUtils.smoothScrollListViewToPostion(mListView, scrollPos);

						
					}

					@Override
					public void onFailure(int statusCode,
											Header[] headers, byte[] arg2,
											Throwable error) {

						mPullRefreshListView
								.onRefreshComplete();
						// A timeout gets its own long message; any other failure gets the short
						// one, and the old rows stay.
						if (error instanceof ConnectTimeoutException) {
							ToastUtils.showMessage(getActivity(),
									"网络超时，请刷新！", Toast.LENGTH_LONG);
						} else {
							ToastUtils.showMessage(getActivity(),
									"未获取到数据，请刷新！", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onSuccess(int arg0,
											Header[] arg1, byte[] response) {
						try {
							String text = new String(response);
							JSONObject menuList = new JSONObject(text);
							// Needs "state" true, a "data" object and its
							// "bespeakBeginTimePartResBean" string. A missing key throws
							// JSONException, which the catch handles by emptying the list.
							if (menuList != null
									&& menuList.getBoolean("state")) {
								JSONObject data = menuList
										.getJSONObject("data");
								String content = data
										.getString("bespeakBeginTimePartResBean");
								if (content != null) {
									// The list is cleared here and when parsing fails. When state
									// is false, the rows of the previously shown day stay on
									// screen.
									colleagueAddressBooks.clear();
									List<Appoint> addressBooks = Appoint
											.constructStatuses(content);
									if (addressBooks != null
											&& addressBooks.size() > 0) {
										colleagueAddressBooks
												.addAll(addressBooks);
										Appoint app1=colleagueAddressBooks.get(0);
										Appoint app2=colleagueAddressBooks.get(colleagueAddressBooks.size()-1);
										// Only the start of the first slot and the end of the last
										// slot set the window used below.
										long startTime=app1.getStratTime();
										app1.getEndTime().longValue();
										app2.getStratTime().longValue();
										long endTime=app2.getEndTime();
										long nowTime=new Date().getTime();
										Log.i(TAG, "startTime="+startTime+"endTime="+endTime+"nowTime="+nowTime);
										// 当前时间落在列表时间段内时，滚动到当前时段附近
										if(nowTime-3600000-startTime>0&&endTime-nowTime>0)
										{
											// The last slot containing now wins; for example, with
											// now inside slot 5, scrollPos becomes 3, so two
											// earlier slots stay visible above it. A match at
											// index 0 to 2 leaves scrollPos at 0.
											for (int i = 0; i < colleagueAddressBooks.size(); i++) {
												Appoint app=colleagueAddressBooks.get(i);
												if(nowTime-app.getStratTime()>=0&&app.getEndTime()-nowTime>=0&&i>2)
												{
													scrollPos=i-2;
												}
											}
										}
										
									}
										
									// Refreshes the rows even when the parsed list was empty, so
									// an empty day shows an empty list.
									colleagueAdapter
											.notifyDataSetChanged();
									
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A parse failure empties the list, so no rows from a previous day
							// stay shown.
							colleagueAddressBooks.clear();
							colleagueAdapter.notifyDataSetChanged();
							ToastUtils.showMessage(getActivity(),
									"未获取到数据，请刷新！", Toast.LENGTH_SHORT);
						}
					}

					});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (client != null) {
			// The true flag lets running requests be interrupted; callbacks would otherwise touch
			// views of a destroyed fragment.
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
	 * setCheckGroup:根据选中的日期设置三个日期按钮的状态
	 */
	private void setCheckGroup() {
		// Compares formatted dates in the order tomorrow, day after, today; any other day gets 3,
		// which highlights no button.
		if(seletNum!=null){
			if(DateUtil.getFormatDate(seletNum).equals(DateUtil.getTomorrowDate())){

				setCheckImageButton(1);
			}else if(DateUtil.getFormatDate(seletNum).equals(DateUtil.getNextDayDate())){
				setCheckImageButton(2);

			}else if(DateUtil.getFormatDate(seletNum).equals(DateUtil.getFormatDate(new Date()))){
				setCheckImageButton(0);
			}
			else{
				setCheckImageButton(3);
			}
		}

	}

	/**
	 * Request code 104 reloads the list on return, whatever the result.
	 */
	private void gotoAppointDetail(Appoint appoint) {
		Intent intent = new Intent(mContext, AppointDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("appoint", appoint);
		intent.putExtras(bundle);
		startActivityForResult(intent, 104);
	}

	/**
	 * Request code 108 reloads the list only when the edit screen returns 140.
	 */
	private void gotoAppointEdit(Appoint appoint) {
		Intent intent=new Intent(mContext,AppointEditNotificationActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("appoint", appoint);
		intent.putExtras(bundle);
		startActivityForResult(intent, 108);
	}
	/**
	 * Loads one appointment by id and opens its detail screen when isDetailOrEdit is 0, or its
	 * edit screen when it is 1. A false state or any other flag does nothing, and exceptions are
	 * only printed.
	 */
	private void querySingleAppointFromServer(String id, final int isDetailOrEdit) {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mActivity,
					getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			return;
		}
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
				// The progress dialog opened in onStart is closed here, after success and after
				// failure alike.
				ProgressDialogUtil.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogUtil.showCustomProgressDialog(mContext);
			}

			@Override
			public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable error) {
				ProgressDialogUtil.dismiss();
				if (error instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(getActivity(),
							"网络超时，请刷新！", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showMessage(getActivity(),
							"未获取到数据，请刷新！", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String s = new String(arg2);
					JSONObject jObject = new JSONObject(s);
					if (jObject != null) {
						boolean state = jObject.getBoolean("state");
						if (state) {
							String data = jObject.getString("data");
							Appoint a = Appoint.constructAddressBook(data);
							if (a != null) {
								if (isDetailOrEdit == 0) {
									gotoAppointDetail(a);
								} else if (isDetailOrEdit == 1) {
									gotoAppointEdit(a);
								}
							} else {
								ToastUtils.showMessage(mContext,
										"无法获取数据，请查看网络！", Toast.LENGTH_LONG);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	private OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Records the first visible row only once scrolling stops, so intermediate positions
			// are not stored.
			if(scrollState==OnScrollListener.SCROLL_STATE_IDLE){
				scrollPos=mListView.getFirstVisiblePosition();
			}
		}
	};


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each case reloads the list and scrolls to scrollPos; 102 and 104 reload whatever the
		// result code is.
		switch (requestCode) {
		case 102:
			mPullRefreshListView.setRefreshing();
			ListViewUtils.smoothScrollListViewToPostion(mListView, scrollPos);
			break;
		case 104:
			mPullRefreshListView.setRefreshing();
			ListViewUtils.smoothScrollListViewToPostion(mListView, scrollPos);
			break;
		case 108:
			if(resultCode==140){
				mPullRefreshListView.setRefreshing();
				ListViewUtils.smoothScrollListViewToPostion(mListView, scrollPos);
			}
			break;
		default:
			break;
		}
		
	}

	@SuppressLint("NewApi")
	private void setCheckImageButton(int number) {
		// Cases 0 to 2 highlight today, tomorrow or the day after with the pressed drawable and
		// white text and reset the other two; 3 resets all three; other values change nothing.
		switch (number) {
			case 0:
				mImageButton
						.setBackgroundResource(R.drawable.appoint_btn_left_press);
				mImageButton.setTextColor(mContext.getResources()
						.getColor(R.color.white));
				nImageButton
						.setBackgroundResource(R.drawable.appoint_btn_center_normal);
				nImageButton.setTextColor(mContext.getResources()
						.getColor(R.color.home_btn_main_color));
				oImageButton
						.setBackgroundResource(R.drawable.appoint_btn_right_normal);
				oImageButton.setTextColor(mContext.getResources()
						.getColor(R.color.home_btn_main_color));
				break;
			case 1:
				mImageButton
						.setBackgroundResource(R.drawable.appoint_btn_left_normal);
				mImageButton.setTextColor(mContext.getResources()
						.getColor(R.color.home_btn_main_color));
				nImageButton
						.setBackgroundResource(R.drawable.appoint_btn_center_press);
				nImageButton.setTextColor(mContext.getResources()
						.getColor(R.color.white));
				oImageButton
						.setBackgroundResource(R.drawable.appoint_btn_right_normal);
				oImageButton.setTextColor(mContext.getResources()
						.getColor(R.color.home_btn_main_color));
				break;
			case 2:
				mImageButton
						.setBackgroundResource(R.drawable.appoint_btn_left_normal);
				mImageButton.setTextColor(mContext.getResources()
						.getColor(R.color.home_btn_main_color));
				nImageButton
						.setBackgroundResource(R.drawable.appoint_btn_center_normal);
				nImageButton.setTextColor(mContext.getResources()
						.getColor(R.color.home_btn_main_color));
				oImageButton
						.setBackgroundResource(R.drawable.appoint_btn_right_press);
				oImageButton.setTextColor(mContext.getResources()
						.getColor(R.color.white));
				break;
	
			case 3://无选中
				mImageButton
						.setBackgroundResource(R.drawable.appoint_btn_left_normal);
				mImageButton.setTextColor(mContext.getResources()
						.getColor(R.color.home_btn_main_color));
				nImageButton
						.setBackgroundResource(R.drawable.appoint_btn_center_normal);
				nImageButton.setTextColor(mContext.getResources()
						.getColor(R.color.home_btn_main_color));
				oImageButton
						.setBackgroundResource(R.drawable.appoint_btn_right_normal);
				oImageButton.setTextColor(mContext.getResources()
						.getColor(R.color.home_btn_main_color));
				break;
			default:
				break;
	
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Pairs with onCreate below, which reads the same two keys back before onActivityCreated
		// checks them.
		outState.putSerializable("seletNum", seletNum);
		outState.putString("currentDate", currentDate);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// arg0 is null on a first start, which leaves both fields null so that onActivityCreated
		// picks today.
		if(arg0!=null){
			seletNum=(Date)arg0.getSerializable("seletNum");
			currentDate=arg0.getString("currentDate");
			
		}
	}

	/**
	 * 查询预约对应的订单详情
	 * @param orderId
	 */
	private void getOrderDetail(String orderId) {
		// Unlike queryFromServer, this returns without touching the refresh state, because no list
		// load is running here.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mContext,
					getString(R.string.no_connection));
			return;
		}

		RequestParams params = new RequestParams();
		params.put("tenantId", UserUtil.getTenantId(mContext));
		// The appointment id is sent as "bespeakId" to the order-detail service.
		params.put("bespeakId", orderId);

		// Replaces the list client, so onDestroy cancels this request instead of any list load
		// still running. No timeout is set here, so the client default applies.
		client = new AsyncHttpClient();
		client.post(mContext, ClientApi.getOrderDetail, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						ProgressDialogUtil
								.showCustomProgressDialog(mContext);
					}

					@Override
					public void onFinish() {
						ProgressDialogUtil.dismiss();

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
										  byte[] arg2, Throwable e) {
						if (e instanceof ConnectTimeoutException) {
							ToastUtils.showMessage(mContext, "网络超时，请刷新！",
									Toast.LENGTH_LONG);
						} else {
							ToastUtils.showMessage(mContext, "未获取到数据，请刷新！",
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
										  byte[] bResponse) {
						try {
							String json = new String(bResponse);
							// Any exception from parsing or from starting the next screen is only
							// printed; the user sees no message.
							completeTask(json);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 根据预约类型打开对应的订单详情页面
	 * @param json
	 * @throws JSONException
	 */
	private void completeTask(String json) throws JSONException {
		JSONObject jsonObject=new JSONObject(json);
		// An absent or null bespeakType, or any value other than 1 or 2, opens nothing.
		if (!jsonObject.isNull("bespeakType")) {
			int type=jsonObject.getInt("bespeakType");
			if(type==1){
				// Type 1 reads the order from the "content" string and opens the older detail
				// screen.
				Orders order=Orders.fromJson(jsonObject.getString("content"));
				Intent intent=new Intent(mContext,OrderDetailActivity.class);
				intent.putExtra("order", order);
				intent.putExtra("isAppoint", 1);
				startActivity(intent);
			}else if(type==2){
				// Type 2 passes the whole response to JSONParser and opens the newer detail
				// screen; both screens get isAppoint 1.
				FindPendingOrder order=(FindPendingOrder) JSONParser.getContent(json, FindPendingOrder.class);

				Intent intent=new Intent(mContext,OrderDetailNewActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("order", order);
				intent.putExtras(bundle);
				intent.putExtra("isAppoint", 1);
				startActivity(intent);

			}
		}
	}

}
