/*
 * Shows a list of summary figures for a chosen date range, fetched from the server and shown as
 * swipeable rows. Five buttons pick the range. Each one writes startDate and endDate, marks itself
 * selected and calls setRefreshing on the pull-to-refresh view, whose refresh listener runs
 * queryFromServer. The response handler turns the JSON fields into Results rows in a fixed order,
 * replaces colleagueAddressBooks in place and notifies its adapter. Tapping a row opens
 * ResultsActivity with the current range and that row's id, and onViewCreated starts the first
 * load through initGetValues.
 */
package com.quadero.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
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
import com.quadero.app.menulistview.SwipeMenu;
import com.quadero.app.menulistview.SwipeMenuCreator;
import com.quadero.app.menulistview.SwipeMenuItem;
import com.quadero.app.menulistview.SwipeMenuListView;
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
import org.json.JSONObject;

public class Per1Fragment extends WMBaseFragment implements AdapterView.OnItemClickListener{
	
	private static final String TAG = "Per1Fragment";
	
	private Context mContext;//上下文对象
	 
	private MainActivity mActivity;
	
	/**
	 * Created on first use by showMoreMenuDialog and reused after that.
	 */
	DialogPer mDialogMoreMenu;
	
	private TitleBar mTitleBar;
	
	private ArrayAdapter<String> mAdapter;
	
	private LinkedList<String> mListItems;
	
	/**
	 * Displays colleagueAddressBooks through colleagueAdapter, with a two-item swipe menu on each
	 * row.
	 */
	private  SwipeMenuListView mListView;
	
	/**
	 * Controls loading. Its refresh listener is the only caller of queryFromServer here, and
	 * calling onRefreshComplete on it stops the refreshing indicator.
	 */
	private PullToRefreshListView mPullRefreshListView;
	
	private Button mRadioButton, nRadioButton,jRadioButton,kRadioButton,lRadioButton;
	
	private RadioGroup group;
	
	private RelativeLayout mRelativeLayout,lRelativeLayout,nRelativeLayout;
	
	/**
	 * colleagueAdapter and colleagueAddressBooks back mListView and are the pair the server
	 * response fills. The pair ending in 1 is attached to mPullRefreshListView in onViewCreated.
	 */
	private ColleagueAdapter colleagueAdapter = null;
	private ColleagueAdapter colleagueAdapter1 = null;
	private List<Results> colleagueAddressBooks = null;
	private List<Results> colleagueAddressBooks1 = null;
	
	private boolean isF =false;
	   
	/**
	 * Sent as time_range with every request and passed on to ResultsActivity. Nothing in this
	 * class reassigns it, so every request uses the value set here.
	 */
	private String time_range ="app_month";
	
	/**
	 * The range bounds are written by the button handlers, the dialog callback and initGetValues
	 * before each refresh. Both queryFromServer and onItemClick read them, so a row tap passes on
	 * the range that was last requested.
	 */
	private String startDate;
	
	private String endDate;
	
