/*
 * Shows a server-ranked list of staff or units for one chosen indicator, date range, rank type and
 * organisation level, and pages through it with a pull-to-refresh list. The title bar buttons pick
 * the organisation level, and three drop-down tabs pick the indicator, a preset or custom date
 * range, and the rank type. Each choice stores its value in a field, sets isFirst and calls
 * setRefreshing in PULL_FROM_START mode, which reaches onPullDownToRefresh, then
 * onPullDownListView, then loadData. The response handler merges the returned rows into
 * mDatasComment in one of four ways, chosen by the flags isFirst, pull, down and all. Views must
 * be bound in initLayout before initDefaultViews installs listeners and fills the menus.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.dialog.DialogPerformanceRankings;
import com.quadero.app.domain.DropModal;
import com.quadero.app.domain.RangeItem;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.DropMenuItemAdapter;
import com.quadero.app.ui.adapter.RankItemAdapter;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 排行榜
 */
public class RankingNewActivity extends SwipeBackActivity implements
		OnRefreshListener2<ListView> {

	private static final String TAG = "RankingActivity";
	/**
	 * Number of ranks requested per page; the window arithmetic in onPullDownListView and
	 * onPullUpListView is built from it.
	 */
	private int PAGESIZE = 15;
	private DialogPerformanceRankings mDialogMoreMenu = null;

	private int screenHeight = 0;
	private int screenWidth = 0;

	private RankItemAdapter mAdapter;

	private PullToRefreshListView mPullRefreshListView;
	private View nodataView = null; // 无数据提示布局
	private LinkedList<RangeItem> mDatasComment; // 排行数据列表
	private Context mContext; // 上下文
	private String index = "labour";  // 指标
	private String time_range = "date_thisM";  // 时间范围
	private String org_range = "app_branch";  //公司部门
	private String rank_type = "actual";  //排行方式：实际数，目标完成率，比上期月增长,比上年年增长
	/**
	 * When true, the next successful response replaces the whole list and reads position.start
	 * into paramStart, and it is then cleared; it is also sent to the server as "flag".
	 */
	private boolean isFirst = true;
	/**
	 * Replaced by a new client on every loadData call, so cancelAllRequests only reaches the most
	 * recent request.
	 */
	private AsyncHttpClient client;
	/**
	 * Read from the "show_boolean" intent extra and handed to RankItemAdapter unchanged.
	 */
	private boolean isC;
	/**
	 * Inclusive rank window sent as "start" and "end"; for the paging requests below, end - start
	 * + 1 equals PAGESIZE.
	 */
	private int start = 1;
	private int end = 3;
	/**
	 * Rank of the first row currently shown, taken from the response's position.start on replacing
	 * loads; both paging directions count from it.
	 */
	private int paramStart = 2;
	/**
	 * down and pull record the direction of the request in flight, and the success handler uses
	 * them to choose between prepending and appending.
	 */
	private boolean down = false;
	private boolean pull = false;
	/**
	 * Set by the group_index tap so the next pull-down fetches ranks 1 to PAGESIZE and replaces
	 * the list; a down response clears it again.
	 */
	private boolean all = false;
	private boolean self = false;

	private TextView mImageView; // 群
	private TextView nImageView; // 自己

	private boolean isD = false;
	private boolean isF = false;
	private boolean isS = false;

	/**
	 * Sent only while isDry is true; the custom-date "done" button overwrites both with the picker
	 * values.
	 */
	private String startDate = DateUtil.getFirstDayOfCMonth();
	private String endDate = DateUtil.getLastDayOfCMonth();
	/**
	 * True after custom dates are confirmed, which makes loadData send startDate/endDate instead
	 * of app_dateRange; choosing a preset period sets it back to false.
	 */
	private boolean isDry;

	/**
	 * 1 is the indicator tab, 2 the date tab and 3 the rank-type tab; closeMenu and the tab click
	 * handlers rely on this mapping.
	 */
	private int current_tab_position;// 当前显示的下拉菜单位置，没有显示则为-1

	private LinearLayout dateLayout;
	private FrameLayout popupMenuViews;// 弹出部分的父布局，用于设置gone和visible属性
	private ListView targetListView;// 指标listview
	private ListView rateTypeListView;// 排行方式listview
	private TextView acturlTextView;//实际数
	private View maskView; // 蒙版

	private List<DropModal> targetList;
	private List<DropModal> rateList;
	private List<DropModal> dateList;
	private DropMenuItemAdapter targetAdapter;
	private DropMenuItemAdapter rateAdapter;
	private DropMenuItemAdapter dateAdapter;

	private TextView tsTargetTV, tsDateTV, tsRateStateTV; // 指标  时间   排行方式

	private LinearLayout customDatelayout; // 自定义时layout
	DatePicker beginDatePicker;
	DatePicker endDatePicker;
	private Button cancelButton;
	private Button saveButton;
	private ListView dateListView; // 日期周期下拉菜单
	private LinearLayout cycleDateLC;// 周期
	private LinearLayout customDateLC;// 自定义
	private TextView cycleDateTV;// 周期
	private TextView customDateTV;// 自定义

	/**
	 * Pending picker values in yyyy-MM-dd form, updated on every picker change but copied into
	 * startDate/endDate only when "done" is pressed.
	 */
	private String paramStartDate;
	private String paramEndDate;

	private int year1;
	private int year2;
	private int month1;
	private int month2;
	private int day1;
	private int day2;
	private int curIndex;
	/**
	 * Chosen in the indicator item listener and passed to the adapter whenever rows are added.
	 */
	private boolean isPercent = false;


	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_layout);
		mContext = this;
		// Order matters: initDefaultViews installs listeners on views found in initLayout and uses
		// mTitleBar as set up by initTitleBar.
		initLayout();
		initTitleBar();
		initDefaultViews();
	}

	protected void initLayout() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH lets the user pull from either end; this activity is the OnRefreshListener2, so
		// each direction reaches its own callback.
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);

		nodataView = findViewById(R.id.fag_nodata_view);
		nodataView.setVisibility(View.GONE);

		// These two toggles switch between the whole list from rank 1 (group_index) and the list
		// around the user's own position (my_index); see _OnClickL.
		mImageView = (TextView) findViewById(R.id.group_index);
		nImageView = (TextView) findViewById(R.id.my_index);

		mImageView.setOnClickListener(_OnClickL);
		nImageView.setOnClickListener(_OnClickL);

		acturlTextView = (TextView) findViewById(R.id.acturl_text);
		rateTypeListView = (ListView) findViewById(R.id.ranking_rates_listview);
		targetListView = (ListView) findViewById(R.id.ranking_target_listview);
		maskView = findViewById(R.id.ranking_mask_view);

		popupMenuViews = (FrameLayout) findViewById(R.id.popupMenuViews);
		dateLayout = (LinearLayout) findViewById(R.id.date_layout);

		tsTargetTV = (TextView) findViewById(R.id.ranking_target_type);
		tsDateTV = (TextView) findViewById(R.id.ranking_date_type);
		tsRateStateTV = (TextView) findViewById(R.id.ranking_rate_state);

		dateListView = (ListView) findViewById(R.id.ranking_cycledate_listview);

		cycleDateLC = (LinearLayout) findViewById(R.id.ranking_period_layout);
		customDateLC = (LinearLayout) findViewById(R.id.ranking_custom_layout);

		cycleDateTV = (TextView) findViewById(R.id.ranking_period_text);
		customDateTV = (TextView) findViewById(R.id.ranking_custom_text);

	}

	/**
	 * 初始化标题栏
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		// Leaves only the back button and the three organisation buttons visible; the top pop-up
		// listener does nothing.
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.INVISIBLE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_create);

		mTitleBar.setMLineStatus(View.GONE);
		mTitleBar.setNLinearStatus(View.GONE);

		mTitleBar.setRankingLayoutStatus(View.VISIBLE);
		mTitleBar.setTwoLineLayoutStatus(View.GONE);

		mTitleBar.setRankingLeftButton("公司");
		mTitleBar.setRankingCenterButton("区域");
		mTitleBar.setRankingRightButton("门店");

		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setTopPopClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	private void initDefaultViews() {

		// -1 means no drop-down panel is open.
		current_tab_position = -1;

		mDatasComment = new LinkedList<RangeItem>();

		isC = getIntent().getBooleanExtra("show_boolean", false);

		mAdapter = new RankItemAdapter(mContext, mDatasComment, isC);
		mPullRefreshListView.setAdapter(mAdapter);

		targetList = new ArrayList<DropModal>();
		rateList = new ArrayList<DropModal>();
		dateList = new ArrayList<DropModal>();


		// Each of the three organisation buttons ends any running refresh, cancels the latest
		// request, stores its org_range and restarts as a first load. Forcing PULL_FROM_START
		// makes setRefreshing run the pull-down path.
		if (mTitleBar != null) {
			mTitleBar.setRankingLeftBtnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mPullRefreshListView != null) {
						mPullRefreshListView.onRefreshComplete();
						if (client != null) {
							client.cancelAllRequests(true);
						}
					}
					org_range = "app_company";
					isFirst = true;
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				}
			});

			mTitleBar.setRankingCenterBtnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPullRefreshListView.onRefreshComplete();
					if (client != null) {
						client.cancelAllRequests(true);
					}
					org_range = "app_cell";
					isFirst = true;
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				}
			});

			mTitleBar.setRankingRightBtnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mPullRefreshListView != null) {
						mPullRefreshListView.onRefreshComplete();
						if (client != null) {
							client.cancelAllRequests(true);
						}
					}
					org_range = "app_branch";
					isFirst = true;
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				}
			});

			// Runs after all three listeners are set, so the click is handled like a user tap;
			// nothing else in onCreate starts a refresh.
			mTitleBar.rankRightBtn.performClick();

		}

		// The adapters must exist before setDefaultList, which calls notifyDataSetChanged and
		// setSelect on them.
		targetAdapter =new DropMenuItemAdapter(this, targetList);
		targetListView.setAdapter(targetAdapter);
		dateAdapter=new DropMenuItemAdapter(this, dateList);
		dateListView.setAdapter(dateAdapter);
		rateAdapter=new DropMenuItemAdapter(this, rateList);
		rateTypeListView.setAdapter(rateAdapter);

		// 设置筛选条件--下拉样式
		tsTargetTV.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(
						R.drawable.drop_down_unselected_icon), null);
		// dpTpPx turns 5 dp and 12 dp into pixels for the current density.
		tsTargetTV.setPadding(dpTpPx(5), dpTpPx(12), dpTpPx(5), dpTpPx(12));

		tsDateTV.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(
						R.drawable.drop_down_unselected_icon), null);
		tsDateTV.setPadding(dpTpPx(5), dpTpPx(12), dpTpPx(5), dpTpPx(12));

		tsRateStateTV.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(
						R.drawable.drop_down_unselected_icon), null);
		tsRateStateTV.setPadding(dpTpPx(5), dpTpPx(12), dpTpPx(5), dpTpPx(12));

		tsRateStateTV.setOnClickListener(_OnClickL);
		tsDateTV.setOnClickListener(_OnClickL);
		tsTargetTV.setOnClickListener(_OnClickL);

		maskView.setOnClickListener(_OnClickL);

		// Picking an indicator closes the menu, shows its name, stores its id as the rank_field
		// parameter and reloads from the start.
		targetListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				targetAdapter.setSelect(position);
				closeMenu();
				DropModal member = targetList.get(position);
				tsTargetTV.setText(member.getTypeName());
				index = member.getTypeId();
				// Targets at positions 6 to 8, and the hot-dye rate when present, are shown as percentages. The test goes by position,
				// so it depends on the order in setDefaultList. Adding, removing or moving any
				// entry before index 10 changes which indicators count as percent.
				if(5<position&&(position<9||"hotDyeRate".equals(index))){
					isPercent = true;
				}else {
					isPercent = false;
				}
				isFirst = true;
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		});

		// The rank type is sent as rank_type, and on replacing loads it is also passed to the
		// adapter through setSelectedStr.
		rateTypeListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				rateAdapter.setSelect(position);
				closeMenu();
				DropModal member = rateList.get(position);
				tsRateStateTV.setText(member.getTypeName());
				acturlTextView.setText(member.getTypeName());
				rank_type = member.getTypeId();
				isFirst = true;
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		});

		// A preset period clears isDry, so the request carries app_dateRange instead of the custom
		// dates.
		dateListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				dateAdapter.setSelect(position);
				closeMenu();
				DropModal  member = dateList.get(position);
				tsDateTV.setText(member.getTypeName());
				isDry = false;
				time_range = member.getTypeId();

				Log.i(TAG,"---------------------"+position+ "----"+ member.getTypeId());

				isFirst = true;
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		});


		setDefaultList();

		initCustomDate();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}


	/**
	 * A paging value of 0 only stops the refresh animation; every call shown in this class passes
	 * 1.
	 */
	private void loadData(int paging) {

		if (paging == 0) {

			mPullRefreshListView.onRefreshComplete();

		} else {

			// time_range is sent as "time_range" in both cases and is also sent as "app_dateRange"
			// unless custom dates are active.
			RequestParams params = new RequestParams();
			params.put("time_range", time_range);
			params.put("orgType", org_range);
			params.put("rank_field", index);
			params.put("start", start + "");
			params.put("end", end + "");
			params.put("flag", isFirst + "");
			params.put("staffId",
					UserUtil.getStaffId(RankingNewActivity.this));
			params.put("visitId",
					UserUtil.getVisitId(RankingNewActivity.this));
			params.put("tenantId",
					UserUtil.getTenantId(RankingNewActivity.this));
			params.put("deviceCode",
					UserUtil.getDeviceId(RankingNewActivity.this));
			if (isDry) {
				params.put("startDate", startDate);
				params.put("endDate", endDate);
			} else {
				params.put("app_dateRange", time_range);
			}
			params.put("rank_type", rank_type);

			// A fresh client is built for each request and kept in the field, so the org buttons
			// and clearDate can cancel it.
			client = new AsyncHttpClient();
			// 15000 ms timeout; the failure handler shows a longer toast when a connect timeout is
			// the cause.
			client.setTimeout(15000);
			client.post(mContext, ClientApi.getTopsList, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFinish() {
							// Runs after either success or failure, putting the list back to BOTH
							// after the PULL_FROM_START used to start the refresh.
							mPullRefreshListView.onRefreshComplete();
							mPullRefreshListView.setMode(Mode.BOTH);
							nodataView.setVisibility(View.GONE);
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(
										RankingNewActivity.this, "网络超时，请刷新！",
										Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(
										RankingNewActivity.this, "未获取到数据，请刷新！",
										Toast.LENGTH_SHORT);
							}
							mPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// Logs the full response body.
							Log.i("hck", "onSuccess " + new String(responseBody));
							try {
								mPullRefreshListView.onRefreshComplete();

								// Expected body: a boolean "state", a "data" string parsed by
								// RangeItem.constructStatuses, and a "position" string holding a
								// JSON object with "start".
								JSONObject t = new JSONObject(new String(
										responseBody));
								boolean state = t.getBoolean("state");

								if (state) {
									String data = t.getString("data");
									try {
										LinkedList<RangeItem> msgs = RangeItem
												.constructStatuses(data);

										// Replacing load: the old rows are dropped even when the
										// response is empty, and the empty case only shows a
										// toast.
										if (isFirst) {

											mDatasComment.clear();
											if (msgs != null && msgs.size() > 0) {
												mDatasComment.addAll(msgs);
											} else {
												ToastUtils
														.showMessage(
																RankingNewActivity.this,
																"暂无数据！",
																Toast.LENGTH_SHORT);
											}

											mAdapter.setSelectedStr(rank_type);
											mAdapter.setPercent(isPercent);
											mAdapter.notifyDataSetChanged();

											// getString throws if "position" is missing; the inner
											// catch then swallows it after the list has already
											// been updated, and isFirst stays true.
											String p = t.getString("position");

											if (p != null) {
												JSONObject pos = new JSONObject(
														p);
												// A literal "null" start keeps the previous
												// paramStart, which is 2 before any response has set
												// it.
												if (!pos.getString("start")
														.equals("null")) {
													paramStart = pos
															.getInt("start");
												}

											}

											// From here on, pulls page relative to the paramStart
											// just read.
											isFirst = false;

										} else {

											// Pull-up response: rows go to the end and paramStart
											// is left alone; an empty page means the end was
											// reached.
											if (pull) {

												if (msgs != null
														&& msgs.size() > 0) {
													mDatasComment.addAll(msgs);
													mAdapter.setPercent(isPercent);
													mAdapter.notifyDataSetChanged();
												} else {
													ToastUtils
															.showMessage(
																	RankingNewActivity.this,
																	"数据已加载完！",
																	Toast.LENGTH_SHORT);
												}

											} else {
												
												// Pull-down response: with all set the list is
												// replaced by ranks from 1, otherwise the new rows
												// are put in front of the current ones.
												if (down) {
													if (all) {
														mDatasComment.clear();
														if (msgs != null
																&& msgs.size() > 0) {
															mDatasComment
																	.addAll(msgs);
														} else {
															ToastUtils
																	.showMessage(
																			RankingNewActivity.this,
																			"暂无数据！",
																			Toast.LENGTH_SHORT);
														}
													} else {
														
														if (msgs != null
																&& msgs.size() > 0) {
															// Walking msgs backwards with addFirst keeps their
															// order: for [a, b, c] it adds c, then b, then a,
															// giving a, b, c before the old rows.
															for (int i = msgs
																	.size() - 1; i > -1; i--) {
																mDatasComment
																		.addFirst(msgs
																				.get(i));
															}
														} else {
															ToastUtils
																	.showMessage(
																			RankingNewActivity.this,
																			"暂无数据！",
																			Toast.LENGTH_SHORT);
														}
													}

													mAdapter.setSelectedStr(rank_type);
													mAdapter.setPercent(isPercent);
													mAdapter.notifyDataSetChanged();

													// all applies to a single pull-down only; the next
													// one pages upward from paramStart.
													all = false;

													// Only the pull-down branch reads position again;
													// the pull-up branch never changes paramStart.
													String p = t.getString("position");
													if (p != null) {
														JSONObject pos = new JSONObject(
																p);
														if (!pos.getString("start")
																.equals("null")) {
															paramStart = pos
																	.getInt("start");
														}

													}
													
												}

												
											}

										}

									} catch (Exception e) {
										e.printStackTrace();
									}

								} else {
									ToastUtils.showMessage(
											RankingNewActivity.this,
											"error:" + state + " type:"
													+ t.optString(""),
											Toast.LENGTH_SHORT);
								}

							} catch (Exception e) {
								// Errors in parsing the outer JSON are only logged, and the list
								// stays as it was.
								Log.e("hck", e.toString());
							}
						}
					});
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

		// The header labels are set on each pull, before the request starts.
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel(
						getResources().getString(
								R.string.refresh_loading_content));
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel(
						getResources().getString(
								R.string.refresh_loading_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel(
						getResources().getString(
								R.string.refresh_loading_content_up));

		onPullDownListView();
	}

	/**
	 * Works out the window for a pull-down. With all set it is 1 to PAGESIZE. Otherwise it is the
	 * PAGESIZE ranks just above the first row shown: with paramStart 40 this asks for 25 to 39.
	 * With the initial paramStart of 2 it asks for -13 to 1.
	 */
	public void onPullDownListView() {

		if (all) {
			start = 1;
			end = PAGESIZE;
		} else {
			end = paramStart - 1;
			start = paramStart - PAGESIZE;
		}

		down = true;
		pull = false;

		// The request runs asynchronously; setting the mode afterwards does not wait for it.
		loadData(1);
		mPullRefreshListView.setMode(Mode.BOTH);
	}

	@SuppressLint("NewApi")
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getResources().getString(
								R.string.refresh_loading_more_content));
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel(
						getResources().getString(
								R.string.refresh_loading_more_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getResources().getString(
								R.string.refresh_loading_more_content_up));

		onPullUpListView();

	}

	public void onPullUpListView() {

		// pull true together with down false sends the response to the append branch.
		pull = true;
		// The next page starts right after the rows already shown, counted from paramStart. With
		// paramStart 2 and 15 rows loaded, it asks for 17 to 31, which is PAGESIZE rows. An append
		// response never changes paramStart, so the window only moves as the list grows.
		start = paramStart + mDatasComment.size();
		end = paramStart + mDatasComment.size() + PAGESIZE - 1;
		down = false;
		mPullRefreshListView.setMode(Mode.BOTH);

		loadData(1);
	}

	/**
	 * Fills the three menus in a fixed order. Indicator positions drive isPercent in the item
	 * listener. The hot-dye entry is added at position 9 only when UserUtil.getHotDryRate returns
	 * true, and when it is, every entry after it moves down one place.
	 */
	private void setDefaultList() {
		if (targetList != null) {
			DropModal member1 = new DropModal();
			member1.setTypeName("实销");
			member1.setTypeId("labour");
			targetList.add(member1);

			DropModal member10 = new DropModal();
			member10.setTypeName("现金");
			member10.setTypeId("cash");
			targetList.add(member10);

			DropModal member13 = new DropModal();
			member13.setTypeName("实销客单价");
			member13.setTypeId("labourCustomerAverage");
			targetList.add(member13);

			DropModal member14 = new DropModal();
			member14.setTypeName("现金客单价");
			member14.setTypeId("cashCustomerAverage");
			targetList.add(member14);

			DropModal member18 = new DropModal();
			member18.setTypeName("疗程");
			member18.setTypeId("courseTotal");
			targetList.add(member18);

			DropModal member19 = new DropModal();
			member19.setTypeName("客数");
			member19.setTypeId("customerCount");
			targetList.add(member19);

			DropModal member20 = new DropModal();
			member20.setTypeName("办卡率");
			member20.setTypeId("transactCardRate");
			targetList.add(member20);

			DropModal member21 = new DropModal();
			member21.setTypeName("续卡率");
			member21.setTypeId("rechargeCardRate");
			targetList.add(member21);

			DropModal member22 = new DropModal();
			member22.setTypeName("单点率");
			member22.setTypeId("singlePointRate");
			targetList.add(member22);

			if (UserUtil.getHotDryRate(this)) {
				DropModal member28 = new DropModal();
				member28.setTypeName("染烫率");
				member28.setTypeId("hotDyeRate");
				targetList.add(member28);
			}

			DropModal member16 = new DropModal();
			member16.setTypeName("外卖产品");
			member16.setTypeId("takeoutProduct");
			targetList.add(member16);

			DropModal member17 = new DropModal();
			member17.setTypeName("单点数");
			member17.setTypeId("singlePointCount");
			targetList.add(member17);

			DropModal member18_ = new DropModal();
			member18_.setTypeName("新客数");
			member18_.setTypeId("newCustomerCount");
			targetList.add(member18_);

			DropModal member19_ = new DropModal();
			member19_.setTypeName("女客数");
			member19_.setTypeId("femaleCustomerCount");
			targetList.add(member19_);

			DropModal member20_ = new DropModal();
			member20_.setTypeName("女客业绩");
			member20_.setTypeId("femaleCustomerPerf");
			targetList.add(member20_);

			DropModal member21_ = new DropModal();
			member21_.setTypeName("办卡数");
			member21_.setTypeId("transactCardCount");
			targetList.add(member21_);

			DropModal member22_ = new DropModal();
			member22_.setTypeName("续卡数");
			member22_.setTypeId("rechargeCount");
			targetList.add(member22_);

			DropModal member23_ = new DropModal();
			member23_.setTypeName("办卡业绩");
			member23_.setTypeId("transactCardPerf");
			targetList.add(member23_);

			DropModal member24_ = new DropModal();
			member24_.setTypeName("续卡业绩");
			member24_.setTypeId("rechargeCardPerf");
			targetList.add(member24_);

			DropModal member25_ = new DropModal();
			member25_.setTypeName("基础项目");
			member25_.setTypeId("basicItemPerf");
			targetList.add(member25_);

			DropModal member26_ = new DropModal();
			member26_.setTypeName("大项目");
			member26_.setTypeId("bigItemPerf");
			targetList.add(member26_);
		}

		// The ids are the rank_type values, and "actual" at position 0 matches the field default.
		if (rateList != null) {
			DropModal member11 = new DropModal();
			member11.setTypeName("实际数");
			member11.setTypeId("actual");
			rateList.add(member11);

			DropModal member12 = new DropModal();
			member12.setTypeName("目标完成率");
			member12.setTypeId("completion");
			rateList.add(member12);

			DropModal member13 = new DropModal();
			member13.setTypeName("比上期增长");
			member13.setTypeId("mom");
			rateList.add(member13);

			DropModal member14 = new DropModal();
			member14.setTypeName("比上年增长");
			member14.setTypeId("yoy");
			rateList.add(member14);
		}
		// Position 3, "date_thisM", matches the default time_range, which is why the date adapter
		// preselects index 3 below.
		if (dateList != null) {
			DropModal member1 = new DropModal();
			member1.setTypeName("去年");
			member1.setTypeId("date_lastY");
			dateList.add(member1);

			DropModal member10 = new DropModal();
			member10.setTypeName("本年");
			member10.setTypeId("date_thisY");
			dateList.add(member10);

			DropModal member13 = new DropModal();
			member13.setTypeName("上月");
			member13.setTypeId("date_lastM");
			dateList.add(member13);

			DropModal member14 = new DropModal();
			member14.setTypeName("本月");
			member14.setTypeId("date_thisM");
			dateList.add(member14);

			DropModal member18 = new DropModal();
			member18.setTypeName("上周");
			member18.setTypeId("date_lastW");
			dateList.add(member18);

			DropModal member19 = new DropModal();
			member19.setTypeName("本周");
			member19.setTypeId("date_thisW");
			dateList.add(member19);

			DropModal member20 = new DropModal();
			member20.setTypeName("昨日");
			member20.setTypeId("date_yes");
			dateList.add(member20);

			DropModal member21 = new DropModal();
			member21.setTypeName("今日");
			member21.setTypeId("date_tod");
			dateList.add(member21);

		}

		targetAdapter.notifyDataSetChanged();
		rateAdapter.setSelect(0);
		dateAdapter.setSelect(3);

	}

	/**
	 * Stops the refresh animation when it is not already refreshing and cancels requests on the
	 * most recent client.
	 */
	private void clearDate() {
		if (mPullRefreshListView != null
				&& !mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView.onRefreshComplete();
		}
		if (client != null) {
			client.cancelAllRequests(true);
		}
	}

	/**
	 * Stores the default display's size in pixels.
	 */
	private void setScreenWidthandHeight() {

		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);

		screenWidth = localDisplayMetrics.widthPixels;
		screenHeight = localDisplayMetrics.heightPixels;

	}

	/**
	 * Adds 0.5 before truncating, so positive results round half up: 5 dp at density 1.5 gives 7.5
	 * + 0.5 = 8 px.
	 */
	public int dpTpPx(float dpValue) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return (int) (TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm)
				+ 0.5);
	}

	/**
	 * The unselected and selected tab styles differ only in text colour and arrow icon.
	 */
	private void setUnSelectedTab(TextView tv) {
		tv.setTextColor(getResources().getColor(
				R.color.remind_tab_text_unselected_color));
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
				.getDrawable(
						R.drawable.drop_down_unselected_icon), null);
	}

	private void setSelectedTab(TextView tv) {
		tv.setTextColor(getResources()
				.getColor(R.color.customer_total_num));
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
				.getDrawable(
						R.drawable.drop_down_selected_icon), null);
	}

	/**
	 * 隐藏筛选下拉菜单布局
	 */
	public void closeMenu() {
		// Resets the open tab's style from the current_tab_position mapping, then hides the whole
		// popup frame; the child panels keep their visibility until the next tab tap sets it.
		if (current_tab_position == 1) {
			setUnSelectedTab(tsTargetTV);
		} else if (current_tab_position == 2) {
			setUnSelectedTab(tsDateTV);
		} else if (current_tab_position == 3) {
			setUnSelectedTab(tsRateStateTV);
		}
		popupMenuViews.setVisibility(View.GONE);
		current_tab_position = -1;
	}

	/**
	 * True while any drop-down panel is open.
	 */
	public boolean isShowing() {
		return current_tab_position != -1;
	}

	/**
	 * One listener serves every clickable view here and dispatches on the view id.
	 */
	View.OnClickListener _OnClickL = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dry_date_chooser_cancel:
				closeMenu();
				break;
			// Confirming custom dates copies the pending picker values, switches loadData to send
			// startDate/endDate, and reloads from the start.
			case R.id.dry_date_chooser_done:
				closeMenu();
				tsDateTV.setText("自定义");
				isDry = true;
				startDate = paramStartDate;
				endDate = paramEndDate;
				isFirst = true;
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
				break;
			// Tapping the open tab closes it. Otherwise this tab's panel is shown, showing the
			// frame too when nothing was open, and the other panels are hidden and their tabs
			// unstyled.
			case R.id.ranking_target_type:
				if (current_tab_position == 1) {
					closeMenu();
				} else {
					if (current_tab_position == -1) {
						popupMenuViews.setVisibility(View.VISIBLE);
						targetListView.setVisibility(View.VISIBLE);
					} else {
						targetListView.setVisibility(View.VISIBLE);
					}

					current_tab_position = 1;
					setSelectedTab(tsTargetTV);
				}

				setUnSelectedTab(tsDateTV);
				setUnSelectedTab(tsRateStateTV);

				dateLayout.setVisibility(View.GONE);
				rateTypeListView.setVisibility(View.GONE);

				break;
			case R.id.ranking_date_type:
				if (current_tab_position == 2) {
					closeMenu();
				} else {
					if (current_tab_position == -1) {
						popupMenuViews.setVisibility(View.VISIBLE);
						dateLayout.setVisibility(View.VISIBLE);
					} else {
						dateLayout.setVisibility(View.VISIBLE);
					}

					current_tab_position = 2;
					setSelectedTab(tsDateTV);
				}

				setUnSelectedTab(tsTargetTV);
				setUnSelectedTab(tsRateStateTV);

				targetListView.setVisibility(View.GONE);
				rateTypeListView.setVisibility(View.GONE);
				break;
			case R.id.ranking_rate_state:
				if (current_tab_position == 3) {
					closeMenu();
				} else {
					if (current_tab_position == -1) {
						popupMenuViews.setVisibility(View.VISIBLE);
						rateTypeListView.setVisibility(View.VISIBLE);
					} else {
						rateTypeListView.setVisibility(View.VISIBLE);
					}

					current_tab_position = 3;
					setSelectedTab(tsRateStateTV);
				}

				setUnSelectedTab(tsDateTV);
				setUnSelectedTab(tsTargetTV);

				dateLayout.setVisibility(View.GONE);
				targetListView.setVisibility(View.GONE);
				break;
			case R.id.ranking_mask_view:
				closeMenu();
				break;
			// These two cases switch the date panel between the preset list and the two custom
			// pickers and restyle both toggles; no reload happens until a choice is made.
			case R.id.ranking_period_layout:
				dateListView.setVisibility(View.VISIBLE);
				customDatelayout.setVisibility(View.GONE);
				customDateLC.setBackgroundResource(R.drawable.result_btn_normal);
				cycleDateLC.setBackgroundResource(R.drawable.result_btn_press);
				cycleDateTV.setTextColor(getResources().getColor( R.color.timeline_text_selected));
				customDateTV.setTextColor(getResources().getColor( R.color.timeline_types_text_normal));
				break;
			case R.id.ranking_custom_layout:
				dateListView.setVisibility(View.GONE);
				customDatelayout.setVisibility(View.VISIBLE);
				customDateLC.setBackgroundResource(R.drawable.result_btn_press);
				cycleDateLC.setBackgroundResource(R.drawable.result_btn_normal);
				cycleDateTV.setTextColor(getResources().getColor( R.color.timeline_types_text_normal));
				customDateTV.setTextColor(getResources().getColor(R.color.timeline_text_selected));
				break;
			case R.id.group_index:

				// Ignored while a refresh is running. The list is shown from rank 1: all makes
				// onPullDownListView ask for 1 to PAGESIZE, and isFirst false sends the response
				// to the down branch, which replaces the list.
				if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
					all = true;
					isFirst = false;
					start = 1;
					end = 15;
					mImageView.setVisibility(View.GONE);
					nImageView.setVisibility(View.VISIBLE);
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				}
				break;

			case R.id.my_index:

				// Returns to the first-load path, which replaces the list and takes paramStart
				// from the response's position.
				if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
					isFirst = true;
					all = false;
					mImageView.setVisibility(View.VISIBLE);
					nImageView.setVisibility(View.GONE);
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 时间选择
	 */
	private void initCustomDate() {

		// The pickers and pending dates all start at today's date, so pressing "done" without
		// changes sends a one-day range.
		customDatelayout = (LinearLayout) findViewById(R.id.ranking_linear_dry_date);

		beginDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_from);
		endDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_to);
		cancelButton = (Button) findViewById(R.id.dry_date_chooser_cancel);
		saveButton = (Button) findViewById(R.id.dry_date_chooser_done);

		cancelButton.setOnClickListener(_OnClickL);
		saveButton.setOnClickListener(_OnClickL);

		// Calendar.MONTH is zero-based (March gives 2), hence the +1 before formatting;
		// DatePicker.init takes the zero-based value.
		Calendar c = Calendar.getInstance(Locale.CHINA);
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH);
		int curDay = c.get(Calendar.DAY_OF_MONTH);

		paramStartDate = formatDate(curYear, curMonth + 1, curDay);
		paramEndDate = formatDate(curYear, curMonth + 1, curDay);

		year1 = curYear;
		month1 = curMonth + 1;
		day1 = curDay;
		year2 = curYear;
		month2 = curMonth + 1;
		day2 = curDay;

		beginDatePicker.init(curYear, curMonth, curDay,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
											  int monthOfYear, int dayOfMonth) {
						paramStartDate = formatDate(year, monthOfYear + 1,
								dayOfMonth);

						year1 = year;
						month1 = monthOfYear + 1;
						day1 = dayOfMonth;
					}
				});

		endDatePicker.init(curYear, curMonth, curDay,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
											  int monthOfYear, int dayOfMonth) {
						paramEndDate = formatDate(year, monthOfYear + 1,
								dayOfMonth);

						year2 = year;
						month2 = monthOfYear + 1;
						day2 = dayOfMonth;

					}
				});

		cycleDateLC.setOnClickListener(_OnClickL);
		customDateLC.setOnClickListener(_OnClickL);

	}

	/**
	 * Pads month and day to two digits; formatDate(y, 3, 5) returns y followed by "-03-05". The
	 * year is not padded.
	 */
	private String formatDate(int year, int month, int day) {
		StringBuilder sb = new StringBuilder();
		sb.append(year).append("-");
		if (month < 10)
			sb.append("0");
		sb.append(month).append("-");
		if (day < 10)
			sb.append("0");
		sb.append(day);
		return sb.toString();
	}

}
