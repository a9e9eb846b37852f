/*
 * Shows a pull-to-refresh ranking list whose rows are fetched page by page from
 * ClientApi.getTopsList, filtered by organisation scope (company, cell or branch tab) and rank
 * type (actual, completion, mom, yoy, picked from the title-bar popup). Each filter change sets
 * isFirst and calls setRefreshing. The list reports that as a pull-down, and onPullDownListView
 * then loadData posts the query. Paging state is shared through fields: start and end give the
 * requested 1-based rank range, and paramStart holds the first rank the server reported. The
 * isFirst, pull, down and all flags decide whether a response replaces, appends to or prepends to
 * mDatasComment.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.dialog.DialogPerformanceRankings;
import com.quadero.app.dialog.StatusPopUpWindow;
import com.quadero.app.domain.Members;
import com.quadero.app.domain.RangeItem;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.RankItemAdapter;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 排行数据实现
 * 
 */
public class PerformanceRankingsActivity extends SwipeBackActivity implements
		OnRefreshListener2 {
	private final static String TAG = "PerformanceRankingsActivity";
	private PullToRefreshListView mPullRefreshListView;
	private RankItemAdapter mAdapter;
	private Button mButton, nButton, oButton, pButton, rankingRightBtn;
	private LinearLayout actualValueLinearLayout,completionRateLinearLayout,monthOnMonthLinearLayoutr,yearToYearLinearLayout;
	private ImageView actualValueImageView,completeRateImageView,yearToYearImageView,monthToMonthImageView;
	/**
	 * Kept so clearDate can cancel an in-flight request; loadData replaces it with a new client on
	 * every request.
	 */
	private AsyncHttpClient client;
	private boolean showBoolean;
	private int curIndex;
	private TextView mImageView, nImageView, mTextView;
	/**
	 * Rows per page, used in the pull-up and pull-down range arithmetic.
	 */
	private int PAGESIZE = 15;
	private DialogPerformanceRankings mDialogMoreMenu = null;
	/**
	 * Shared with mAdapter, which reads this same list, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private LinkedList<RangeItem> mDatasComment;
	private int screenHeight = 0;
	private int screenWidth = 0;
	private View nodataView = null;
	/**
	 * Sent as rank_field; the value matches the first key built in setMemberList.
	 */
	private String index = "labour";// 标签
	private String time_range = "date_thisM";//查詢時間
	private String org_range = "app_branch"; // 应用的数据
	private String rank_type = "actual";    //当前选中的数据(实销，完成率，同比增长，环比增长)
	/**
	 * Also sent to the server as the "flag" parameter. The success handler checks it before pull
	 * and down, so a true value always makes the response replace the whole list.
	 */
	private boolean isFirst = true;     //标签切换时，为true，第一次清楚数据
	/**
	 * Inclusive, 1-based rank range of the next request; onPullDownListView and onPullUpListView
	 * recompute it before each load.
	 */
	private int start = 1;
	private int end = 3;
	/**
	 * Rank of the first row the server reported in "position.start". Pull-up and pull-down ranges
	 * are computed relative to it.
	 */
	private int paramStart = 2;
	private int paramEnd;
	/**
	 * Direction of the latest load; the success handler uses them to choose between append (pull)
	 * and prepend or replace (down).
	 */
	private boolean down = false;
	private boolean pull = false;
	/**
	 * When true, the next pull-down asks for ranks 1..PAGESIZE and replaces the list; it is
	 * cleared after that pull-down response.
	 */
	private boolean all = false;
	private boolean self = false;
	private boolean isDescending = false;
	private boolean isFiltered = false;
	private boolean isSorted = false;
	/**
	 * The current month's bounds, sent as startDate and endDate with every request.
	 */
	private String startDate = DateUtil.getFirstDayOfCMonth(); // 開始日期
	private String endDate = DateUtil.getLastDayOfCMonth(); // 結束日期
	private String markName = "";
	private boolean paramIsFirst = true;
	private List<Members> membersList;
	private boolean isHotDryRate = true;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_body);
		mPullRefreshListView = ((PullToRefreshListView) findViewById(R.id.pull_refresh_list));
		// BOTH lets the user pull from the top (reload or earlier ranks) and from the bottom (more
		// ranks).
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		// initLayout ends in initDefaultViews, which calls initGetValues, so the first request
		// starts here during onCreate.
		initLayout();
		setScreenWidthandHeight();
		initTitleBar();
	}

	protected void initLayout() {
		hideActionBar();
		nodataView = findViewById(R.id.fag_nodata_view);
		nodataView.setVisibility(View.GONE);
		// These two views act as a toggle: a click on one hides it and shows the other (see
		// _OnClickL).
		mImageView = ((TextView) findViewById(R.id.group_index)); // 分组
		nImageView = ((TextView) findViewById(R.id.my_index)); // 自己
		mImageView.setOnClickListener(this._OnClickL);
		nImageView.setOnClickListener(this._OnClickL);
		mTextView = (TextView) findViewById(R.id.results);
		
		mButton = (Button) findViewById(R.id.top_btn_left);
		
		nButton = (Button) findViewById(R.id.sorting_company);
		oButton = (Button) findViewById(R.id.sorting_region);
		pButton = (Button) findViewById(R.id.sorting_cell);
		rankingRightBtn = (Button) findViewById(R.id.top_btn_right);
		actualValueLinearLayout = (LinearLayout) findViewById(R.id.top_actual_value_linear);
		completionRateLinearLayout = (LinearLayout) findViewById(R.id.top_completion_rate_linear);
		monthOnMonthLinearLayoutr = (LinearLayout) findViewById(R.id.top_month_on_month_linear);
		yearToYearLinearLayout = (LinearLayout) findViewById(R.id.top_year_to_year_linear);
		actualValueImageView = (ImageView) findViewById(R.id.top_actual_value_image);
		completeRateImageView = (ImageView) findViewById(R.id.top_completion_rate_image);
		yearToYearImageView = (ImageView) findViewById(R.id.top_year_to_year_image);
		monthToMonthImageView = (ImageView) findViewById(R.id.top_month_on_month_image);
		initDefaultViews();
	}

	private void setScreenWidthandHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		if (markName != "") {
			mTitleBar.setTopTitle(markName + getString(R.string.top_detail));
		} else {
			mTitleBar.setTopTitle(getString(R.string.top_detail));
		}
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
	}

	/**
	 * 初始化布局信息
	 */
	private void initDefaultViews() {
		mButton.setOnClickListener(this._OnClickL);
		nButton.setOnClickListener(this._OnClickL);
		oButton.setOnClickListener(this._OnClickL);
		pButton.setOnClickListener(this._OnClickL);
		rankingRightBtn.setOnClickListener(this._OnClickL);
		actualValueLinearLayout.setOnClickListener(this._OnClickL);
		completionRateLinearLayout.setOnClickListener(this._OnClickL);
		monthOnMonthLinearLayoutr.setOnClickListener(this._OnClickL);
		yearToYearLinearLayout.setOnClickListener(this._OnClickL);
		Log.i(TAG, "isCen"+UserUtil.getCELLRANKSTATE(this));
		// The region/cell tab appears only when the stored user setting allows cell ranking.
		if(UserUtil.getCELLRANKSTATE(PerformanceRankingsActivity.this)){
			oButton.setVisibility(View.VISIBLE);
		}else {
			oButton.setVisibility(View.GONE);
		}
		// 設置左鍵圖片及文字
		Drawable drawable = getResources().getDrawable(R.drawable.selector_common_btn_back);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mButton.setCompoundDrawables(drawable, null, null, null);
		mButton.setText("");
		mDatasComment = new LinkedList<RangeItem>();
		// The flag comes from the launching intent and defaults to false; it is passed on to the
		// adapter.
		showBoolean = getIntent().getBooleanExtra("show_boolean", false);
		mAdapter = new RankItemAdapter(this, mDatasComment, showBoolean);
		mPullRefreshListView.setAdapter(mAdapter);
		mTextView.setText("实销");

		// Selects the branch tab and starts the first refresh.
		initGetValues();
		membersList = new ArrayList<Members>();
		setMemberList();
		
		// LinkedHashMap keeps the insertion order, so the popup lists the four rank types in the
		// order shown.
		LinkedHashMap<Integer, Integer> items = new LinkedHashMap<Integer, Integer>();
		items.put(R.string.pop_actural_num,  R.drawable.navigationbar_arrow_down);
		items.put(R.string.pop_complete_rate,  R.drawable.navigationbar_arrow_down);
		items.put(R.string.pop_month_to_month,  R.drawable.navigationbar_arrow_down);
		items.put(R.string.pop_year_to_year,  R.drawable.navigationbar_arrow_down);

		mTitleBar.getPopUpWindow().setItem(this, items, new StatusPopUpWindow.StatusPopUpWindowItemClickListener() {
			
			@Override
			public void onitemclick(int id) {
				// Each branch shows only the matching header, stores rank_type, and sets isFirst
				// so the response replaces the list. Switching to PULL_FROM_START before
				// setRefreshing makes the refresh run as a pull-down; onFinish later restores
				// BOTH.
				if (id == R.string.pop_actural_num) {
					actualValueLinearLayout.setVisibility(View.VISIBLE);
					completionRateLinearLayout.setVisibility(View.GONE);
					monthOnMonthLinearLayoutr.setVisibility(View.GONE);
					yearToYearLinearLayout.setVisibility(View.GONE);
					rank_type = "actual";
					isFirst = true;
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mTitleBar.getPopUpWindow().dismiss();
					mPullRefreshListView.setRefreshing();
			    } else if (id == R.string.pop_complete_rate) {
			    	actualValueLinearLayout.setVisibility(View.GONE);
			    	completionRateLinearLayout.setVisibility(View.VISIBLE);
			    	monthOnMonthLinearLayoutr.setVisibility(View.GONE);
			    	yearToYearLinearLayout.setVisibility(View.GONE);
			    	rank_type = "completion";
					isFirst = true;
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mTitleBar.getPopUpWindow().dismiss();
					mPullRefreshListView.setRefreshing();
			    } else if (id == R.string.pop_month_to_month) {
			    	actualValueLinearLayout.setVisibility(View.GONE);
			    	completionRateLinearLayout.setVisibility(View.GONE);
			    	monthOnMonthLinearLayoutr.setVisibility(View.VISIBLE);
			    	yearToYearLinearLayout.setVisibility(View.GONE);
			    	rank_type = "mom";
					isFirst = true;
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mTitleBar.getPopUpWindow().dismiss();
					mPullRefreshListView.setRefreshing();
			    } else if (id == R.string.pop_year_to_year) {
			    	actualValueLinearLayout.setVisibility(View.GONE);
			    	completionRateLinearLayout.setVisibility(View.GONE);
			    	monthOnMonthLinearLayoutr.setVisibility(View.GONE);
			    	yearToYearLinearLayout.setVisibility(View.VISIBLE);
					rank_type = "yoy";
					isFirst = true;
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mTitleBar.getPopUpWindow().dismiss();
					mPullRefreshListView.setRefreshing();
			    } 
			}
		});
		
		// Turns the header arrows back to down when the popup closes, pairing with
		// setImageViewSelected(false) when it opens.
		mTitleBar.getPopUpWindow().setOnDismissListener(
				new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						setImageViewSelected(true);
					}
				});
	}

	/**
	 * One click handler for every header, tab and title button; the refresh-dependent cases do
	 * nothing while a refresh is running, so requests do not overlap.
	 */
	View.OnClickListener _OnClickL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_actual_value_linear: // 实销
				// Stops the refresh indicator and cancels pending requests before the popup opens,
				// so a late response cannot change the list after a new rank type is picked.
				clearDate();
				setImageViewSelected(false);
				mTitleBar.getPopUpWindow().showwindow(actualValueLinearLayout);
				break;
			case R.id.top_completion_rate_linear: // 完成率
				clearDate();
				setImageViewSelected(false);
				mTitleBar.getPopUpWindow().showwindow(completionRateLinearLayout);
				break;
			case R.id.top_month_on_month_linear: // 环比增长
				clearDate();
				setImageViewSelected(false);
				mTitleBar.getPopUpWindow().showwindow(monthOnMonthLinearLayoutr);
				break;
			case R.id.top_year_to_year_linear: // 同比增长
				clearDate();
				setImageViewSelected(false);
				mTitleBar.getPopUpWindow().showwindow(yearToYearLinearLayout);
				break;
			case R.id.group_index: // 分組
				if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
					// isFirst is false and all is true, so the response goes through the down/all
					// branch and replaces the list with ranks from 1. The start and end set here
					// are overwritten by onPullDownListView with 1 and PAGESIZE.
					all = true;
					isFirst = false;
					start = 1;
					end = 15;
					mImageView.setVisibility(View.GONE);
					nImageView.setVisibility(View.VISIBLE);
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				}
				break;
			case R.id.my_index: // 個人
				if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
					// isFirst true makes the response replace the list and resets paramStart from
					// the server's position. The pull-down range is still derived from the old
					// paramStart.
					isFirst = true;
					all = false;
					mImageView.setVisibility(View.VISIBLE);
					nImageView.setVisibility(View.GONE);
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				}
				break;
			case R.id.top_btn_left: // 左鍵
				finish();
				break;
			case R.id.top_btn_right: // 右鍵
				showMoreMenuDialog();
				break;
			case R.id.sorting_company:
				if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
					setSelectState(nButton, R.color.timeline_text_selected, R.drawable.segmented_button_left_pressed);
					setSelectState(oButton, R.color.white, R.drawable.segmented_button_center);
					setSelectState(pButton, R.color.white, R.drawable.segmented_button_right);
					
					// Changes the organisation scope and reloads from scratch as a pull-down.
					org_range = "app_company";
					isFirst = true;
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				}
				break;
			case R.id.sorting_region:
				if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
					setSelectState(nButton, R.color.white, R.drawable.segmented_button_left);
					setSelectState(oButton, R.color.timeline_text_selected, R.drawable.segmented_button_center_pressed);
					setSelectState(pButton, R.color.white, R.drawable.segmented_button_right);
					
					org_range = "app_cell";
					isFirst = true;
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				}
				break;
			case R.id.sorting_cell:
				if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
					// Returns to branch scope through the same reset path used at startup.
					initGetValues();
				}
				break;
			default:
				break;
			}
		}
	};

	private void loadData(int paging) {
		// A paging value of 0 only ends the refresh animation; every other value sends a request.
		if (paging == 0) {
			mPullRefreshListView.onRefreshComplete(); // 停止刷新
		} else {
			RequestParams params = new RequestParams();
			params.put("time_range", time_range);
			params.put("orgType", org_range);
			params.put("rank_field", index);
			// The range bounds and isFirst are sent as strings.
			params.put("start", start + "");
			params.put("end", end+ "");
			params.put("flag", isFirst + "");
			params.put("staffId", UserUtil.getStaffId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			params.put("startDate", startDate);
			params.put("endDate", endDate);
			params.put("app_dateRange", time_range);
			params.put("rank_type", rank_type);
			Log.i(TAG, "rank_type===" + rank_type);

			client = new AsyncHttpClient(); // 网络请求
			// 15-second timeout; a ConnectTimeoutException from it gets its own message in
			// onFailure.
			client.setTimeout(15000);
			client.post(PerformanceRankingsActivity.this, ClientApi.getTopsList, params,
					new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {
					// Runs once the request ends, after success or failure. It stops the
					// indicator, restores two-way pulling after the PULL_FROM_START used by filter
					// changes, and hides the no-data view.
					mPullRefreshListView.onRefreshComplete(); // 停止刷新
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					nodataView.setVisibility(View.GONE);
					Log.i("hck", "onFinish");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure" + error.toString());
					// Connection timeouts show a long toast; any other failure shows a short one.
					if (error instanceof ConnectTimeoutException) {   //判断请求异常(连接超时)
						ToastUtils.showMessage(PerformanceRankingsActivity.this, "网络超时，请刷新！", Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(PerformanceRankingsActivity.this, "未获取到数据，请刷新！", Toast.LENGTH_SHORT);
					}
					mPullRefreshListView.onRefreshComplete(); // 停止刷新
				}

				// 请求成功
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					Log.i("hck", "onSuccess " + new String(responseBody));
					try {
						// The indicator is stopped before parsing, so a parse exception below
						// still leaves the list usable.
						mPullRefreshListView.onRefreshComplete();
						JSONObject json1 = new JSONObject(new String(responseBody));
						// A false "state" skips parsing and only shows an error toast.
						boolean state = json1.getBoolean("state"); // 请求状态
						Log.i(TAG, "");
						if (state) {
							String uuu = json1.getString("data");
							try {
								LinkedList<RangeItem> localList = RangeItem
								.constructStatuses(uuu);

								// isFirst is tested before pull and down, so a filter change
								// always replaces the list whatever the last direction was.
								if (isFirst) {
									mDatasComment.clear();
									if (localList != null && localList.size() > 0) {
										mDatasComment.addAll(localList);
									} else {
										
										ToastUtils.showMessage(PerformanceRankingsActivity.this, "暂无数据！", Toast.LENGTH_SHORT);
									}
									mAdapter.setSelectedStr(rank_type);
									mAdapter.notifyDataSetChanged();
									
									// position.start becomes the new paramStart unless it reads as
									// the text "null". For example, if position.start is 31, the
									// next pull-down asks for ranks 16..30.
									String position = json1.getString("position");
									if (position != null) {
										JSONObject json = new JSONObject(
												position);
										if (!json.getString("start").equals(
												"null")) {
											paramStart = json.getInt("start");
										}
									} 	
									// Later responses now take the pull or down branch until a
									// filter change sets isFirst again.
									isFirst = false;	
								} else if (pull) {    //上拉
									Log.e("hck", " pull==" + new String(responseBody).toString());
									if (localList != null && localList.size() > 0) {
										mDatasComment.addAll(localList);
										mAdapter.notifyDataSetChanged();
									} else {
										ToastUtils.showMessage(PerformanceRankingsActivity.this, "数据已加载完！", Toast.LENGTH_SHORT);
									}

								} else if (down) {    //下拉
									Log.e("hck", " down===" + new String(responseBody).toString());
									// all is set by the group toggle: the list is rebuilt from
									// rank 1 instead of having rows prepended.
									if (all) {
										mDatasComment.clear();
										if (localList != null && localList.size() > 0) {
											mDatasComment.addAll(localList);
										} else {
											ToastUtils.showMessage(PerformanceRankingsActivity.this, "暂无数据！", Toast.LENGTH_SHORT);
										}
									} else {
										if (localList != null && localList.size() > 0) {
											// Walking backward while calling addFirst keeps the
											// server order. With new rows [a, b, c] and existing
											// [d], the inserts go c, b, a, giving [a, b, c, d].
											for (int i = localList.size() - 1; i > -1; i--) {
												mDatasComment.addFirst(localList.get(i));
											}
										} else {
											ToastUtils.showMessage(PerformanceRankingsActivity.this, "暂无数据！", Toast.LENGTH_SHORT);
										}
									}
									mAdapter.setSelectedStr(rank_type);
									mAdapter.notifyDataSetChanged();
									// Cleared so later pull-downs prepend earlier ranks again
									// instead of reloading from 1.
									all = false;
									String position = json1.getString("position");
									if (position != null) {
										JSONObject json = new JSONObject(
												position);
										if (!json.getString("start").equals(	"null")) {
											paramStart = json.getInt("start");
										}
									} 
								}
								Log.e("hck", " paramStart===" + paramStart
										+ "paramEnd===" + paramEnd + "---"
										+ isFirst);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// Shown when the server answers with state false.
							ToastUtils.showMessage(PerformanceRankingsActivity.this, "error:"
									+ state + " type:"
									+ json1.optString(""), Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						Log.e("hck", e.toString());
					}
				}

			});
		}
	}

	/**
	 * 排序按钮
	 */
	private void showMoreMenuDialog() {
	}

	/**
	 * 下拉和上拉刷新
	 */
	@SuppressLint("NewApi")
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Formats the current time for the last-updated label under the header.
		String paramString = DateUtils.formatDateTime(this,
				System.currentTimeMillis(),
				131584);
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");// 下拉刷新
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("释放开始刷新");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + paramString);
		// Each pull-down, including the ones started by setRefreshing, goes through this method.
		onPullDownListView();
	}

	/**
	 * Computes the range above the rows now shown. For example, with paramStart 20 and PAGESIZE 15
	 * the request is start 5, end 19. With all set it is always 1..15.
	 */
	public void onPullDownListView() {
		if (all) {
			start = 1;
			end = PAGESIZE;
		} else {
			end = paramStart - 1;
			start = paramStart - PAGESIZE;
		}
		// The success handler reads these flags to choose the prepend or replace branch.
		down = true;
		pull = false;
		loadData(1);
		// Restores two-way pulling, which a filter change may have limited to PULL_FROM_START.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@SuppressLint("NewApi")
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		String paramString = DateUtils.formatDateTime(this,
				System.currentTimeMillis(),
				131584);
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载"); // 上拉加载
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + paramString);
		onPullUpListView();
	}

	public void onPullUpListView() {
		// Marks this load as an append, so the success handler adds rows at the end.
		pull = true;
		// Rows are requested by 1-based rank position, continuing after the rows already shown.
		// With paramStart 2, 15 rows loaded and PAGESIZE 15, the request is start 17, end 31.
		start = paramStart + mDatasComment.size();
		end = paramStart + mDatasComment.size() + PAGESIZE - 1;
		// Cleared so that pull is the only direction flag set for this request.
		down = false;
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		loadData(1);
	}

	/**
	 * Resets every paging and mode flag to false, including isFirst and all.
	 */
	private void setbll() {
		down = false;
		pull = false;
		self = false;
		all = false;
		isFirst = false;
		isDescending = false;
	}
	
	
	/**
	 * After a 4-second background sleep it stops the refresh indicator on the UI thread; an
	 * interrupted sleep is ignored and the task returns null early.
	 */
	@SuppressLint("NewApi")
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(4000L);
			} catch (InterruptedException localInterruptedException) {
			}
			return null;
		}

	}

	/**
	 * Shared reset used at startup and by the third tab: branch scope, isFirst set so the list is
	 * replaced, and a pull-down refresh.
	 */
	private void initGetValues() {
		org_range = "app_branch";   //根据标签判断，查询什么范围的数据
		isFirst = true;    //是否是第一次请求数据
		setSelectState(nButton, R.color.white, R.drawable.segmented_button_left);
		setSelectState(oButton, R.color.white, R.drawable.segmented_button_center);
		setSelectState(pButton, R.color.timeline_text_selected, R.drawable.segmented_button_right_pressed);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);  //设置刷新模式
		mPullRefreshListView.setRefreshing();  //开始数据加载
	}
	
	/**
	 * Applies one tab's text colour and background; the callers pass the pressed style for the
	 * selected tab and the plain style for the other two.
	 */
	private void setSelectState(Button mBtn, int colorId, int ResourceId) {
		mBtn.setTextColor(getResources().getColor(colorId));
		mBtn.setBackgroundResource(ResourceId);
	}

	/**
	 * Builds the indicator choices as display-name and key pairs, with the key stored in staffId.
	 * The keys use the same naming as the index field sent as rank_field.
	 */
	private void setMemberList() {
		if (null != membersList) {
			Members members = new Members();

			members.setDisplayName("实销");
			members.setStaffId("labour");
			membersList.add(members);
			members = new Members();
			members.setDisplayName("现金");
			members.setStaffId("cash");
			membersList.add(members);
			members = new Members();
			members.setDisplayName("实销客单价");
			members.setStaffId("labourCustomerAverage");
			membersList.add(members);
			members = new Members();
			members.setDisplayName("现金客单价");
			members.setStaffId("cashCustomerAverage");
			membersList.add(members);
			members = new Members();
			members.setDisplayName("疗程");
			members.setStaffId("courseTotal");
			membersList.add(members);
			members = new Members();
			members.setDisplayName("客数");
			members.setStaffId("customerCount");
			membersList.add(members);
			members = new Members();
			members.setDisplayName("办卡率");
			members.setStaffId("transactCardRate");
			membersList.add(members);
			members = new Members();
			members.setDisplayName("续卡率");
			members.setStaffId("rechargeCardRate");
			membersList.add(members);
			members = new Members();
			members.setDisplayName("单点率");
			members.setStaffId("singlePointRate");
			membersList.add(members);
			members = new Members();
			members.setDisplayName("项目率");
			members.setStaffId("itemRate");
			membersList.add(members);
			// The hot-dye entry is added only when the user's stored setting enables it.
			if (UserUtil.getHotDryRate(this)) {
				members = new Members();
				members.setDisplayName("染烫率");
				members.setStaffId("hotDyeRate");
				membersList.add(members);
			}
		}

	}
	
	/**
	 * false shows up arrows on all four headers while the popup is open; true restores the down
	 * arrows on dismiss.
	 */
	private void setImageViewSelected(boolean isSelect) {
		if (!isSelect) {
			actualValueImageView.setImageResource(R.drawable.navigationbar_arrow_up);
			completeRateImageView.setImageResource(R.drawable.navigationbar_arrow_up);
			yearToYearImageView.setImageResource(R.drawable.navigationbar_arrow_up);
			monthToMonthImageView.setImageResource(R.drawable.navigationbar_arrow_up);
		} else {
			actualValueImageView.setImageResource(R.drawable.navigationbar_arrow_down);
			completeRateImageView.setImageResource(R.drawable.navigationbar_arrow_down);
			yearToYearImageView.setImageResource(R.drawable.navigationbar_arrow_down);
			monthToMonthImageView.setImageResource(R.drawable.navigationbar_arrow_down);
		}
		
	}
	
	/**
	 * Ends any running refresh and cancels requests on the last client, interrupting them if they
	 * are still running.
	 */
	private void clearDate() {
		if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView.onRefreshComplete();
		}
		if (client != null) {
			client.cancelAllRequests(true);
		}

	}
	
}
