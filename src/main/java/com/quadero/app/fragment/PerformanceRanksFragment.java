/*
 * Shows a paged ranking list loaded from the server and lets the user change the organisation
 * level, the metric, the time range and the rank type, then reloads it. onViewCreated binds the
 * views and onActivityCreated wires the listeners and the adapter over mDatasComment. Each
 * selection sets the filter fields and isFirst and calls setRefreshing, which the pull-to-refresh
 * library reports as a pull-down, so the path is onPullDownToRefresh, onPullDownListView, then
 * loadData. loadData posts the filters with a start/end window and merges the reply into
 * mDatasComment. Which merge happens depends on isFirst, pull, down and all, and the server's
 * position start (paramStart) anchors later paging.
 */
package com.quadero.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.dialog.DialogPerformanceRankings;
import com.quadero.app.dialog.StatusPopUpWindow;
import com.quadero.app.domain.Members;
import com.quadero.app.domain.RangeItem;
import com.quadero.app.ui.WMBaseFragment;
import com.quadero.app.ui.adapter.RankItemAdapter;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Fragment shown inside MainActivity; it receives both pull directions of the list through
 * OnRefreshListener2.
 */
public class PerformanceRanksFragment extends WMBaseFragment implements
		PullToRefreshBase.OnRefreshListener2 {

	private static final String TAG = "PerformanceRanksFragment";

	private TitleBar mTitleBar;
	private Button rankingRightBtn;

	/**
	 * mButton is the top-left button, which gets a back icon. nButton, oButton and pButton form
	 * the company / region / cell segmented control, and each press of one re-styles all three.
	 */
	private Button mButton, nButton, oButton, pButton;
	/**
	 * Rows per page; every start/end window below is sized from it.
	 */
	private int PAGESIZE = 15;
	/** 排行数据集合 **/
	private LinkedList<RangeItem> mDatasComment;
	private RankItemAdapter mAdapter;
	private DialogPerformanceRankings mDialogMoreMenu = null;

	private PullToRefreshListView mPullRefreshListView;
	private TextView mImageView, nImageView, mTextView;
	private Context mContext;
	private MainActivity mActivity;

	private int screenHeight = 0; // 屏幕高度
	private int screenWidth = 0; // 屏幕宽度
	private int curIndex;
	private View nodataView = null;

	/**
	 * The four filter values sent with every request: index as rank_field, time_range (also sent
	 * as app_dateRange), org_range as orgType, and rank_type. The defaults match the first metric
	 * option and the current-month dates below.
	 */
	private String index = "labour";
	private String time_range = "date_thisM";
	private String org_range = "app_branch";
	private String rank_type = "actual";
	/*
	 * 是否是第一次加载数据
	 */
	private boolean isFirst = true;
	/*
	 * 加载更多时，按起始点分页
	 */
	private int start = 1;
	/**
	 * start and end form an inclusive row window that is sent to the server as text.
	 */
	private int end = 3;
	/**
	 * paramStart is the server's position start from the last full reload, kept unless the server
	 * sends the literal "null". Both pull directions compute their windows from it.
	 */
	private int paramStart = 2, paramEnd;
	/**
	 * down and pull record which gesture made the pending request, so the response knows whether
	 * to prepend or append. all asks for the top page and makes the next pull-down response
	 * replace the list.
	 */
	private boolean down = false, pull = false, all = false, self = false,
			isD = false, isF = false, isS = false, isC = false;

	/*
	 * 起始日期
	 */
	private String startDate = DateUtil.getFirstDayOfCMonth();
	/*
	 * 结束日期
	 */
	private String endDate = DateUtil.getLastDayOfCMonth();

	/**
	 * A new client is created for each request, so this only ever holds the latest one, and the
	 * cancel calls reach only its requests.
	 */
	private AsyncHttpClient client;

	private String markName = "";
	/**
	 * paramIsFirst tells the metric dialog whether it was just created.
	 */
	private boolean paramIsFirst = true, isDry = true;

	/**
	 * Metric choices for the dialog. Each displayName is the label and each staffId carries a
	 * metric key such as "labour".
	 */
	private List<Members> membersList;
	private LinearLayout actualValueLinearLayout, completionRateLinearLayout,
			monthOnMonthLinearLayoutr, yearToYearLinearLayout;

	private ImageView actualValueImageView, completeRateImageView,
			yearToYearImageView, monthToMonthImageView;

	/**
	 * One listener serves the header tabs, the segmented buttons, the top-right button and the two
	 * index toggles, switching on the view id.
	 */
	View.OnClickListener _OnClickL = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// Each header tab first stops a running refresh and cancels the request, then turns
			// every arrow up and opens the title-bar popup anchored on the tapped layout. The
			// popup's dismiss listener turns the arrows back down.
			case R.id.top_actual_value_linear:
				clearDate();
				setImageViewSelected(false);
				mTitleBar.getPopUpWindow().showwindow(actualValueLinearLayout);

				break;
			case R.id.top_completion_rate_linear:
				clearDate();
				setImageViewSelected(false);
				mTitleBar.getPopUpWindow().showwindow(
						completionRateLinearLayout);

				break;
			case R.id.top_month_on_month_linear:
				clearDate();
				setImageViewSelected(false);
				mTitleBar.getPopUpWindow().showwindow(
						monthOnMonthLinearLayoutr);

				break;
			case R.id.top_year_to_year_linear:
				clearDate();
				setImageViewSelected(false);
				mTitleBar.getPopUpWindow()
						.showwindow(yearToYearLinearLayout);

				break;
			case R.id.top_btn_right:
				showMoreMenuDialog();
				break;
			// The isRefreshing guard keeps a second request from starting while one is in flight.
			// A tap during a refresh is ignored, not queued.
			case R.id.sorting_company:
				if (mPullRefreshListView != null
						&& !mPullRefreshListView.isRefreshing()) {
					setSelectState(nButton, R.color.timeline_text_selected,
							R.drawable.segmented_button_left_pressed);
					setSelectState(oButton, R.color.white,
							R.drawable.segmented_button_center);
					setSelectState(pButton, R.color.white,
							R.drawable.segmented_button_right);
					// With isFirst set, the response replaces the list and re-reads paramStart.
					org_range = "app_company";
					isFirst = true;
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				}
				break;
			case R.id.sorting_region:
				if (mPullRefreshListView != null
						&& !mPullRefreshListView.isRefreshing()) {
					setSelectState(nButton, R.color.white,
							R.drawable.segmented_button_left);
					setSelectState(oButton, R.color.timeline_text_selected,
							R.drawable.segmented_button_center_pressed);
					setSelectState(pButton, R.color.white,
							R.drawable.segmented_button_right);
					org_range = "app_cell";
					isFirst = true;
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				}
				break;
			case R.id.sorting_cell:
				if (mPullRefreshListView != null
						&& !mPullRefreshListView.isRefreshing()) {
					// initGetValues does the same for the branch level, with the right segment
					// pressed.
					initGetValues();
				}

				break;
			// Asks for rows 1..PAGESIZE (1..15) with isFirst false. The refresh then reaches the
			// down branch with all set, which replaces the list and then clears all.
			case R.id.group_index:
				if (mPullRefreshListView != null
						&& !mPullRefreshListView.isRefreshing()) {
					all = true;
					isFirst = false;
					start = 1;
					end = PAGESIZE;
					mImageView.setVisibility(View.GONE);
					nImageView.setVisibility(View.VISIBLE);
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				}
				break;
			case R.id.my_index:
				if (mPullRefreshListView != null
						&& !mPullRefreshListView.isRefreshing()) {
					// Goes back to a full reload (isFirst true), so the server's position restores
					// paramStart and the list is replaced.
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
	 * Only inflates the layout and caches the host. The cast needs the host to be MainActivity, or
	 * it throws ClassCastException.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mActivity = (MainActivity) getActivity();
		View topView = inflater.inflate(R.layout.top_body, null);
		return topView;
	}

	/**
	 * Runs after onViewCreated, so every view field used here is already bound. mTitleBar comes
	 * from onShowInParentActivity or onShowRepeat.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mButton.setOnClickListener(_OnClickL);
		nButton.setOnClickListener(_OnClickL);
		oButton.setOnClickListener(_OnClickL);
		pButton.setOnClickListener(_OnClickL);
		rankingRightBtn.setOnClickListener(_OnClickL);
		actualValueLinearLayout.setOnClickListener(_OnClickL);
		completionRateLinearLayout.setOnClickListener(_OnClickL);
		monthOnMonthLinearLayoutr.setOnClickListener(_OnClickL);
		yearToYearLinearLayout.setOnClickListener(_OnClickL);
		Log.i(TAG, "isCen" + UserUtil.getCELLRANKSTATE(mContext));
		// The region segment is shown only when the stored cell-rank flag is true.
		if (UserUtil.getCELLRANKSTATE(mContext)) {
			oButton.setVisibility(View.VISIBLE);
		} else {
			oButton.setVisibility(View.GONE);
		}
		Drawable img = getResources().getDrawable(
				R.drawable.selector_common_btn_back);
		// setCompoundDrawables draws the drawable at its own bounds, so the bounds are set to its
		// minimum size here. Without them it would have zero size.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		mButton.setCompoundDrawables(img, null, null, null);
		mButton.setText("");
		mDatasComment = new LinkedList<RangeItem>();
		// Read from the host's launch intent, defaulting to false, and handed to the adapter once,
		// at creation.
		isC = mActivity.getIntent().getBooleanExtra("show_boolean",
				false);
		mAdapter = new RankItemAdapter(mContext, mDatasComment, isC);
		mPullRefreshListView.setAdapter(mAdapter);
		// The label matches the default metric "labour" and is replaced when the dialog returns a
		// non-empty display name.
		mTextView.setText("实销");

		membersList = new ArrayList<Members>();
		// Called once, because setMemberList appends without clearing and a second call would
		// duplicate the options.
		setMemberList();

		if (mTitleBar != null) {
			// The left, centre and right title buttons set org_range to company, cell and branch.
			// Each one ends any running refresh and cancels the request before starting a full
			// reload, so a late response cannot merge into the new list.
			mTitleBar.setTitleLeftClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mPullRefreshListView != null
							&& mPullRefreshListView.isRefreshing()) {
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
			mTitleBar.setTitleCenterClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unlike the other two title listeners, this one calls onRefreshComplete
					// without first checking isRefreshing.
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

			mTitleBar.setTitleRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPullRefreshListView != null
							&& mPullRefreshListView.isRefreshing()) {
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
			mTitleBar.nR.performClick();
		}
		// LinkedHashMap keeps the four popup entries in insertion order. Each maps a label string
		// to its arrow drawable.
		LinkedHashMap<Integer, Integer> items = new LinkedHashMap<Integer, Integer>();

		items.put(R.string.pop_actural_num, R.drawable.navigationbar_arrow_down);
		items.put(R.string.pop_complete_rate, R.drawable.navigationbar_arrow_down);
		items.put(R.string.pop_month_to_month, R.drawable.navigationbar_arrow_down);
		items.put(R.string.pop_year_to_year,R.drawable.navigationbar_arrow_down);
		mTitleBar.getPopUpWindow().setItem(mActivity, items,
				new StatusPopUpWindow.StatusPopUpWindowItemClickListener() {

					@Override
					public void onitemclick(int id) {
						if (id == R.string.pop_actural_num) {
							actualValueLinearLayout.setVisibility(View.VISIBLE);
							completionRateLinearLayout
									.setVisibility(View.GONE);
							monthOnMonthLinearLayoutr.setVisibility(View.GONE);
							yearToYearLinearLayout.setVisibility(View.GONE);
							rank_type = "actual";
							isFirst = true;
							mPullRefreshListView.setMode(Mode.PULL_FROM_START);
							mTitleBar.getPopUpWindow().dismiss();
							mPullRefreshListView.setRefreshing();
						} else if (id == R.string.pop_complete_rate) {
							actualValueLinearLayout.setVisibility(View.GONE);
							completionRateLinearLayout
									.setVisibility(View.VISIBLE);
							monthOnMonthLinearLayoutr.setVisibility(View.GONE);
							yearToYearLinearLayout.setVisibility(View.GONE);
							rank_type = "completion";
							isFirst = true;
							mPullRefreshListView.setMode(Mode.PULL_FROM_START);
							mTitleBar.getPopUpWindow().dismiss();
							mPullRefreshListView.setRefreshing();
						} else if (id == R.string.pop_month_to_month) {
							actualValueLinearLayout.setVisibility(View.GONE);
							completionRateLinearLayout.setVisibility(View.GONE);
							monthOnMonthLinearLayoutr.setVisibility(View.VISIBLE);
							yearToYearLinearLayout.setVisibility(View.GONE);
							rank_type = "mom";
							isFirst = true;
							mPullRefreshListView.setMode(Mode.PULL_FROM_START);
							mTitleBar.getPopUpWindow().dismiss();
							mPullRefreshListView.setRefreshing();
						} else if (id == R.string.pop_year_to_year) {
							actualValueLinearLayout.setVisibility(View.GONE);
							completionRateLinearLayout.setVisibility(View.GONE);
							monthOnMonthLinearLayoutr.setVisibility(View.GONE);
							yearToYearLinearLayout.setVisibility(View.VISIBLE);
							rank_type = "yoy";
							isFirst = true;
							mPullRefreshListView.setMode(Mode.PULL_FROM_START);
							mTitleBar.getPopUpWindow().dismiss();
							mPullRefreshListView.setRefreshing();
						}
					}
				});
		
		// Pairs with setImageViewSelected(false) in the header tab clicks, turning the arrows back
		// down however the popup closes.
		mTitleBar.getPopUpWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				setImageViewSelected(true);
			}
		});
		
	}

	/**
	 * Binds every view used later. Mode.BOTH enables pull-down and pull-up, and the no-data view
	 * starts hidden.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPullRefreshListView = ((PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list));
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		nodataView = view.findViewById(R.id.fag_nodata_view);
		nodataView.setVisibility(View.GONE);
		// The "group" and "my" index toggles are TextViews, and only one of them is visible at a
		// time.
		mImageView = (TextView) view.findViewById(R.id.group_index);
		nImageView = (TextView) view.findViewById(R.id.my_index);
		mImageView.setOnClickListener(_OnClickL);
		nImageView.setOnClickListener(_OnClickL);
		mTextView = (TextView) view.findViewById(R.id.results);
		mButton = (Button) view.findViewById(R.id.top_btn_left);
		nButton = (Button) view.findViewById(R.id.sorting_company);
		oButton = (Button) view.findViewById(R.id.sorting_region);
		pButton = (Button) view.findViewById(R.id.sorting_cell);
		rankingRightBtn = (Button) view.findViewById(R.id.top_btn_right);
		actualValueLinearLayout = (LinearLayout) view.findViewById(R.id.top_actual_value_linear);
		completionRateLinearLayout = (LinearLayout) view.findViewById(R.id.top_completion_rate_linear);
		monthOnMonthLinearLayoutr = (LinearLayout) view.findViewById(R.id.top_month_on_month_linear);
		yearToYearLinearLayout = (LinearLayout) view.findViewById(R.id.top_year_to_year_linear);
		actualValueImageView = (ImageView) view.findViewById(R.id.top_actual_value_image);
		completeRateImageView = (ImageView) view.findViewById(R.id.top_completion_rate_image);
		yearToYearImageView = (ImageView) view.findViewById(R.id.top_year_to_year_image);
		monthToMonthImageView = (ImageView) view.findViewById(R.id.top_month_on_month_image);
	}

	/**
	 * Sets up the shared title bar for this screen and keeps the reference used by
	 * onActivityCreated and the click handlers.
	 */
	@Override
	public void onShowInParentActivity(Activity activity) {

		MainActivity a = (MainActivity) activity;
		mTitleBar = a.getTitleBar();
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.VISIBLE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_create);
		mTitleBar.setMLineStatus(View.GONE);
		mTitleBar.setNLinearStatus(View.VISIBLE);
		mTitleBar.setLeftButton("公司");
		mTitleBar.setCenterButton2("区域");
		mTitleBar.setRightButton("门店");
		mTitleBar.setCenter2State(View.VISIBLE);
		mTitleBar.setLeftBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setTopPopClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMoreMenuDialog();
			}
		});

	}

	/**
	 * Repeats the same title-bar setup when the fragment is shown again, and also sets an empty
	 * dismiss listener on the title-bar popup.
	 */
	@Override
	public void onShowRepeat(Activity activity) {

		MainActivity a = (MainActivity) activity;
		mTitleBar = a.getTitleBar();
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.VISIBLE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_create);
		mTitleBar.setMLineStatus(View.GONE);
		mTitleBar.setNLinearStatus(View.VISIBLE);
		mTitleBar.setLeftButton("公司");
		mTitleBar.setCenterButton2("区域");
		mTitleBar.setRightButton("门店");
		mTitleBar.setCenter2State(View.VISIBLE);
		mTitleBar.setLeftBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setTopPopClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMoreMenuDialog();
			}
		});

		mTitleBar.setPopUpDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {


			}
		});

	}

	protected void initTitleBar() {

	}

	/**
	 * Cancels the latest client's requests registered under mContext, so no callback touches the
	 * views after destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * A paging value of 0 only ends the refresh indicator. Any other value posts the current
	 * filters, the window and the session values from UserUtil. For example, with start 16, end 30
	 * and isFirst false, the post carries start "16", end "30" and flag "false".
	 */
	private void loadData(int paging) {
		if (paging == 0) {
			mPullRefreshListView.onRefreshComplete();
		} else {
			RequestParams params = new RequestParams();
			params.put("time_range", time_range);
			params.put("orgType", org_range);
			params.put("rank_field", index);
			params.put("start", start + "");
			params.put("end", end + "");
			params.put("flag", isFirst + "");
			params.put("staffId", UserUtil.getStaffId(mActivity));
			params.put("visitId", UserUtil.getVisitId(mActivity));
			params.put("tenantId", UserUtil.getTenantId(mActivity));
			params.put("deviceCode", UserUtil.getDeviceId(mActivity));

			params.put("startDate", startDate);
			params.put("endDate", endDate);

			params.put("app_dateRange", time_range);

			params.put("rank_type", rank_type);
			Log.i(TAG, "rank_type===" + rank_type);
			// A fresh client with a 15000 ms (15 s) timeout. The field is overwritten so the
			// cancel calls elsewhere reach this request.
			client = new AsyncHttpClient();
			client.setTimeout(15000);
			client.post(mContext, ClientApi.getTopsList, params,
					new AsyncHttpResponseHandler() {
						// AsyncHttpResponseHandler calls onFinish after onSuccess or onFailure, so
						// Mode.BOTH comes back after every outcome, even when a reload had
						// narrowed it to PULL_FROM_START.
						@Override
						public void onFinish() {
							mPullRefreshListView.onRefreshComplete();
							mPullRefreshListView.setMode(Mode.BOTH);
							nodataView.setVisibility(View.GONE);
							Log.i("hck", "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e("hck", " onFailure" + error.toString());
							// A connect timeout gets the longer "timed out" toast, and every other
							// failure gets a short "no data" toast.
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mActivity,
										"网络超时，请刷新！", Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(mActivity, "未获取到数据，请刷新！",
										Toast.LENGTH_SHORT);
							}
							mPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {

							Log.i("hck", "onSuccess "
									+ new String(responseBody));
							try {
								mPullRefreshListView.onRefreshComplete();
								JSONObject jsonObject = new JSONObject(
										new String(responseBody));
								// getBoolean throws if state is missing, and the outer catch then
								// only logs the error. A false state shows an error toast and
								// leaves the list as it was.
								boolean state = jsonObject.getBoolean("state");
								Log.i(TAG, "");
								if (state) {
									String data = jsonObject.getString("data");
									try {
										LinkedList<RangeItem> data2 = RangeItem
												.constructStatuses(data);

										// On a full reload the list is emptied before adding, so
										// an empty reply leaves an empty list with a toast.
										// rank_type reaches the adapter before the redraw, and
										// isFirst is cleared at the end so later gestures page
										// instead.
										if (isFirst) {
											mDatasComment.clear();
											if (data2 != null
													&& data2.size() > 0) {
												mDatasComment.addAll(data2);
											} else {
												ToastUtils.showMessage(
														mActivity, "暂无数据！",
														Toast.LENGTH_SHORT);
											}
											mAdapter.setSelectedStr(rank_type);
											mAdapter.notifyDataSetChanged();
											// For example, a position of {"start":31} sets
											// paramStart to 31. A later pull-down then asks for
											// 16..30, and a pull-up with 15 rows shown asks for
											// 46..60.
											String position = jsonObject
													.getString("position");
											if (position != null) {
												JSONObject position2 = new JSONObject(
														position);
												String _position = position2
														.getString("start");
												if (!_position.equals("null")) {
													paramStart = position2
															.getInt("start");
												}
											}
											isFirst = false;
										} else if (pull) {
											Log.e("hck",
													" pull=="
															+ new String(
																	responseBody)
																	.toString());
											if (data2 != null
													&& data2.size() > 0) {
												// Appends the page to the end of the list. An empty
												// page means the end of the list and shows the "all
												// loaded" toast.
												mDatasComment.addAll(data2);
												mAdapter.notifyDataSetChanged();
											} else {
												ToastUtils.showMessage(
														mActivity, "数据已加载完！",
														Toast.LENGTH_SHORT);
											}
										} else if (down) {

											Log.e("hck",
													" down==="
															+ new String(
																	responseBody)
																	.toString());
											// all is set only by the group index toggle, and it
											// makes this pull-down replace the list with the top
											// page.
											if (all) {
												mDatasComment.clear();
												if (data2 != null
														&& data2.size() > 0) {
													mDatasComment.addAll(data2);
												} else {
													ToastUtils.showMessage(
															mActivity,
															"暂无数据！",
															Toast.LENGTH_SHORT);
												}
											} else {
												if (data2 != null
														&& data2.size() > 0) {
													// Walks the page backwards with addFirst, so the
													// rows keep their server order above the existing
													// list. For example, [a,b,c] is added as c, then b,
													// then a, which leaves a,b,c first.
													for (int l = data2.size() - 1; l > -1; l--) {
														mDatasComment
																.addFirst(data2
																		.get(l));
													}
												} else {
													ToastUtils.showMessage(
															mActivity,
															"暂无数据！",
															Toast.LENGTH_SHORT);
												}
											}

											mAdapter.setSelectedStr(rank_type);
											mAdapter.notifyDataSetChanged();
											all = false;
											// Only full reloads and pull-downs re-read position
											// start, so a pull-down can move paramStart as well.
											String position = jsonObject
													.getString("position");
											if (position != null) {
												JSONObject position2 = new JSONObject(
														position);
												String _position = position2
														.getString("start");
												if (!_position.equals("null")) {
													paramStart = position2
															.getInt("start");
												}
											}
										}
										Log.e("hck", " paramStart==="
												+ paramStart + "paramEnd==="
												+ paramEnd + "---"
												+ isFirst);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									ToastUtils.showMessage(mActivity, "error:"
											+ state + " type:"
											+ jsonObject.optString(""),
											Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								Log.e("hck", e.toString());
							}
						}
					});
		}
	}


	/**
	 * The dialog is built once and reused, and paramIsFirst tells it whether this is the first
	 * show. The current index and time_range are passed in, presumably for the dialog's initial
	 * selection.
	 */
	private void showMoreMenuDialog() {
		Log.i(TAG, "==" + org_range);
		if (mDialogMoreMenu == null) {

			mDialogMoreMenu = new DialogPerformanceRankings(mActivity,
					R.style.dialog_transparent);
			paramIsFirst = true;
		} else {
			paramIsFirst = false;
		}
		mDialogMoreMenu.setItemPerfListeners(membersList, paramIsFirst,
				new DialogPerformanceRankings.MembersItemListener() {

					@Override
					public void onItemClick(String index1, String displayName,
							String index, boolean isCustomized, String startDateCustomized, String endDateCustomized) {
						Log.i(TAG, "paramIndex==" + index1 + "----time_range--"
								+ index);
						PerformanceRanksFragment.this.index = index1;
						if (!Utils.isEmpty(displayName)) {
							mTextView.setText(displayName);
						}
						PerformanceRanksFragment.this.time_range = index;
						// Maps each known time-range key to a start and end date from DateUtil.
						// Any other key keeps the previous dates, which are sent unchanged with
						// the new key.
						if (!Utils.isEmpty(time_range)) {
							if (time_range.equals("date_yes")) {
								startDate = DateUtil.getLastDay();
								endDate = DateUtil.getLastDay();
							}
							if (time_range.equals("date_lastW")) {
								startDate = DateUtil
										.getLastWeekMonday(new Date());
								endDate = DateUtil
										.getLastWeekSunday(new Date());
							}
							if (time_range.equals("date_lastM")) {
								startDate = DateUtil
										.getFirstDayOfPreviousMonth();
								endDate = DateUtil.getLastDayOfPreviousMonth();
							}
							if (time_range.equals("date_thisM")) {
								startDate = DateUtil.getFirstDayOfCMonth();
								endDate = DateUtil.getLastDayOfCMonth();
							}
							if (time_range.equals("date_thisY")) {
								startDate = DateUtil
										.getFormatDate(DateUtil
												.getCurrentYearStartTime());
								endDate = DateUtil.getFormatDate(DateUtil
										.getCurrentYearEndTime());
							}
							if (time_range.equals("date_tod")) {
								startDate = DateUtil.getFormatDate(new Date());
								endDate = DateUtil.getFormatDate(new Date());
							}
						}
						// Any dialog choice ends in a full reload, so the list and paramStart are
						// rebuilt for the new metric and period.
						PerformanceRanksFragment.this.isFirst = true;
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						mPullRefreshListView.setRefreshing();
					}
				}, index, time_range);
	}

	/**
	 * Sets the header labels (the start-side proxy only) and stamps the current time as the
	 * last-update label before loading.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), 131584);

		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("释放开始刷新");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后更新时间:" + label);
		onPullDownListView();
	}

	/**
	 * Picks the window before the current first row. With all set it asks for 1..PAGESIZE,
	 * otherwise for the PAGESIZE rows just below paramStart. For example, paramStart 31 gives
	 * start 16 and end 30.
	 */
	public void onPullDownListView() {
		if (all) {
			start = 1;
			end = PAGESIZE;
		} else {
			end = paramStart - 1;
			start = paramStart - PAGESIZE;
		}
		// down is set and pull cleared before the request, so the response takes the prepend or
		// replace branch. On a full reload, isFirst still wins.
		down = true;
		pull = false;
		Log.i("Down", "Down=====" + start + "--" + end+org_range);
		loadData(1);
		mPullRefreshListView.setMode(Mode.BOTH);
		Log.i("Down", "Down=====" + start + "--" + end);

	}

	/**
	 * Same as the pull-down handler, but for the footer labels (the end-side proxy).
	 */
	@SuppressLint("NewApi")
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), 131584);
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后加载时间:" + label);
		onPullUpListView();
	  
	}

	public void onPullUpListView() {
		// Marks the next response as an append. It is cleared only by a later pull-down.
		pull = true;
		// The next page starts right after the rows already shown, counted from paramStart. With
		// paramStart 2 and 15 rows shown it asks for 17 to 31, which is PAGESIZE rows inclusive.
		// Pull-up responses never move paramStart, so the list size alone advances the window.
		start = paramStart + mDatasComment.size();
		end = paramStart + mDatasComment.size() + PAGESIZE - 1;
		Log.i("UP", "UP=====" + start + "--" + end);
		down = false;
		mPullRefreshListView.setMode(Mode.BOTH);
		loadData(1);
		Log.i("UP", "UP=====" + start + "--" + end);

	}

	/**
	 * 重置左中右
	 */
	private void initGetValues() {
		// Selects the branch level with the right segment pressed and runs a full reload. It is
		// the same request as the title bar's right button.
		org_range = "app_branch";
		isFirst = true;
		setSelectState(nButton, R.color.white,
				R.drawable.segmented_button_left);
		setSelectState(oButton, R.color.white,
				R.drawable.segmented_button_center);
		setSelectState(pButton, R.color.timeline_text_selected,
				R.drawable.segmented_button_right_pressed);
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullRefreshListView.setRefreshing();
	}

	/**
	 * Takes resource ids: color is resolved through getResources, and segmented is a drawable
	 * resource used as the background.
	 */
	private void setSelectState(Button button, int color, int segmented) {
		button.setTextColor(getResources().getColor(color));
		button.setBackgroundResource(segmented);
	}


	/**
	 * Fills the metric options in display order. Each staffId holds the metric key the dialog can
	 * return as index1. The null check only protects against a list that was never created.
	 */
	private void setMemberList() {
		if (membersList != null) {
			Members m0 = new Members();
			m0.setDisplayName("实销");
			m0.setStaffId("labour");
			membersList.add(m0);

			Members m1 = new Members();
			m1.setDisplayName("现金");
			m1.setStaffId("cash");
			membersList.add(m1);

			Members m2 = new Members();
			m2.setDisplayName("实销客单价");
			m2.setStaffId("labourCustomerAverage");
			membersList.add(m2);

			Members m3 = new Members();
			m3.setDisplayName("现金客单价");
			m3.setStaffId("cashCustomerAverage");
			membersList.add(m3);

			Members m4 = new Members();
			m4.setDisplayName("疗程");
			m4.setStaffId("courseTotal");
			membersList.add(m4);

			Members m5 = new Members();
			m5.setDisplayName("客数");
			m5.setStaffId("customerCount");
			membersList.add(m5);

			Members m6 = new Members();
			m6.setDisplayName("办卡率");
			m6.setStaffId("transactCardRate");
			membersList.add(m6);

			Members m7 = new Members();
			m7.setDisplayName("续卡率");
			m7.setStaffId("rechargeCardRate");
			membersList.add(m7);

			Members m8 = new Members();
			m8.setDisplayName("单点率");
			m8.setStaffId("singlePointRate");
			membersList.add(m8);

			Members m9 = new Members();
			m9.setDisplayName("项目率");
			m9.setStaffId("itemRate");
			membersList.add(m9);

			// The hot-dye rate option is added only when UserUtil's stored flag is true, so the
			// list holds ten or eleven entries.
			if (UserUtil.getHotDryRate(mActivity)) {
				Members m10 = new Members();
				m10.setDisplayName("染烫率");
				m10.setStaffId("hotDyeRate");
				membersList.add(m10);
			}
		}
	}

	/**
	 * false turns all four header arrows up, while a header popup is open. true turns them back
	 * down, from the popup's dismiss listener.
	 */
	private void setImageViewSelected(boolean select) {
		if (!select) {
			actualValueImageView.setImageResource(R.drawable.navigationbar_arrow_up);
			completeRateImageView
					.setImageResource(R.drawable.navigationbar_arrow_up);
			yearToYearImageView
				.setImageResource(R.drawable.navigationbar_arrow_up);
			monthToMonthImageView
			.setImageResource(R.drawable.navigationbar_arrow_up);
		} else {
			actualValueImageView
					.setImageResource(R.drawable.navigationbar_arrow_down);
			completeRateImageView
					.setImageResource(R.drawable.navigationbar_arrow_down);
			yearToYearImageView
			.setImageResource(R.drawable.navigationbar_arrow_down);
			monthToMonthImageView
			.setImageResource(R.drawable.navigationbar_arrow_down);
		}

	}

	/**
	 * The refresh indicator is stopped when a refresh is running. Outstanding requests of
	 * the latest client are always cancelled.
	 */
	private void clearDate() {
		if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView.onRefreshComplete();
		}
		if (client != null) {
			client.cancelAllRequests(true);
		}
	}

	private void setScreenWidthandHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

}
