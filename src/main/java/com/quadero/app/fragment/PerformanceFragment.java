/*
 * Drives a three-tab staff performance screen: a summary list of up to ten metrics, a breakdown
 * grouped into six sections, and a paged ledger whose entries open a payment-detail dialog. The
 * host must hand over its shared title bar through onShowInParentActivity or onShowRepeat before
 * onActivityCreated. At that point the tabs, header popup and adapters are wired, and a simulated
 * click on the left tab starts the first load. Each tab keeps its own date filter: a preset
 * keyword sent as app_dateRange while its isDry flag is true, otherwise explicit start and end
 * dates. The filter dialog behind the title bar's pop-up button writes that filter and reloads the
 * tab. Every query posts the user, visit, tenant and device identifiers, stores a new
 * AsyncHttpClient in the shared client field, and branches on the boolean state of the JSON reply.
 */
package com.quadero.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.WMApplication;
import com.quadero.app.data.Range;
import com.quadero.app.dialog.DialogCompositionPerformance;
import com.quadero.app.dialog.DialogPerformance;
import com.quadero.app.dialog.DialogRunningAccountPerformance;
import com.quadero.app.dialog.StatusPopUpWindow;
import com.quadero.app.domain.Composition;
import com.quadero.app.domain.Results;
import com.quadero.app.domain.RunningAccount;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.quadero.app.ui.WMBaseFragment;
import com.quadero.app.ui.act.CardAddPerfActivity;
import com.quadero.app.ui.act.CardContinuationPerfActivity;
import com.quadero.app.ui.act.CashAveragePerfActivity;
import com.quadero.app.ui.act.CashPerfActivity;
import com.quadero.app.ui.act.CustomePerfActivity;
import com.quadero.app.ui.act.ItemsPerfActivity;
import com.quadero.app.ui.act.SaleAveragePerfActivity;
import com.quadero.app.ui.act.SalePerfActivity;
import com.quadero.app.ui.act.SinglePointPerfActivity;
import com.quadero.app.ui.act.TreatmentCoursePerfActivity;
import com.quadero.app.ui.adapter.ResultAdapter;
import com.quadero.app.ui.adapter.RunningAccountAdapter;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.util.ActivityIntentTools;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.KLog;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业绩
 * 
 */