	/**
	 * Holds only the client of the latest request, because a new one is created for each query.
	 * onDestroy cancels through it.
	 */
	private AsyncHttpClient client; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = getActivity();
		mActivity = (MainActivity) getActivity();
		// Inflated without a parent. The child views are looked up later, in onViewCreated.
		return inflater.inflate(R.layout.swipe_menu_listview, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		

		mRelativeLayout = (RelativeLayout) view.findViewById(R.id.rela_pull);
		//日期的设置
		mRadioButton = (Button) view.findViewById(R.id.data_yesteday);
		nRadioButton = (Button) view.findViewById(R.id.data_today);
		jRadioButton = (Button) view.findViewById(R.id.data_last_month);
		kRadioButton = (Button) view.findViewById(R.id.data_next_month);
		lRadioButton = (Button) view.findViewById(R.id.data_filter);
		// All five buttons share one listener, which picks its case by view id.
		mRadioButton.setOnClickListener(_OnClickListener);
		nRadioButton.setOnClickListener(_OnClickListener);
		jRadioButton.setOnClickListener(_OnClickListener);
		kRadioButton.setOnClickListener(_OnClickListener);
		lRadioButton.setOnClickListener(_OnClickListener);

		mPullRefreshListView = (PullToRefreshListView)view.findViewById(R.id.pull_refresh_list);

		// Only a pull down from the top of the list triggers a refresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@SuppressLint("NewApi")
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Before each load, the current date and time are stamped as the last-updated
				// label and the pull, release and refreshing labels are set.
				String label = DateUtils.formatDateTime(WMApplication.getContext(), System.currentTimeMillis(), 
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");// 刷新时
				mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 下来时
				mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");// 释放时
				Log.i("刷新","2");
				// Every load runs through here with the current range fields, whether it came from
				// a manual pull or from setRefreshing in the button handlers.
				queryFromServer(1,time_range);
			}	
		});
		View divider = new View(mContext);
		divider.setBackgroundColor(getResources().getColor(R.color.common_bg_frame_line));
		divider.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_bg_frame_line)));
		colleagueAddressBooks = new ArrayList<Results>();
		colleagueAddressBooks1 = new ArrayList<Results>();
		colleagueAdapter =new ColleagueAdapter(mContext, colleagueAddressBooks, false);
		colleagueAdapter1 = new ColleagueAdapter(mContext, colleagueAddressBooks1, false);
		mListView = (SwipeMenuListView)view.findViewById(R.id.menu_listView);
		mPullRefreshListView.setAdapter(colleagueAdapter1);
		// mListView gets the adapter that queryFromServer notifies after each response.
		mListView.setAdapter(colleagueAdapter);
		mListView.setOnItemClickListener(this);

		// step 1. create a MenuCreator
		
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Each row gets two items. Index 0 is the grey item titled 详情, and index 1 is the red
			// item with the delete icon; that index is what the menu click listener receives.
			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(mContext);
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,0xCE)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitle("详情");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
				
				// dp2px turns 90 dp into pixels for the current screen, so the item keeps the same
				// physical width on every density.
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// step 2. listener item click event
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			 // position indexes colleagueAddressBooks directly. Both menu items only log the row's
			 // id, for example "cash".
			 Results item = colleagueAddressBooks.get(position);
				switch (index) {
				case 0:
					Log.i(TAG, "000000===="+item.getId());
					break;
				case 1:
					Log.i(TAG, "11111===="+item.getId());
					break;
				}
				// false : close the menu; true : not close the menu
				return false;
			}
		});

		// set SwipeListener
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			
			@Override
			public void onSwipeStart(int position) {
				// swipe start
				Log.i(TAG, "swipe start");
			}
			
			@Override
			public void onSwipeEnd(int position) {
				// swipe end
				Log.i(TAG, "swipe end");
			}
		});

		initGetValues();
	}
	
	@Override
	public void onShowInParentActivity(Activity activity) {
		// Hides the left, right and pop-up buttons and shows the line, leaving only the title.
		// onShowRepeatNew applies the same settings, so a repeated show leaves the bar in the same
		// state.
		MainActivity mainActivity = (MainActivity) activity;
		mTitleBar = mainActivity.getTitleBar();
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.GONE);
		mTitleBar.setLeftBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_add);
		mTitleBar.setMLineStatus(View.VISIBLE);
		mTitleBar.setNLinearStatus(View.GONE);
		mTitleBar.setTitleBackGround();
	}
	@Override
	public void onShowRepeatNew(Activity activity, boolean isRepeat) {
		MainActivity mainActivity = (MainActivity) activity;
		mTitleBar = mainActivity.getTitleBar();
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.GONE);
		mTitleBar.setLeftBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_add);
		mTitleBar.setMLineStatus(View.VISIBLE);
		mTitleBar.setNLinearStatus(View.GONE);
		mTitleBar.setTitleBackGround();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The extras carry the current range fields, a fixed org_range of "app_branch", isFirst
		// set to true, the row's mark name as title and the row's id as index (for example
		// "transactCardRate").
		Intent intent=new Intent(mContext, ResultsActivity.class);
		//时间范围
		intent.putExtra("time_range", time_range);
		//起始时间
		intent.putExtra("startDate", startDate);
		//截止时间
		intent.putExtra("endDate", endDate);
		//组织范围
		intent.putExtra("org_range", "app_branch");
		intent.putExtra("isFirst", true);
		// Header rows above the data rows are skipped: the first data row maps to
		// colleagueAddressBooks index 0.
		int dataIndex = position - mListView.getHeaderViewsCount();
		String markName =colleagueAddressBooks.get(dataIndex).getMarkName();
		intent.putExtra("title", markName);
		String itemId = colleagueAddressBooks.get(dataIndex).getId();
		Log.i(TAG, "index==="+itemId);
		intent.putExtra("index", itemId);
		startActivity(intent);
	}
	private void queryFromServer(int page,String timeRange) {

		// With no network no request is sent, so no onFinish will follow. The indicator therefore
		// has to be stopped here.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mActivity, getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
		} else {
			// Besides the user identifiers from UserUtil, the request sends the range exactly as
			// the last button, dialog callback or initGetValues left it.
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId",UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("time_range", timeRange);
			params.put("startDate", startDate);
			params.put("endDate", endDate);
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			// A new client is made on every call. The field keeps the latest one so that onDestroy
			// can cancel it.
			client = new AsyncHttpClient();
			// The timeout is given in milliseconds, so this is ten seconds.
			client.setTimeout(10 * 1000);
			client.post(mContext, ClientApi.getResultsList, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure" + error.toString());
					// onFinish also completes the refresh. Completing it here as well keeps the
					// indicator stopped on the failure path.
					mPullRefreshListView.onRefreshComplete();
					ToastUtils.showMessage(mContext, "链接异常，请刷新！", 1);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					Log.i("hck", "onSuccess ");
					try {
						Log.i("", new String(responseBody));
						// The response body is decoded with the platform default charset before
						// JSON parsing.
						JSONObject json1=new JSONObject(new String(responseBody));
						List<Results> list = new ArrayList<Results>();
						if(json1!=null){
							// org.json's getBoolean throws if "state" is absent. The catch below
							// then returns before any row changes, so the screen keeps its
							// previous rows.
							boolean state=json1.getBoolean("state");
							if(state){
								// org.json's getString throws on a missing key, so one absent
								// field sends the whole response to the catch with the displayed
								// rows unchanged. Values that are present come back as strings.
								String labour = json1.getString("labour");
								String labour1 =json1.getString("cash");
								String labour2 =json1.getString("takeoutProduct");
								String labour3 =json1.getString("customerCount");
								String labour4 =json1.getString("singlePointCount");
								String labour5 =json1.getString("newCustomerCount");
								String labour6 =json1.getString("femaleCustomerCount");
								String labour7 =json1.getString("femaleCustomerPerf");
								String labour8 =json1.getString("transactCardCount");
								String labour9 =json1.getString("transactCardPerf");
								String labour10 =json1.getString("transactCardRate");
								// Rows are appended in this fixed order, eleven of them when state
								// is true. That order sets the positions seen by onItemClick and
								// the swipe menu: for example, "labour" is at index 0 and "cash"
								// at index 1.
								if(labour!=null){
									Results mAddressBook = new Results(labour);
									mAddressBook.setId("labour");
									mAddressBook.setMarkName("实销");
									list.add(mAddressBook);
								}
								if(labour1!=null){
									Results mAddressBook = new Results(labour1);
									mAddressBook.setId("cash");
									mAddressBook.setMarkName("现金");
									list.add(mAddressBook);
								}
								if(labour2!=null){
									Results mAddressBook = new Results(labour2);
									mAddressBook.setId("takeoutProduct");
									mAddressBook.setMarkName("产品");
									list.add(mAddressBook);
								}
								if(labour3!=null){
									Results mAddressBook = new Results(labour3);
									mAddressBook.setId("customerCount");
									mAddressBook.setMarkName("客数");
									list.add(mAddressBook);
								}
								if(labour4!=null){
									Results mAddressBook = new Results(labour4);
									mAddressBook.setId("singlePointCount");
									mAddressBook.setMarkName("单点数");
									list.add(mAddressBook);
								}
								if(labour5!=null){
									Results mAddressBook = new Results(labour5);
									mAddressBook.setId("newCustomerCount");
									mAddressBook.setMarkName("新客数");
									list.add(mAddressBook);
								}
								if(labour6!=null){
									Results mAddressBook = new Results(labour6);
									mAddressBook.setId("femaleCustomerCount");
									mAddressBook.setMarkName("女客数");
									list.add(mAddressBook);
								}
								if(labour7!=null){
									Results mAddressBook = new Results(labour7);
									mAddressBook.setId("femaleCustomerPerf");
									mAddressBook.setMarkName("女客业绩");
									list.add(mAddressBook);
								}
								if(labour8!=null){
									Results mAddressBook = new Results(labour8);
									mAddressBook.setId("transactCardCount");
									mAddressBook.setMarkName("办卡数");
									list.add(mAddressBook);
								}
								if(labour9!=null){
									Results mAddressBook = new Results(labour9);
									mAddressBook.setId("transactCardPerf");
									mAddressBook.setMarkName("办卡业绩");
									list.add(mAddressBook);
								}
								if(labour10!=null){
									Results mAddressBook = new Results(labour10);
									mAddressBook.setId("transactCardRate");
									mAddressBook.setMarkName("办卡率");
									list.add(mAddressBook);
								}
								
							}
						}
						
						// The list is refilled in place rather than replaced, because
						// colleagueAdapter holds this same list object. When state is false the
						// list stays empty, which clears the screen and shows the no-data toast.
						if (list != null && list.size() > 0) {
							colleagueAddressBooks.clear();
							colleagueAddressBooks.addAll(list);
							colleagueAdapter.notifyDataSetChanged();
						}else{
							colleagueAddressBooks.clear();
							colleagueAdapter.notifyDataSetChanged();
							ToastUtils.showMessage(mContext, "暂无数据！", 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				public void onFailure(Throwable throwable) {
					Log.e("hck", " onFailure" + throwable.toString());
					mPullRefreshListView.onRefreshComplete();
					ToastUtils.showMessage(mContext, "链接异常，请刷新！", 1);
				
				}
				public void onSuccess(String s) {
					Log.i("hck", "onSuccess ");
					try {
						Log.i("", s);
						JSONObject json1=new JSONObject(s);
						List<Results> list = new ArrayList<Results>();
						if(json1!=null){
							boolean state=json1.getBoolean("state");
							if(state){
								String labour = json1.getString("labour");
								String labour1 =json1.getString("cash");
								String labour2 =json1.getString("takeoutProduct");
								String labour3 =json1.getString("customerCount");
								String labour4 =json1.getString("singlePointCount");
								String labour5 =json1.getString("newCustomerCount");
								String labour6 =json1.getString("femaleCustomerCount");
								String labour7 =json1.getString("femaleCustomerPerf");
								String labour8 =json1.getString("transactCardCount");
								String labour9 =json1.getString("transactCardPerf");
								String labour10 =json1.getString("transactCardRate");
								if(labour!=null){
									Results mAddressBook = new Results(labour);
									mAddressBook.setId("labour");
									mAddressBook.setMarkName("实销");
									list.add(mAddressBook);
								}
								if(labour1!=null){
									Results mAddressBook = new Results(labour1);
									mAddressBook.setId("cash");
									mAddressBook.setMarkName("现金");
									list.add(mAddressBook);
								}
								if(labour2!=null){
									Results mAddressBook = new Results(labour2);
									mAddressBook.setId("takeoutProduct");
									mAddressBook.setMarkName("产品");
									list.add(mAddressBook);
								}
								if(labour3!=null){
									Results mAddressBook = new Results(labour3);
									mAddressBook.setId("customerCount");
									mAddressBook.setMarkName("客数");
									list.add(mAddressBook);
								}
								if(labour4!=null){
									Results mAddressBook = new Results(labour4);
									mAddressBook.setId("singlePointCount");
									mAddressBook.setMarkName("单点数");
									list.add(mAddressBook);
								}
								if(labour5!=null){
									Results mAddressBook = new Results(labour5);
									mAddressBook.setId("newCustomerCount");
									mAddressBook.setMarkName("新客数");
									list.add(mAddressBook);
								}
								if(labour6!=null){
									Results mAddressBook = new Results(labour6);
									mAddressBook.setId("femaleCustomerCount");
									mAddressBook.setMarkName("女客数");
									list.add(mAddressBook);
								}
								if(labour7!=null){
									Results mAddressBook = new Results(labour7);
									mAddressBook.setId("femaleCustomerPerf");
									mAddressBook.setMarkName("女客业绩");
									list.add(mAddressBook);
								}
								if(labour8!=null){
									Results mAddressBook = new Results(labour8);
									mAddressBook.setId("transactCardCount");
									mAddressBook.setMarkName("办卡数");
									list.add(mAddressBook);
								}
								if(labour9!=null){
									Results mAddressBook = new Results(labour9);
									mAddressBook.setId("transactCardPerf");
									mAddressBook.setMarkName("办卡业绩");
									list.add(mAddressBook);
								}
								if(labour10!=null){
									Results mAddressBook = new Results(labour10);
									mAddressBook.setId("transactCardRate");
									mAddressBook.setMarkName("办卡率");
									list.add(mAddressBook);
								}
								
							}
						}
						
						if (list != null && list.size() > 0) {
							colleagueAddressBooks.clear();
							colleagueAddressBooks.addAll(list);
							colleagueAdapter.notifyDataSetChanged();
						}else{
							colleagueAddressBooks.clear();
							colleagueAdapter.notifyDataSetChanged();
							ToastUtils.showMessage(mContext, "暂无数据！", 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
				@Override
				public void onFinish() {
					// The library calls this after success or failure, so the pull view leaves its
					// refreshing state whenever a request ends.
					mPullRefreshListView.onRefreshComplete();
					Log.i("hck", "onFinish");
				
				}});
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(client !=null){
			// Cancels the latest client's requests for this context, with interruption allowed, so
			// a late response does not update the views of a destroyed fragment.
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
	
	View.OnClickListener _OnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Each range case follows the same steps. It does nothing while a load is running,
			// highlights its own button and resets the other four, sets the range, then starts the
			// load through setRefreshing. The running-load check prevents a second client and
			// request from overlapping the first.
			switch (v.getId()) {
			case R.id.data_yesteday:
					if (mPullRefreshListView != null&& !mPullRefreshListView.isRefreshing()) {
						// Reuses initGetValues, which selects this button and sets a single-day
						// range.
						initGetValues();
					}
				break;
			case R.id.data_today:
					if (mPullRefreshListView != null&& !mPullRefreshListView.isRefreshing()) {
						setSelectState(mRadioButton, R.color.white, R.drawable.result_btn_normal);
						setSelectState(nRadioButton, R.color.timeline_text_selected, R.drawable.result_btn_press);
						setSelectState(jRadioButton, R.color.white, R.drawable.result_btn_normal);
						setSelectState(kRadioButton, R.color.white, R.drawable.result_btn_normal);
						setSelectState(lRadioButton, R.color.white, R.drawable.result_btn_normal);
						// Both bounds come from DateUtil's getLastWeekMonday and
						// getLastWeekSunday, each computed from the current date.
						startDate= DateUtil.getLastWeekMonday(new Date());
						endDate= DateUtil.getLastWeekSunday(new Date());
						mPullRefreshListView.setRefreshing();
					}
					break;
			case R.id.data_last_month :
				if (mPullRefreshListView != null&& !mPullRefreshListView.isRefreshing()) {
					setSelectState(mRadioButton, R.color.white, R.drawable.result_btn_normal);
					setSelectState(nRadioButton, R.color.white, R.drawable.result_btn_normal);
					setSelectState(jRadioButton, R.color.timeline_text_selected, R.drawable.result_btn_press);
					setSelectState(kRadioButton, R.color.white, R.drawable.result_btn_normal);
					setSelectState(lRadioButton, R.color.white, R.drawable.result_btn_normal);
					// The bounds come from DateUtil's getFirstDayOfPreviousMonth and
					// getLastDayOfPreviousMonth.
					startDate = DateUtil.getFirstDayOfPreviousMonth();
					endDate=DateUtil.getLastDayOfPreviousMonth();
					mPullRefreshListView.setRefreshing();
				}
				break;
			case R.id.data_next_month:
				if (mPullRefreshListView != null&& !mPullRefreshListView.isRefreshing()) {
					setSelectState(mRadioButton, R.color.white, R.drawable.result_btn_normal);
					setSelectState(nRadioButton, R.color.white, R.drawable.result_btn_normal);
					setSelectState(jRadioButton, R.color.white, R.drawable.result_btn_normal);
					setSelectState(kRadioButton, R.color.timeline_text_selected, R.drawable.result_btn_press);
					setSelectState(lRadioButton, R.color.white, R.drawable.result_btn_normal);
					// The bounds come from DateUtil's getFirstDayOfCMonth and getLastDayOfCMonth.
					startDate = DateUtil.getFirstDayOfCMonth();
					endDate=DateUtil.getLastDayOfCMonth();
					mPullRefreshListView.setRefreshing();
				}
				break;
			case R.id.data_filter:
				if (mPullRefreshListView != null&& !mPullRefreshListView.isRefreshing()) {
					setSelectState(mRadioButton, R.color.white, R.drawable.result_btn_normal);
					setSelectState(nRadioButton, R.color.white, R.drawable.result_btn_normal);
					setSelectState(jRadioButton, R.color.white, R.drawable.result_btn_normal);
					setSelectState(kRadioButton, R.color.white, R.drawable.result_btn_normal);
					setSelectState(lRadioButton, R.color.timeline_text_selected, R.drawable.result_btn_press);
					// Unlike the other cases, no range is set here. The dialog callback sets it
					// and starts the refresh itself.
					showMoreMenuDialog();
				}
				break;

			default:
				break;
			}
		}
	
	};
	/**
	 * Multiplies by screen density and truncates through the int cast. For example, 90 dp is 135
	 * px at density 1.5, and 236 px at density 2.625 (from 236.25).
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	/**
	 *  日期筛选弹出框，选择后按所选日期刷新
	 */
	private void showMoreMenuDialog() {
		// One dialog instance serves every click of the filter button.
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogPer(mContext, R.style.dialog_transparent);
		}
		// Each call replaces the listener. The callback stores the chosen bounds and starts a
		// refresh, so the dialog's choice reaches the server the same way the buttons' ranges do.
		mDialogMoreMenu.setItemListeners(new DialogPer.DialogPerListener() {
			
			@Override
			public void onItemClick(String start, String end) {

				// Both bounds are strings from the dialog and go into the request unchanged.
				startDate=start;
				endDate = end;
				mPullRefreshListView.setRefreshing();
			}
		});
	}
	
	/**
	 * bgId is a color resource for the text and id is a drawable for the background. The selected
	 * button uses timeline_text_selected with result_btn_press, and the others use white with
	 * result_btn_normal.
	 */
	private void setSelectState(Button button, int bgId, int id) {
		button.setTextColor(mContext.getResources().getColor(bgId));
		button.setBackgroundResource(id);
	}
	private void initGetValues(){
		// Marks mRadioButton as the selected button and resets the other four.
		setSelectState(mRadioButton, R.color.timeline_text_selected, R.drawable.result_btn_press);
		setSelectState(nRadioButton, R.color.white, R.drawable.result_btn_normal);
		setSelectState(jRadioButton, R.color.white, R.drawable.result_btn_normal);
		setSelectState(kRadioButton, R.color.white, R.drawable.result_btn_normal);
		setSelectState(lRadioButton, R.color.white, R.drawable.result_btn_normal);
		// Both bounds are the same day, so this request covers a single day.
		startDate = DateUtil.getLastDay();
		endDate = DateUtil.getLastDay();
		// Needs mPullRefreshListView and its refresh listener to be set up already, which is why
		// onViewCreated calls this last.
		mPullRefreshListView.setRefreshing();
	}

	
}
