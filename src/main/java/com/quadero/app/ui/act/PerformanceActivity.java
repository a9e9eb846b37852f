/*
 * Shows one staff member's performance figures in three panels that the title bar switches
 * between: a pull-to-refresh list of metric rows, a grouped breakdown of amounts, and a paged
 * ledger whose rows open a per-bill detail dialog. performance_flag records the visible panel and
 * decides which date-range dialog the title bar's pop-up button opens, and each panel keeps its
 * own preset-or-custom range. Every load posts the user, visit, tenant and device identifiers,
 * usually the staff id, and that range to an endpoint; on a true "state" the reply replaces the
 * panel's backing list. A header pop-up switches the metric column and fetches comparison values
 * only when needed.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.dialog.DialogCompositionPerformance;
import com.quadero.app.dialog.DialogPerformance;
import com.quadero.app.dialog.DialogRunningAccountPerformance;
import com.quadero.app.dialog.StatusPopUpWindow;
import com.quadero.app.domain.Composition;
import com.quadero.app.domain.Results;
import com.quadero.app.domain.RunningAccount;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.ResultAdapter;
import com.quadero.app.ui.adapter.RunningAccountAdapter;
import com.quadero.app.util.ActivityIntentTools;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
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
public class PerformanceActivity extends SwipeBackActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {
    private static final String TAG = "PerformanceActivity";
    /**
     * The activity itself, used as the context for resources, toasts, inflation and HTTP requests;
     * the requests are posted under it so onDestroy can cancel them by context.
     */
    private Context mContext;
    /**
     * Pull-to-refresh wrapper of the metric list; actualListView is the inner ListView that holds
     * colleagueAdapter. A refresh started on this wrapper, by a pull or by setRefreshing, runs
     * queryRankListByMember1 through the listener registered in initLayout.
     */
    private PullToRefreshListView mPullRefreshListView = null;
    private ListView actualListView;
    /**
     * Root views of the composition and ledger panels; setTitleBarChecked shows one of them, or
     * perfRelativeLayout for the metric panel, and hides the rest.
     */
    private LinearLayout compositionLinearLayout, runningAccountLinearLayout;
    private ScrollView compositionScrollView;
    private RelativeLayout perfRelativeLayout;
    /**
     * One container per composition group. completeTask tags each entry with a group name and
     * setCompositionShow appends a row to the matching container, so the composition success
     * handler empties all six before drawing a new reply.
     */
    private LinearLayout transactCardLinearLayout, rechargeLinearLayout, courseLinearLayout,
            operateLinearLayout, productLinearLayout, commissionLinearLayout;
    /**
     * colleagueAdapter draws colleagueAddressBooks. Later code clears and refills this same list
     * object and then calls notifyDataSetChanged, and onItemClick indexes it by the clicked
     * position minus one.
     */
    private ResultAdapter colleagueAdapter = null;
    private List<Results> colleagueAddressBooks = null;
    /**
     * Composition entries of the last successful composition load. An empty list makes the
     * composition tab query again each time it is selected; a filled one is shown without a new
     * request.
     */
    private List<Composition> compositions = null;
    /**
     * Ledger rows drawn by runningAccountAdapter. A pull down replaces them with page 1 and a pull
     * up appends the next page to them.
     */
    private List<RunningAccount> runningAccounts = null;
    private RunningAccountAdapter runningAccountAdapter = null;
    /**
     * The three interchangeable metric headers. setCheckV shows m for column 0 (completion rate),
     * n for column 1 (year to year) and o for column 2 (month to month), the same numbers
     * clickTemp uses.
     */
    private RelativeLayout nRelativeLayout, mRelativeLayout, oRelativeLayout;
    /**
     * Date-range dialogs, one per tab. showMoreMenuDialog builds each on its first use and reuses
     * it afterwards, registering a fresh listener every time.
     */
    private DialogPerformance mDialogMoreMenu = null;
    private DialogCompositionPerformance mDialogCompositionPerformance = null;
    private DialogRunningAccountPerformance mDialogRunningAccountPerformance = null;

    /**
     * Staff whose figures are loaded, read from UserUtil in initViewsValue. The metric,
     * composition and ledger loads add it only when it is non-null; queryRankListByMember2 puts it
     * unconditionally.
     */
    private String sttaffId;
    private String staffName;
    private boolean flag = false;
    private LayoutInflater inflate;
    /**
     * Preset range keys sent as app_dateRange while the matching is-dry flag is true. All three
     * start at date_thisM; onItemClick turns the metric key into concrete dates, e.g. date_thisM
     * into the first and last day of the current month.
     */
    private String time_range = "date_thisM";
    private String compositions_time_range = "date_thisM";
    private String runningAccounts_time_range = "date_thisM";
    /**
     * Passed to the metric range dialog as its first-use argument; nothing in this class changes
     * it.
     */
    private boolean isFirst = true;
    /**
     * Selected metric column handed to colleagueAdapter.setSeclection: 0 completion rate, 1 year
     * to year, 2 month to month. A successful full reload sets it back to 0.
     */
    private int clickTemp = 0;
    /**
     * Set true when the matching range dialog is built and false on every later opening; the
     * composition and ledger values are handed to their dialogs.
     */
    private boolean isFirstD = true;
    private boolean compositionIsFirstD = true;
    private boolean runningAccountIsFirstD = true;
    /**
     * Per tab, true means the preset key in the matching time-range field is sent and false means
     * the explicit begin and end dates are sent. The range dialogs' listeners set them.
     */
    private boolean isDry = true;
    private boolean compositionIsDry = true;
    private boolean runningAccountIsDry = true;

    /**
     * Custom range bounds, used only while the matching is-dry flag is false. They arrive from the
     * range dialogs and are passed on without parsing or checking.
     */
    private String beginDate, endDate, compositionBeginDate, compositionEndDate, runningAccountBeginDate, runningAccountEndDate;
    /**
     * Direction of the ledger load in flight, set by onPullDownListView and onPullUpListView
     * before the request. The reply handler replaces rows when isDown, appends when isUp, and
     * failures undo the page step only when isUp.
     */
    private boolean isDown = false;
    private boolean isUp = false;
    /**
     * 1-based ledger page sent with a page size of 20. A pull down resets it to 1; a pull up
     * increments it before the request and decrements it again when that page fails or comes back
     * empty. Each decrement is guarded by page > 1, so it stays at least 1.
     */
    private int page = 1;
    /**
     * Each query method stores a newly built AsyncHttpClient in client just before posting, so
     * client refers to the client of the most recent request. Both fields are null-checked before
     * cancelling.
     */
    private AsyncHttpClient client, client1;
    private PullToRefreshListView runningAccountPullToRefreshListView;
    private ListView runningAccountListView;
    /**
     * Visible tab: 1 metrics, 2 composition, 3 ledger. The title bar tab listeners set it and
     * showMoreMenuDialog reads it to choose which range dialog to open.
     */
    private int performance_flag = 1;
    /**
     * Payment breakdown of the last ledger bill tapped, filled by queryPerformanceBookKeeping and
     * read by showDiologDetail. Its entries carry the JSON field name as id and a display label as
     * markName.
     */
    private List<Composition> runningAccountList;
    /**
     * Arrows beside the three metric headers. setImageViewSelected points all three up while the
     * column pop-up is open and back down when it is dismissed.
     */
    private ImageView completeRateImageView, yearToYearImageView, monthToMonthImageView;
    View.OnClickListener _OnClickL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup runs in dependency order: views are looked up first because every later step uses
        // them, the title bar is configured before listeners are attached to it, and
        // initViewsValue comes last because it creates the adapters and then clicks the metrics
        // tab, which starts the first metric load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_results);
        mContext = PerformanceActivity.this;
        inflate = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initLayout();
        initTitleBar();
        initViewEvents();
        initViewsValue();
    }

    protected void initLayout() {
        // Looks up every view field and wires the refresh listeners of both pull lists. It has to
        // run before the other init steps, since they dereference these fields, most of them
        // without null checks.
        perfRelativeLayout = (RelativeLayout) findViewById(R.id.performance_relat);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setSelection(5);
        // Each refresh of the metric list, whether pulled by hand or started with setRefreshing,
        // first sets the header texts and then reloads all metric rows for the current metric
        // range.
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The texts go on the header loading layout only (start true, end false):
                        // one for the refreshing state, one while pulling and one for release; all
                        // come from string resources.
                        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(mContext.getResources().getString(R.string.refresh_loading_content));
                        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(mContext.getResources().getString(R.string.refresh_loading_content_down));
                        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(mContext.getResources().getString(R.string.refresh_loading_content_up));
                        queryRankListByMember1();
                    }
                });
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_result_change_text);
        nRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_result_change_text_1);
        oRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_result_change_text_2);
        compositionLinearLayout = (LinearLayout) findViewById(R.id.performance_composition_linear);
        transactCardLinearLayout = (LinearLayout) findViewById(R.id.transact_card_linear);
        rechargeLinearLayout = (LinearLayout) findViewById(R.id.recharge_linear);
        courseLinearLayout = (LinearLayout) findViewById(R.id.course_linear);
        operateLinearLayout = (LinearLayout) findViewById(R.id.operate_linear);
        productLinearLayout = (LinearLayout) findViewById(R.id.product_linear);
        commissionLinearLayout = (LinearLayout) findViewById(R.id.commission_linear);
        compositionScrollView = (ScrollView) findViewById(R.id.performance_composition_scrollview);
        runningAccountLinearLayout = (LinearLayout) findViewById(R.id.running_account_linear);
        // The ledger list gets a single-direction listener here; initViewEvents also registers
        // this activity as its two-direction listener, whose pull-down and pull-up callbacks set
        // the page and the direction flags before querying.
        runningAccountPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.running_account_pull_refresh_list);
        runningAccountListView = runningAccountPullToRefreshListView.getRefreshableView();
        runningAccountListView.setSelection(5);
        runningAccountPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        runningAccountPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(mContext.getResources().getString(R.string.refresh_loading_content));
                        runningAccountPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(mContext.getResources().getString(R.string.refresh_loading_content_down));
                        runningAccountPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(mContext.getResources().getString(R.string.refresh_loading_content_up));
                        // Queries with whatever page and isDown/isUp values are current; it does
                        // not reset them itself.
                        queryRunningAccountByMember();
                    }
                });
        // Arrow images next to the three metric headers, flipped together by setImageViewSelected.
        completeRateImageView= (ImageView) findViewById(R.id.result_complete_rate_image);
        yearToYearImageView= (ImageView) findViewById(R.id.result_year_to_year_image);
        monthToMonthImageView= (ImageView) findViewById(R.id.result_month_to_month_image);
    }

    @Override
    protected void initTitleBar() {
        // Turns the shared title bar into a three-tab switcher; the right button is hidden and the
        // pop-up button shown, and that pop-up button is what opens the range dialog.
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.VISIBLE);
        mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_create);
        mTitleBar.setMLineStatus(View.GONE);
        mTitleBar.setNLinearStatus(View.VISIBLE);
        mTitleBar.setRankingLayoutStatus(View.GONE);
        mTitleBar.setTwoLineLayoutStatus(View.GONE);
        // Tab labels in left, center, right order: metrics, composition, running account.
        // initViewEvents attaches the tab handlers in the same order.
        mTitleBar.setLeftButton("业绩");
        mTitleBar.setCenterButton2("构成");
        mTitleBar.setRightButton("流水账");
        mTitleBar.setCenter2State(View.VISIBLE);
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setTitleBackGround();
        // Whatever tab is visible, the pop-up button goes through showMoreMenuDialog, which picks
        // the dialog from performance_flag.
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                showMoreMenuDialog();
            }
        });
    }

    public void initViewEvents() {
        // Wires the three metric headers, the three tab buttons and the column pop-up. Each tab
        // handler shows its panel, sets performance_flag and loads data only when that tab's list
        // is empty, so switching back to a loaded tab shows the old rows without a new request.
        mRelativeLayout.setOnClickListener(this);
        nRelativeLayout.setOnClickListener(this);
        oRelativeLayout.setOnClickListener(this);
        // Both pull directions are enabled so that a pull down reloads page 1 and a pull up
        // fetches the next page.
        runningAccountPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        runningAccountPullToRefreshListView.setOnRefreshListener(this);
        if (mTitleBar != null) {
            /**
             * 业绩
             */
            mTitleBar.setTitleLeftClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Metrics tab: only the metric panel is shown and performance_flag becomes 1
                    // before any load starts, so a range chosen later goes to the metric dialog.
                    setTitleBarChecked(true, false, false);
                    performance_flag = 1;
                    // An empty list, as at start-up, triggers a load through the pull refresh so
                    // the indicator shows while it runs; a filled list is left as it is.
                    if (colleagueAddressBooks == null || colleagueAddressBooks.size() == 0) {
                        if (mPullRefreshListView != null) {
                            mPullRefreshListView.onRefreshComplete();
                            mPullRefreshListView.setRefreshing();
                        }
                    }
                }
            });
            /**
             * 构成
             */
            mTitleBar.setTitleCenterClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Composition tab: the breakdown panel has no pull list, so it is queried
                    // directly and queryCompositionByMember's progress dialog serves as the
                    // indicator.
                    setTitleBarChecked(false, true, false);
                    performance_flag = 2;
                    if (compositions == null || compositions.size() == 0) {
                        queryCompositionByMember();
                    }
                }
            });
            /**
             * 流水账
             */
            mTitleBar.setTitleRightClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Ledger tab: an empty row list starts a refresh on the ledger list, which
                    // comes back through this activity's pull callbacks and so sets the page and
                    // direction before querying.
                    setTitleBarChecked(false, false, true);
                    performance_flag = 3;
                    if (runningAccounts == null || runningAccounts.size() == 0) {
                        if (runningAccountPullToRefreshListView != null) {
                            runningAccountPullToRefreshListView.onRefreshComplete();
                            runningAccountPullToRefreshListView.setRefreshing();
                        }
                    }
                }
            });
        }
        // Pop-up items in display order, each with the down-arrow icon. The keys are string
        // resource ids, and onitemclick compares the id it receives against the same three
        // resources.
        LinkedHashMap<Integer, Integer> itemMap = new LinkedHashMap<Integer, Integer>();
        itemMap.put(R.string.performance_complete_rate, R.drawable.navigationbar_arrow_down);
        itemMap.put(R.string.performance_month_to_month, R.drawable.navigationbar_arrow_down);
        itemMap.put(R.string.performance_year_to_year, R.drawable.navigationbar_arrow_down);
        mTitleBar.getPerfPopUpWindow().setItem(mContext, itemMap,
                new StatusPopUpWindow.StatusPopUpWindowItemClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onitemclick(int resId) {
                        // A column change is ignored while a full metric reload runs, because that
                        // reload's success resets the column to 0 anyway. The pop-up is dismissed
                        // in every branch whether or not the change was applied.
                        if (resId == R.string.performance_complete_rate) {
                            if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
                                // Completion rate needs no request: the header switches to column
                                // 0 and the adapter redraws its rows with that column selected.
                                clickTemp = 0;
                                setCheckV(0);                            //颜色
                                colleagueAdapter.setSeclection(clickTemp);
                                colleagueAdapter.notifyDataSetChanged();
                            }
                            mTitleBar.getPerfPopUpWindow().dismiss();
                        } else if (resId == R.string.performance_month_to_month) {
                            if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
                                // Month to month is column 2 and its header is shown before the
                                // values are known.
                                clickTemp = 2;
                                setCheckV(2);
                                // Only the first row is checked for cached values, because
                                // completeTask2 sets the flag on every row it keeps. When cached,
                                // the adapter switches column and the pop-up is closed here, since
                                // the return skips the dismiss further down.
                                if (colleagueAddressBooks != null && colleagueAddressBooks.size() > 0) {
                                    Results results = colleagueAddressBooks.get(0);
                                    if (results != null && results.qoqFlag) {
                                        colleagueAdapter.setSeclection(clickTemp);
                                        colleagueAdapter.notifyDataSetChanged();
                                        mTitleBar.getPerfPopUpWindow().dismiss();
                                        return;
                                    }
                                }
                                // Not cached yet: fetches month-to-month values for the current
                                // metric range; the success handler fills the rows and reapplies
                                // the selected column.
                                queryRankListByMember2(1);                           /** 1:qoq */
                            }

                            mTitleBar.getPerfPopUpWindow().dismiss();
                        } else if (resId == R.string.performance_year_to_year) {
                            if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
                                // Year to year is column 1 and mirrors the month-to-month branch,
                                // using yoyFlag for the cache check and request type 0.
                                clickTemp = 1;
                                setCheckV(1);
                                if (colleagueAddressBooks != null && colleagueAddressBooks.size() > 0) {
                                    Results results = colleagueAddressBooks.get(0);
                                    if (results != null && results.yoyFlag) {
                                        colleagueAdapter.setSeclection(clickTemp);
                                        colleagueAdapter.notifyDataSetChanged();
                                        mTitleBar.getPerfPopUpWindow().dismiss();
                                        return;
                                    }
                                }

                                queryRankListByMember2(0);                         /** 0:yoy */
                            }
                            mTitleBar.getPerfPopUpWindow().dismiss();
                        }
                    }
                });
        // Whenever the column pop-up is dismissed, the header arrows are turned back down; onClick
        // turned them up when it opened.
        mTitleBar.getPerfPopUpWindow().setOnDismissListener(
                new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {

                        setImageViewSelected(true);
                    }
                });
    }

    /*
     * 初始化视图的值
     *
     *
     */
    public void initViewsValue() {
        // Creates the backing lists and adapters, reads the staff id, registers the ledger row
        // handler and finally clicks the metrics tab, which starts the first load. Later code
        // clears and refills these list objects before notifying the adapters rather than
        // assigning new lists.
        colleagueAddressBooks = new ArrayList<Results>();
        colleagueAdapter = new ResultAdapter(mContext, colleagueAddressBooks, false);
        actualListView.setAdapter(colleagueAdapter);
        mPullRefreshListView.setOnItemClickListener(this);
        compositions = new ArrayList<Composition>();
        runningAccounts = new ArrayList<>();
        runningAccountList = new ArrayList<>();
        runningAccountAdapter = new RunningAccountAdapter(mContext, runningAccounts, false);
        runningAccountListView.setAdapter(runningAccountAdapter);
        // The staff id has to be set before the tab click below, because the metric load that
        // click starts sends it.
        sttaffId = UserUtil.getStaffId(mContext);
        // Tapping a ledger row fetches that bill's payment breakdown and shows it in a dialog; a
        // null row is ignored and nothing is requested.
        runningAccountAdapter.setItemDetailListeners(new RunningAccountAdapter.RunningAccountListener() {
            @Override
            public void onItemClick(RunningAccount runningAccount) {
                if (runningAccount != null) {
                    queryPerformanceBookKeeping(runningAccount);
                }
            }
        });
        // Simulates a tap on the metrics tab so start-up takes the same path as a user choice:
        // metric panel shown, performance_flag 1, and, since the list is still empty, a refresh.
        mTitleBar.getLeftButtonView().performClick();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
                            final int position, final long id) {
        // Opens the detail screen for the tapped metric row with the staff and a concrete date
        // range. The position is offset by one for the header row the pull-to-refresh list places
        // above the adapter's items, so the first metric row arrives as position 1.
        Results results = colleagueAddressBooks.get(position - 1);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDry", isDry);
        // A preset key is resolved to dates here so the detail screen gets explicit bounds.
        // Example: date_lastW becomes the Monday and Sunday of last week, date_yes puts the
        // previous day as both bounds. A key not matched below puts no dates in the bundle.
        if (isDry) {
            if (time_range.equals("date_yes")) {
                bundle.putString("beginDate", DateUtil.getLastDay());
                bundle.putString("endDate", DateUtil.getLastDay());
            }
            if (time_range.equals("date_lastW")) {
                bundle.putString("beginDate", DateUtil.getLastWeekMonday(new Date()));
                bundle.putString("endDate", DateUtil.getLastWeekSunday(new Date()));
            }
            if (time_range.equals("date_lastM")) {
                bundle.putString("beginDate", DateUtil.getFirstDayOfPreviousMonth());
                bundle.putString("endDate", DateUtil.getLastDayOfPreviousMonth());
            }
            if (time_range.equals("date_thisM")) {
                bundle.putString("beginDate", DateUtil.getFirstDayOfCMonth());
                bundle.putString("endDate", DateUtil.getLastDayOfCMonth());
            }
            if (time_range.equals("date_thisY")) {
                bundle.putString("beginDate", DateUtil.getFormatDate(DateUtil.getCurrentYearStartTime()));
                bundle.putString("endDate", DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime()));
            }
            if (time_range.equals("date_tod")) {
                bundle.putString("beginDate", DateUtil.getFormatDate(new Date()));
                bundle.putString("endDate", DateUtil.getFormatDate(new Date()));
            }
        } else {
            // A custom range is passed through unchanged; isDry in the bundle tells the detail
            // screen which case applies.
            bundle.putString("beginDate", beginDate);
            bundle.putString("endDate", endDate);
        }
        bundle.putString("staffId", sttaffId);
        bundle.putString("staffName", staffName);
        // The preset key is sent in every case, together with the staff id and staffName, whatever
        // the is-dry flag.
        bundle.putString("time_range", time_range);
        // Each known row id opens its own detail activity; itemRate and hotDyeRate both open
        // ItemsPerfActivity, and an id matched by none of the checks opens nothing.
        if (results != null && results.getId() != null) {
            if (results.getId().equals("labour")) {
                ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, SalePerfActivity.class, bundle);
            }
            if (results.getId().equals("cash")) {
                ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, CashPerfActivity.class, bundle);
            }
            if (results.getId().equals("customerCount")) {
                ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, CustomePerfActivity.class, bundle);
            }
            if (results.getId().equals("courseTotal")) {
                ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, TreatmentCoursePerfActivity.class, bundle);
            }
            if (results.getId().equals("labourCustomerAverage")) {
                ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, SaleAveragePerfActivity.class, bundle);
            }
            if (results.getId().equals("cashCustomerAverage")) {
                ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, CashAveragePerfActivity.class, bundle);
            }
            if (results.getId().equals("transactCardRate")) {
                ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, CardAddPerfActivity.class, bundle);
            }
            if (results.getId().equals("rechargeCardRate")) {
                ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, CardContinuationPerfActivity.class, bundle);
            }
            if (results.getId().equals("singlePointRate")) {
                ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, SinglePointPerfActivity.class, bundle);
            }
            if (results.getId().equals("itemRate")) {
                ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, ItemsPerfActivity.class, bundle);
            }
            if (results.getId().equals("hotDyeRate")) {
                ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, ItemsPerfActivity.class, bundle);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click on any of the three metric headers flips the arrows up and opens the shared
        // column pop-up; its dismiss listener flips them back.
        switch (v.getId()) {
            case R.id.relativeLayout_result_change_text:
                setImageViewSelected(false);
                mTitleBar.getPerfPopUpWindow().showwindow(mRelativeLayout);
                break;
            case R.id.relativeLayout_result_change_text_1:
                setImageViewSelected(false);
                mTitleBar.getPerfPopUpWindow().showwindow(oRelativeLayout);
                break;
            case R.id.relativeLayout_result_change_text_2:
                setImageViewSelected(false);
                mTitleBar.getPerfPopUpWindow().showwindow(nRelativeLayout);
                break;
        }
    }

    @SuppressLint("NewApi")
    private void showMoreMenuDialog() {
        // Opens the range choice for the visible tab. Each tab has its own dialog object, built on
        // first use, and a listener registered on every opening that stores the chosen range in
        // that tab's fields, cancels the requests of client and client1 with interruption, and
        // reloads that tab.
        if (performance_flag == 1) {
            if (mDialogMoreMenu == null) {
                mDialogMoreMenu = new DialogPerformance(this, R.style.dialog_transparent);
                isFirstD = true;
            } else {
                isFirstD = false;
            }
            mDialogMoreMenu.setItemPerfListeners(new DialogPerformance.DialogPerformanceListener() {
                @Override
                public void onItemStrClick(boolean isDry, String beginDate, String endDate, String time_range) {
                    // The chosen range replaces only the metric tab's range state; the composition
                    // and ledger ranges keep their own values.
                    PerformanceActivity.this.isDry = isDry;
                    PerformanceActivity.this.time_range = time_range;
                    PerformanceActivity.this.beginDate = beginDate;
                    PerformanceActivity.this.endDate = endDate;
                    if (client != null) {
                        client.cancelAllRequests(true);
                    }
                    if (client1 != null) {
                        client1.cancelAllRequests(true);
                    }
                    mTitleBar.setSelectedIndex(0);
                    // The reload goes through the pull refresh so that its listener runs
                    // queryRankListByMember1. A cancelled load leaves the list refreshing, so that
                    // state is cleared first.
                    mPullRefreshListView.onRefreshComplete();
                    mPullRefreshListView.setRefreshing();
                }

            }, isFirst, isDry);
        }
        if (performance_flag == 2) {
            if (mDialogCompositionPerformance == null) {
                mDialogCompositionPerformance = new DialogCompositionPerformance(this, R.style.dialog_transparent);
                compositionIsFirstD = true;
            } else {
                compositionIsFirstD = false;
            }

            mDialogCompositionPerformance.setItemPerfListeners(new DialogCompositionPerformance.DialogCompositionPerformanceListener() {
                @Override
                public void onItemStrClick(boolean isDry, String beginDate, String endDate, String time_range) {
                    // The composition range state is replaced and the breakdown is fetched again
                    // straight away.
                    PerformanceActivity.this.compositionIsDry = isDry;
                    PerformanceActivity.this.compositionBeginDate = beginDate;
                    PerformanceActivity.this.compositionEndDate = endDate;
                    PerformanceActivity.this.compositions_time_range = time_range;
                    if (client != null) {
                        client.cancelAllRequests(true);
                    }
                    if (client1 != null) {
                        client1.cancelAllRequests(true);
                    }
                    // Reloads directly; its success handler empties the six group containers
                    // before drawing the new entries.
                    queryCompositionByMember();
                }

            }, compositionIsFirstD, compositionIsDry);
        }
        if (performance_flag == 3) {
            if (mDialogRunningAccountPerformance == null) {
                mDialogRunningAccountPerformance = new DialogRunningAccountPerformance(this, R.style.dialog_transparent);
                runningAccountIsFirstD = true;
            } else {
                runningAccountIsFirstD = false;
            }

            mDialogRunningAccountPerformance.setItemPerfListeners(new DialogRunningAccountPerformance.DialogRunningAccountPerformanceListener() {
                @Override
                public void onItemStrClick(boolean isDry, String beginDate, String endDate, String time_range) {
                    // The ledger range state is replaced; the page stays as it is until the
                    // refresh below reaches the pull-down callback.
                    PerformanceActivity.this.runningAccountIsDry = isDry;
                    PerformanceActivity.this.runningAccounts_time_range = time_range;
                    PerformanceActivity.this.runningAccountBeginDate = beginDate;
                    PerformanceActivity.this.runningAccountEndDate = endDate;
                    if (client != null) {
                        client.cancelAllRequests(true);
                    }
                    if (client1 != null) {
                        client1.cancelAllRequests(true);
                    }
                    // Ends any refresh the cancelled request left running, then starts a new one
                    // so the ledger reloads through its pull callbacks with the new range.
                    runningAccountPullToRefreshListView.onRefreshComplete();
                    runningAccountPullToRefreshListView.setRefreshing();
                }

            }, runningAccountIsFirstD, runningAccountIsDry);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels, with interruption, the requests posted under this activity's context on both
        // clients once the activity is being destroyed.
        super.onDestroy();
        if (client != null) {
            client.cancelRequests(mContext, true);
        }
        if (client1 != null) {
            client1.cancelRequests(mContext, true);
        }
    }

    private void setCheckV(int type) {
        // Shows exactly one of the three metric headers for column 0, 1 or 2 and hides the other
        // two; any other value leaves their visibility as it was.
        switch (type) {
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
        }
    }

    private ArrayList<Results> completeTask2(JSONObject jsonObject, int qoqyoy) {
        // Writes comparison values from the reply into the rows already shown and returns them in
        // a new list. Type 0 fills yoyNum and 1 fills qoqNum, each from the JSON key equal to the
        // row id, then flags the row so later column switches can skip the request. The rows are
        // the very objects held in colleagueAddressBooks, so the caller can clear that list and
        // add these back.
        ArrayList<Results> resultsListTemps = new ArrayList<Results>();
        // With no rows loaded there is nothing to update and an empty list comes back, which the
        // caller reports as no data.
        if (colleagueAddressBooks != null && colleagueAddressBooks.size() > 0) {
            for (int i = 0; i < colleagueAddressBooks.size(); i++) {
                Results results = colleagueAddressBooks.get(i);
                if (results != null) {
                    // A row whose key is missing from the reply throws at getString, is left out
                    // of the returned list and keeps its flag unset, so after the caller's refill
                    // it disappears from the display. Other rows are unaffected because the catch
                    // is per row.
                    try {
                        if (qoqyoy == 0) {                                      /** yoy */
                            if (results.getId().equals("labour")) {
                                results.setYoyNum(jsonObject.getString("labour"));
                            }
                            if (results.getId().equals("cash")) {
                                results.setYoyNum(jsonObject.getString("cash"));
                            }
                            if (results.getId().equals("courseTotal")) {
                                results.setYoyNum(jsonObject.getString("courseTotal"));
                            }
                            if (results.getId().equals("customerCount")) {
                                results.setYoyNum(jsonObject.getString("customerCount"));
                            }
                            if (results.getId().equals("labourCustomerAverage")) {
                                results.setYoyNum(jsonObject.getString("labourCustomerAverage"));
                            }
                            if (results.getId().equals("cashCustomerAverage")) {
                                results.setYoyNum(jsonObject.getString("cashCustomerAverage"));
                            }
                            if (results.getId().equals("transactCardRate")) {
                                results.setYoyNum(jsonObject.getString("transactCardRate"));
                            }
                            if (results.getId().equals("rechargeCardRate")) {
                                results.setYoyNum(jsonObject.getString("rechargeCardRate"));
                            }
                            if (results.getId().equals("singlePointRate")) {
                                results.setYoyNum(jsonObject.getString("singlePointRate"));
                            }
                            if (results.getId().equals("hotDyeRate")) {
                                results.setYoyNum(jsonObject.getString("hotDyeRate"));
                            }
                            // The flag is set after the value, so it is true only for rows whose
                            // value was read.
                            results.setYoyFlag(true);
                        }

                        if (qoqyoy == 1) {                                /** qoq */

                            if (results.getId().equals("labour")) {
                                results.setQoqNum(jsonObject.getString("labour"));
                            }
                            if (results.getId().equals("cash")) {
                                results.setQoqNum(jsonObject.getString("cash"));
                            }
                            if (results.getId().equals("courseTotal")) {
                                results.setQoqNum(jsonObject.getString("courseTotal"));
                            }
                            if (results.getId().equals("customerCount")) {
                                results.setQoqNum(jsonObject.getString("customerCount"));
                            }
                            if (results.getId().equals("labourCustomerAverage")) {
                                results.setQoqNum(jsonObject.getString("labourCustomerAverage"));
                            }
                            if (results.getId().equals("cashCustomerAverage")) {
                                results.setQoqNum(jsonObject.getString("cashCustomerAverage"));
                            }
                            if (results.getId().equals("transactCardRate")) {
                                results.setQoqNum(jsonObject.getString("transactCardRate"));
                            }
                            if (results.getId().equals("rechargeCardRate")) {
                                results.setQoqNum(jsonObject.getString("rechargeCardRate"));
                            }
                            if (results.getId().equals("singlePointRate")) {
                                results.setQoqNum(jsonObject.getString("singlePointRate"));
                            }
                            if (results.getId().equals("hotDyeRate")) {
                                results.setQoqNum(jsonObject.getString("hotDyeRate"));
                            }
                            // Month-to-month values go to the qoq fields; queryRankListByMember2
                            // sends this case as perf_type mom.
                            results.setQoqFlag(true);
                        }

                        resultsListTemps.add(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            return resultsListTemps;
        }
        return resultsListTemps;
    }

    /**
     * 绩效
     */
    private ArrayList<Results> completeTask1(JSONObject jsonObject) {
        // Builds the metric rows from a full reply. All eleven value keys, itemRate included, are
        // read before any row is added, so a reply lacking any of them throws, the catch logs it
        // and an empty list is returned, which the caller reports as no data.
        ArrayList<Results> resultsList = new ArrayList<Results>();
        try {
            Results results_labour = new Results();
            Results results_cash = new Results();
            Results results_courseTotal = new Results();
            Results results_customerCount = new Results();
            Results results_labourCustomerAverage = new Results();
            Results results_cashCustomerAverage = new Results();
            Results results_transactCardRate = new Results();
            Results results_rechargeCardRate = new Results();
            Results results_singlePointRate = new Results();
            Results results_hotDyeRate = new Results();
            String labour = jsonObject.getString("labour");
            String cash = jsonObject.getString("cash");
            String courseTotal = jsonObject.getString("courseTotal");
            String customerCount = jsonObject.getString("customerCount");
            String labourCustomerAverage = jsonObject.getString("labourCustomerAverage");
            String cashCustomerAverage = jsonObject.getString("cashCustomerAverage");
            String transactCardRate = jsonObject.getString("transactCardRate");
            String rechargeCardRate = jsonObject.getString("rechargeCardRate");
            String singlePointRate = jsonObject.getString("singlePointRate");
            jsonObject.getString("itemRate");
            String hotDyeRate = jsonObject.getString("hotDyeRate");

            // Aims are optional. isNull is true for an absent key and for a JSON null alike, and
            // either leaves the aim at its empty default; setAimNum runs only for a value
            // Utils.isEmpty accepts as non-empty.
            String labourAim = "", cashAim = "", courseAmountAim = "", customerCountAim = "", labourPerCustomerAim = "",
                    cashPerCustomerAim = "", transactCardrateAim = "", rechargeCardrateAim = "", singlePointRateAim = "",
                    hotDyeRateAim="";
            if (!jsonObject.isNull("labourAim")) {
                labourAim = jsonObject.getString("labourAim");
            }
            if (!jsonObject.isNull("cashAim")) {
                cashAim = jsonObject.getString("cashAim");
            }
            if (!jsonObject.isNull("courseAmountAim")) {
                courseAmountAim = jsonObject.getString("courseAmountAim");
            }
            if (!jsonObject.isNull("customerCountAim")) {
                customerCountAim = jsonObject.getString("customerCountAim");
            }
            if (!jsonObject.isNull("labourPerCustomerAim")) {
                labourPerCustomerAim = jsonObject.getString("labourPerCustomerAim");
            }
            if (!jsonObject.isNull("cashPerCustomerAim")) {
                cashPerCustomerAim = jsonObject.getString("cashPerCustomerAim");
            }
            if (!jsonObject.isNull("transactCardrateAim")) {
                transactCardrateAim = jsonObject.getString("transactCardrateAim");
            }
            if (!jsonObject.isNull("rechargeCardrateAim")) {
                rechargeCardrateAim = jsonObject.getString("rechargeCardrateAim");
            }
            if (!jsonObject.isNull("singlePointRateAim")) {
                singlePointRateAim = jsonObject.getString("singlePointRateAim");
            }
            if (!jsonObject.isNull("itemRateAim")) {
                jsonObject.getString("itemRateAim");
            }
            if (!jsonObject.isNull("hotDyeRateAim")) {
                hotDyeRateAim = jsonObject.getString("hotDyeRateAim");
            }
            // The order of these blocks is the display order: cash, labour, customer count, the
            // two per-customer averages, course total, then transact card, recharge card, single
            // point and hot dye rates. Each row carries the JSON key as id, which onItemClick and
            // completeTask2 match on, and a display name.
            if (jsonObject.has("cash")) {
                results_cash.setId("cash");
                results_cash.setValue(cash);
                results_cash.setMarkName("现金");
                if (!Utils.isEmpty(cashAim)) {
                    results_cash.setAimNum(cashAim);
                }
                resultsList.add(results_cash);
            }
            if (jsonObject.has("labour")) {
                results_labour.setId("labour");
                results_labour.setValue(labour);
                results_labour.setMarkName("实销");
                if (!Utils.isEmpty(labourAim)) {
                    results_labour.setAimNum(labourAim);
                }
                resultsList.add(results_labour);
            }
            if (jsonObject.has("customerCount")) {
                results_customerCount.setId("customerCount");
                results_customerCount.setValue(customerCount);
                results_customerCount.setMarkName("客数");
                if (!Utils.isEmpty(customerCountAim)) {
                    results_customerCount.setAimNum(customerCountAim);
                }
                resultsList.add(results_customerCount);
            }
            if (jsonObject.has("cashCustomerAverage")) {
                results_cashCustomerAverage.setId("cashCustomerAverage");
                results_cashCustomerAverage.setValue(cashCustomerAverage);
                results_cashCustomerAverage.setMarkName("现金客单价");
                if (!Utils.isEmpty(cashPerCustomerAim)) {
                    results_cashCustomerAverage.setAimNum(cashPerCustomerAim);
                }
                resultsList.add(results_cashCustomerAverage);
            }
            if (jsonObject.has("labourCustomerAverage")) {
                results_labourCustomerAverage.setId("labourCustomerAverage");
                results_labourCustomerAverage.setValue(labourCustomerAverage);
                results_labourCustomerAverage.setMarkName("实销客单价");
                if (!Utils.isEmpty(labourPerCustomerAim)) {
                    results_labourCustomerAverage.setAimNum(labourPerCustomerAim);
                }
                resultsList.add(results_labourCustomerAverage);
            }
            if (jsonObject.has("courseTotal")) {
                results_courseTotal.setId("courseTotal");
                results_courseTotal.setValue(courseTotal);
                results_courseTotal.setMarkName("疗程销售");
                if (!Utils.isEmpty(courseAmountAim)) {
                    results_courseTotal.setAimNum(courseAmountAim);
                }
                resultsList.add(results_courseTotal);
            }

            if (jsonObject.has("transactCardRate")) {
                results_transactCardRate.setId("transactCardRate");
                results_transactCardRate.setValue(transactCardRate);
                results_transactCardRate.setMarkName("办卡率");
                if (!Utils.isEmpty(transactCardrateAim)) {
                    results_transactCardRate.setAimNum(transactCardrateAim);
                }
                resultsList.add(results_transactCardRate);
            }
            if (jsonObject.has("rechargeCardRate")) {
                results_rechargeCardRate.setId("rechargeCardRate");
                results_rechargeCardRate.setValue(rechargeCardRate);
                results_rechargeCardRate.setMarkName("续卡率");
                if (!Utils.isEmpty(rechargeCardrateAim)) {
                    results_rechargeCardRate.setAimNum(rechargeCardrateAim);
                }
                resultsList.add(results_rechargeCardRate);
            }
            if (jsonObject.has("singlePointRate")) {
                results_singlePointRate.setId("singlePointRate");
                results_singlePointRate.setValue(singlePointRate);
                results_singlePointRate.setMarkName("单点率");
                if (!Utils.isEmpty(singlePointRateAim)) {
                    results_singlePointRate.setAimNum(singlePointRateAim);
                }
                resultsList.add(results_singlePointRate);
            }

            // The hot dye row is added only when UserUtil.getHotDryRate is true for this user as
            // well as present in the reply.
            if (UserUtil.getHotDryRate(mContext)  &&jsonObject.has("hotDyeRate")) {
                results_hotDyeRate.setId("hotDyeRate");
                results_hotDyeRate.setValue(hotDyeRate);
                results_hotDyeRate.setMarkName("烫染率");
                if (!Utils.isEmpty(hotDyeRateAim)) {
                    results_hotDyeRate.setAimNum(hotDyeRateAim);
                }
                resultsList.add(results_hotDyeRate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultsList;
    }

    /**
     * 同比环比数据
     *
     * @param qoqyoy 0:yoy 1:qoq
     */
    private void queryRankListByMember2(int qoqyoy) {
        // Fetches year-to-year (0) or month-to-month (1) values for the current metric range and
        // merges them into the loaded rows through completeTask2. It sends the same range
        // parameters as the full load, so the values belong to the range on screen; a type other
        // than 0 or 1 sends no perf_type. Offline only a toast appears.
        if (!NetworkUtils.isNetwork(PerformanceActivity.this)) {
            ToastUtils.show_net_prompt(PerformanceActivity.this, PerformanceActivity.this.getString(R.string.no_connection));
        } else {
            RequestParams params = new RequestParams();
            params.put("userId", UserUtil.getUserId(PerformanceActivity.this));
            params.put("visitId", UserUtil.getVisitId(PerformanceActivity.this));
            params.put("tenantId", UserUtil.getTenantId(PerformanceActivity.this));
            if (isDry) {
                params.put("app_dateRange", time_range);
            } else {
                params.put("startDate", beginDate);
                params.put("endDate", endDate);
            }
            params.put("deviceCode", UserUtil.getDeviceId(PerformanceActivity.this));
            params.put("staffId", sttaffId);
            if (qoqyoy == 0) {
                params.put("perf_type", "yoy");
            }
            if (qoqyoy == 1) {
                params.put("perf_type", "mom");
            }
            client = new AsyncHttpClient();
            // The progress dialog covers the request from start to finish; a failure only
            // dismisses it and shows no message.
            client.post(mContext, ClientApi.getPerformanceByStaffId1, params,new AsyncHttpResponseHandler() {
                        @Override
                        public void onFinish() {
                            ProgressDialogUtil.dismiss();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            ProgressDialogUtil.showCustomProgressDialog(mContext);
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                            ProgressDialogUtil.dismiss();
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] resp) {
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        new String(resp));
                                if (jsonObject != null) {
                                    boolean state = jsonObject.getBoolean("state");
                                    if (state) {
                                        // data is read as a string and parsed again, which works
                                        // whether the server nests a JSON object or a JSON-encoded
                                        // string.
                                        ArrayList<Results> resultsList = completeTask2(
                                                new JSONObject(jsonObject.getString("data")), qoqyoy);
                                        colleagueAddressBooks.clear();
                                        if (resultsList != null && resultsList.size() > 0) {
                                            colleagueAddressBooks.addAll(resultsList);
                                        } else {
                                            ToastUtils.showMessage(PerformanceActivity.this, "暂无数据！", Toast.LENGTH_LONG);
                                        }
                                        // The selected column is reapplied after the refill so the
                                        // adapter draws the newly filled comparison values.
                                        colleagueAdapter.setSeclection(clickTemp);
                                        colleagueAdapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtils.showMessage(PerformanceActivity.this, "错误值为：" + jsonObject.getString("errorType"), Toast.LENGTH_LONG);
                                    }
                                } else {
                                    ToastUtils.showMessage(PerformanceActivity.this, "state:" + jsonObject.getBoolean("state") + " errorType:" +
                                                    jsonObject.getString("errorType"),
                                            Toast.LENGTH_LONG);
                                }
                            } catch (Exception e) {
                                // A parse error is only logged; the rows keep their previous state
                                // and onFinish still dismisses the progress dialog.
                                e.printStackTrace();

                            }

                        }

                    });
        }
    }

    private void queryRankListByMember1() {
        // Full metric load for the current range, run from the metric list's refresh listener. The
        // pull indicator is ended offline, in onFinish, on failure and on a parse error, so it
        // does not keep spinning after any of them.
        if (!NetworkUtils.isNetwork(PerformanceActivity.this)) {
            ToastUtils.show_net_prompt(PerformanceActivity.this, PerformanceActivity.this.getString(R.string.no_connection));
            mPullRefreshListView.onRefreshComplete();
        } else {
            RequestParams params = new RequestParams();
            params.put("userId", UserUtil.getUserId(PerformanceActivity.this));
            params.put("visitId", UserUtil.getVisitId(PerformanceActivity.this));
            params.put("tenantId", UserUtil.getTenantId(PerformanceActivity.this));
            // A preset range goes as app_dateRange; a custom range as startDate and endDate.
            if (isDry) {
                params.put("app_dateRange", time_range);
            } else {
                params.put("startDate", beginDate);
                params.put("endDate", endDate);
            }
            params.put("deviceCode", UserUtil.getDeviceId(PerformanceActivity.this));
            if (sttaffId != null) {
                params.put("staffId", sttaffId);
            }
            client = new AsyncHttpClient();
            client.post(mContext, ClientApi.getPerformanceByStaffId,params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onFinish() {
                            mPullRefreshListView.onRefreshComplete();
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                            mPullRefreshListView.onRefreshComplete();
                            // A connect timeout gets its own longer message; any other failure
                            // gets a short one asking to refresh.
                            if (arg3 instanceof ConnectTimeoutException) {
                                ToastUtils.showMessage(PerformanceActivity.this, "网络超时，请刷新！", Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.showMessage(PerformanceActivity.this, "未获取到数据，请刷新！", Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] resp) {
                            try {
                                JSONObject jsonObject = new JSONObject(new String(resp));
                                if (jsonObject != null) {
                                    boolean state = jsonObject.getBoolean("state");
                                    if (state) {
                                        // Rows are built from the reply; an empty result,
                                        // including a reply missing any value key, clears the list
                                        // and shows a no-data toast.
                                        ArrayList<Results> resultsList = completeTask1(new JSONObject(jsonObject.getString("data")));
                                        colleagueAddressBooks.clear();
                                        if (resultsList != null && resultsList.size() > 0) {
                                            colleagueAddressBooks.addAll(resultsList);
                                            // After a full reload, the header and the adapter's
                                            // column go back to the completion rate.
                                            clickTemp = 0;
                                            setCheckV(0);
                                            colleagueAdapter.setSeclection(clickTemp);
                                        } else {
                                            ToastUtils.showMessage(PerformanceActivity.this, "暂无数据！", Toast.LENGTH_LONG);
                                        }
                                        // The adapter is notified in both cases, so an emptied
                                        // list is redrawn empty.
                                        colleagueAdapter.notifyDataSetChanged();
                                    } else {
                                        // A false state reports the server's errorType in a toast
                                        // and leaves the rows as they were.
                                        ToastUtils.showMessage(PerformanceActivity.this, "state:" + jsonObject.getBoolean("state") + " " +
                                                        "errorType:" +
                                                        jsonObject.getString("errorType"),
                                                Toast.LENGTH_LONG);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mPullRefreshListView.onRefreshComplete();
                            }

                        }
                    }
            );
        }
    }

    /**
     * 流水帐
     */
    private void queryRunningAccountByMember() {
        // Loads one ledger page for the ledger range. isDown replaces the rows and isUp appends
        // them; with neither set the reply is parsed and dropped. Example: after three pages a
        // pull up asks for page 4, and a failed or empty reply sets page back to 3, so the next
        // pull up asks for 4 again.
        if (!NetworkUtils.isNetwork(PerformanceActivity.this)) {
            ToastUtils.show_net_prompt(PerformanceActivity.this,
                    mContext.getString(R.string.no_connection));
            // Without a network, the pull indicator is stopped and a pull up's page is taken back.
            runningAccountPullToRefreshListView.onRefreshComplete();
            if (isUp && page > 1) page--;
        } else {
            // Both pull directions are enabled again for each request sent, replacing the
            // pull-down-only mode onPullDownListView sets just before calling here.
            runningAccountPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            RequestParams params = new RequestParams();
            params.put("userId", UserUtil.getUserId(PerformanceActivity.this));
            params.put("visitId", UserUtil.getVisitId(PerformanceActivity.this));
            params.put("tenantId", UserUtil.getTenantId(PerformanceActivity.this));
            if (runningAccountIsDry) {
                params.put("app_dateRange", runningAccounts_time_range);
            } else {
                params.put("startDate", runningAccountBeginDate);
                params.put("endDate", runningAccountEndDate);
            }
            params.put("page", page);
            // rows is sent as the string 20, the page size the paging here works with.
            params.put("rows", "20");
            params.put("deviceCode", UserUtil.getDeviceId(PerformanceActivity.this));
            if (sttaffId != null) {
                params.put("staffId", sttaffId);
            }
            client = new AsyncHttpClient();
            client.post(mContext, ClientApi.getPerformanceRunningAccounts, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onFinish() {
                            runningAccountPullToRefreshListView.onRefreshComplete();
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                            // Failure stops the indicator first and then undoes a pull up's page
                            // step, so the failed page is requested again next time.
                            runningAccountPullToRefreshListView.onRefreshComplete();
                            if (isUp && page > 1) page--;
                            if (arg3 instanceof ConnectTimeoutException) {
                                ToastUtils.showMessage(PerformanceActivity.this, "网络超时，请刷新！", Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.showMessage(PerformanceActivity.this, "未获取到数据，请刷新！", Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] resp) {
                            try {
                                JSONObject jsonObject = new JSONObject(new String(resp));
                                if (jsonObject != null) {
                                    boolean state = jsonObject.getBoolean("state");
                                    if (state) {
                                        // The rows sit under the top-level rows key rather than
                                        // data; RunningAccount.constructStatuses turns that JSON
                                        // text into entries.
                                        final List<RunningAccount> runningAccountList = RunningAccount.constructStatuses(jsonObject.getString("rows"));
                                        // A pull down discards the previous rows even when the new
                                        // page is empty, so an empty range shows an empty list and
                                        // a no-data toast.
                                        if (isDown) {
                                            PerformanceActivity.this.runningAccounts.clear();
                                            if (runningAccountList != null && runningAccountList.size() > 0) {
                                                PerformanceActivity.this.runningAccounts.addAll(runningAccountList);
                                            } else {
                                                ToastUtils.showMessage(PerformanceActivity.this, "暂无数据！", Toast.LENGTH_SHORT);
                                            }
                                            runningAccountAdapter.notifyDataSetChanged();
                                        }
                                        // A pull up that brings nothing leaves the rows as they
                                        // are and steps the page back so the same page is asked
                                        // for on the next pull up; no toast is shown.
                                        if (isUp) {
                                            if (runningAccountList != null && runningAccountList.size() > 0) {
                                                PerformanceActivity.this.runningAccounts.addAll(runningAccountList);
                                                runningAccountAdapter.notifyDataSetChanged();
                                            } else {
                                                if (page > 1) page--;
                                            }
                                        }

                                    } else {
                                        ToastUtils.showMessage(PerformanceActivity.this, "state:" + jsonObject.getBoolean("state") + " errorType:" + jsonObject.getString("errorType"), Toast.LENGTH_LONG);
                                    }
                                }

                            } catch (Exception e) {
                                // A parse error ends the indicator and undoes a pull up's page
                                // step just like a failed request.
                                e.printStackTrace();
                                runningAccountPullToRefreshListView.onRefreshComplete();
                                if (isUp && page > 1) page--;
                            }

                        }

                    }
            );
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down callback: sets the header texts, then reloads the ledger from its first page.
        runningAccountPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(mContext.getResources().getString(R.string.refresh_loading_content));
        runningAccountPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(mContext.getResources().getString(R.string.refresh_loading_content_down));
        runningAccountPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(mContext.getResources().getString(R.string.refresh_loading_content_up));
        onPullDownListView();
    }

    public void onPullDownListView() {
        // Resets paging to page 1 and marks the load as a replacement. The flags have to be set
        // before querying because the asynchronous reply handler reads them when it runs.
        runningAccountPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        page = 1;
        isDown = true;
        isUp = false;
        queryRunningAccountByMember();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up callback: sets the footer texts (start false, end true) from the load-more
        // strings, then requests the next page.
        runningAccountPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(mContext.getResources().getString(R.string.refresh_loading_more_content));
        runningAccountPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(mContext.getResources().getString(R.string.refresh_loading_more_content_down));
        runningAccountPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(mContext.getResources().getString(R.string.refresh_loading_more_content_up));
        onPullUpListView();
    }

    public void onPullUpListView() {
        // Marks the load as an append and moves to the next page before querying; the reply
        // handler steps page back if that page fails or is empty.
        runningAccountPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        isUp = true;
        isDown = false;
        page++;
        queryRunningAccountByMember();
    }

    private void queryCompositionByMember() {
        // Loads the grouped amounts for the composition range, parses them with completeTask and
        // redraws the six group containers. This panel has no pull list, so the progress dialog is
        // its loading indicator; offline only a toast appears and the previous groups stay drawn.
        if (!NetworkUtils.isNetwork(PerformanceActivity.this)) {
            ToastUtils.show_net_prompt(PerformanceActivity.this, mContext.getString(R.string.no_connection));
        } else {
            RequestParams params = new RequestParams();
            params.put("userId", UserUtil.getUserId(PerformanceActivity.this));
            params.put("visitId", UserUtil.getVisitId(PerformanceActivity.this));
            params.put("tenantId", UserUtil.getTenantId(PerformanceActivity.this));
            if (compositionIsDry) {
                params.put("app_dateRange", compositions_time_range);
            } else {
                params.put("startDate", compositionBeginDate);
                params.put("endDate", compositionEndDate);
            }
            params.put("deviceCode", UserUtil.getDeviceId(PerformanceActivity.this));
            if (sttaffId != null) {
                params.put("staffId", sttaffId);
            }
            client = new AsyncHttpClient();
            client.post(mContext, ClientApi.getPerformanceComposition, params, new AsyncHttpResponseHandler() {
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
                            // On failure the progress dialog is dismissed and the old groups
                            // remain on screen.
                            ProgressDialogUtil.dismiss();
                            if (arg3 instanceof ConnectTimeoutException) {
                                ToastUtils.showMessage(PerformanceActivity.this, "网络超时，请刷新！", Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.showMessage(PerformanceActivity.this, "未获取到数据，请刷新！", Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] resp) {
                            try {
                                JSONObject jsonObject = new JSONObject(new String(resp));
                                if (jsonObject != null) {
                                    boolean state = jsonObject.getBoolean("state");
                                    if (state) {
                                        // data is parsed as a second JSON object, as in the metric
                                        // loads.
                                        final List<Composition> compositionList = completeTask(new JSONObject(jsonObject.getString("data")));
                                        compositions.clear();
                                        // Old rows are removed before new ones are added,
                                        // because addTextView appends and would otherwise
                                        // duplicate them; an empty result removes them too.
                                        transactCardLinearLayout.removeAllViews();
                                        rechargeLinearLayout.removeAllViews();
                                        courseLinearLayout.removeAllViews();
                                        operateLinearLayout.removeAllViews();
                                        productLinearLayout.removeAllViews();
                                        commissionLinearLayout.removeAllViews();
                                        // The field list is refilled and drawn. An empty result
                                        // leaves the six containers empty and does not call
                                        // setCompositionShow, so the scroll view's visibility is
                                        // not changed.
                                        if (compositionList != null && compositionList.size() > 0) {
                                            compositions.addAll(compositionList);
                                            setCompositionShow(compositions);
                                        } else {
                                            ToastUtils.showMessage(PerformanceActivity.this, "暂无数据！", Toast.LENGTH_LONG);
                                        }
                                    } else {
                                        ToastUtils.showMessage(PerformanceActivity.this, "state:" + jsonObject.getBoolean("state") + " errorType:" + jsonObject.getString("errorType"), Toast.LENGTH_LONG);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                mPullRefreshListView.onRefreshComplete();
                            }

                        }

                    }
            );
        }
    }

    private List<Composition> completeTask(JSONObject jsonObject) {
        // Turns the composition reply into entries in a fixed order. markName holds the group the
        // entry belongs to (transactCard, recharge, course, operate, product, commission) and
        // nickName its row label; keys missing from the reply are skipped, so only amounts present
        // are drawn. The block order sets the row order inside each group. The local list has the
        // same name as the field; the caller copies it over.
        List<Composition> compositions = new ArrayList<Composition>();
        if (jsonObject != null) {
            try {
                if (jsonObject.has("transactCardCashAmount")) {
                    Composition composition = new Composition();
                    composition.setId("transactCardCashAmount");
                    composition.setValues(jsonObject.getString("transactCardCashAmount"));
                    composition.setMarkName("transactCard");
                    composition.setNickName("卡金");
                    compositions.add(composition);
                }
                if (jsonObject.has("transactCardGiveAmount")) {
                    Composition composition = new Composition();
                    composition.setId("transactCardGiveAmount");
                    composition.setValues(jsonObject.getString("transactCardGiveAmount"));
                    composition.setMarkName("transactCard");
                    composition.setNickName("赠金");
                    compositions.add(composition);
                }
                if (jsonObject.has("rechargeCashAmount")) {
                    Composition composition = new Composition();
                    composition.setId("rechargeCashAmount");
                    composition.setValues(jsonObject.getString("rechargeCashAmount"));
                    composition.setMarkName("recharge");
                    composition.setNickName("卡金");
                    compositions.add(composition);
                }
                if (jsonObject.has("rechargeGiveAmount")) {
                    Composition composition = new Composition();
                    composition.setId("rechargeGiveAmount");
                    composition.setValues(jsonObject.getString("rechargeGiveAmount"));
                    composition.setMarkName("recharge");
                    composition.setNickName("赠金");
                    compositions.add(composition);
                }
                // The course, operate and product groups share the same label set (cash, card
                // money, gift money, partner, coupon, free bill); operate adds a course-deduction
                // row at the end.
                if (jsonObject.has("courseCash")) {
                    Composition composition = new Composition();
                    composition.setId("courseCash");
                    composition.setValues(jsonObject.getString("courseCash"));
                    composition.setMarkName("course");
                    composition.setNickName("现金");
                    compositions.add(composition);
                }
                if (jsonObject.has("courseCashAmount")) {
                    Composition composition = new Composition();
                    composition.setId("courseCashAmount");
                    composition.setValues(jsonObject.getString("courseCashAmount"));
                    composition.setMarkName("course");
                    composition.setNickName("划卡金");
                    compositions.add(composition);
                }
                if (jsonObject.has("courseGiveAmount")) {
                    Composition composition = new Composition();
                    composition.setId("courseGiveAmount");
                    composition.setValues(jsonObject.getString("courseGiveAmount"));
                    composition.setMarkName("course");
                    composition.setNickName("划赠金");
                    compositions.add(composition);
                }
                if (jsonObject.has("coursePartnerAmount")) {
                    Composition composition = new Composition();
                    composition.setId("coursePartnerAmount");
                    composition.setValues(jsonObject.getString("coursePartnerAmount"));
                    composition.setMarkName("course");
                    composition.setNickName("合作方收");
                    compositions.add(composition);
                }
                if (jsonObject.has("courseCouponAmount")) {
                    Composition composition = new Composition();
                    composition.setId("courseCouponAmount");
                    composition.setValues(jsonObject.getString("courseCouponAmount"));
                    composition.setMarkName("course");
                    composition.setNickName("代金券");
                    compositions.add(composition);
                }
                if (jsonObject.has("courseCancelbill")) {
                    Composition composition = new Composition();
                    composition.setId("courseCancelbill");
                    composition.setValues(jsonObject.getString("courseCancelbill"));
                    composition.setMarkName("course");
                    composition.setNickName("免单");
                    compositions.add(composition);
                }
                if (jsonObject.has("operateCash")) {
                    Composition composition = new Composition();
                    composition.setId("operateCash");
                    composition.setValues(jsonObject.getString("operateCash"));
                    composition.setMarkName("operate");
                    composition.setNickName("现金");
                    compositions.add(composition);
                }
                if (jsonObject.has("operateCashAmount")) {
                    Composition composition = new Composition();
                    composition.setId("operateCashAmount");
                    composition.setValues(jsonObject.getString("operateCashAmount"));
                    composition.setMarkName("operate");
                    composition.setNickName("划卡金");
                    compositions.add(composition);
                }
                if (jsonObject.has("operateGiveAmount")) {
                    Composition composition = new Composition();
                    composition.setId("operateGiveAmount");
                    composition.setValues(jsonObject.getString("operateGiveAmount"));
                    composition.setMarkName("operate");
                    composition.setNickName("划赠金");
                    compositions.add(composition);
                }
                if (jsonObject.has("operatePartnerAmount")) {
                    Composition composition = new Composition();
                    composition.setId("operatePartnerAmount");
                    composition.setValues(jsonObject.getString("operatePartnerAmount"));
                    composition.setMarkName("operate");
                    composition.setNickName("合作方收");
                    compositions.add(composition);
                }
                if (jsonObject.has("operateCouponAmount")) {
                    Composition composition = new Composition();
                    composition.setId("operateCouponAmount");
                    composition.setValues(jsonObject.getString("operateCouponAmount"));
                    composition.setMarkName("operate");
                    composition.setNickName("代金券");
                    compositions.add(composition);
                }
                if (jsonObject.has("operateCancelbill")) {
                    Composition composition = new Composition();
                    composition.setId("operateCancelbill");
                    composition.setValues(jsonObject.getString("operateCancelbill"));
                    composition.setMarkName("operate");
                    composition.setNickName("免单");
                    compositions.add(composition);
                }
                if (jsonObject.has("operateCourseAmount")) {
                    Composition composition = new Composition();
                    composition.setId("operateCourseAmount");
                    composition.setValues(jsonObject.getString("operateCourseAmount"));
                    composition.setMarkName("operate");
                    composition.setNickName("划疗程");
                    compositions.add(composition);
                }
                if (jsonObject.has("productCash")) {
                    Composition composition = new Composition();
                    composition.setId("productCash");
                    composition.setValues(jsonObject.getString("productCash"));
                    composition.setMarkName("product");
                    composition.setNickName("现金");
                    compositions.add(composition);
                }
                if (jsonObject.has("productCashAmount")) {
                    Composition composition = new Composition();
                    composition.setId("productCashAmount");
                    composition.setValues(jsonObject.getString("productCashAmount"));
                    composition.setMarkName("product");
                    composition.setNickName("划卡金");
                    compositions.add(composition);
                }
                if (jsonObject.has("productGiveAmount")) {
                    Composition composition = new Composition();
                    composition.setId("productGiveAmount");
                    composition.setValues(jsonObject.getString("productGiveAmount"));
                    composition.setMarkName("product");
                    composition.setNickName("划赠金");
                    compositions.add(composition);
                }
                if (jsonObject.has("productPartnerAmount")) {
                    Composition composition = new Composition();
                    composition.setId("productPartnerAmount");
                    composition.setValues(jsonObject.getString("productPartnerAmount"));
                    composition.setMarkName("product");
                    composition.setNickName("合作方收");
                    compositions.add(composition);
                }
                if (jsonObject.has("productCouponAmount")) {
                    Composition composition = new Composition();
                    composition.setId("productCouponAmount");
                    composition.setValues(jsonObject.getString("productCouponAmount"));
                    composition.setMarkName("product");
                    composition.setNickName("代金券");
                    compositions.add(composition);
                }
                if (jsonObject.has("productCancelbill")) {
                    Composition composition = new Composition();
                    composition.setId("productCancelbill");
                    composition.setValues(jsonObject.getString("productCancelbill"));
                    composition.setMarkName("product");
                    composition.setNickName("免单");
                    compositions.add(composition);
                }
                // Commission entries form their own group, one per sale type.
                if (jsonObject.has("transactCardCommission")) {
                    Composition composition = new Composition();
                    composition.setId("transactCardCommission");
                    composition.setValues(jsonObject.getString("transactCardCommission"));
                    composition.setMarkName("commission");
                    composition.setNickName("办卡");
                    compositions.add(composition);
                }
                if (jsonObject.has("rechargeCommission")) {
                    Composition composition = new Composition();
                    composition.setId("rechargeCommission");
                    composition.setValues(jsonObject.getString("rechargeCommission"));
                    composition.setMarkName("commission");
                    composition.setNickName("续卡");
                    compositions.add(composition);
                }
                if (jsonObject.has("courseCommission")) {
                    Composition composition = new Composition();
                    composition.setId("courseCommission");
                    composition.setValues(jsonObject.getString("courseCommission"));
                    composition.setMarkName("commission");
                    composition.setNickName("疗程");
                    compositions.add(composition);
                }
                if (jsonObject.has("operateCommission")) {
                    Composition composition = new Composition();
                    composition.setId("operateCommission");
                    composition.setValues(jsonObject.getString("operateCommission"));
                    composition.setMarkName("commission");
                    composition.setNickName("操作");
                    compositions.add(composition);
                }
                if (jsonObject.has("productCommission")) {
                    Composition composition = new Composition();
                    composition.setId("productCommission");
                    composition.setValues(jsonObject.getString("productCommission"));
                    composition.setMarkName("commission");
                    composition.setNickName("产品");
                    compositions.add(composition);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return compositions;
    }

    private void setCompositionShow(List<Composition> compositions) {
        // Appends each entry to the container named by its markName, in list order, so rows of one
        // group keep completeTask's order; an entry whose markName matches no group is not drawn.
        // The scroll view is made visible afterwards.
        if (compositions != null && compositions.size() > 0) {
            for (int i = 0; i < compositions.size(); i++) {
                Composition composition = compositions.get(i);
                if (composition != null) {
                    if (composition.getMarkName().equals("transactCard")) {
                        addTextView(transactCardLinearLayout, composition, i);
                    }
                    if (composition.getMarkName().equals("recharge")) {
                        addTextView(rechargeLinearLayout, composition, i);
                    }
                    if (composition.getMarkName().equals("course")) {
                        addTextView(courseLinearLayout, composition, i);
                    }
                    if (composition.getMarkName().equals("operate")) {
                        addTextView(operateLinearLayout, composition, i);
                    }
                    if (composition.getMarkName().equals("product")) {
                        addTextView(productLinearLayout, composition, i);
                    }
                    if (composition.getMarkName().equals("commission")) {
                        addTextView(commissionLinearLayout, composition, i);
                    }
                }
            }
        }
        compositionScrollView.setVisibility(View.VISIBLE);
    }

    private void addTextView(LinearLayout ll, Composition composition, int i) {
        // Inflates one label-and-value row into the given container: the first text shows
        // nickName, the second the amount formatted by Utils.fmtMicrometerNew3, each showing --
        // when empty, and the third column is hidden. Inflating with a null root drops the row
        // layout's own layout_ attributes, and addView then supplies the container's default
        // parameters.
        View view = inflate.inflate(R.layout.client_consume_history_item, null);
        TextView textTask = (TextView) view.findViewById(R.id.client_consume_time);
        TextView textName = (TextView) view.findViewById(R.id.client_consume_itmes);
        TextView textView3 = (TextView) view.findViewById(R.id.client_consume_moneys);
        textView3.setVisibility(View.GONE);
        if (composition != null) {
            if (!Utils.isEmpty(composition.getNickName())) {
                textTask.setText(composition.getNickName());
            } else {
                textTask.setText("--");
            }
            if (!Utils.isEmpty(composition.getValues())) {
                textName.setText(Utils.fmtMicrometerNew3(composition.getValues()));
            } else {
                textName.setText("--");
            }
        }
        ll.addView(view);
    }

    private void setTitleBarChecked(boolean checkedLeft, boolean checkedCenter, boolean checkedRight) {
        // Sets each panel visible or gone from its own flag; the tab listeners pass exactly one
        // true, so one panel shows at a time. A null panel is skipped.
        if (perfRelativeLayout != null) {
            if (checkedLeft) {
                perfRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                perfRelativeLayout.setVisibility(View.GONE);
            }
        }
        if (compositionLinearLayout != null) {
            if (checkedCenter) {
                compositionLinearLayout.setVisibility(View.VISIBLE);
            } else {
                compositionLinearLayout.setVisibility(View.GONE);
            }
        }
        if (runningAccountLinearLayout != null) {
            if (checkedRight) {
                runningAccountLinearLayout.setVisibility(View.VISIBLE);
            } else {
                runningAccountLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    private void queryPerformanceBookKeeping(RunningAccount runningAccount) {
        // Fetches the payment breakdown of one ledger bill and shows it in a dialog. The reply's
        // data object is parsed by getRunningAccounts into runningAccountList, which
        // showDiologDetail reads; an empty breakdown gives a no-data toast instead of a dialog,
        // and a false state shows the server's errorType.
        if (!NetworkUtils.isNetwork(PerformanceActivity.this)) {
            ToastUtils.show_net_prompt(PerformanceActivity.this,
                    mContext.getString(R.string.no_connection));
            mPullRefreshListView.onRefreshComplete();
        } else {
            RequestParams params = new RequestParams();
            params.put("userId", UserUtil.getUserId(PerformanceActivity.this));
            params.put("visitId", UserUtil.getVisitId(PerformanceActivity.this));
            params.put("tenantId", UserUtil.getTenantId(PerformanceActivity.this));
            if (runningAccount != null) {
                // billId and billType come from the tapped row; detailId is added only when
                // Utils.isEmpty rejects the row's value as non-empty.
                params.put("billId", runningAccount.getInvoicesId());
                if (!Utils.isEmpty(runningAccount.getDetailId())) {
                    params.put("detailId", runningAccount.getDetailId());
                }
                params.put("billType", runningAccount.getInvoicesType());
            }
            params.put("deviceCode", UserUtil.getDeviceId(PerformanceActivity.this));
            client = new AsyncHttpClient();
            client.post(mContext, ClientApi.getPerformanceBookKeeping, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onFinish() {
                            mPullRefreshListView.onRefreshComplete();
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                            mPullRefreshListView.onRefreshComplete();
                            if (arg3 instanceof ConnectTimeoutException) {
                                ToastUtils.showMessage(PerformanceActivity.this, "网络超时，请刷新！", Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.showMessage(PerformanceActivity.this, "未获取到数据，请刷新！", Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] resp) {
                            Log.i("hck", "onSuccess " + new String(resp));
                            try {
                                JSONObject jsonObject = new JSONObject(new String(resp));
                                if (jsonObject != null) {
                                    boolean state = jsonObject.getBoolean("state");
                                    if (state) {
                                        // runningAccountList is cleared before the refill, so a
                                        // dialog shows only the bill just fetched.
                                        List<Composition> compositionList = getRunningAccounts(new JSONObject(jsonObject.getString("data")));
                                        runningAccountList.clear();
                                        if (compositionList != null && compositionList.size() > 0) {
                                            runningAccountList.addAll(compositionList);
                                            showDiologDetail();
                                        } else {
                                            ToastUtils.showMessage(PerformanceActivity.this, "暂无数据！", Toast.LENGTH_LONG);
                                        }
                                    } else {
                                        ToastUtils.showMessage(PerformanceActivity.this, "state:" + jsonObject.getBoolean("state") + " errorType:" + jsonObject.getString("errorType"), Toast.LENGTH_LONG);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                mPullRefreshListView.onRefreshComplete();
                            }

                        }

                    }
            );
        }
    }

    private List<Composition> getRunningAccounts(JSONObject jsonObject) {
        // Maps each payment key present in the reply to an entry whose id is the JSON key and
        // markName its display label; absent keys are skipped. Unlike completeTask, markName here
        // is the label, not a group, and the ids must match the ones showDiologDetail compares
        // against.
        List<Composition> compositions = new ArrayList<>();
        if (jsonObject != null) {
            try {
                if (jsonObject.has("cash")) {
                    Composition composition = new Composition();
                    composition.setMarkName("现金");
                    composition.setId("cash");
                    composition.setValues(jsonObject.getString("cash"));
                    compositions.add(composition);
                }
                if (jsonObject.has("bank")) {
                    Composition composition = new Composition();
                    composition.setMarkName("POS");
                    composition.setId("bank");
                    composition.setValues(jsonObject.getString("bank"));
                    compositions.add(composition);
                }
                if (jsonObject.has("partnerAmount")) {
                    Composition composition = new Composition();
                    composition.setMarkName("合作方收");
                    composition.setId("partnerAmount");
                    composition.setValues(jsonObject.getString("partnerAmount"));
                    compositions.add(composition);
                }
                if (jsonObject.has("cashAmount")) {
                    Composition composition = new Composition();
                    composition.setMarkName("划卡金");
                    composition.setId("cashAmount");
                    composition.setValues(jsonObject.getString("cashAmount"));
                    compositions.add(composition);
                }
                if (jsonObject.has("giveAmount")) {
                    Composition composition = new Composition();
                    composition.setMarkName("划赠金");
                    composition.setId("giveAmount");
                    composition.setValues(jsonObject.getString("giveAmount"));
                    compositions.add(composition);
                }
                if (jsonObject.has("couponAmount")) {
                    Composition composition = new Composition();
                    composition.setMarkName("代金券");
                    composition.setId("couponAmount");
                    composition.setValues(jsonObject.getString("couponAmount"));
                    compositions.add(composition);
                }
                if (jsonObject.has("cancelBill")) {
                    Composition composition = new Composition();
                    composition.setMarkName("免单");
                    composition.setId("cancelBill");
                    composition.setValues(jsonObject.getString("cancelBill"));
                    compositions.add(composition);
                }
                if (jsonObject.has("courseAmount")) {
                    Composition composition = new Composition();
                    composition.setMarkName("划疗程金额");
                    composition.setId("courseAmount");
                    composition.setValues(jsonObject.getString("courseAmount"));
                    compositions.add(composition);
                }
                if (jsonObject.has("hqpayment")) {
                    Composition composition = new Composition();
                    composition.setMarkName("总部支付");
                    composition.setId("hqpayment");
                    composition.setValues(jsonObject.getString("hqpayment"));
                    compositions.add(composition);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return compositions;
    }

    private void showDiologDetail() {
        // Builds the bill-detail view, fills each labelled text from the entry whose id matches,
        // and shows it as a dialog that closes on an outside touch. Fields whose key the reply
        // lacked keep the layout's own text; values that are present but empty show --. With an
        // empty list nothing is shown.
        View view = inflate.inflate(R.layout.dialog_running_account_performance, null);
        TextView cashTextView = (TextView) view.findViewById(R.id.running_account_perf_cash_text);
        TextView posTextView = (TextView) view.findViewById(R.id.running_account_perf_pos_text);
        TextView shouTextView = (TextView) view.findViewById(R.id.running_account_perf_shou_text);
        TextView kaTextView = (TextView) view.findViewById(R.id.running_account_perf_ka_text);
        TextView zengTextView = (TextView) view.findViewById(R.id.running_account_perf_zeng_text);
        TextView jinTextView = (TextView) view.findViewById(R.id.running_account_perf_jin_text);
        TextView mianTextView = (TextView) view.findViewById(R.id.running_account_perf_mian_text);
        TextView liaoTextView = (TextView) view.findViewById(R.id.running_account_perf_liao_text);
        TextView zhiTextView = (TextView) view.findViewById(R.id.running_account_perf_zhi_text);
        if (runningAccountList != null && runningAccountList.size() > 0) {
            for (int i = 0; i < runningAccountList.size(); i++) {
                if (runningAccountList.get(i) != null) {
                    String id = runningAccountList.get(i).getId();
                    String values = runningAccountList.get(i).getValues();
                    if (Utils.isEmpty(values)) values = "--";
                    if (id.equals("cash")) {
                        cashTextView.setText(values);
                    }
                    if (id.equals("bank")) {
                        posTextView.setText(values);
                    }
                    if (id.equals("partnerAmount")) {
                        shouTextView.setText(values);
                    }
                    if (id.equals("cashAmount")) {
                        kaTextView.setText(values);
                    }
                    if (id.equals("giveAmount")) {
                        zengTextView.setText(values);
                    }
                    if (id.equals("couponAmount")) {
                        jinTextView.setText(values);
                    }
                    if (id.equals("cancelBill")) {
                        mianTextView.setText(values);
                    }
                    if (id.equals("courseAmount")) {
                        liaoTextView.setText(values);
                    }
                    if (id.equals("hqpayment")) {
                        zhiTextView.setText(values);
                    }
                }
            }
            // The dialog animates in over 500 ms with the Newspager effect and hosts the view
            // built above.
            NiftyDialogBuilder.getInstance(mContext)
                    .isCancelableOnTouchOutside(true)
                    .withDuration(500)
                    .withEffect(Effectstype.Newspager)
                    .setCustomView(view, view.getContext())
                    .show();
        }
    }

    private void addTextView1(LinearLayout ll, Composition composition, int i) {
        // Same row as addTextView, but labelled with markName and showing the value as it is,
        // without number formatting; -- replaces an empty label or value.
        View view = inflate.inflate(R.layout.client_consume_history_item, null);
        TextView textTask = (TextView) view.findViewById(R.id.client_consume_time);
        TextView textName = (TextView) view.findViewById(R.id.client_consume_itmes);
        TextView textView3 = (TextView) view.findViewById(R.id.client_consume_moneys);
        textView3.setVisibility(View.GONE);
        if (composition != null) {
            if (!Utils.isEmpty(composition.getMarkName())) {
                textTask.setText(composition.getMarkName());
            } else {
                textTask.setText("--");
            }
            if (!Utils.isEmpty(composition.getValues())) {
                textName.setText(composition.getValues());
            } else {
                textName.setText("--");
            }
        }
        ll.addView(view);
    }

    private void setImageViewSelected(boolean select){
        // false points all three header arrows up, for an open pop-up; true points them back down,
        // as the pop-up's dismiss listener does.
        if (!select){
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