public class PerformanceFragment extends WMBaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
	private final static String TAG = "PerformanceFragment";
	/**
	 * Host activity, captured in onCreateView. It serves as the request context, so onDestroy's
	 * cancelRequests(mContext, true) targets the requests made with it, and it is also the context
	 * for adapters, toasts and dialogs.
	 */
	private Context mContext;
	/**
	 * Adapter for the summary list. setSeclection(clickTemp) chooses which comparison column it
	 * renders, and each call here is followed by notifyDataSetChanged so the list redraws.
	 */
	private ResultAdapter colleagueAdapter = null;
	/**
	 * Summary rows. The list object is created once in initViewsValue and refilled in place with
	 * clear and addAll after every load, and the year-on-year and month-on-month figures are
	 * written into these same row objects.
	 */
	private List<Results> colleagueAddressBooks = null;
	private TitleBar mTitleBar;
	private ListView actualListView;// 本人信息列表
	private ListView compositionListView;// 业绩构成
	private ListView runningAccountListView;// 流水帐
	/**
	 * Pull-to-refresh wrapper of the summary list; actualListView is its inner ListView. Calling
	 * setRefreshing on it fires the refresh listener set in onViewCreated, which is how the tabs
	 * and the filter dialog start a summary reload.
	 */
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Wrapper of the ledger list. initViewEvents registers this fragment as its two-way refresh
	 * listener, so its pull gestures reach onPullDownToRefresh and onPullUpToRefresh.
	 */
	private PullToRefreshListView runningAccountPullToRefreshListView;// 流水帐
	/**
	 * Arrow icons on the three column headers. setImageViewSelected flips all three together: up
	 * while the header popup is open, down once it is dismissed.
	 */
	private ImageView completeRateImageView,yearToYearImageView,monthToMonthImageView;//完成率，年对年，月对月
	// 相关的变量
	private LayoutInflater inflate;
	/**
	 * Breakdown items from the last successful load. While it is null or empty, selecting the
	 * center tab sends a new breakdown request.
	 */
	private List<Composition> compositions = null;
	/**
	 * Ledger rows shown by runningAccountAdapter. A pull-down reload replaces them and a pull-up
	 * appends the next page.
	 */
	private List<RunningAccount> runningAccounts = null;
	private RunningAccountAdapter runningAccountAdapter = null;
	/**
	 * Payment details of the ledger entry clicked last. queryPerformanceBookKeeping fills it and
	 * showDiologDetail reads it.
	 */
	private List<Composition> runningAccountList;// 点击流水帐弹出框对应的列表
	/**
	 * Root of the summary tab. setTitleBarChecked shows one of this, compositionLinearLayout and
	 * runningAccountLinearLayout on each tab click.
	 */
	private RelativeLayout perfRelativeLayout;// 本人业绩
	/**
	 * Column headers for completion rate, year-on-year and month-on-month. setCheckV keeps only
	 * the one matching clickTemp visible.
	 */
	private RelativeLayout mRelativeLayout,nRelativeLayout,oRelativeLayout;// 完成率，年对年，月对月
	private LinearLayout compositionLinearLayout;// 业绩构成界面
	private LinearLayout runningAccountLinearLayout;//流水帐
	/**
	 * Section containers of the breakdown. Each receives the items whose Composition markName
	 * names its group, and all six are emptied before every redraw.
	 */
	private LinearLayout transactCardLinearLayout, operateLinearLayout,rechargeLinearLayout,
			courseLinearLayout, productLinearLayout, commissionLinearLayout;// 业绩构成。
	/**
	 * Scroll view holding the whole breakdown; setCompositionShow makes it visible after filling
	 * the sections.
	 */
	private ScrollView compositionScrollView;// 包含整个业绩构成
	/**
	 * Filter dialogs for the three tabs. Each is created on first use in showMoreMenuDialog and
	 * reused afterwards; its null state is what marks a first opening.
	 */
	private DialogPerformance mDialogMoreMenu = null;
	private DialogCompositionPerformance mDialogCompositionPerformance = null;
	private DialogRunningAccountPerformance mDialogRunningAccountPerformance =null;
	/**
	 * Each query replaces this with a new AsyncHttpClient, so it refers to the client of the most
	 * recently started request. The filter callbacks and onDestroy cancel through it.
	 */
	private AsyncHttpClient client;
	private AsyncHttpClient client1;
	private boolean flag = false;
	/**
	 * Preset range keyword of the summary tab, sent as app_dateRange while isDry is true.
	 * onItemClick turns date_tod, date_yes, date_lastW, date_thisM, date_lastM and date_thisY into
	 * concrete dates.
	 */
	private String time_range = "date_thisM";//业绩日期时间范围
	/**
	 * Range keywords of the breakdown and ledger tabs. They are kept apart from time_range so each
	 * tab's filter is independent, and all three start at the current-month keyword.
	 */
	private String compositions_time_range = "date_thisM";//业绩构成日期时间范围
	private String runningAccounts_time_range = "date_thisM";//流水帐
	private String staffName;
	private String sttaffId;
	/**
	 * Passed to the summary filter dialog on every opening and carried across recreation through
	 * the saved-state bundle.
	 */
	private boolean isFirst = true;
	/**
	 * Selected comparison column: 0 completion rate, 1 year-on-year, 2 month-on-month. It is the
	 * argument of colleagueAdapter.setSeclection, and it returns to 0 whenever a full summary load
	 * brings rows.
	 */
	private int clickTemp = 0;
	/**
	 * Set in showMoreMenuDialog: true on the opening that creates the tab's dialog, false on later
	 * openings.
	 */
	private boolean isFirstD = true;
	private boolean compositionIsFirstD = true;
	private boolean runningAccountIsFirstD = true;
	/**
	 * True while a tab filters by a preset keyword, false while it filters by the explicit dates
	 * below. Each dialog callback overwrites only its own tab's flag.
	 */
	private boolean isDry = true;
	private boolean compositionIsDry = true;
	private boolean runningAccountIsDry = true;
	/**
	 * Explicit range of the summary tab, used only while isDry is false. The dates are sent
	 * exactly as the filter dialog delivered them.
	 */
	private String beginDate ;// 开始日期
	private String endDate ;// 结束日期
	private String compositionBeginDate;// 业绩构成开始日期
	private String compositionEndDate;// 业绩构成结束日期
	private String runningAccountBeginDate;// 流水帐开始日期
	private String runningAccountEndDate;// 流水帐结束日期

	/**
	 * Ledger paging state. page is 1-based and each request asks for 20 rows. isDown marks a
	 * reload that replaces the list, isUp a load that appends, and with both false a successful
	 * response leaves the list untouched.
	 */
	private boolean isDown = false;
	private boolean isUp = false;
	private int page = 1; 
	/**
	 * Active tab: 1 summary, 2 breakdown, 3 ledger. The title-bar pop-up button opens the filter
	 * dialog of this tab only.
	 */
	private int performance_flag = 1;

	/**
	 * 本人业绩，业绩构成，流水账
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeping the activity lets the code run later from onActivityCreated and from HTTP
		// callbacks use it.
		mContext = getActivity();
		inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the fragment framework attaches the returned view, and
		// onViewCreated looks up the child views in it.
		return inflater.inflate(R.layout.fag_results, null);
	}

	/**
	 * Wires the header, tab and popup listeners. It must run before initViewsValue, whose
	 * simulated left-tab click needs the listener installed here. mTitleBar must already be set,
	 * because the popup setup further down uses it outside the null check.
	 */
	public void initViewEvents() {
		mRelativeLayout.setOnClickListener(this);// 完成率
		nRelativeLayout.setOnClickListener(this);// 年对年
		oRelativeLayout.setOnClickListener(this);// 月对月
		// Both directions are enabled so the ledger can be reloaded from the top and extended from
		// the bottom.
		runningAccountPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		// The fragment itself is the two-way listener. Its onPullDownToRefresh and
		// onPullUpToRefresh set page, isDown and isUp before queryRunningAccountByMember reads
		// them.
		runningAccountPullToRefreshListView.setOnRefreshListener(this);
		if (mTitleBar != null) {
			mTitleBar.setTitleLeftClickListener(new View.OnClickListener() {// 本人
				@Override
				public void onClick(View v) {
					// Summary tab: show its panel and route the filter button to the summary
					// dialog. A load starts only when no rows are held. onRefreshComplete runs
					// first so setRefreshing starts from an idle list and fires the listener that
					// calls queryRankListByMember1.
					setTitleBarChecked(true, false, false);
					performance_flag = 1;
					if (null == colleagueAddressBooks || colleagueAddressBooks.size() == 0) {
						if (mPullRefreshListView != null) {
							mPullRefreshListView.onRefreshComplete();
							mPullRefreshListView.setRefreshing();
						}
					}
				}
			});

			mTitleBar.setTitleCenterClickListener(new View.OnClickListener() {// 构成
						@Override
						public void onClick(View v) {
							// Breakdown tab: the request is sent directly, since this tab has no
							// pull-to-refresh list, and only while no items are held. Returning to
							// a filled tab shows the earlier data.
							setTitleBarChecked(false, true, false);
							performance_flag = 2;
							if (null == compositions || compositions.size() == 0) {
								queryCompositionByMember();
							}
						}
					});

			mTitleBar.setTitleRightClickListener(new View.OnClickListener() {// 流水帐
				@Override
				public void onClick(View v) {
					// Ledger tab: same pattern as the summary tab, restarting the ledger list's
					// refresh only while the ledger is empty.
					setTitleBarChecked(false, false, true);
					performance_flag = 3;
					if (null == runningAccounts || runningAccounts.size() == 0) {
						if (runningAccountPullToRefreshListView != null) {
							runningAccountPullToRefreshListView.onRefreshComplete();
							runningAccountPullToRefreshListView.setRefreshing();
						}
					}
				}
			});
		}

		// Popup entries keyed by string resource, each shown with the down arrow. LinkedHashMap
		// keeps insertion order, so the popup lists completion rate, then month-on-month, then
		// year-on-year.
		LinkedHashMap<Integer, Integer> itemMap = new LinkedHashMap<Integer, Integer>();
		itemMap.put(R.string.pop_complete_rate, R.drawable.navigationbar_arrow_down);//完成率
		itemMap.put(R.string.pop_month_to_month, R.drawable.navigationbar_arrow_down);//月对月
		itemMap.put(R.string.pop_year_to_year, R.drawable.navigationbar_arrow_down);//年对年

		mTitleBar.getPopUpWindow().setItem(mContext, itemMap,
				new StatusPopUpWindow.StatusPopUpWindowItemClickListener() {
					@Override
					public void onitemclick(int paramInt) {
						// Each choice is ignored while the summary list is refreshing, so the
						// column cannot switch under a load in progress; the popup is dismissed
						// either way.
						if (paramInt == R.string.pop_complete_rate) {//完成率
							if (mPullRefreshListView != null
									&& !mPullRefreshListView.isRefreshing()) {
								// Completion-rate values arrive with every summary load, so this
								// choice only switches the header and the column, with no request.
								clickTemp = 0;
								Log.i(TAG, "clickTemp==" + clickTemp);
								setCheckV(0);
								colleagueAdapter
										.setSeclection(clickTemp);
								colleagueAdapter.notifyDataSetChanged();
							}
							mTitleBar.getPopUpWindow().dismiss();
						} else if (paramInt == R.string.pop_month_to_month) {//月对月
							if (mPullRefreshListView != null
									&& !mPullRefreshListView.isRefreshing()) {
								// Month-on-month is column 2 but request type 1 in
								// queryRankListByMember2. completeTask2 sets qoqFlag on every row
								// it returns, so the first row tells whether the figures are
								// already loaded.
								clickTemp = 2;
								Log.i(TAG, "clickTemp==" + clickTemp);
								setCheckV(2);
								// When they are loaded, only the column switches and the early
								// return skips the request. With no rows or no flag, control falls
								// through to the month-on-month request, whose success applies
								// clickTemp to the adapter.
								if (colleagueAddressBooks != null
										&& colleagueAddressBooks.size() > 0) {
									Results paramResult = colleagueAddressBooks
											.get(0);
									if (paramResult != null) {
										if (paramResult.qoqFlag) {
											colleagueAdapter
													.setSeclection(clickTemp);
											colleagueAdapter
													.notifyDataSetChanged();
											mTitleBar.getPopUpWindow()
													.dismiss();
											return;
										}
									}
								}
								// 月对月数据尚未加载，发起请求
								queryRankListByMember2(1);
							}
							mTitleBar.getPopUpWindow().dismiss();
						} else if (paramInt == R.string.pop_year_to_year) {//年对年
							if (mPullRefreshListView != null
									&& !mPullRefreshListView.isRefreshing()) {
								// Year-on-year is column 1 but request type 0. The first row's
								// yoyFlag decides between only redrawing and sending the request,
								// as for month-on-month above.
								clickTemp = 1;
								setCheckV(1);
								if (colleagueAddressBooks != null
										&& colleagueAddressBooks.size() > 0) {
									Results paramResult = colleagueAddressBooks
											.get(0);
									if (paramResult != null) {
										if (paramResult.yoyFlag) {
											Log.i(TAG,
													"clickTemp==" + clickTemp
															+ "--"
															+ paramResult.qoqFlag);
											colleagueAdapter
													.setSeclection(clickTemp);
											colleagueAdapter
													.notifyDataSetChanged();
											mTitleBar.getPopUpWindow()
													.dismiss();
											return;
										}
									}
								}
								// 年对年数据尚未加载，发起请求
								queryRankListByMember2(0);
							}
							mTitleBar.getPopUpWindow().dismiss();
						}
					}
				});
		// The header click turns the arrows up before opening the popup. Turning them down here
		// covers every way the popup closes, whether or not an item was chosen.
		mTitleBar.getPopUpWindow().setOnDismissListener(
				new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						setImageViewSelected(true);
					}
				});
	}

	/**
	 * Creates the lists and adapters, reads the staff id, and ends by clicking the left tab. With
	 * the summary list still empty, that click shows the summary panel and starts the first load.
	 */
	public void initViewsValue() {
		// The adapters are built around these list objects, and later loads refill them in place
		// rather than replacing them.
		colleagueAddressBooks = new ArrayList<Results>();
		colleagueAdapter = new ResultAdapter(mContext, colleagueAddressBooks, false);
		actualListView.setAdapter(colleagueAdapter);
		mPullRefreshListView.setOnItemClickListener(this);

		compositions = new ArrayList<Composition>();
		// 流水帐
		runningAccounts = new ArrayList<RunningAccount>();
		// 流水帐点击弹出的信息
		runningAccountList = new ArrayList<Composition>();
		// 点击查看
		runningAccountAdapter = new RunningAccountAdapter(mContext, runningAccounts, false);
		runningAccountListView.setAdapter(runningAccountAdapter);

		Log.i(TAG, "this.mTitleBar===" + mTitleBar + "-----" + mTitleBar.getLeftButtonView());
		// Staff id sent by the summary, breakdown and ledger queries. Those queries omit it when
		// null, while queryRankListByMember2 puts it without that check.
		sttaffId = UserUtil.getStaffId(mContext);
		
		// A ledger row's detail action fetches that entry's payment breakdown; a null row is
		// ignored.
		runningAccountAdapter.setItemDetailListeners(new RunningAccountAdapter.RunningAccountListener() {
			@Override
			public void onItemClick(RunningAccount paramRunningAccount) {
				if (null != paramRunningAccount) {
					// 流水帐查看请求
					queryPerformanceBookKeeping(paramRunningAccount);
				}
			}
		});
		// Kept last because it needs the adapters above and the tab listener set in
		// initViewEvents.
		mTitleBar.getLeftButtonView().performClick();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The views found in onViewCreated are ready by now. initViewEvents comes first because
		// initViewsValue ends by clicking the tab whose listener it installs.
		super.onActivityCreated(savedInstanceState);
		initViewEvents();
		initViewsValue();
	}

	/**
	 * 业绩列表点击每条详情查看
	 */
	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// The position is reduced by one to index the rows, since the refreshable ListView counts
		// a header row ahead of the data. Only the row's id is used; the date range and staff
		// travel in the bundle.
		Results paramResult = colleagueAddressBooks.get(paramInt - 1);
		Bundle bundle = new Bundle();
		// With a preset range the keyword becomes concrete dates here, so a detail screen gets
		// beginDate and endDate either way. Example: date_lastM gives the first and last day of
		// the previous month, while an unrecognised keyword leaves both keys out.
		bundle.putBoolean("isDry", isDry);
		if (isDry) {
			if(time_range.equals("date_yes")){
				bundle.putString("beginDate", DateUtil.getLastDay());
				bundle.putString("endDate", DateUtil.getLastDay());
			}
			if(time_range.equals("date_lastW")){
				bundle.putString("beginDate", DateUtil.getLastWeekMonday(new Date()));
				bundle.putString("endDate", DateUtil.getLastWeekSunday(new Date()));
			}
			if(time_range.equals("date_lastM")){
				bundle.putString("beginDate", DateUtil.getFirstDayOfPreviousMonth());
				bundle.putString("endDate", DateUtil.getLastDayOfPreviousMonth());
			}
			if(time_range.equals("date_thisM")){
				bundle.putString("beginDate", DateUtil.getFirstDayOfCMonth());
				bundle.putString("endDate", DateUtil.getLastDayOfCMonth());
			}
			if(time_range.equals("date_thisY")){
				bundle.putString("beginDate", DateUtil.getFormatDate(DateUtil
						.getCurrentYearStartTime()));
				bundle.putString("endDate", DateUtil.getFormatDate(DateUtil
						.getCurrentYearEndTime()));
			}
			if(time_range.equals("date_tod")){
				bundle.putString("beginDate", DateUtil.getFormatDate(new Date()));
				bundle.putString("endDate", DateUtil.getFormatDate(new Date()));
			}
		} else {
			// Custom range: the dates chosen in the filter dialog are passed on as they are.
			bundle.putString("beginDate", beginDate);
			bundle.putString("endDate", endDate);
		}
		bundle.putString("staffId", sttaffId);
		bundle.putString("staffName", staffName);
		// time_range is included even with a custom range; it then holds whatever range value the
		// dialog reported last.
		bundle.putString("time_range", time_range);
		// Ids are compared one by one and at most one can match. A null or unrecognised id opens
		// no screen.
		if (null != paramResult && null != paramResult.getId()) {
			if (paramResult.getId().equals("labour")) {//实销
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext,SalePerfActivity.class, bundle);
			}

			if (paramResult.getId().equals("cash")) {//现金
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext,CashPerfActivity.class, bundle);
			}

			if (paramResult.getId().equals("customerCount")) {//客数
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext,CustomePerfActivity.class, bundle);
			}

			if (paramResult.getId().equals("courseTotal")) {//疗程
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext,TreatmentCoursePerfActivity.class, bundle);
			}

			if (paramResult.getId().equals("labourCustomerAverage")) {//实销客单价
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext,
						SaleAveragePerfActivity.class, bundle);
			}

			if (paramResult.getId().equals("cashCustomerAverage")) {//现金客单价
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext,
						CashAveragePerfActivity.class, bundle);
			}

			if (paramResult.getId().equals("transactCardRate")) {//办卡率
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext,
						CardAddPerfActivity.class, bundle);
			}

			if (paramResult.getId().equals("rechargeCardRate")) {//续卡率
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext,
						CardContinuationPerfActivity.class, bundle);
			}

			if (paramResult.getId().equals("singlePointRate")) {//单点率
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext,
						SinglePointPerfActivity.class, bundle);
			}

			if (paramResult.getId().equals("itemRate")) {//项目率
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext,
						ItemsPerfActivity.class, bundle);
			}
		}
	}
	
	/**
	 * 工厂方法创建Fragment
	 */
	public static PerformanceFragment newInstance(Range range, boolean paramisDry) {
		// The fragment starts from its field defaults: preset range, current month,
		// completion-rate column.
		PerformanceFragment fragment = new PerformanceFragment();
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Looks up every view the other methods use. This runs before onActivityCreated, so
		// initViewEvents and initViewsValue can rely on these fields.
		perfRelativeLayout = (RelativeLayout) view.findViewById(R.id.performance_relat);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setSelection(5);

		// Refresh listener of the summary list. A pull or a programmatic setRefreshing updates the
		// loading labels and calls queryRankListByMember1, whose onFinish ends the refresh.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			@SuppressLint("NewApi")
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Time of this refresh in abbreviated date and time form, shown as the
				// last-updated label.
				String label = DateUtils.formatDateTime(
						WMApplication.getContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
						"正在刷新");
				mPullRefreshListView
						.getLoadingLayoutProxy()
						.setPullLabel("下拉刷新");
				mPullRefreshListView
						.getLoadingLayoutProxy()
						.setReleaseLabel("释放开始刷新");
				Log.i("刷新", "1");
				queryRankListByMember1();
			}
		});
		
		mRelativeLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout_result_change_text);//完成率
		nRelativeLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout_result_change_text_1);//年对年
		oRelativeLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout_result_change_text_2);//月对月
		
		compositionLinearLayout = (LinearLayout) view.findViewById(R.id.performance_composition_linear);
		transactCardLinearLayout = (LinearLayout) view.findViewById(R.id.transact_card_linear);
		rechargeLinearLayout = (LinearLayout) view.findViewById(R.id.recharge_linear);
		courseLinearLayout = (LinearLayout) view.findViewById(R.id.course_linear);
		operateLinearLayout = (LinearLayout) view.findViewById(R.id.operate_linear);
		productLinearLayout = (LinearLayout) view.findViewById(R.id.product_linear);
		commissionLinearLayout = (LinearLayout) view.findViewById(R.id.commission_linear);
		compositionScrollView = (ScrollView) view.findViewById(R.id.performance_composition_scrollview);

		runningAccountLinearLayout = (LinearLayout) view.findViewById(R.id.running_account_linear);
		runningAccountPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.running_account_pull_refresh_list);
		runningAccountListView = runningAccountPullToRefreshListView.getRefreshableView();
		runningAccountListView.setSelection(5);

		// Sets the same loading labels on the ledger list and calls queryRunningAccountByMember
		// with whatever paging state is current.
		runningAccountPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			@SuppressLint("NewApi")
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						WMApplication.getContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				runningAccountPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
						"正在刷新");
				runningAccountPullToRefreshListView
						.getLoadingLayoutProxy()
						.setPullLabel("下拉刷新");
				runningAccountPullToRefreshListView
						.getLoadingLayoutProxy()
						.setReleaseLabel("释放开始刷新");
				Log.i("刷新", "3");
				queryRunningAccountByMember();
			}
		});
		
		// Arrow icons whose direction setImageViewSelected toggles together.
		completeRateImageView = (ImageView)view.findViewById(R.id.result_complete_rate_image);
		yearToYearImageView = (ImageView)view.findViewById(R.id.result_year_to_year_image);
		monthToMonthImageView = (ImageView)view.findViewById(R.id.result_month_to_month_image);
	}

	@Override
	public void onShowInParentActivity(Activity paramActivity) {
		// The host must be a MainActivity. Its shared title bar is taken over, relabelled for the
		// three tabs, and its pop-up button is pointed at this fragment's filter dialog.
		// initViewEvents uses mTitleBar, so this must happen before onActivityCreated.
		MainActivity ma = (MainActivity) paramActivity;
		mTitleBar = ma.getTitleBar();
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.VISIBLE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_create);
		mTitleBar.setMLineStatus(View.GONE);
		mTitleBar.setNLinearStatus(View.VISIBLE);
		// The left, center and right buttons become the summary, breakdown and ledger tabs, whose
		// click listeners initViewEvents installs.
		mTitleBar.setLeftButton("业绩");
		mTitleBar.setCenterButton2("构成");
		mTitleBar.setRightButton("流水账");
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

	@Override
	public void onShowRepeat(Activity paramActivity) {
		// Same title-bar setup as onShowInParentActivity, for when the fragment is shown again.
		MainActivity ma = (MainActivity) paramActivity;
		mTitleBar = ma.getTitleBar();
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.VISIBLE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_create);
		mTitleBar.setMLineStatus(View.GONE);
		mTitleBar.setNLinearStatus(View.VISIBLE);
		mTitleBar.setLeftButton("业绩");
		mTitleBar.setCenterButton2("构成");
		mTitleBar.setRightButton("流水账");
		mTitleBar.setCenter2State(View.VISIBLE);
		mTitleBar.setLeftBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setTopPopClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreMenuDialog();
			}
		});
		// Unlike the first showing, this also installs a popup dismiss listener on the title bar
		// whose body is empty.
		mTitleBar.setPopUpDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	@Override
	public void onClick(View paramView) {
		// setCheckV keeps only one header visible, so only one of these cases can fire at a time.
		// Each turns the arrows up and opens the shared popup anchored on a header view.
		switch (paramView.getId()) {
		case R.id.relativeLayout_result_change_text:
			setImageViewSelected(false);
			mTitleBar.getPopUpWindow().showwindow(mRelativeLayout);
			break;
		case R.id.relativeLayout_result_change_text_1:
			setImageViewSelected(false);
			mTitleBar.getPopUpWindow().showwindow(oRelativeLayout);
			break;
		case R.id.relativeLayout_result_change_text_2:
			setImageViewSelected(false);
			mTitleBar.getPopUpWindow().showwindow(nRelativeLayout);
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
		// Opens the filter of the active tab only. Each dialog is created once and reused, but
		// setItemPerfListeners is called on every opening with the tab's current flags. Its
		// callback stores the new range and reloads that tab.
		if (performance_flag == 1) {
			if (mDialogMoreMenu == null) {
				mDialogMoreMenu = new DialogPerformance(getActivity(),
						R.style.dialog_transparent);
				isFirstD = true;
			} else {
				isFirstD = false;
			}
			mDialogMoreMenu.setItemPerfListeners(new DialogPerformance.DialogPerformanceListener() {
						
						@Override
						public void onItemStrClick(boolean newIsDry,String newBeginDate, String newEndDate,
								String newDateRange) {
							isDry = newIsDry;
							time_range = newDateRange;
						    beginDate = newBeginDate;
						    endDate = newEndDate;
						    // Requests still running on the latest client are cancelled so a reply
						    // for the old range cannot overwrite the reload's result.
						    if (client != null) {
								client.cancelAllRequests(true);
							}
							if (client1 != null) {
								client1.cancelAllRequests(true);
							}
							// setRefreshing fires the list's refresh listener, which reloads the
							// data with the new range. A cancelled load leaves the list refreshing,
							// so that state is cleared first.
							mPullRefreshListView.onRefreshComplete();
							mPullRefreshListView.setRefreshing();
						}
					},isFirst,isDry);
		}
		
		if (performance_flag == 2) {
			if (mDialogCompositionPerformance == null) {
				mDialogCompositionPerformance = new DialogCompositionPerformance(getActivity(),R.style.dialog_transparent);
				compositionIsFirstD = true;
			} else {
				compositionIsFirstD = false;
			}
			mDialogCompositionPerformance.setItemPerfListeners(new DialogCompositionPerformance.DialogCompositionPerformanceListener() {
						
						@Override
						public void onItemStrClick(boolean newIsDry, String newBeginDate, String newEndDate,
								String newDateRange) {
							// The breakdown tab has no pull-to-refresh list, so after storing the
							// range it reloads with a direct query call.
							compositionIsDry = newIsDry;
							compositionBeginDate = newBeginDate;
							compositionEndDate = newEndDate;
							compositions_time_range = newDateRange;
							if (client != null) {
								client.cancelAllRequests(true);
							}
							if (client1 != null) {
								client1.cancelAllRequests(true);
							}
							Log.i(TAG, "compositionIsDry---"+compositionIsDry +
									"-----compositionBeginDate--"+compositionBeginDate +
									"--compositionEndDate--"+compositionEndDate);
							queryCompositionByMember();
						}
					},compositionIsFirstD,compositionIsDry);
		}

		
		if (performance_flag == 3) {
			if (mDialogRunningAccountPerformance == null) {
				mDialogRunningAccountPerformance = new DialogRunningAccountPerformance(getActivity(),R.style.dialog_transparent);
				runningAccountIsFirstD = true;
			} else {
				runningAccountIsFirstD = false;
			}
			mDialogRunningAccountPerformance.setItemPerfListeners(new DialogRunningAccountPerformance.DialogRunningAccountPerformanceListener() {
						
						@Override
						public void onItemStrClick(boolean newIsDry, String newBeginDate, String newEndDate,
								String newDateRange) {
							runningAccountIsDry = newIsDry;
							runningAccounts_time_range = newDateRange;
						    runningAccountBeginDate = newBeginDate;
						    runningAccountEndDate = newEndDate;
						    if (client != null) {
								client.cancelAllRequests(true);
							}
							if (client1 != null) {
								client1.cancelAllRequests(true);
							}
							// As for the summary list, the refresh state is cleared before
							// setRefreshing so the reload goes through the ledger list's refresh
							// callbacks with the stored range.
							runningAccountPullToRefreshListView.onRefreshComplete();
							runningAccountPullToRefreshListView.setRefreshing();
						}
					},runningAccountIsFirstD,runningAccountIsDry);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels requests started with mContext on either client; their handlers update this
		// fragment's views and show toasts through getActivity.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
	}

	private void setSelectBtn(int index) {
	}

	/**
	 * 切换完成率、年对年、月对月表头的显示
	 * 
	 * @param index
	 *            0完成率，1年对年，2月对月
	 */
	private void setCheckV(int index) {
		// index follows the clickTemp numbering; any other value leaves all three headers as they
		// are.
		switch (index) {
		case 0:
			mRelativeLayout.setVisibility(View.VISIBLE);
			nRelativeLayout.setVisibility(View.GONE);
			oRelativeLayout.setVisibility(View.GONE);
			break;
		case 1:
			mRelativeLayout.setVisibility(View.GONE);
			nRelativeLayout.setVisibility(View.VISIBLE);
			oRelativeLayout.setVisibility(View.GONE);
			break;
		case 2:
			mRelativeLayout.setVisibility(View.GONE);
			nRelativeLayout.setVisibility(View.GONE);
			oRelativeLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 年对年，月对月封装数据。
	 * 
	 * @param json
	 * @param paramInt
	 *            0年对年，1月对月
	 * @return
	 */
	// 实销、现金、客数、疗程、实销客单价、现金客单价、办卡率、续卡率、单点率、项目率
	private ArrayList<Results> completeTask2(JSONObject json, int paramInt) {
		// Returns a new list holding the same Results objects as colleagueAddressBooks, each
		// updated in place. The caller clears colleagueAddressBooks and then adds this list back,
		// which works only because this list is a separate object.
		final ArrayList<Results> localList = new ArrayList<Results>();
		Log.i(TAG, "SIZE==" + colleagueAddressBooks.size());
		if (colleagueAddressBooks != null && colleagueAddressBooks.size() > 0) {
			for (int i = 0; i < colleagueAddressBooks.size(); i++) {
				Results paramResult = colleagueAddressBooks.get(i);
				if (paramResult != null) {
					try {
						// paramInt 0 fills the year-on-year figure and 1 the month-on-month one.
						// Each row reads the response key equal to its own id. Example: a row with
						// id cash and paramInt 1 gets json.getString("cash") as its qoqNum and
						// then qoqFlag true.
						if (paramInt == 0) {
							if (paramResult.getId().equals("labour")) {
								paramResult.setYoyNum(json.getString("labour"));
							}
							if (paramResult.getId().equals("cash")) {
								paramResult.setYoyNum(json.getString("cash"));
							}
							if (paramResult.getId().equals("courseTotal")) {
								paramResult.setYoyNum(json.getString("courseTotal"));
							}
							if (paramResult.getId().equals("customerCount")) {
								paramResult.setYoyNum(json.getString("customerCount"));
							}
							if (paramResult.getId().equals("labourCustomerAverage")) {
								paramResult.setYoyNum(json.getString("labourCustomerAverage"));
							}
							if (paramResult.getId().equals("cashCustomerAverage")) {
								paramResult.setYoyNum(json.getString("cashCustomerAverage"));
							}
							if (paramResult.getId().equals("transactCardRate")) {
								paramResult.setYoyNum(json.getString("transactCardRate"));
							}
							if (paramResult.getId().equals("rechargeCardRate")) {
								paramResult.setYoyNum(json.getString("rechargeCardRate"));
							}
							if (paramResult.getId().equals("singlePointRate")) {
								paramResult.setYoyNum(json.getString("singlePointRate"));
							}
							if (paramResult.getId().equals("itemRate")) {
								paramResult.setYoyNum(json.getString("itemRate"));
							}
							// The flag is set even when no key matched the row's id, marking the
							// row as loaded for this comparison; the popup handler checks it
							// before requesting again.
							paramResult.setYoyFlag(true);
						}
						if (paramInt == 1) {
							if (paramResult.getId().equals("labour")) {
								paramResult.setQoqNum(json.getString("labour"));
							}
							if (paramResult.getId().equals("cash")) {
								paramResult.setQoqNum(json.getString("cash"));
							}
							if (paramResult.getId().equals("courseTotal")) {
								paramResult.setQoqNum(json.getString("courseTotal"));
							}
							if (paramResult.getId().equals("customerCount")) {
								paramResult.setQoqNum(json.getString("customerCount"));
							}
							if (paramResult.getId().equals("labourCustomerAverage")){
								paramResult.setQoqNum(json.getString("labourCustomerAverage"));
							}
							if (paramResult.getId().equals("cashCustomerAverage")) {
								paramResult.setQoqNum(json.getString("cashCustomerAverage"));
							}
							if (paramResult.getId().equals("transactCardRate")) {
								paramResult.setQoqNum(json.getString("transactCardRate"));
							}
							if (paramResult.getId().equals("rechargeCardRate")) {
								paramResult.setQoqNum(json.getString("rechargeCardRate"));
							}
							if (paramResult.getId().equals("singlePointRate")) {
								paramResult.setQoqNum(json.getString("singlePointRate"));
							}
							if (paramResult.getId().equals("itemRate")) {
								paramResult.setQoqNum(json.getString("itemRate"));
							}
							paramResult.setQoqFlag(true);
						}
						// A row whose key is missing throws JSONException before this add. It is
						// then left out of the returned list, and so off the screen once the
						// caller refills the rows.
						localList.add(paramResult);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// With no existing rows the result is empty, and the caller shows the no-data toast.
			return localList;
		} else {
			return localList;
		}
	}

	/**
	 * 当前列表的封装数据。
	 * 
	 * @param json
	 * @return
	 */
	// 实销、现金、客数、疗程、实销客单价、现金客单价、办卡率、续卡率、单点率、项目率
	private ArrayList<Results> completeTask1(JSONObject json) {
		// Builds one Results row per metric from the summary payload. id is the response key,
		// value its string, markName the Chinese label, and aimNum the target when the response
		// has one.
		ArrayList<Results> localList = new ArrayList<Results>();
		try {
			Results mAddressBook = new Results();
			Results mAddressBook1 = new Results();
			Results mAddressBook2 = new Results();
			Results mAddressBook3 = new Results();
			Results mAddressBook4 = new Results();
			Results mAddressBook5 = new Results();
			Results mAddressBook6 = new Results();
			Results mAddressBook7 = new Results();
			Results mAddressBook8 = new Results();
			Results mAddressBook11 = new Results();

			// All ten values are read before any row is built. If any key is absent, getString
			// throws, the catch below swallows it, and the method returns an empty list, which the
			// caller reports as no data.
			String labour = json.getString("labour");

			String labour1 = json.getString("cash");

			String labour2 = json.getString("courseTotal");

			String labour3 = json.getString("customerCount");

			String labour4 = json.getString("labourCustomerAverage");

			String labour5 = json.getString("cashCustomerAverage");

			String labour6 = json.getString("transactCardRate");

			String labour7 = json.getString("rechargeCardRate");

			String labour8 = json.getString("singlePointRate");

			String labour12 = json.getString("itemRate");

			// Targets start as empty strings and stay so when the key is missing or JSON null.
			// Utils.isEmpty then skips setAimNum, so such a row keeps the Results default.
			String aim_1 = "";
			String aim_2 = "";
			String aim_3 = "";
			String aim_4 = "";
			String aim_5 = "";
			String aim_6 = "";
			String aim_7 = "";
			String aim_8 = "";
			String aim_9 = "";
			String aim_10 = "";
			if (!json.isNull("labourAim")) {
				aim_1 = json.getString("labourAim");
			}
			if (!json.isNull("cashAim")) {
				aim_2 = json.getString("cashAim");
			}
			if (!json.isNull("courseAmountAim")) {
				aim_3 = json.getString("courseAmountAim");
			}
			if (!json.isNull("customerCountAim")) {
				aim_4 = json.getString("customerCountAim");
			}
			if (!json.isNull("labourPerCustomerAim")) {
				aim_5 = json.getString("labourPerCustomerAim");
			}
			if (!json.isNull("cashPerCustomerAim")) {
				aim_6 = json.getString("cashPerCustomerAim");
			}
			if (!json.isNull("transactCardrateAim")) {
				aim_7 = json.getString("transactCardrateAim");
			}
			if (!json.isNull("rechargeCardrateAim")) {
				aim_8 = json.getString("rechargeCardrateAim");
			}
			if (!json.isNull("singlePointRateAim")) {
				aim_9 = json.getString("singlePointRateAim");
			}
			if (!json.isNull("itemRateAim")) {
				aim_10 = json.getString("itemRateAim");
			}
			Log.i(TAG, "----" + json.isNull("labour"));
			// The order of these checks sets the display order, which differs from the read order
			// above. Rows come out as labour, cash, the two per-customer averages, course total,
			// customer count, then the four rates.
			if (json.has("labour")) {
				mAddressBook.setId("labour");
				mAddressBook.setValue(labour);
				mAddressBook.setMarkName("实销");
				if (!Utils.isEmpty(aim_1)) {
					mAddressBook.setAimNum(aim_1);
				}
				localList.add(mAddressBook);
			}
			if (json.has("cash")) {
				mAddressBook1.setId("cash");
				mAddressBook1.setValue(labour1);
				mAddressBook1.setMarkName("现金");
				if (!Utils.isEmpty(aim_2)) {
					mAddressBook1.setAimNum(aim_2);
				}
				localList.add(mAddressBook1);
			}
			if (json.has("labourCustomerAverage")) {
				mAddressBook4.setId("labourCustomerAverage");
				mAddressBook4.setValue(labour4);
				mAddressBook4.setMarkName("实销客单价");
				if (!Utils.isEmpty(aim_5)) {
					mAddressBook4.setAimNum(aim_5);
				}
				localList.add(mAddressBook4);
			}
			if (json.has("cashCustomerAverage")) {
				mAddressBook5.setId("cashCustomerAverage");
				mAddressBook5.setValue(labour5);
				mAddressBook5.setMarkName("现金客单价");
				if (!Utils.isEmpty(aim_6)) {
					mAddressBook5.setAimNum(aim_6);
				}
				localList.add(mAddressBook5);
			}
			if (json.has("courseTotal")) {
				mAddressBook2.setId("courseTotal");
				mAddressBook2.setValue(labour2);
				mAddressBook2.setMarkName("疗程");
				if (!Utils.isEmpty(aim_3)) {
					mAddressBook2.setAimNum(aim_3);
				}
				localList.add(mAddressBook2);
			}
			if (json.has("customerCount")) {
				mAddressBook3.setId("customerCount");
				mAddressBook3.setValue(labour3);
				mAddressBook3.setMarkName("客数");
				if (!Utils.isEmpty(aim_4)) {
					mAddressBook3.setAimNum(aim_4);
				}
				localList.add(mAddressBook3);
			}
			if (json.has("transactCardRate")) {
				mAddressBook6.setId("transactCardRate");
				mAddressBook6.setValue(labour6);
				mAddressBook6.setMarkName("办卡率");
				if (!Utils.isEmpty(aim_7)) {
					mAddressBook6.setAimNum(aim_7);
				}
				localList.add(mAddressBook6);
			}
			if (json.has("rechargeCardRate")) {
				mAddressBook7.setId("rechargeCardRate");
				mAddressBook7.setValue(labour7);
				mAddressBook7.setMarkName("续卡率");
				if (!Utils.isEmpty(aim_8)) {
					mAddressBook7.setAimNum(aim_8);
				}
				localList.add(mAddressBook7);
			}
			if (json.has("singlePointRate")) {
				mAddressBook8.setId("singlePointRate");
				mAddressBook8.setValue(labour8);
				mAddressBook8.setMarkName("单点率");
				if (!Utils.isEmpty(aim_9)) {
					mAddressBook8.setAimNum(aim_9);
				}
				localList.add(mAddressBook8);
			}
			if (json.has("itemRate")) {
				mAddressBook11.setId("itemRate");
				mAddressBook11.setValue(labour12);
				mAddressBook11.setMarkName("项目率");
				if (!Utils.isEmpty(aim_10)) {
					mAddressBook11.setAimNum(aim_10);
				}
				localList.add(mAddressBook11);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localList;
	}

	/**
	 * 请求：当前列表根据年对年，月对月
	 * 
	 * @param paramInt
	 *            0年对年，1月对月
	 */
	private void queryRankListByMember2(int paramInt) {
		// Offline, only a toast is shown. This path ends no refresh, because the request uses a
		// progress dialog rather than the pull-to-refresh spinner.
		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(),
					getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			// The date filter is either the preset keyword or the explicit start and end dates,
			// never both.
			if (isDry) {
				params.put("app_dateRange", time_range);
			} else {
				params.put("startDate", beginDate);
				params.put("endDate", endDate);
			}
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			// staffId is put here without the null check used by the other queries. The perf_type
			// below is yoy for 0 and mom for 1; any other value sends none.
			params.put("staffId", sttaffId);

			// 0年对年，1月对月

			if (paramInt == 0) {
				params.put("perf_type", "yoy");
			}
			if (paramInt == 1) {
				params.put("perf_type", "mom");
			}

			Log.i(TAG, "--" + UserUtil.getUserId(getActivity()) + "=--"
					+ UserUtil.getVisitId(getActivity()) + "--"
					+ UserUtil.getTenantId(getActivity()));
			client = new AsyncHttpClient();
			client.post(mContext, ClientApi.getPerformanceByStaffId1, params,
					new AsyncHttpResponseHandler() {

						// 请求结束时调用
						@Override
						public void onFinish() {
							ProgressDialogUtil.dismiss();
							Log.i("hck", "onFinish");
						}

						// 请求开始时候使用
						@Override
						public void onStart() {
							// The progress dialog shown here is dismissed in onFinish, and
							// onFailure also dismisses it.
							super.onStart();
							ProgressDialogUtil.showCustomProgressDialog(mContext);
						}
						
						@Override
						public void onFailure(int statusCode,
								Header[] paramArrayOfHeader,
								byte[] paramArrayOfByte, Throwable paramThrowable) {
							Log.e("hck", " onFailure" + paramThrowable.toString());
							ProgressDialogUtil.dismiss();
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] paramArrayOfHeader,
								byte[] paramArrayOfByte) {
							Log.i("hck", "onSuccess ");
							try {
								Log.i("", new String(paramArrayOfByte));
								// The data field is read as a string and parsed again into an
								// object of per-metric comparison values.
								JSONObject json = new JSONObject(new String(paramArrayOfByte));
								if (json != null) {
									if (json.getBoolean("state")) {
										// data集合解析
										JSONObject json1 = new JSONObject(json.getString("data"));
										// Merging into the existing rows keeps their current
										// values and targets and adds only the comparison figures.
										List<Results> list = completeTask2(json1, paramInt);
										Log.i(TAG, "size==" + list.size());
										colleagueAddressBooks.clear();
										if (list != null && list.size() > 0) {
											colleagueAddressBooks.addAll(list);
										} else {
											ToastUtils.showMessage(getActivity(), "暂无数据！", 1);
										}
										// The header switched when the choice was made, but the
										// adapter's column switches only now that the figures have
										// arrived.
										colleagueAdapter.setSeclection(clickTemp);
										colleagueAdapter.notifyDataSetChanged();
									} else {
										ToastUtils.showMessage(getActivity(),
												"错误值为：" + json.getString("errorType"), 1);
									}
								} else {
									ToastUtils.showMessage(
											getActivity(),
											"state:" + json.getBoolean("state")
													+ " errorType:"
													+ json.getString("errorType"),
											1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	// 保存当前查询条件
	@Override
	public void onSaveInstanceState(Bundle outState) {
		KLog.d("wemeke", mClassName + ".onSaveInstanceState()");
		// 将数据保存到Bundle
		outState.putBoolean("isDry", isDry);
		// Keeps the summary tab's filter, column and first-opening flags across recreation, with
		// time_range stored under the key app_dateRange. The breakdown and ledger filters are not
		// written to the bundle.
		outState.putString("staffId", sttaffId);
		outState.putString("beginDate",beginDate);
		outState.putString("endDate", endDate);
		outState.putString("app_dateRange", time_range);
		outState.putBoolean("isFirst", isFirst);
		outState.putInt("clickTemp", clickTemp);
		outState.putBoolean("isFirstD", isFirstD);
		super.onSaveInstanceState(outState);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads back the values written in onSaveInstanceState when the fragment is recreated;
		// without saved state, the field defaults stay.
		if (savedInstanceState != null) {
			isDry = savedInstanceState.getBoolean("isDry");
			sttaffId = savedInstanceState.getString("staffId");
			sttaffId = savedInstanceState.getString("staffId");
			beginDate = savedInstanceState
					.getString("beginDate");
			endDate= savedInstanceState.getString(
					"endDate");
			isFirst = savedInstanceState.getBoolean("isFirst");
			isFirstD = savedInstanceState.getBoolean("isFirstD");
			clickTemp = savedInstanceState.getInt("clickTemp");
		}
	}

	/**
	 * 请求：当前列表的数据
	 */
	private void queryRankListByMember1() {
		// Full summary load, started by the summary list's refresh listener. The offline branch
		// ends the refresh itself, since no request will reach onFinish.
		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(),
					getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			if (isDry) {
				params.put("app_dateRange", time_range);
			} else {
				params.put("startDate", beginDate);
				params.put("endDate", endDate);
			}
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));

			if (sttaffId != null) {
				params.put("staffId", sttaffId);
			}

			Log.i(TAG, "--" + sttaffId + time_range + "==="
					+ UserUtil.getUserId(getActivity()) + "=--"
					+ UserUtil.getVisitId(getActivity()) + "--"
					+ UserUtil.getTenantId(getActivity()) + "--");
			// onFinish ends the spinner after success and failure alike. onFailure also ends it
			// and shows a separate message for ConnectTimeoutException.
			client = new AsyncHttpClient();
			client.post(mContext, ClientApi.getPerformanceByStaffId, params,
					new AsyncHttpResponseHandler() {

						// 请求结束时调用
						@Override
						public void onFinish() {
							mPullRefreshListView.onRefreshComplete();
							Log.i("hck", "onFinish");
						}

						// 失败
						@Override
						public void onFailure(int paramInt,
								Header[] paramArrayOfHeader,
								byte[] paramArrayOfByte,
								Throwable paramThrowable) {
							Log.e("hck", " onFailure" + paramThrowable.toString());
							mPullRefreshListView.onRefreshComplete();
							if (paramThrowable instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(getActivity(), "网络超时，请刷新！", 1);
							} else {
								ToastUtils.showMessage(getActivity(), "未获取到数据，请刷新！", 0);
							}
						}

						@Override
						public void onSuccess(int paramInt,
								Header[] paramArrayOfHeader,
								byte[] paramArrayOfByte) {
							Log.i("hck", "onSuccess " + new String(paramArrayOfByte));
							try {
								JSONObject json = new JSONObject(new String(paramArrayOfByte));
								if (json != null) {
									// A false state shows the server's errorType and keeps the
									// current rows.
									if (!json.getBoolean("state")) {
										ToastUtils.showMessage(getActivity(),
												"state:"
														+ json.getBoolean("state")
														+ " errorType:"
														+ json.getString("errorType"),
												1);
									} else {
										// data集合解析
										JSONObject json1 = new JSONObject(
												json.getString("data"));
										// An empty list from completeTask1, including the
										// missing-key case, reaches the no-data branch after the
										// old rows have already been cleared.
										List<Results> list = completeTask1(json1);
										Log.i(TAG, "------" + list+ "---"+ list.size());
										colleagueAddressBooks.clear();
										if (list != null && list.size() > 0) {
											colleagueAddressBooks.addAll(list);
											// A fresh load brings the header and the adapter's
											// column back to completion rate. The rows are new
											// objects built by completeTask1, so year-on-year and
											// month-on-month numbers set on the old rows are not
											// carried over, and switching again sends a new request.
											clickTemp = 0;
											setCheckV(0);
											colleagueAdapter.setSeclection(clickTemp);
										} else {
											ToastUtils.showMessage(getActivity(), "暂无数据！", 1);
										}
										colleagueAdapter.notifyDataSetChanged();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								mPullRefreshListView.onRefreshComplete();
							}
						}
					});
		}
	}

	/**
	 * 请求：流水帐
	 */
	private void queryRunningAccountByMember() {
		// Offline, the page advanced by a pull-up is rolled back so the next pull-up asks for the
		// same page. Example: with page 2 loaded, a pull-up sets page to 3 and this returns it to
		// 2.
		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(),
					getString(R.string.no_connection));
			runningAccountPullToRefreshListView.onRefreshComplete();
			if (isUp && page > 1) {
				page--;
			}
		} else {
			// Both directions are set again here, replacing the pull-from-start mode that
			// onPullDownListView sets just before calling this method.
			runningAccountPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			if (runningAccountIsDry) {
				params.put("app_dateRange", runningAccounts_time_range);
			} else {
				params.put("startDate", runningAccountBeginDate);
				params.put("endDate", runningAccountEndDate);
			}
			// page was either reset to 1 by onPullDownListView or incremented by onPullUpListView;
			// rows fixes the page size at 20.
			params.put("page", page);
			params.put("rows", "20");
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));

			if (sttaffId != null) {
				params.put("staffId", sttaffId);
			}

			Log.i(TAG, "--" + time_range + sttaffId + "==="
					+ UserUtil.getUserId(getActivity()) + "=--"
					+ UserUtil.getVisitId(getActivity()) + "--"
					+ UserUtil.getTenantId(getActivity()) + "--");
			client = new AsyncHttpClient();
			client.post(mContext, ClientApi.getPerformanceRunningAccounts, params,
					new AsyncHttpResponseHandler() {

						// 请求结束时调用
						@Override
						public void onFinish() {
							runningAccountPullToRefreshListView.onRefreshComplete();
							Log.i("hck", "onFinish");
						}

						// 失败
						@Override
						public void onFailure(int paramInt,
								Header[] paramArrayOfHeader,
								byte[] paramArrayOfByte,
								Throwable paramThrowable) {
							Log.e("hck", " onFailure" + paramThrowable.toString());
							runningAccountPullToRefreshListView.onRefreshComplete();
							// Same rollback as the offline path, keeping page equal to the last
							// page actually loaded.
							if (isUp && page > 1) {
								page--;
							}
							if (paramThrowable instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(getActivity(), "网络超时，请刷新！", 1);
							} else {
								ToastUtils.showMessage(getActivity(), "未获取到数据，请刷新！", 0);
							}
						}

						@Override
						public void onSuccess(int paramInt,
								Header[] paramArrayOfHeader,
								byte[] paramArrayOfByte) {
							Log.i("hck", "onSuccess " + new String(paramArrayOfByte));
							try {
								JSONObject json = new JSONObject(new String(paramArrayOfByte));
								if (json != null) {
									if (!json.getBoolean("state")) {
										ToastUtils.showMessage(getActivity(),
												"state:"
														+ json.getBoolean("state")
														+ " errorType:"
														+ json.getString("errorType"),1);
									} else {
										// rows集合解析
										List<RunningAccount> list = RunningAccount.constructStatuses(json.getString("rows"));
										// A pull-down replaces the list and shows a toast when the
										// first page is empty. A pull-up appends, and an empty
										// page rolls page back so pulling up again repeats that
										// page instead of skipping past it.
										if (isDown) {// 下拉
											runningAccounts.clear();
											if (list != null && list.size() > 0) {
												runningAccounts.addAll(list);
											} else {
												ToastUtils.showMessage(getActivity(), "暂无数据！", 0);
											}
											runningAccountAdapter.notifyDataSetChanged();
										}
										if (isUp) {
											if (list != null && list.size() > 0) {
												runningAccounts.addAll(list);
												runningAccountAdapter.notifyDataSetChanged();
											} else {
												if (page > 1) {
													page--;
												}
											}
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								runningAccountPullToRefreshListView.onRefreshComplete();
								// A parse failure ends the refresh and undoes a pull-up's page
								// increment, as in onFailure.
								if (isUp && page > 1) {
									page--;
								}
							}
						}
					});
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Numeric date label for the last update. The labels go to the start-side loading layout
		// only, leaving the end-side labels to pull-up.
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE
						| DateUtils.FORMAT_NO_NOON);

		runningAccountPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		runningAccountPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉刷新");
		runningAccountPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("释放开始刷新");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"
				+ label);
		onPullDownListView();
	}

	// 下啦刷新
	public void onPullDownListView() {
		// Resetting page to 1 with isDown true makes the reply replace the list instead of
		// appending to it.
		runningAccountPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		page = 1;
		isDown = true;
		isUp = false;
		queryRunningAccountByMember();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Labels for the end-side loading layout, phrased for loading more rather than refreshing.
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE
						| DateUtils.FORMAT_NO_NOON);

		runningAccountPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		runningAccountPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载更多");
		runningAccountPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放开始加载");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"
				+ label);
		onPullUpListView();
	}

	// 上拉加载
	public void onPullUpListView() {
		runningAccountPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		isUp = true;
		isDown = false;
		// page is advanced before the request. queryRunningAccountByMember rolls it back on an
		// offline start, a failure, an empty page or a parse error.
		page++;
		queryRunningAccountByMember();
	}

	/**
	 * 请求：业绩构成
	 */
	private void queryCompositionByMember() {
		// Breakdown load, called directly from the center tab and its filter dialog. It uses the
		// breakdown tab's own filter fields and shows a progress dialog while the request runs.
		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(),
					getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			if (compositionIsDry) {
				params.put("app_dateRange", compositions_time_range);
			} else {
				params.put("startDate", compositionBeginDate);
				params.put("endDate", compositionEndDate);
			}

			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			if (sttaffId != null) {
				params.put("staffId", sttaffId);
			}

			Log.i(TAG, "queryCompositionByMember--------" + time_range + "==="
					+ UserUtil.getUserId(getActivity()) + "=--"
					+ UserUtil.getVisitId(getActivity()) + "--"
					+ UserUtil.getTenantId(getActivity()) + "--");
			client = new AsyncHttpClient();
			client.post(mContext, ClientApi.getPerformanceComposition, params,
					new AsyncHttpResponseHandler() {

						// 请求开始时候使用
						@Override
						public void onStart() {
							ProgressDialogUtil.showCustomProgressDialog(mContext);
							Log.i("hck", "onFinish");
						}
						// 请求结束时调用
						@Override
						public void onFinish() {
							ProgressDialogUtil.dismiss();
							Log.i("hck", "onFinish");
						}

						// 失败
						@Override
						public void onFailure(int paramInt,
								Header[] paramArrayOfHeader,
								byte[] paramArrayOfByte,
								Throwable paramThrowable) {
							Log.e("hck", " onFailure" + paramThrowable.toString());
							ProgressDialogUtil.dismiss();
							if (paramThrowable instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(getActivity(), "网络超时，请刷新！", 1);
							} else {
								ToastUtils.showMessage(getActivity(), "未获取到数据，请刷新！", 0);
							}
						}

						@Override
						public void onSuccess(int paramInt,
								Header[] paramArrayOfHeader,
								byte[] paramArrayOfByte) {
							Log.i("hck", "onSuccess " + new String(paramArrayOfByte));
							try {
								JSONObject json = new JSONObject(new String(paramArrayOfByte));
								if (json != null) {
									if (!json.getBoolean("state")) {
										ToastUtils.showMessage(getActivity(),
												"state:"
														+ json.getBoolean("state")
														+ " errorType:"
														+ json.getString("errorType"),1);
									} else {
										// data集合解析
										JSONObject json1 = new JSONObject(
												json.getString("data"));
										// completeTask turns the payload into items tagged with a
										// section in markName, and setCompositionShow adds one row
										// per item to the matching container.
										List<Composition> list = completeTask(json1);
										compositions.clear();
										// The containers are emptied before rows are added
										// again, so repeated loads do not stack duplicates,
										// and an empty result leaves no earlier rows on screen.
										transactCardLinearLayout
												.removeAllViews();
										rechargeLinearLayout.removeAllViews();
										courseLinearLayout.removeAllViews();
										operateLinearLayout.removeAllViews();
										productLinearLayout.removeAllViews();
										commissionLinearLayout.removeAllViews();
										if (list != null && list.size() > 0) {
											compositions.addAll(list);
											setCompositionShow(compositions);
										} else {
											ToastUtils.showMessage(getActivity(), "暂无数据！", 1);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								mPullRefreshListView.onRefreshComplete();
							}
						}
					});
		}
	}

	// 将Composition业绩构成实体类封装到集合中。
	private List<Composition> completeTask(JSONObject json) {
		// Maps each present payload key to a Composition. id is the key, values its string,
		// markName the section (transactCard, recharge, course, operate, product or commission)
		// and nickName the row label. Absent keys produce no item, and list order becomes row
		// order within each section.
		List<Composition> list = new ArrayList<Composition>();
		if (json != null) {
			try {
				// Example: a payload holding transactCardCashAmount and courseCash yields two
				// items, one for the transactCard section labelled 卡金 and one for the course
				// section labelled 现金.
				if (json.has("transactCardCashAmount")) {
					Composition mComposition = new Composition();
					mComposition.setId("transactCardCashAmount");
					mComposition.setValues(json.getString("transactCardCashAmount"));
					mComposition.setMarkName("transactCard");
					mComposition.setNickName("卡金");
					list.add(mComposition);
				}
				if (json.has("transactCardGiveAmount")) {
					Composition mComposition = new Composition();
					mComposition.setId("transactCardGiveAmount");
					mComposition.setValues(json.getString("transactCardGiveAmount"));
					mComposition.setMarkName("transactCard");
					mComposition.setNickName("赠金");
					list.add(mComposition);
				}
				if (json.has("rechargeCashAmount")) {
					Composition mComposition = new Composition();
					mComposition.setId("rechargeCashAmount");
					mComposition.setValues(json.getString("rechargeCashAmount"));
					mComposition.setMarkName("recharge");
					mComposition.setNickName("卡金");
					list.add(mComposition);
				}
				if (json.has("rechargeGiveAmount")) {
					Composition mComposition = new Composition();
					mComposition.setId("rechargeGiveAmount");
					mComposition.setValues(json.getString("rechargeGiveAmount"));
					mComposition.setMarkName("recharge");
					mComposition.setNickName("赠金");
					list.add(mComposition);
				}
				if (json.has("courseCash")) {
					Composition mComposition = new Composition();
					mComposition.setId("courseCash");
					mComposition.setValues(json.getString("courseCash"));
					mComposition.setMarkName("course");
					mComposition.setNickName("现金");
					list.add(mComposition);
				}
				if (json.has("courseCashAmount")) {
					Composition mComposition = new Composition();
					mComposition.setId("courseCashAmount");
					mComposition.setValues(json.getString("courseCashAmount"));
					mComposition.setMarkName("course");
					mComposition.setNickName("划卡金");
					list.add(mComposition);
				}
				if (json.has("courseGiveAmount")) {
					Composition mComposition = new Composition();
					mComposition.setId("courseGiveAmount");
					mComposition.setValues(json.getString("courseGiveAmount"));
					mComposition.setMarkName("course");
					mComposition.setNickName("划赠金");
					list.add(mComposition);
				}
				if (json.has("coursePartnerAmount")) {
					Composition mComposition = new Composition();
					mComposition.setId("coursePartnerAmount");
					mComposition.setValues(json.getString("coursePartnerAmount"));
					mComposition.setMarkName("course");
					mComposition.setNickName("合作方收");
					list.add(mComposition);
				}
				if (json.has("courseCouponAmount")) {
					Composition mComposition = new Composition();
					mComposition.setId("courseCouponAmount");
					mComposition.setValues(json.getString("courseCouponAmount"));
					mComposition.setMarkName("course");
					mComposition.setNickName("代金券");
					list.add(mComposition);
				}
				if (json.has("courseCancelbill")) {
					Composition mComposition = new Composition();
					mComposition.setId("courseCancelbill");
					mComposition.setValues(json.getString("courseCancelbill"));
					mComposition.setMarkName("course");
					mComposition.setNickName("免单");
					list.add(mComposition);
				}
				if (json.has("operateCash")) {
					Composition mComposition = new Composition();
					mComposition.setId("operateCash");
					mComposition.setValues(json.getString("operateCash"));
					mComposition.setMarkName("operate");
					mComposition.setNickName("现金");
					list.add(mComposition);
				}
				if (json.has("operateCashAmount")) {
					Composition mComposition = new Composition();
					mComposition.setId("operateCashAmount");
					mComposition.setValues(json.getString("operateCashAmount"));
					mComposition.setMarkName("operate");
					mComposition.setNickName("划卡金");
					list.add(mComposition);
				}
				if (json.has("operateGiveAmount")) {
					Composition mComposition = new Composition();
					mComposition.setId("operateGiveAmount");
					mComposition.setValues(json.getString("operateGiveAmount"));
					mComposition.setMarkName("operate");
					mComposition.setNickName("划赠金");
					list.add(mComposition);
				}
				if (json.has("operatePartnerAmount")) {
					Composition mComposition = new Composition();
					mComposition.setId("operatePartnerAmount");
					mComposition.setValues(json.getString("operatePartnerAmount"));
					mComposition.setMarkName("operate");
					mComposition.setNickName("合作方收");
					list.add(mComposition);
				}
				if (json.has("operateCouponAmount")) {
					Composition mComposition = new Composition();
					mComposition.setId("operateCouponAmount");
					mComposition.setValues(json.getString("operateCouponAmount"));
					mComposition.setMarkName("operate");
					mComposition.setNickName("代金券");
					list.add(mComposition);
				}
				if (json.has("operateCancelbill")) {
					Composition mComposition = new Composition();
					mComposition.setId("operateCancelbill");
					mComposition.setValues(json.getString("operateCancelbill"));
					mComposition.setMarkName("operate");
					mComposition.setNickName("免单");
					list.add(mComposition);
				}
				if (json.has("operateCourseAmount")) {
					Composition mComposition = new Composition();
					mComposition.setId("operateCourseAmount");
					mComposition.setValues(json.getString("operateCourseAmount"));
					mComposition.setMarkName("operate");
					mComposition.setNickName("划疗程");
					list.add(mComposition);
				}
				if (json.has("productCash")) {
					Composition mComposition = new Composition();
					mComposition.setId("productCash");
					mComposition.setValues(json.getString("productCash"));
					mComposition.setMarkName("product");
					mComposition.setNickName("现金");
					list.add(mComposition);
				}
				if (json.has("productCashAmount")) {
					Composition mComposition = new Composition();
					mComposition.setId("productCashAmount");
					mComposition.setValues(json.getString("productCashAmount"));
					mComposition.setMarkName("product");
					mComposition.setNickName("划卡金");
					list.add(mComposition);
				}
				if (json.has("productGiveAmount")) {
					Composition mComposition = new Composition();
					mComposition.setId("productGiveAmount");
					mComposition.setValues(json.getString("productGiveAmount"));
					mComposition.setMarkName("product");
					mComposition.setNickName("划赠金");
					list.add(mComposition);
				}
				if (json.has("productPartnerAmount")) {
					Composition mComposition = new Composition();
					mComposition.setId("productPartnerAmount");
					mComposition.setValues(json.getString("productPartnerAmount"));
					mComposition.setMarkName("product");
					mComposition.setNickName("合作方收");
					list.add(mComposition);
				}
				if (json.has("productCouponAmount")) {
					Composition mComposition = new Composition();
					mComposition.setId("productCouponAmount");
					mComposition.setValues(json.getString("productCouponAmount"));
					mComposition.setMarkName("product");
					mComposition.setNickName("代金券");
					list.add(mComposition);
				}
				if (json.has("productCancelbill")) {
					Composition mComposition = new Composition();
					mComposition.setId("productCancelbill");
					mComposition.setValues(json.getString("productCancelbill"));
					mComposition.setMarkName("product");
					mComposition.setNickName("免单");
					list.add(mComposition);
				}
				if (json.has("transactCardCommission")) {
					Composition mComposition = new Composition();
					mComposition.setId("transactCardCommission");
					mComposition.setValues(json.getString("transactCardCommission"));
					mComposition.setMarkName("commission");
					mComposition.setNickName("办卡");
					list.add(mComposition);
				}
				if (json.has("rechargeCommission")) {
					Composition mComposition = new Composition();
					mComposition.setId("rechargeCommission");
					mComposition.setValues(json.getString("rechargeCommission"));
					mComposition.setMarkName("commission");
					mComposition.setNickName("续卡");
					list.add(mComposition);
				}
				if (json.has("courseCommission")) {
					Composition mComposition = new Composition();
					mComposition.setId("courseCommission");
					mComposition.setValues(json.getString("courseCommission"));
					mComposition.setMarkName("commission");
					mComposition.setNickName("疗程");
					list.add(mComposition);
				}
				if (json.has("operateCommission")) {
					Composition mComposition = new Composition();
					mComposition.setId("operateCommission");
					mComposition.setValues(json.getString("operateCommission"));
					mComposition.setMarkName("commission");
					mComposition.setNickName("操作");
					list.add(mComposition);
				}
				if (json.has("productCommission")) {
					Composition mComposition = new Composition();
					mComposition.setId("productCommission");
					mComposition.setValues(json.getString("productCommission"));
					mComposition.setMarkName("commission");
					mComposition.setNickName("产品");
					list.add(mComposition);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	// 构成中展示数据，（办卡，续卡，疗程，操作，产品，提成）。
	/**
	 * 
	 * @param compositionItems
	 *            业绩构成下面的项

	 */
	private void setCompositionShow(List<Composition> compositionItems) {
		// Each item goes to the container named by its markName, in list order; items with any
		// other markName are skipped. The containers are emptied by the caller beforehand, so rows
		// are never added twice.
		if (compositionItems != null && compositionItems.size() > 0) {
			for (int i = 0; i < compositionItems.size(); i++) {
				Composition mComposition = compositionItems.get(i);
				if (null != mComposition) {
					Log.i(TAG, "mComposition===" + mComposition.getMarkName());
					// 办卡
					if (mComposition.getMarkName().equals("transactCard")) {
						addTextView(transactCardLinearLayout, mComposition, i);
					}
					// 续卡
					if (mComposition.getMarkName().equals("recharge")) {
						addTextView(rechargeLinearLayout, mComposition, i);
					}
					// 疗程
					if (mComposition.getMarkName().equals("course")) {
						addTextView(courseLinearLayout, mComposition, i);
					}
					// 操作
					if (mComposition.getMarkName().equals("operate")) {
						addTextView(operateLinearLayout, mComposition, i);
					}
					// 产品
					if (mComposition.getMarkName().equals("product")) {
						addTextView(productLinearLayout, mComposition, i);
					}
					// 提成
					if (mComposition.getMarkName().equals("commission")) {
						addTextView(commissionLinearLayout, mComposition, i);
					}
				}

			}
		}
		// The scroll view is made visible after the containers are filled.
		compositionScrollView.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * @param localLayout
	 *            所要添加控件的View
	 * @param mComposition
	 *            数据源
	 * @param positionNum
	 *            第几个Item
	 */
	private void addTextView(LinearLayout localLayout,Composition mComposition, int positionNum) {
		// Inflated without a parent, so the row's root layout attributes from XML are not applied;
		// addView gives the row the container's default layout parameters.
		View addressBookView = inflate.inflate(R.layout.client_consume_history_item, null);
		TextView mT = (TextView) addressBookView.findViewById(R.id.client_consume_time);
		TextView nT = (TextView) addressBookView.findViewById(R.id.client_consume_itmes);
		TextView moneyT = (TextView) addressBookView.findViewById(R.id.client_consume_moneys);
		// Only two of the row layout's three text views are used, for the label and the amount.
		moneyT.setVisibility(View.GONE);
		if (mComposition != null) {
			if (!Utils.isEmpty(mComposition.getNickName())) {
				mT.setText(mComposition.getNickName());
			} else {
				mT.setText("--");
			}

			// The amount is passed through Utils.fmtMicrometerNew3 before display; an empty label
			// or amount shows -- instead.
			if (!Utils.isEmpty(mComposition.getValues())) {
				String afterFm = Utils.fmtMicrometerNew3(mComposition.getValues());
				nT.setText(afterFm);
			} else {
				nT.setText("--");
			}
		}
		localLayout.addView(addressBookView);
	}

	/**
	 * 根据当前的Title将上面的控件的显示状态进行设置
	 */
	private void setTitleBarChecked(boolean isPerf, boolean isOnlinePubA,
			boolean isOnlinePubB) {
		// 本人业绩
		if (null != perfRelativeLayout) {
			// Each tab listener passes exactly one true argument, so one panel is visible at a
			// time. A layout that has not been found yet is skipped.
			if (isPerf) {
				perfRelativeLayout.setVisibility(View.VISIBLE);
			} else {
				perfRelativeLayout.setVisibility(View.GONE);
			}
		}
		// 业绩构成
		if (null != compositionLinearLayout) {
			if (isOnlinePubA) {
				compositionLinearLayout.setVisibility(View.VISIBLE);
			} else {
				compositionLinearLayout.setVisibility(View.GONE);
			}
		}
		// 流水帐
		if (null != runningAccountLinearLayout) {
			if (isOnlinePubB) {
				runningAccountLinearLayout.setVisibility(View.VISIBLE);
			} else {
				runningAccountLinearLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 点击查看详情
	 */
	private void queryPerformanceBookKeeping(RunningAccount paramRunningAccount) {
		// Detail request for one ledger entry, identified by its bill id, bill type and, when
		// present, detail id. Success fills runningAccountList and opens the detail dialog.
		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(),
					getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			if (paramRunningAccount != null) {
				params.put("billId",paramRunningAccount.getInvoicesId());
				// detailId is optional and is left out of the request when empty.
				if (!Utils.isEmpty(paramRunningAccount.getDetailId())) {
					params.put("detailId", paramRunningAccount.getDetailId());
				}
				params.put("billType", paramRunningAccount.getInvoicesType());
			}

			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));

			Log.i(TAG, "--" + paramRunningAccount.getInvoicesId()
					+ "==="
					+ paramRunningAccount.getDetailId()
					+ "=--"
					+ paramRunningAccount.getInvoicesType());
			client = new AsyncHttpClient();
			client.post(mContext, ClientApi.getPerformanceBookKeeping, params,
					new AsyncHttpResponseHandler() {
						// 请求结束时调用
						@Override
						public void onFinish() {
							mPullRefreshListView.onRefreshComplete();
							Log.i("hck", "onFinish");
						}

						// 失败
						@Override
						public void onFailure(int paramInt,
								Header[] paramArrayOfHeader,
								byte[] paramArrayOfByte,
								Throwable paramThrowable) {
							Log.e("hck", " onFailure" + paramThrowable.toString());
							mPullRefreshListView.onRefreshComplete();
							if (paramThrowable instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(getActivity(), "网络超时，请刷新！", 1);
							} else {
								ToastUtils.showMessage(getActivity(), "未获取到数据，请刷新！", 0);
							}
						}

						@Override
						public void onSuccess(int paramInt,
								Header[] paramArrayOfHeader,
								byte[] paramArrayOfByte) {
							Log.i("hck", "onSuccess " + new String(paramArrayOfByte));
							try {
								JSONObject json = new JSONObject(new String(paramArrayOfByte));
								if (json != null) {
									if (!json.getBoolean("state")) {
										ToastUtils.showMessage(getActivity(),"state:"+
														json.getBoolean("state")+" errorType:"
														+ json.getString("errorType"),1);
									} else {
										// data集合解析
										JSONObject json1 = new JSONObject(json.getString("data"));
										List<Composition> list = getRunningAccounts(json1);
										Log.i(TAG, "---------" + list.size());
										// The previous entry's details are cleared first, so an
										// empty reply cannot reopen stale amounts. The dialog
										// opens only when items exist.
										runningAccountList.clear();
										if (list != null && list.size() > 0) {
											runningAccountList.addAll(list);
											showDiologDetail();
										} else {
											ToastUtils.showMessage(getActivity(),"暂无数据！",1);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								mPullRefreshListView.onRefreshComplete();
							}
						}
					});
		}
	}

	// 将Composition流水帐详情实体类封装到集合中。
	private List<Composition> getRunningAccounts(JSONObject json) {
		// Here id is the payload key and markName the display label, unlike completeTask, where
		// markName names a section; showDiologDetail matches on id. Nine keys are recognised, and
		// absent keys are skipped.
		List<Composition> list = new ArrayList<Composition>();
		if (null != json) {
			try {
				if (json.has("cash")) {
					Composition mComposition = new Composition();
					mComposition.setMarkName("现金");
					mComposition.setId("cash");
					mComposition.setValues(json.getString("cash"));
					list.add(mComposition);
				}

				if (json.has("bank")) {
					Composition mComposition = new Composition();
					mComposition.setMarkName("POS");
					mComposition.setId("bank");
					mComposition.setValues(json.getString("bank"));
					list.add(mComposition);
				}

				if (json.has("partnerAmount")) {
					Composition mComposition = new Composition();
					mComposition.setMarkName("合作方收");
					mComposition.setId("partnerAmount");
					mComposition.setValues(json.getString("partnerAmount"));
					list.add(mComposition);
				}

				if (json.has("cashAmount")) {
					Composition mComposition = new Composition();
					mComposition.setMarkName("划卡金");
					mComposition.setId("cashAmount");
					mComposition.setValues(json.getString("cashAmount"));
					list.add(mComposition);
				}

				if (json.has("giveAmount")) {
					Composition mComposition = new Composition();
					mComposition.setMarkName("划赠金");
					mComposition.setId("giveAmount");
					mComposition.setValues(json.getString("giveAmount"));
					list.add(mComposition);
				}

				if (json.has("couponAmount")) {
					Composition mComposition = new Composition();
					mComposition.setMarkName("代金券");
					mComposition.setId("couponAmount");
					mComposition.setValues(json.getString("couponAmount"));
					list.add(mComposition);
				}

				if (json.has("cancelBill")) {
					Composition mComposition = new Composition();
					mComposition.setMarkName("免单");
					mComposition.setId("cancelBill");
					mComposition.setValues(json.getString("cancelBill"));
					list.add(mComposition);
				}

				if (json.has("courseAmount")) {
					Composition mComposition = new Composition();
					mComposition.setMarkName("划疗程金额");
					mComposition.setId("courseAmount");
					mComposition.setValues(json.getString("courseAmount"));
					list.add(mComposition);
				}

				if (json.has("hqpayment")) {
					Composition mComposition = new Composition();
					mComposition.setMarkName("总部支付");
					mComposition.setId("hqpayment");
					mComposition.setValues(json.getString("hqpayment"));
					list.add(mComposition);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	private void showDiologDetail() {
		// Builds a fresh dialog view on each call and fills one text view per recognised id. A
		// text view whose id is absent from the list keeps the layout's own text.
		View view = inflate.inflate(
				R.layout.dialog_running_account_performance, null);
		TextView cashTextView = (TextView) view
				.findViewById(R.id.running_account_perf_cash_text);
		TextView posTextView = (TextView) view
				.findViewById(R.id.running_account_perf_pos_text);
		TextView shouTextView = (TextView) view
				.findViewById(R.id.running_account_perf_shou_text);
		TextView kaTextView = (TextView) view
				.findViewById(R.id.running_account_perf_ka_text);
		TextView zengTextView = (TextView) view
				.findViewById(R.id.running_account_perf_zeng_text);
		TextView jinTextView = (TextView) view
				.findViewById(R.id.running_account_perf_jin_text);
		TextView mianTextView = (TextView) view
				.findViewById(R.id.running_account_perf_mian_text);
		TextView liaoTextView = (TextView) view
				.findViewById(R.id.running_account_perf_liao_text);
		TextView zhiTextView = (TextView) view
				.findViewById(R.id.running_account_perf_zhi_text);
		if (runningAccountList != null && runningAccountList.size() > 0) {
			for (int j = 0; j < runningAccountList.size(); j++) {
				if (null != runningAccountList.get(j)) {
					String nums = runningAccountList.get(j).getId();
					String valueNum = runningAccountList.get(j).getValues();
					// Empty amounts display as --.
					if (Utils.isEmpty(valueNum)) {
						valueNum = "--";
					}
					if (nums.equals("cash")) {
						cashTextView.setText(valueNum);
					}
					if (nums.equals("bank")) {
						posTextView.setText(valueNum);
					}
					if (nums.equals("partnerAmount")) {
						shouTextView.setText(valueNum);
					}
					if (nums.equals("cashAmount")) {
						kaTextView.setText(valueNum);
					}
					if (nums.equals("giveAmount")) {
						zengTextView.setText(valueNum);
					}
					if (nums.equals("couponAmount")) {
						jinTextView.setText(valueNum);
					}
					if (nums.equals("cancelBill")) {
						mianTextView.setText(valueNum);
					}
					if (nums.equals("courseAmount")) {
						liaoTextView.setText(valueNum);
					}
					if (nums.equals("hqpayment")) {
						zhiTextView.setText(valueNum);
					}
				}
			}
			// Shown only when at least one item exists, using the Newspager effect over 500 ms and
			// cancelable by touching outside.
			NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
					.getInstance(mContext);
			dialogBuilder
			.isCancelableOnTouchOutside(true)
			.withDuration(500)
					.withEffect(Effectstype.Newspager)
					.setCustomView(view, view.getContext()).show();
		}
	}

	/**
	 * 点击查看详情
	 * 
	 * @param paramView
	 *            需要添加控件的父类View
	 * @param mComposition
	 *            包含了需要显示在控件中的数据
	 * @param position
	 *            第几个View
	 */
	@SuppressWarnings("unused")
	private void addTextView1(LinearLayout paramView,
			Composition mComposition, int position) {
		// Same row layout as addTextView, but labelled with markName and showing the raw value
		// without number formatting. That matches the label and value fields of the ledger detail
		// items.
		View addressBookView = inflate.inflate(R.layout.client_consume_history_item, null);
		TextView mT = (TextView) addressBookView.findViewById(R.id.client_consume_time);
		TextView nT = (TextView) addressBookView.findViewById(R.id.client_consume_itmes);
		TextView moneyT = (TextView) addressBookView.findViewById(R.id.client_consume_moneys);
		moneyT.setVisibility(View.GONE);
		if (mComposition != null) {
			if (!Utils.isEmpty(mComposition.getMarkName())) {
				mT.setText(mComposition.getMarkName());
			} else {
				mT.setText("--");
			}
			if (!Utils.isEmpty(mComposition.getValues())) {
				nT.setText(mComposition.getValues());
			} else {
				nT.setText("--");
			}
		}

		paramView.addView(addressBookView);
	}

	private void setImageViewSelected(boolean flag){
		// false means the popup is open and all three arrows point up; true restores the down
		// arrows. The parameter shadows the flag field.
		if (!flag) {
			completeRateImageView.setImageResource(R.drawable.navigationbar_arrow_up);
			yearToYearImageView.setImageResource(R.drawable.navigationbar_arrow_up);
			monthToMonthImageView.setImageResource(R.drawable.navigationbar_arrow_up);
		}else {
			completeRateImageView.setImageResource(R.drawable.navigationbar_arrow_down);
			yearToYearImageView.setImageResource(R.drawable.navigationbar_arrow_down);
			monthToMonthImageView.setImageResource(R.drawable.navigationbar_arrow_down);
		}
		
	}
	
}
