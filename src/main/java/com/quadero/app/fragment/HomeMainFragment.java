/*
 * Builds the home tab's dashboard: it binds the summary views, fetches four independent JSON
 * feeds, paints each into its own section, and routes taps on tiles, sections and menu items to
 * other activities. After onActivityCreated wires the listeners, queryDataFromServer fires four
 * POST requests back to back. Each success handler checks the state flag and hands the JSON to its
 * own complete method, which writes straight into the views found in onViewCreated.
 * Pull-to-refresh reruns the same four requests, but only the performance request shows the
 * progress dialog (first load only) and stops the refresh animation. Drag scrolling collapses and
 * restores mBaseLayout, and unread events from the bus badge the title bar's pop-up button once a
 * title bar is attached.
 */
package com.quadero.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.Animator;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.charting.PieGraph;
import com.quadero.app.charting.PieSlice;
import com.quadero.app.dialog.PerformanceAimDialogBuilder;
import com.quadero.app.domain.Count;
import com.quadero.app.domain.CrmMenu;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.squareup.otto.Subscribe;
import com.quadero.app.ui.WMBaseFragment;
import com.quadero.app.ui.act.CustomerScanActivity;
import com.quadero.app.ui.act.CustomerSearchActivity;
import com.quadero.app.ui.act.CustomersActivity;
import com.quadero.app.ui.act.EstimateActivity;
import com.quadero.app.ui.act.PerformanceActivity;
import com.quadero.app.ui.act.ProjectManageActivity;
import com.quadero.app.ui.act.RankingNewActivity;
import com.quadero.app.ui.act.RemoteMesActivity;
import com.quadero.app.ui.act.SchedulingActivity;
import com.quadero.app.ui.act.SendPhotoActivity;
import com.quadero.app.ui.act.TasksActivity;
import com.quadero.app.ui.act.Works1Activity;
import com.quadero.app.ui.view.BadgeView;
import com.quadero.app.ui.view.BaseEntranceLayout.BaseEntranceLayout;
import com.quadero.app.ui.view.BaseEntranceLayout.ScrollerRelativeLayout;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.ui.view.WaveSwipeRefreshLayout.WaveSwipeRefreshLayout;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.quadero.app.util.ActivityIntentTools;
import com.quadero.app.util.BusProvider;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UnreadChangedEvent;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.Random;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页-首页 fragment
 */
public class HomeMainFragment extends WMBaseFragment implements View.OnClickListener,
        CrmMenu.CrmMenuListener, ObservableScrollViewCallbacks {
    private static final String TAG = "HomeMainFragment";
    /**
     * Host activity, cast to MainActivity in onCreateView. The cast throws ClassCastException if
     * the fragment is attached to any other activity. The decor-view listener in onActivityCreated
     * reaches the window through this field.
     */
    private MainActivity mActivity;
    /**
     * The same host object, kept as a Context for resource lookups, toasts, dip2px conversions and
     * activity starts in every handler below.
     */
    private Context mContext;

    /**
     * Pull-to-refresh wrapper. Its refresh listener reruns all four requests. The performance
     * request's onFinish is the only place in this class that calls setRefreshing(false).
     */
    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;
    /**
     * Passed to mBaseLayout as its related parent in onActivityCreated; nothing else here reads
     * it.
     */
    private ScrollerRelativeLayout mHomeContainer;

    /**
     * Each query method replaces this with a new AsyncHttpClient. After queryDataFromServer it
     * refers to the client made by queryCycleServiceDataFromServer, the last one called.
     */
    private AsyncHttpClient client;

    /**
     * The six entry tiles. onClick tells them apart by view id and plays a Tada animation on the
     * matching icon from the next field before navigating.
     */
    private RelativeLayout performanceLayout, rankingLayout, customerLayout,
            projectLayout, taskLayout, worksLayout;
    private ImageView performanceImageView, rankingImageView,
            customerImageView, projectImageView, taskImageView, worksImageView;
    /**
     * Completion rates shown as "N%" for yesterday, last week, this week and the month, cash and
     * labour each, filled by completeTask.
     */
    private TextView yestedayCashPercent, yestedaySalePercent,
            lastWeekCashPercent, lastWeekSalePercent, thisWeekCashPercent,
            thisWeekSalePercent, thisMonthCashPercent, thisMonthSalePercent;
    /**
     * Progress bars for the same eight rates. Their tint follows the 99 / 84 / 0 thresholds in
     * completeTask, and their progress is capped at 100.
     */
    private RoundCornerProgressBar yestedayCashCPB, yestedaySaleCPB,
            lastWeekCashCPB, lastWeekSaleCPB, thisWeekCashCPB,
            thisWeekSaleCPB, thisMonthCashCPB, thisMonthSaleCPB;
    /**
     * The first four are per-period summary icons, chosen from the smaller of the two rates. The
     * other eight are per-rate flags that follow the same thresholds as the bars.
     */
    private ImageView yestedayIV, lastWeekIV, thisWeekIV, thisMonthIV,
            yestedayCashIV, yestedaySaleIV, lastWeekCashIV, lastWeekSaleIV,
            thisWeekCashIV, thisWeekSaleIV, thisMonthCashIV, thisMonthSaleIV;
    /**
     * Balance values per period, written from cashBalance and labourBalance through getInt, so
     * they always show whole numbers.
     */
    private TextView yestedayCashValue, yestedaySaleValue, lastWeekCashValue,
            lastWeekSaleValue, thisWeekCashValue, thisWeekSaleValue,
            thisMonthCashValue, thisMonthSaleValue;
    private TextView isMonthType;// 截止到（本、上月）X日 到 X日
    /**
     * Bars for customer-count and item-value health. completeTask only ever sets them to 0, and
     * does so when the rate key is null.
     */
    private RoundCornerProgressBar healthCustomersCPB, healthItemsCPB;
    private ImageView healthCustomersIV, healthItemsIV;
    private TextView healthCustomersValue, healthItemsValue;
    /**
     * Each health row switches between two views. The relative layout holds the bar and shows when
     * the rate is null. The linear layout holds a healthy or unhealthy label and shows when the
     * rate has a value.
     */
    private LinearLayout healthCustomerLinearLayout, healthItemsLinearLayout,
            healthCustomerRightLayout, healthItemsRightLayout;
    private RelativeLayout healthCustomerRelativeLayout,
            healthItemsRelativeLayout;
    private TextView healthCustomersType, healthItemsType,
            healthCustomersContent,
            healthItemsContent;
    /**
     * Containers around each rate's percent, bar and flag. completeTask hides them with INVISIBLE,
     * so they keep their space, when the rate is empty, zero or negative.
     */
    private LinearLayout yestedayCashLayout, yestedaySaleLayout,
            lastWeekCashLayout, lastWeekSaleLayout, thisWeekCashLayout,
            thisWeekSaleLayout, thisMonthCashLayout, thisMonthSaleLayout;

    /**
     * Label of the item-value health row. Its width is copied from itemsLayout after the first
     * layout pass, and its text comes from itemTitle with ": " appended.
     */
    private TextView itemName;
    private LinearLayout itemsLayout;

    private ObservableScrollView mScrollView;

    /**
     * Entry layout that onScrollChanged collapses while the user drags, by at most
     * StringUtils.dip2px(mContext, 52). setViewHieght measures its height down from dip2px(112).
     */
    private BaseEntranceLayout mBaseLayout;

    /**
     * The anchor taken at the first scroll event of the current drag: scrollY less the entry
     * bar's current collapse. It is set back to 0 when the finger lifts.
     */
    private int mBaseTranslationY;

    /**
     * Fetched through PerformanceAimDialogBuilder.getInstance on the first notice and reused after
     * that. showSettingDialog replaces its button listeners and message on every call.
     */
    private PerformanceAimDialogBuilder mDialogBuilder;
    /**
     * Title bar of the host, set by either onShow callback. It stays null until one of them runs,
     * which is why onUnreadChanged checks it before touching anything.
     */
    private TitleBar mTitleBar;
    /**
     * Created by the first unread event that arrives after mTitleBar is set. The pop-up button's
     * listener zeroes its count before opening the messages screen.
     */
    private BadgeView mBadgeView;
    private Count mCount;

    private View nodata_view;
    // 会员管理
    private TextView totalMembersTV, thisMonthNMTV, lostMemberTV;

    //待到访客户
    private TextView threeDaysToBeTV, oneDayComedTV,
            sevenDaysComingRate;

    /**
     * Tapping this section opens EstimateActivity. customerPie next to it is emptied and rebuilt
     * from the satisfaction counts on every comments response.
     */
    private LinearLayout customerCommentsLayout;
    private PieGraph customerPie;

    /**
     * Tap targets for the cycle-service and member sections. They are found in onViewCreated but
     * get their listener in onActivityCreated, together with customerCommentsLayout.
     */
    private LinearLayout cycleServiceLayout, customerScanLayout;

    /**
     * Good, middle and bad comment counts, written as plain integers from the satisfaction object.
     */
    private TextView goodNum, commonNum, badNum;

    /**
     * True only until the first performance request starts. onStart clears it, so pull-to-refresh
     * reloads run without the progress dialog.
     */
    private boolean isFirst;

    private YoYo.YoYoString rope;

    /**
     * Keeps the host in two typed fields and registers on the event bus before inflating. The
     * register is paired with the unregister in onDestroyView, so each view lifetime registers
     * exactly once. An event that arrives before any view is bound only touches mTitleBar, which
     * onUnreadChanged null-checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        mActivity = (MainActivity) getActivity();
        BusProvider.getInstance().register(this);
        return inflater.inflate(R.layout.fragment_home_new, container, false);
    }

    /**
     * Finds views and attaches the six tile listeners only. The other listeners, the refresh
     * setup, the scroll callbacks and the first data load wait for onActivityCreated, when the
     * host window is available.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        performanceLayout = (RelativeLayout) view
                .findViewById(R.id.performance_relat_layout);
        rankingLayout = (RelativeLayout) view
                .findViewById(R.id.ranking_relat_layout);
        customerLayout = (RelativeLayout) view
                .findViewById(R.id.customer_relat_layout);
        projectLayout = (RelativeLayout) view
                .findViewById(R.id.projects_relat_layout);
        taskLayout = (RelativeLayout) view.findViewById(R.id.tasks_relat_layout);
        worksLayout = (RelativeLayout) view.findViewById(R.id.works_relat_layout);

        // All six tiles share this fragment as their listener. onClick dispatches on view id, so
        // each id here must have a matching case there.
        performanceLayout.setOnClickListener(this);
        rankingLayout.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        projectLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        worksLayout.setOnClickListener(this);

        // Each icon is the animation target for its own tile; the goto methods play the Tada on
        // them before starting the next screen.
        performanceImageView = (ImageView) view.findViewById(R.id.performance_imageView);
        rankingImageView = (ImageView) view.findViewById(R.id.ranking_imageView);
        customerImageView = (ImageView) view.findViewById(R.id.customer_imageView);
        projectImageView = (ImageView) view.findViewById(R.id.projects_imageView);
        taskImageView = (ImageView) view.findViewById(R.id.tasks_imageView);
        worksImageView = (ImageView) view.findViewById(R.id.works_imageView);

        // 业绩
        yestedayCashPercent = (TextView) view
                .findViewById(R.id.yesteday_cash_percent);
        yestedaySalePercent = (TextView) view
                .findViewById(R.id.yesteday_sale_percent);
        lastWeekCashPercent = (TextView) view
                .findViewById(R.id.lastWeek_cash_percent);
        lastWeekSalePercent = (TextView) view
                .findViewById(R.id.lastWeek_sale_percent);
        thisWeekCashPercent = (TextView) view
                .findViewById(R.id.thisWeek_cash_percent);
        thisWeekSalePercent = (TextView) view
                .findViewById(R.id.thisWeek_sale_percent);
        thisMonthCashPercent = (TextView) view
                .findViewById(R.id.thisMonth_cash_percent);
        thisMonthSalePercent = (TextView) view
                .findViewById(R.id.thisMonth_sale_percent);

        yestedayCashCPB = (RoundCornerProgressBar) view
                .findViewById(R.id.yesteday_cash_rp);
        yestedaySaleCPB = (RoundCornerProgressBar) view
                .findViewById(R.id.yesteday_sale_rp);
        lastWeekCashCPB = (RoundCornerProgressBar) view
                .findViewById(R.id.lastWeek_cash_rp);
        lastWeekSaleCPB = (RoundCornerProgressBar) view
                .findViewById(R.id.lastWeek_sale_rp);
        thisWeekCashCPB = (RoundCornerProgressBar) view
                .findViewById(R.id.thisWeek_cash_rp);
        thisWeekSaleCPB = (RoundCornerProgressBar) view
                .findViewById(R.id.thisWeek_sale_rp);
        thisMonthCashCPB = (RoundCornerProgressBar) view
                .findViewById(R.id.thisMonth_cash_rp);
        thisMonthSaleCPB = (RoundCornerProgressBar) view
                .findViewById(R.id.thisMonth_sale_rp);

        yestedayIV = (ImageView) view.findViewById(R.id.yesteday_iv);
        lastWeekIV = (ImageView) view.findViewById(R.id.lastWeek_iv);
        thisWeekIV = (ImageView) view.findViewById(R.id.thisWeek_iv);
        thisMonthIV = (ImageView) view.findViewById(R.id.thisMonth_iv);

        yestedayCashIV = (ImageView) view.findViewById(R.id.yesteday_cash_iv);
        yestedaySaleIV = (ImageView) view.findViewById(R.id.yesteday_sale_iv);
        lastWeekCashIV = (ImageView) view.findViewById(R.id.lastWeek_cash_iv);
        lastWeekSaleIV = (ImageView) view.findViewById(R.id.lastWeek_sale_iv);
        thisWeekCashIV = (ImageView) view.findViewById(R.id.thisWeek_cash_iv);
        thisWeekSaleIV = (ImageView) view.findViewById(R.id.thisWeek_sale_iv);
        thisMonthCashIV = (ImageView) view.findViewById(R.id.thisMonth_cash_iv);
        thisMonthSaleIV = (ImageView) view.findViewById(R.id.thisMonth_sale_iv);

        yestedayCashValue = (TextView) view
                .findViewById(R.id.yesteday_cash_value);
        yestedaySaleValue = (TextView) view
                .findViewById(R.id.yesteday_sale_value);
        lastWeekCashValue = (TextView) view
                .findViewById(R.id.lastWeek_cash_value);
        lastWeekSaleValue = (TextView) view
                .findViewById(R.id.lastWeek_sale_value);
        thisWeekCashValue = (TextView) view
                .findViewById(R.id.thisWeek_cash_value);
        thisWeekSaleValue = (TextView) view
                .findViewById(R.id.thisWeek_sale_value);
        thisMonthCashValue = (TextView) view
                .findViewById(R.id.thisMonth_cash_value);
        thisMonthSaleValue = (TextView) view
                .findViewById(R.id.thisMonth_sale_value);
        isMonthType = (TextView) view.findViewById(R.id.thisMonth_or_lastMonth);

        // down tools
        healthCustomersCPB = (RoundCornerProgressBar) view
                .findViewById(R.id.health_customer_rp);
        healthItemsCPB = (RoundCornerProgressBar) view
                .findViewById(R.id.health_items_rp);
        healthCustomersIV = (ImageView) view.findViewById(R.id.health_customer_iv);
        healthItemsIV = (ImageView) view.findViewById(R.id.health_items_iv);
        healthCustomersValue = (TextView) view
                .findViewById(R.id.health_customer_value);
        healthItemsValue = (TextView) view
                .findViewById(R.id.health_items_value);
        healthCustomerLinearLayout = (LinearLayout) view
                .findViewById(R.id.health_customers_linearlayout);
        healthItemsLinearLayout = (LinearLayout) view
                .findViewById(R.id.health_items_linearlayout);
        healthCustomerRightLayout = (LinearLayout) view
                .findViewById(R.id.health_customer_right_layout);
        healthItemsRightLayout = (LinearLayout) view
                .findViewById(R.id.health_items_right_layout);
        healthCustomerRelativeLayout = (RelativeLayout) view
                .findViewById(R.id.health_customer_relaLayout);
        healthItemsRelativeLayout = (RelativeLayout) view
                .findViewById(R.id.health_items_relaLayout);
        healthCustomersType = (TextView) view
                .findViewById(R.id.health_customer_type);
        healthItemsType = (TextView) view
                .findViewById(R.id.health_items_type);
        healthCustomersContent = (TextView) view
                .findViewById(R.id.health_customer_content);
        healthItemsContent = (TextView) view
                .findViewById(R.id.health_items_content);
        yestedayCashLayout = (LinearLayout) view
                .findViewById(R.id.yesteday_cash_right_layout);
        yestedaySaleLayout = (LinearLayout) view
                .findViewById(R.id.yesteday_sale_right_layout);
        lastWeekCashLayout = (LinearLayout) view
                .findViewById(R.id.lastWeek_cash_right_layout);
        lastWeekSaleLayout = (LinearLayout) view
                .findViewById(R.id.lastWeek_sale_right_layout);
        thisWeekCashLayout = (LinearLayout) view
                .findViewById(R.id.thisWeek_cash_right_layout);
        thisWeekSaleLayout = (LinearLayout) view
                .findViewById(R.id.thisWeek_sale_right_layout);
        thisMonthCashLayout = (LinearLayout) view
                .findViewById(R.id.thisMonth_cash_right_layout);
        thisMonthSaleLayout = (LinearLayout) view
                .findViewById(R.id.thisMonth_sale_right_layout);

        itemName = (TextView) view.findViewById(R.id.health_items_textView);
        itemsLayout = (LinearLayout) view.findViewById(R.id.health_item_test_layout);
        // Width is read inside a global layout callback because it is still 0 here in
        // onViewCreated, before the first layout pass has measured itemsLayout.
        final ViewTreeObserver vto = itemsLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so later layout passes do not
                // reset the label width again.
                itemsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int height = itemsLayout.getHeight();
                int width = itemsLayout.getWidth();

                // The cast requires itemName's parent to be a RelativeLayout. Setting the width to
                // itemsLayout's measured width makes the label exactly as wide as that layout.
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) itemName.getLayoutParams();
                linearParams.width = width;
                itemName.setLayoutParams(linearParams);
            }
        });
        mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) view.findViewById(R.id.main_swipe);
        mHomeContainer = (ScrollerRelativeLayout) view.findViewById(R.id.rl_home_container);
        mBaseLayout = (BaseEntranceLayout) view.findViewById(R.id.ll_baseentrance);
        mScrollView = (ObservableScrollView) view.findViewById(R.id.other_scrollView);

        totalMembersTV = (TextView) view.findViewById(R.id.totalMemberTV);
        thisMonthNMTV = (TextView) view.findViewById(R.id.thisMonthToBeTV);
        lostMemberTV = (TextView) view.findViewById(R.id.lossMemberTV);

        threeDaysToBeTV = (TextView) view.findViewById(R.id.threeDaysTV);
        oneDayComedTV = (TextView) view.findViewById(R.id.oneDayTV);
        sevenDaysComingRate = (TextView) view.findViewById(R.id.sevenDaysTV);
        goodNum = (TextView) view.findViewById(R.id.comment_good_num);
        badNum = (TextView) view.findViewById(R.id.comment_negative_num);
        commonNum = (TextView) view.findViewById(R.id.comment_common_num);
        customerPie = (PieGraph) view.findViewById(R.id.customer_piegraph);
        cycleServiceLayout = (LinearLayout) view.findViewById(R.id.cycle_service_layout);
        customerCommentsLayout = (LinearLayout) view.findViewById(R.id.customer_comments_layout);
        customerScanLayout = (LinearLayout) view.findViewById(R.id.member_layout);
    }


    /**
     * Sets up the host title bar for this tab. The search box is visible and titled 首页. The right
     * button, extra lines, ranking and two-line layouts are hidden, and the pop-up and left photo
     * buttons are invisible. The left button opens SendPhotoActivity, the pop-up button clears the
     * badge and opens RemoteMesActivity, and the search box opens CustomerSearchActivity. The host
     * must be a MainActivity.
     */
    @Override
    public void onShowInParentActivity(Activity activity) {
        MainActivity parent = (MainActivity) activity;
        mTitleBar = parent.getTitleBar();
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.INVISIBLE);
        mTitleBar.setPopUpBtnIcon(R.drawable.home_msg_count);
        mTitleBar.setMLineStatus(View.GONE);
        mTitleBar.setNLinearStatus(View.GONE);
        mTitleBar.setSearchLayoutStatus(View.VISIBLE);
        mTitleBar.setLeftBtnStatus(View.INVISIBLE);
        mTitleBar.setRankingLayoutStatus(View.GONE);
        mTitleBar.setTwoLineLayoutStatus(View.GONE);
        mTitleBar.setLeftBtnIcon(R.drawable.home_take_photo);
        mTitleBar.setTitleBack();
        mTitleBar.setTopTitle("首页");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SendPhotoActivity.class);
                mContext.startActivity(intent);
            }
        });
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge exists only after an unread event has arrived with a title bar set, so
                // its count is zeroed only then. The messages screen opens either way.
                if (mBadgeView != null) {
                    mBadgeView.setBadgeCount(0);
                }
                Intent intent = new Intent(mContext, RemoteMesActivity.class);
                mContext.startActivity(intent);
            }
        });
        // Only this callback sets the search box listener. onShowRepeatNew leaves whatever
        // listener the title bar already holds.
        mTitleBar.setSearchLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent customerIntent = new Intent(mContext,
                        CustomerSearchActivity.class);
                startActivity(customerIntent);
            }
        });
    }

    /**
     * Repeats the title bar setup of onShowInParentActivity with two differences. The left photo
     * button is made VISIBLE instead of INVISIBLE, and no search box listener is set. The isRepeat
     * argument is not read.
     */
    @Override
    public void onShowRepeatNew(Activity activity, boolean isRepeat) {
        /** 处理主界面切换页面，动态部分界面的变换 ***/
        MainActivity parent = (MainActivity) activity;
        mTitleBar = parent.getTitleBar();
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.INVISIBLE);
        mTitleBar.setPopUpBtnIcon(R.drawable.home_msg_count);
        mTitleBar.setMLineStatus(View.GONE);
        mTitleBar.setNLinearStatus(View.GONE);
        mTitleBar.setSearchLayoutStatus(View.VISIBLE);
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setRankingLayoutStatus(View.GONE);
        mTitleBar.setTwoLineLayoutStatus(View.GONE);

        mTitleBar.setLeftBtnIcon(R.drawable.home_take_photo);
        mTitleBar.setTitleBack();
        mTitleBar.setTopTitle("首页");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SendPhotoActivity.class);
                mContext.startActivity(intent);
            }
        });
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBadgeView != null) {
                    mBadgeView.setBadgeCount(0);
                }
                Intent intent = new Intent(mContext, RemoteMesActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unregisters before the view is torn down, matching the register in onCreateView. Without it,
     * a recreated view would register the same fragment a second time.
     */
    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * Finishes the setup that needs the host window. It wires three section listeners, sizes the
     * refresh drop, styles the wave refresh, prepares mBaseLayout and the scroll callbacks, then
     * runs the first data load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        cycleServiceLayout.setOnClickListener(this);
        customerCommentsLayout.setOnClickListener(this);
        customerScanLayout.setOnClickListener(this);

        // Waits for a decor-view layout so the visible display frame is known, then caps the pull
        // distance at half of what remains after dip2px(112). With a 1920 px frame and dip2px
        // returning 336, the maximum drop is (1920 - 336) / 2 = 792.
        mActivity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                mWaveSwipeRefreshLayout.setMaxDropHeight((r.height() - StringUtils.dip2px(mContext, 112)) / 2);
                // The listener removes itself after its first run, so the drop height is computed
                // once and is not recomputed on later layouts.
                mActivity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // White spinner on a wave of opaque color 0x404a53.
        mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        mWaveSwipeRefreshLayout.setWaveColor(Color.argb(0xFF, 0x40, 0x4a, 0x53));
        // A pull reruns all four requests. Refreshing is turned off by the performance request's
        // onFinish, not by the other three.
        mWaveSwipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryDataFromServer();
            }
        });
        // mBaseLayout receives its parent and activity before initLayout. The scroll callbacks are
        // registered after this setup, on the same thread, so a drag always meets an initialised
        // layout.
        mBaseLayout.setRelateLayoutParent(mHomeContainer);
        mBaseLayout.setActivity(getActivity());
        mBaseLayout.initLayout();
        mScrollView.setScrollViewCallbacks(this);
        // CrmMenu中imageview的监听事件
        isFirst = true;
        // Taps on the menu inside mBaseLayout come back through onCrmMenuClick.
        mBaseLayout.setCrmMenuListener(this);
        // First load. isFirst was set to true just above, so this run shows the progress dialog,
        // unlike later pulls.
        queryDataFromServer();

    }
    /**
     * Starts the four section requests one after another without waiting. They complete in any
     * order, and each writes only to its own views. A failure in one therefore leaves the other
     * sections updated.
     */
    private void queryDataFromServer() {
        queryFromServer();
        queryCustomerCommentsFromServer();
        queryCustomerScanFromServer();
        queryCycleServiceDataFromServer();
    }

    /**
     * Performance request. It posts the staff, visit, tenant, user, device and organisation ids
     * and passes a state-true body to completeTask. Without a network it shows the no-connection
     * toast and sends nothing. In that case onFinish never runs, so the refresh animation is not
     * stopped here.
     */
    private void queryFromServer() {

        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(getActivity(),
                    getString(R.string.no_connection));
        } else {

            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(mContext));
            params.put("visitId", UserUtil.getVisitId(mContext));
            params.put("tenantId", UserUtil.getTenantId(mContext));
            params.put("userId", UserUtil.getUserId(mContext));
            params.put("deviceCode", UserUtil.getDeviceId(mContext));
            params.put("orgId", UserUtil.getORGID(mContext));

            // Timeout of 15000 ms. A connect timeout reaches onFailure as ConnectTimeoutException
            // and gets its own message.
            client = new AsyncHttpClient();
            client.setTimeout(15000);
            client.post(ClientApi.getMainPerformanceValues, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Only the first request after onActivityCreated shows the dialog.
                            // isFirst is cleared here whether or not the dialog was shown.
                            if(isFirst) {
                                ProgressDialogUtil.showCustomProgressDialog(mContext);
                            }
                            isFirst = false;
                        }

                        @Override
                        public void onFinish() {
                            // onFinish follows both success and failure, so the refresh animation
                            // stops and the dialog is dismissed on every outcome.
                            mWaveSwipeRefreshLayout.setRefreshing(false);
                            ProgressDialogUtil.dismiss();
                            Log.i("hck", "onFinish");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            mWaveSwipeRefreshLayout.setRefreshing(false);
                            // A connect timeout shows "network timeout, please refresh". Any other
                            // failure, including non-2xx statuses, shows "no data yet, please
                            // refresh".
                            if (error instanceof ConnectTimeoutException) { // 超时
                                ToastUtils.showMessage(mContext,
                                        "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.showMessage(mContext,
                                        "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                            }
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1,
                                              byte[] responseBody) {
                            // The body is decoded with the platform default charset. A missing or
                            // non-boolean state throws JSONException, which is only printed, and
                            // state false leaves the screen untouched. An exception partway
                            // through completeTask stops it there. Sections already painted keep
                            // their new values, and later ones keep their old values.
                            try {
                                JSONObject json = new JSONObject(new String(
                                        responseBody));
                                if (json != null) {
                                    boolean state = json.getBoolean("state");
                                    if (state) {
                                        completeTask(json);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @SuppressLint("NewApi")
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        @SuppressLint("NewApi")
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }
    }

    /**
     * 解析
     * @param json
     * @throws Exception
     */
    @SuppressWarnings("deprecation")
    private void completeTask(JSONObject json) throws Exception {
        //气泡通知
        if (!json.isNull("msg")) {
            // msg holds notices separated by full-width semicolons. Each piece is written back
            // with its semicolon, with a newline between pieces, and the result is shown in the
            // dialog. For "A；B；" the split drops the trailing empty piece and gives ["A","B"], so
            // the dialog text is "A；\nB；".
            if (!Utils.isEmpty(json.getString("msg"))) {
                String[] tempStrings = json.getString("msg").split("；");
                StringBuffer sBuffer = new StringBuffer();
                for (int i = 0; i < tempStrings.length; i++) {
                    sBuffer.append(tempStrings[i]);
                    sBuffer.append("；");

                    // No newline follows the last piece, so the message never ends with a blank
                    // line.
                    if (i != (tempStrings.length - 1)) {
                        sBuffer.append("\n");
                    }
                }
                showSettingDialog(sBuffer.toString());
            }
        }

        //本月还是上月
        if (!json.isNull("thisOrLastMonthTitle")) {
            // Only the exact values thisMonth and lastMonth change the label, to 本月 or 上月. Any
            // other value leaves its previous text.
            if (!Utils.isEmpty(json.getString("thisOrLastMonthTitle"))) {
                if (json.getString("thisOrLastMonthTitle").equals("thisMonth")) {
                    isMonthType.setText("本月");
                } else if (json.getString("thisOrLastMonthTitle").equals("lastMonth")) {
                    isMonthType.setText("上月");
                }
            }
        }
        // itemTitle becomes the item health label with ": " appended, so "X" is shown as "X: ". A
        // null or empty title keeps the old label.
        if (!json.isNull("itemTitle")) {
            if (!Utils.isEmpty(json.getString("itemTitle"))) {
                itemName.setText(json.getString("itemTitle") + ": ");
            }
        }
        // yesterday may arrive as a string or as a nested object. It is reparsed from its string
        // form, so both shapes give the same JSONObject.
        if (!json.isNull("yesterday")) {
            if (!Utils.isEmpty(json.getString("yesterday"))) {
                JSONObject yesObject = new JSONObject(json.getString("yesterday"));
                if (yesObject != null) {
                    // Both rate keys are non-null. Each rate is painted by the thresholds below,
                    // and the summary icon follows the smaller of the two.
                    if (!yesObject.isNull("labourCompletionRate") && !yesObject.isNull("cashCompletionRate")) {
                        int cashRate = 0;
                        int saleRate = 0;
                        // An empty string hides the row, and cashRate then stays 0. That 0 forces
                        // the bad summary icon further down.
                        if (!Utils.isEmpty(yesObject.getString("cashCompletionRate"))) {
                            yestedayCashLayout.setVisibility(View.VISIBLE);
                            // getInt accepts numbers and numeric strings and truncates fractions,
                            // so 92.7 shows as "92%". A non-numeric string throws and stops
                            // completeTask.
                            yestedayCashPercent.setText(yesObject
                                    .getInt("cashCompletionRate") + "%");
                            int cashRatePercent = yesObject
                                    .getInt("cashCompletionRate");
                            cashRate = cashRatePercent;
                            // Thresholds: above 99 is good with the bar capped at 100; 85 to 99 is
                            // common; 1 to 84 is bad; 0 or below hides the row. For example, 130
                            // shows "130%" with a full good bar, 92 a common bar at 92, and 40 a
                            // bad bar at 40.
                            if (cashRatePercent > 99) {
                                yestedayCashCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                        R.color.aim_good_backgroud_color));
                                yestedayCashCPB.setProgress(100);
                                yestedayCashIV
                                        .setImageResource(R.drawable.aim_good_flag);
                            } else if (cashRatePercent > 84) {
                                yestedayCashCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                        R.color.aim_common_backgroud_color));

                                yestedayCashCPB.setProgress(cashRatePercent);
                                yestedayCashIV
                                        .setImageResource(R.drawable.aim_common_flag);
                            } else if (cashRatePercent > 0) {
                                yestedayCashCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                        R.color.aim_bad_backgroud_color));
                                yestedayCashCPB.setProgress(cashRatePercent);
                                yestedayCashIV
                                        .setImageResource(R.drawable.aim_bad_flag);
                            } else {
                                // The percent text set above stays inside the hidden row.
                                // INVISIBLE keeps the row's space, so the layout does not shift.
                                yestedayCashLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            yestedayCashLayout.setVisibility(View.INVISIBLE);
                        }
                        // Same rules for the labour rate. The local is named cashRatePercent here
                        // too, but it holds labourCompletionRate and is stored in saleRate.
                        if (!Utils.isEmpty(yesObject
                                .getString("labourCompletionRate"))) {
                            yestedaySaleLayout.setVisibility(View.VISIBLE);
                            yestedaySalePercent.setText(yesObject
                                    .getInt("labourCompletionRate") + "%");
                            int cashRatePercent = yesObject
                                    .getInt("labourCompletionRate");
                            saleRate = cashRatePercent;
                            if (cashRatePercent > 99) {
                                yestedaySaleCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_good_backgroud_color));
                                yestedaySaleCPB.setProgress(100);
                                yestedaySaleIV
                                        .setImageResource(R.drawable.aim_good_flag);
                            } else if (cashRatePercent > 84) {
                                yestedaySaleCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_common_backgroud_color));

                                yestedaySaleCPB.setProgress(cashRatePercent);
                                yestedaySaleIV
                                        .setImageResource(R.drawable.aim_common_flag);
                            } else if (cashRatePercent > 0) {
                                yestedaySaleCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_bad_backgroud_color));
                                yestedaySaleCPB.setProgress(cashRatePercent);
                                yestedaySaleIV
                                        .setImageResource(R.drawable.aim_bad_flag);
                            } else {
                                yestedaySaleLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            yestedaySaleLayout.setVisibility(View.INVISIBLE);
                        }
                        // A zero on either side gives the bad summary icon. This includes a rate
                        // left at 0 because its string was empty, and a rate of exactly 0.
                        if (cashRate == 0 || saleRate == 0) {
                            yestedayIV.setImageResource(R.drawable.aim_bad);
                        } else {
                            // Otherwise the smaller rate decides the summary with the same
                            // thresholds. For cash 110 and labour 90, labour is smaller, and 90 is
                            // above 84, so the icon is common. With equal rates, cash is used,
                            // which gives the same result.
                            if (cashRate > saleRate) {
                                if(saleRate > 99) {
                                    yestedayIV.setImageResource(R.drawable.aim_good);
                                } else if(saleRate > 84) {
                                    yestedayIV.setImageResource(R.drawable.aim_common);
                                } else if(saleRate >= 0) {
                                    // Reached for a smaller rate of 0 to 84. A negative smaller
                                    // rate matches none of the three tests, and the summary icon
                                    // keeps its previous image.
                                    yestedayIV.setImageResource(R.drawable.aim_bad);
                                }
                            } else {
                                if(cashRate > 99) {
                                    yestedayIV.setImageResource(R.drawable.aim_good);
                                } else if(cashRate > 84) {
                                    yestedayIV.setImageResource(R.drawable.aim_common);
                                } else if(cashRate >= 0) {
                                    yestedayIV.setImageResource(R.drawable.aim_bad);
                                }
                            }
                        }
                    } else {
                        // One or both rate keys are null. Each present rate is painted by the same
                        // thresholds, and a null one hides its row. The summary icon is bad in
                        // this branch whatever the present rate is.
                        if (!yesObject.isNull("labourCompletionRate")) {

                            if (!Utils.isEmpty(yesObject
                                    .getString("labourCompletionRate"))) {
                                yestedaySaleLayout.setVisibility(View.VISIBLE);
                                yestedaySalePercent.setText(yesObject
                                        .getInt("labourCompletionRate") + "%");
                                int cashRatePercent = yesObject
                                        .getInt("labourCompletionRate");
                                if (cashRatePercent > 99) {
                                    yestedaySaleCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_good_backgroud_color));
                                    yestedaySaleCPB.setProgress(100);
                                    yestedaySaleIV
                                            .setImageResource(R.drawable.aim_good_flag);
                                } else if (cashRatePercent > 84) {
                                    yestedaySaleCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_common_backgroud_color));

                                    yestedaySaleCPB.setProgress(cashRatePercent);
                                    yestedaySaleIV
                                            .setImageResource(R.drawable.aim_common_flag);
                                } else if (cashRatePercent > 0) {
                                    yestedaySaleCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_bad_backgroud_color));
                                    yestedaySaleCPB.setProgress(cashRatePercent);
                                    yestedaySaleIV
                                            .setImageResource(R.drawable.aim_bad_flag);
                                } else {
                                    yestedaySaleLayout.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                yestedaySaleLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            yestedaySaleLayout.setVisibility(View.INVISIBLE);
                        }
                        if (!yesObject.isNull("cashCompletionRate")) {
                            if (!Utils.isEmpty(yesObject
                                    .getString("cashCompletionRate"))) {
                                yestedayCashLayout.setVisibility(View.VISIBLE);
                                yestedayCashPercent.setText(yesObject
                                        .getInt("cashCompletionRate") + "%");
                                int cashRatePercent = yesObject
                                        .getInt("cashCompletionRate");
                                if (cashRatePercent > 99) {
                                    yestedayCashCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_good_backgroud_color));
                                    yestedayCashCPB.setProgress(100);
                                    yestedayCashIV
                                            .setImageResource(R.drawable.aim_good_flag);
                                } else if (cashRatePercent > 84) {
                                    yestedayCashCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_common_backgroud_color));

                                    yestedayCashCPB.setProgress(cashRatePercent);
                                    yestedayCashIV
                                            .setImageResource(R.drawable.aim_common_flag);
                                } else if (cashRatePercent > 0) {
                                    yestedayCashCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_bad_backgroud_color));
                                    yestedayCashCPB.setProgress(cashRatePercent);
                                    yestedayCashIV
                                            .setImageResource(R.drawable.aim_bad_flag);
                                } else {
                                    yestedayCashLayout.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                yestedayCashLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            yestedayCashLayout.setVisibility(View.INVISIBLE);
                        }
                        // Set unconditionally, so even a single rate above 99 shows the bad
                        // summary for yesterday.
                        yestedayIV.setImageResource(R.drawable.aim_bad);
                    }
                    // Balances are written whenever present, independent of which rate branch ran.
                    // A null balance keeps the previous text, and a non-numeric one throws out of
                    // completeTask.
                    if (!yesObject.isNull("cashBalance")) {
                        yestedayCashValue.setText(yesObject.getInt("cashBalance")
                                + "");
                    }
                    if (!yesObject.isNull("labourBalance")) {
                        yestedaySaleValue.setText(yesObject.getInt("labourBalance")
                                + "");
                    }
                }
            }
        }
        // lastWeek follows exactly the same parsing and painting rules as yesterday, writing only
        // to the lastWeek views.
        if (!json.isNull("lastWeek")) {
            if (!Utils.isEmpty(json.getString("lastWeek"))) {
                JSONObject yesObject = new JSONObject(json.getString("lastWeek"));
                if (yesObject != null) {
                    // Example with cash 88 and labour 101. Cash becomes a common bar at 88 and
                    // labour a full good bar. The summary uses 88, the smaller, so it is common.
                    if (!yesObject.isNull("labourCompletionRate")
                            && !yesObject.isNull("cashCompletionRate")) {
                        int cashRate = 0;
                        int saleRate = 0;
                        if (!Utils.isEmpty(yesObject
                                .getString("cashCompletionRate"))) {
                            lastWeekCashLayout.setVisibility(View.VISIBLE);
                            lastWeekCashPercent.setText(yesObject
                                    .getInt("cashCompletionRate") + "%");
                            int cashRatePercent = yesObject
                                    .getInt("cashCompletionRate");
                            cashRate = cashRatePercent;
                            // 100 is the lowest value that counts as good and 85 the lowest that
                            // counts as common. 84 falls to bad.
                            if (cashRatePercent > 99) {
                                lastWeekCashCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_good_backgroud_color));
                                lastWeekCashCPB.setProgress(100);
                                lastWeekCashIV
                                        .setImageResource(R.drawable.aim_good_flag);
                            } else if (cashRatePercent > 84) {
                                lastWeekCashCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_common_backgroud_color));

                                lastWeekCashCPB.setProgress(cashRatePercent);
                                lastWeekCashIV
                                        .setImageResource(R.drawable.aim_common_flag);
                            } else if (cashRatePercent > 0) {
                                lastWeekCashCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_bad_backgroud_color));
                                lastWeekCashCPB.setProgress(cashRatePercent);
                                lastWeekCashIV
                                        .setImageResource(R.drawable.aim_bad_flag);
                            } else {
                                lastWeekCashLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            lastWeekCashLayout.setVisibility(View.INVISIBLE);
                        }
                        if (!Utils.isEmpty(yesObject
                                .getString("labourCompletionRate"))) {
                            lastWeekSaleLayout.setVisibility(View.VISIBLE);
                            lastWeekSalePercent.setText(yesObject.getInt("labourCompletionRate") + "%");
                            int cashRatePercent = yesObject
                                    .getInt("labourCompletionRate");
                            saleRate = cashRatePercent;
                            if (cashRatePercent > 99) {
                                lastWeekSaleCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_good_backgroud_color));
                                lastWeekSaleCPB.setProgress(100);
                                lastWeekSaleIV
                                        .setImageResource(R.drawable.aim_good_flag);
                            } else if (cashRatePercent > 84) {
                                lastWeekSaleCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_common_backgroud_color));
                                lastWeekSaleCPB.setProgress(cashRatePercent);
                                lastWeekSaleIV
                                        .setImageResource(R.drawable.aim_common_flag);
                            } else if (cashRatePercent > 0) {
                                lastWeekSaleCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_bad_backgroud_color));
                                lastWeekSaleCPB.setProgress(cashRatePercent);
                                lastWeekSaleIV
                                        .setImageResource(R.drawable.aim_bad_flag);
                            } else {
                                lastWeekSaleLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            lastWeekSaleLayout.setVisibility(View.INVISIBLE);
                        }
                        // cashRate and saleRate are locals of this block and start at 0, so
                        // nothing from the yesterday block carries over into this decision.
                        if (cashRate == 0 || saleRate == 0) {
                            lastWeekIV.setImageResource(R.drawable.aim_bad);
                        } else {
                            if (cashRate > saleRate) {
                                if(saleRate > 99) {
                                    lastWeekIV.setImageResource(R.drawable.aim_good);
                                } else if(saleRate > 84) {
                                    lastWeekIV.setImageResource(R.drawable.aim_common);
                                } else if(saleRate >= 0) {
                                    lastWeekIV.setImageResource(R.drawable.aim_bad);
                                }
                            } else {
                                if(cashRate > 99) {
                                    lastWeekIV.setImageResource(R.drawable.aim_good);
                                } else if(cashRate > 84) {
                                    lastWeekIV.setImageResource(R.drawable.aim_common);
                                } else if(cashRate >= 0) {
                                    lastWeekIV.setImageResource(R.drawable.aim_bad);
                                }
                            }
                        }
                    } else {
                        // Example with labour 100 and a null cash rate. The labour row is good at
                        // 100, the cash row is hidden, and the summary is still bad.
                        if (!yesObject.isNull("labourCompletionRate")) {
                            if (!Utils.isEmpty(yesObject
                                    .getString("labourCompletionRate"))) {
                                lastWeekSaleLayout.setVisibility(View.VISIBLE);
                                lastWeekSalePercent.setText(yesObject
                                        .getInt("labourCompletionRate") + "%");
                                int cashRatePercent = yesObject
                                        .getInt("labourCompletionRate");
                                if (cashRatePercent > 99) {
                                    lastWeekSaleCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_good_backgroud_color));
                                    lastWeekSaleCPB.setProgress(100);
                                    lastWeekSaleIV
                                            .setImageResource(R.drawable.aim_good_flag);
                                } else if (cashRatePercent > 84) {
                                    lastWeekSaleCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_common_backgroud_color));
                                    lastWeekSaleCPB.setProgress(cashRatePercent);
                                    lastWeekSaleIV
                                            .setImageResource(R.drawable.aim_common_flag);
                                } else if (cashRatePercent > 0) {
                                    lastWeekSaleCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_bad_backgroud_color));
                                    lastWeekSaleCPB.setProgress(cashRatePercent);
                                    lastWeekSaleIV
                                            .setImageResource(R.drawable.aim_bad_flag);
                                } else {
                                    lastWeekSaleLayout.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                lastWeekSaleLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            lastWeekSaleLayout.setVisibility(View.INVISIBLE);
                        }
                        if (!yesObject.isNull("cashCompletionRate")) {
                            if (!Utils.isEmpty(yesObject
                                    .getString("cashCompletionRate"))) {
                                lastWeekCashLayout.setVisibility(View.VISIBLE);
                                lastWeekCashPercent.setText(yesObject
                                        .getInt("cashCompletionRate") + "%");
                                int cashRatePercent = yesObject
                                        .getInt("cashCompletionRate");
                                if (cashRatePercent > 99) {
                                    lastWeekCashCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_good_backgroud_color));
                                    lastWeekCashCPB.setProgress(100);
                                    lastWeekCashIV
                                            .setImageResource(R.drawable.aim_good_flag);
                                } else if (cashRatePercent > 84) {
                                    lastWeekCashCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_common_backgroud_color));
                                    lastWeekCashCPB.setProgress(cashRatePercent);
                                    lastWeekCashIV
                                            .setImageResource(R.drawable.aim_common_flag);
                                } else if (cashRatePercent > 0) {
                                    lastWeekCashCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_bad_backgroud_color));
                                    lastWeekCashCPB.setProgress(cashRatePercent);
                                    lastWeekCashIV
                                            .setImageResource(R.drawable.aim_bad_flag);
                                } else {
                                    lastWeekCashLayout.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                lastWeekCashLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            lastWeekCashLayout.setVisibility(View.INVISIBLE);
                        }
                        // Fixed bad summary, as in the other single-rate branches.
                        lastWeekIV.setImageResource(R.drawable.aim_bad);
                    }
                    // Written whenever present, after and independent of the rate branches.
                    if (!yesObject.isNull("cashBalance")) {
                        lastWeekCashValue.setText(yesObject.getInt("cashBalance")
                                + "");
                    }
                    if (!yesObject.isNull("labourBalance")) {
                        lastWeekSaleValue.setText(yesObject.getInt("labourBalance")
                                + "");
                    }
                }
            }
        }
        // thisWeek repeats the same structure once more; only the target views differ.
        if (!json.isNull("thisWeek")) {
            if (!Utils.isEmpty(json.getString("thisWeek"))) {
                JSONObject yesObject = new JSONObject(json.getString("thisWeek"));
                if (yesObject != null) {
                    // Example with cash 0 and labour 95. The cash row is hidden because 0 is not
                    // above 0, and the labour row is common at 95. The summary is bad because one
                    // rate is 0.
                    if (!yesObject.isNull("labourCompletionRate")
                            && !yesObject.isNull("cashCompletionRate")) {
                        int cashRate = 0;
                        int saleRate = 0;
                        if (!Utils.isEmpty(yesObject
                                .getString("cashCompletionRate"))) {
                            thisWeekCashLayout.setVisibility(View.VISIBLE);
                            thisWeekCashPercent.setText(yesObject
                                    .getInt("cashCompletionRate") + "%");
                            int cashRatePercent = yesObject
                                    .getInt("cashCompletionRate");
                            cashRate = cashRatePercent;
                            if (cashRatePercent > 99) {
                                thisWeekCashCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_good_backgroud_color));
                                thisWeekCashCPB.setProgress(100);
                                thisWeekCashIV
                                        .setImageResource(R.drawable.aim_good_flag);
                            } else if (cashRatePercent > 84) {
                                thisWeekCashCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_common_backgroud_color));

                                thisWeekCashCPB.setProgress(cashRatePercent);
                                thisWeekCashIV
                                        .setImageResource(R.drawable.aim_common_flag);
                            } else if (cashRatePercent > 0) {
                                thisWeekCashCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_bad_backgroud_color));
                                thisWeekCashCPB.setProgress(cashRatePercent);
                                thisWeekCashIV
                                        .setImageResource(R.drawable.aim_bad_flag);
                            } else {
                                // A zero or negative cash rate lands here. The row is hidden, but
                                // cashRate already holds that value for the summary decision.
                                thisWeekCashLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            thisWeekCashLayout.setVisibility(View.INVISIBLE);
                        }
                        if (!Utils.isEmpty(yesObject
                                .getString("labourCompletionRate"))) {
                            thisWeekSaleLayout.setVisibility(View.VISIBLE);
                            thisWeekSalePercent.setText(yesObject
                                    .getInt("labourCompletionRate") + "%");
                            int cashRatePercent = yesObject
                                    .getInt("labourCompletionRate");
                            saleRate = cashRatePercent;
                            if (cashRatePercent > 99) {
                                thisWeekSaleCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_good_backgroud_color));
                                thisWeekSaleCPB.setProgress(100);
                                thisWeekSaleIV
                                        .setImageResource(R.drawable.aim_good_flag);
                            } else if (cashRatePercent > 84) {
                                thisWeekSaleCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_common_backgroud_color));

                                thisWeekSaleCPB.setProgress(cashRatePercent);
                                thisWeekSaleIV
                                        .setImageResource(R.drawable.aim_common_flag);
                            } else if (cashRatePercent > 0) {
                                thisWeekSaleCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_bad_backgroud_color));
                                thisWeekSaleCPB.setProgress(cashRatePercent);
                                thisWeekSaleIV
                                        .setImageResource(R.drawable.aim_bad_flag);
                            } else {
                                thisWeekSaleLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            thisWeekSaleLayout.setVisibility(View.INVISIBLE);
                        }
                        if (cashRate == 0 || saleRate == 0) {
                            thisWeekIV.setImageResource(R.drawable.aim_bad);
                        } else {
                            if (cashRate > saleRate) {
                                if(saleRate > 99) {
                                    thisWeekIV.setImageResource(R.drawable.aim_good);
                                } else if(saleRate > 84) {
                                    thisWeekIV.setImageResource(R.drawable.aim_common);
                                } else if(saleRate >= 0) {
                                    thisWeekIV.setImageResource(R.drawable.aim_bad);
                                }
                            } else {
                                if(cashRate > 99) {
                                    thisWeekIV.setImageResource(R.drawable.aim_good);
                                } else if(cashRate > 84) {
                                    thisWeekIV.setImageResource(R.drawable.aim_common);
                                } else if(cashRate >= 0) {
                                    thisWeekIV.setImageResource(R.drawable.aim_bad);
                                }
                            }
                        }
                    } else {
                        // Reached when either key is null, including when both are. With both
                        // null, both rows are hidden and the summary is bad.
                        if (!yesObject.isNull("labourCompletionRate")) {
                            if (!Utils.isEmpty(yesObject
                                    .getString("labourCompletionRate"))) {
                                thisWeekSaleLayout.setVisibility(View.VISIBLE);
                                thisWeekSalePercent.setText(yesObject
                                        .getInt("labourCompletionRate") + "%");
                                int cashRatePercent = yesObject
                                        .getInt("labourCompletionRate");
                                if (cashRatePercent > 99) {
                                    thisWeekSaleCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_good_backgroud_color));
                                    thisWeekSaleCPB.setProgress(100);
                                    thisWeekSaleIV
                                            .setImageResource(R.drawable.aim_good_flag);
                                } else if (cashRatePercent > 84) {
                                    thisWeekSaleCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_common_backgroud_color));
                                    thisWeekSaleCPB.setProgress(cashRatePercent);
                                    thisWeekSaleIV
                                            .setImageResource(R.drawable.aim_common_flag);
                                } else if (cashRatePercent > 0) {
                                    thisWeekSaleCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_bad_backgroud_color));
                                    thisWeekSaleCPB.setProgress(cashRatePercent);
                                    thisWeekSaleIV
                                            .setImageResource(R.drawable.aim_bad_flag);
                                } else {
                                    thisWeekSaleLayout.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                thisWeekSaleLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            thisWeekSaleLayout.setVisibility(View.INVISIBLE);
                        }
                        if (!yesObject.isNull("cashCompletionRate")) {
                            if (!Utils.isEmpty(yesObject
                                    .getString("cashCompletionRate"))) {
                                thisWeekCashLayout.setVisibility(View.VISIBLE);
                                thisWeekCashPercent.setText(yesObject
                                        .getInt("cashCompletionRate") + "%");
                                int cashRatePercent = yesObject
                                        .getInt("cashCompletionRate");
                                if (cashRatePercent > 99) {
                                    thisWeekCashCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_good_backgroud_color));
                                    thisWeekCashCPB.setProgress(100);
                                    thisWeekCashIV
                                            .setImageResource(R.drawable.aim_good_flag);
                                } else if (cashRatePercent > 84) {
                                    thisWeekCashCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_common_backgroud_color));
                                    thisWeekCashCPB.setProgress(cashRatePercent);
                                    thisWeekCashIV
                                            .setImageResource(R.drawable.aim_common_flag);
                                } else if (cashRatePercent > 0) {
                                    thisWeekCashCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_bad_backgroud_color));
                                    thisWeekCashCPB.setProgress(cashRatePercent);
                                    thisWeekCashIV
                                            .setImageResource(R.drawable.aim_bad_flag);
                                } else {
                                    thisWeekCashLayout.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                thisWeekCashLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            thisWeekCashLayout.setVisibility(View.INVISIBLE);
                        }
                        thisWeekIV.setImageResource(R.drawable.aim_bad);
                    }
                    if (!yesObject.isNull("cashBalance")) {
                        thisWeekCashValue.setText(yesObject.getInt("cashBalance")
                                + "");
                    }
                    if (!yesObject.isNull("labourBalance")) {
                        thisWeekSaleValue.setText(yesObject.getInt("labourBalance")
                                + "");
                    }
                }
            }
        }
        // thisOrLastMonth carries the month figures. Whether they belong to this month or last is
        // shown only by the label set from thisOrLastMonthTitle earlier.
        if (!json.isNull("thisOrLastMonth")) {
            if (!Utils.isEmpty(json.getString("thisOrLastMonth"))) {
                JSONObject yesObject = new JSONObject(json.getString("thisOrLastMonth"));
                if (yesObject != null) {
                    // Example with cash 99 and labour 99. Neither is above 99, so both bars are
                    // common at 99. With equal rates the summary uses cash 99 and is common.
                    if (!yesObject.isNull("labourCompletionRate")
                            && !yesObject.isNull("cashCompletionRate")) {
                        int cashRate = 0;
                        int saleRate = 0;
                        if (!Utils.isEmpty(yesObject
                                .getString("cashCompletionRate"))) {
                            thisMonthCashLayout.setVisibility(View.VISIBLE);
                            thisMonthCashPercent.setText(yesObject
                                    .getInt("cashCompletionRate") + "%");
                            int cashRatePercent = yesObject
                                    .getInt("cashCompletionRate");
                            cashRate = cashRatePercent;
                            if (cashRatePercent > 99) {
                                thisMonthCashCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_good_backgroud_color));
                                thisMonthCashCPB.setProgress(100);
                                thisMonthCashIV
                                        .setImageResource(R.drawable.aim_good_flag);
                            } else if (cashRatePercent > 84) {
                                thisMonthCashCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_common_backgroud_color));

                                thisMonthCashCPB.setProgress(cashRatePercent);
                                thisMonthCashIV
                                        .setImageResource(R.drawable.aim_common_flag);
                            } else if (cashRatePercent > 0) {
                                thisMonthCashCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_bad_backgroud_color));
                                thisMonthCashCPB.setProgress(cashRatePercent);
                                thisMonthCashIV
                                        .setImageResource(R.drawable.aim_bad_flag);
                            } else {
                                thisMonthCashLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            thisMonthCashLayout.setVisibility(View.INVISIBLE);
                        }
                        if (!Utils.isEmpty(yesObject
                                .getString("labourCompletionRate"))) {
                            thisMonthSaleLayout.setVisibility(View.VISIBLE);
                            thisMonthSalePercent.setText(yesObject
                                    .getInt("labourCompletionRate") + "%");
                            int cashRatePercent = yesObject
                                    .getInt("labourCompletionRate");
                            saleRate = cashRatePercent;
                            if (cashRatePercent > 99) {
                                thisMonthSaleCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_good_backgroud_color));
                                thisMonthSaleCPB.setProgress(100);
                                thisMonthSaleIV
                                        .setImageResource(R.drawable.aim_good_flag);
                            } else if (cashRatePercent > 84) {
                                thisMonthSaleCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_common_backgroud_color));

                                thisMonthSaleCPB.setProgress(cashRatePercent);
                                thisMonthSaleIV
                                        .setImageResource(R.drawable.aim_common_flag);
                            } else if (cashRatePercent > 0) {
                                thisMonthSaleCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_bad_backgroud_color));
                                thisMonthSaleCPB.setProgress(cashRatePercent);
                                thisMonthSaleIV
                                        .setImageResource(R.drawable.aim_bad_flag);
                            } else {
                                thisMonthSaleLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            thisMonthSaleLayout.setVisibility(View.INVISIBLE);
                        }
                        if (cashRate == 0 || saleRate == 0) {
                            thisMonthIV.setImageResource(R.drawable.aim_bad);
                        } else {
                            if (cashRate > saleRate) {
                                if(saleRate > 99) {
                                    thisMonthIV.setImageResource(R.drawable.aim_good);
                                } else if(saleRate > 84) {
                                    thisMonthIV.setImageResource(R.drawable.aim_common);
                                } else if(saleRate >= 0) {
                                    thisMonthIV.setImageResource(R.drawable.aim_bad);
                                }
                            } else {
                                if(cashRate > 99) {
                                    thisMonthIV.setImageResource(R.drawable.aim_good);
                                } else if(cashRate > 84) {
                                    thisMonthIV.setImageResource(R.drawable.aim_common);
                                } else if(cashRate >= 0) {
                                    thisMonthIV.setImageResource(R.drawable.aim_bad);
                                }
                            }
                        }
                    } else {
                        if (!yesObject.isNull("labourCompletionRate")) {
                            if (!Utils.isEmpty(yesObject
                                    .getString("labourCompletionRate"))) {
                                thisMonthSaleLayout.setVisibility(View.VISIBLE);
                                thisMonthSalePercent.setText(yesObject
                                        .getInt("labourCompletionRate") + "%");
                                int cashRatePercent = yesObject
                                        .getInt("labourCompletionRate");
                                if (cashRatePercent > 99) {
                                    thisMonthSaleCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_good_backgroud_color));
                                    thisMonthSaleCPB.setProgress(100);
                                    thisMonthSaleIV
                                            .setImageResource(R.drawable.aim_good_flag);
                                } else if (cashRatePercent > 84) {
                                    thisMonthSaleCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_common_backgroud_color));
                                    thisMonthSaleCPB.setProgress(cashRatePercent);
                                    thisMonthSaleIV
                                            .setImageResource(R.drawable.aim_common_flag);
                                } else if (cashRatePercent > 0) {
                                    thisMonthSaleCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_bad_backgroud_color));
                                    thisMonthSaleCPB.setProgress(cashRatePercent);
                                    thisMonthSaleIV
                                            .setImageResource(R.drawable.aim_bad_flag);
                                } else {
                                    thisMonthSaleLayout.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                thisMonthSaleLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            thisMonthSaleLayout.setVisibility(View.INVISIBLE);
                        }
                        if (!yesObject.isNull("cashCompletionRate")) {
                            if (!Utils.isEmpty(yesObject
                                    .getString("cashCompletionRate"))) {
                                thisMonthCashLayout.setVisibility(View.VISIBLE);
                                thisMonthCashPercent.setText(yesObject
                                        .getInt("cashCompletionRate") + "%");
                                int cashRatePercent = yesObject
                                        .getInt("cashCompletionRate");
                                if (cashRatePercent > 99) {
                                    thisMonthCashCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_good_backgroud_color));
                                    thisMonthCashCPB.setProgress(100);
                                    thisMonthCashIV
                                            .setImageResource(R.drawable.aim_good_flag);
                                } else if (cashRatePercent > 84) {
                                    thisMonthCashCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_common_backgroud_color));
                                    thisMonthCashCPB.setProgress(cashRatePercent);
                                    thisMonthCashIV
                                            .setImageResource(R.drawable.aim_common_flag);
                                } else if (cashRatePercent > 0) {
                                    thisMonthCashCPB.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.aim_bad_backgroud_color));
                                    thisMonthCashCPB.setProgress(cashRatePercent);
                                    thisMonthCashIV
                                            .setImageResource(R.drawable.aim_bad_flag);
                                } else {
                                    thisMonthCashLayout.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                thisMonthCashLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            thisMonthCashLayout.setVisibility(View.INVISIBLE);
                        }
                        // Bad summary whenever one month rate key is null.
                        thisMonthIV.setImageResource(R.drawable.aim_bad);
                    }
                    if (!yesObject.isNull("cashBalance")) {
                        thisMonthCashValue.setText(yesObject.getInt("cashBalance")
                                + "");
                    }
                    if (!yesObject.isNull("labourBalance")) {
                        thisMonthSaleValue.setText(yesObject.getInt("labourBalance")
                                + "");
                    }
                }
            }
        }
        // Customer health. A null rate shows the bar layout reset to 0 with the right side
        // invisible. Above 99 switches to the label layout showing 健康 (healthy) in the good color.
        // Anything else shows 不健康 (unhealthy) in the bad color with the bad flag. An empty rate
        // string changes nothing.
        if (!json.isNull("customerCountCompletionRate")) {
            if (!Utils.isEmpty(json.getString("customerCountCompletionRate"))) {
                if (json.getInt("customerCountCompletionRate") > 99) {
                    healthCustomerRelativeLayout.setVisibility(View.GONE);
                    healthCustomerRightLayout.setVisibility(View.GONE);
                    healthCustomerLinearLayout.setVisibility(View.VISIBLE);
                    healthCustomersType.setText("健康");
                    healthCustomersType.setTextColor(mContext
                            .getResources()
                            .getColor(R.color.aim_good_backgroud_color));
                    // The content text is cleared only in the healthy case. The unhealthy branch
                    // never writes it, so it keeps its last value.
                    healthCustomersContent.setText("");
                } else {
                    healthCustomerRelativeLayout.setVisibility(View.GONE);
                    healthCustomerLinearLayout.setVisibility(View.VISIBLE);
                    healthCustomersType.setText("不健康");
                    healthCustomersType.setTextColor(mContext
                            .getResources()
                            .getColor(R.color.aim_bad_backgroud_color));
                    healthCustomersIV
                            .setImageResource(R.drawable.aim_bad_flag);
                    // getString throws if customerCountBalance is absent, which ends completeTask.
                    // An empty balance hides the right side but keeps its space.
                    if (!Utils.isEmpty(json.getString("customerCountBalance"))) {
                        healthCustomerRightLayout.setVisibility(View.VISIBLE);
                        healthCustomersValue.setText(json
                                .getInt("customerCountBalance") + "");
                    } else {
                        healthCustomerRightLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            healthCustomerRelativeLayout.setVisibility(View.VISIBLE);
            healthCustomerRightLayout.setVisibility(View.INVISIBLE);
            healthCustomerLinearLayout.setVisibility(View.GONE);
            healthCustomersCPB.setProgress(0);
            healthCustomersValue.setText("");
        }
        // Item-value health follows the customer rules, with one difference. The balance is read
        // with optString, so a missing key gives an empty string and hides the right side instead
        // of throwing.
        if (!json.isNull("itemValueCompletionRate")) {
            if (!Utils.isEmpty(json.getString("itemValueCompletionRate"))) {
                if (json.getInt("itemValueCompletionRate") > 99) {
                    healthItemsRelativeLayout.setVisibility(View.GONE);
                    healthItemsRightLayout.setVisibility(View.GONE);
                    healthItemsLinearLayout.setVisibility(View.VISIBLE);
                    healthItemsType.setText("健康");
                    healthItemsType.setTextColor(mContext
                            .getResources()
                            .getColor(R.color.aim_good_backgroud_color));
                    healthItemsContent.setText("");
                } else {
                    healthItemsRelativeLayout.setVisibility(View.GONE);
                    healthItemsLinearLayout.setVisibility(View.VISIBLE);
                    healthItemsType.setText("不健康");
                    healthItemsType.setTextColor(mContext
                            .getResources()
                            .getColor(R.color.aim_bad_backgroud_color));
                    healthItemsIV
                            .setImageResource(R.drawable.aim_bad_flag);
                    if (!Utils.isEmpty(json.optString("itemValueBalance"))) {
                        healthItemsRightLayout.setVisibility(View.VISIBLE);
                        // The balance is shown as raw text and not through getInt, so decimals are
                        // kept exactly as sent.
                        healthItemsValue.setText(json
                                .optString("itemValueBalance") + "");
                    } else {
                        healthItemsRightLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            healthItemsRelativeLayout.setVisibility(View.VISIBLE);
            healthItemsRightLayout.setVisibility(View.INVISIBLE);
            healthItemsLinearLayout.setVisibility(View.GONE);
            healthItemsCPB.setProgress(0);
            healthItemsValue.setText("");
        }
    }

    /**
     * Routes taps by view id. The six tiles play a short animation on their icon and navigate when
     * it ends. The cycle-service, comments and member sections navigate at once. Both the tasks
     * tile and the cycle-service section open TasksActivity, and unknown ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.performance_relat_layout:
                // 业绩
                gotoPerformanceActivtiy();
                break;
            case R.id.ranking_relat_layout:
                // 排行
                gotoRankingActivtiy();
                break;
            case R.id.customer_relat_layout:
                // 客户
                gotoCustomersActivtiy();
                break;
            case R.id.projects_relat_layout:
                // 项目
                gotoProjectsActivtiy();
                break;
            case R.id.tasks_relat_layout:
                // 任务
                gotoNotificationsActivtiy();
                break;
            case R.id.works_relat_layout:
                // 作品
                gotoPhotosActivtiy();
                break;
            case R.id.cycle_service_layout:
                ActivityIntentTools.gotoActivityNotFinish(
                        mContext, TasksActivity.class);
                break;
            case R.id.customer_comments_layout:
                ActivityIntentTools.gotoActivityNotFinish(
                        mContext, EstimateActivity.class);
                break;
            case R.id.member_layout:
                ActivityIntentTools.gotoActivityNotFinish(
                        mContext, CustomerScanActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 页面跳转
     */
    private void gotoProjectsActivtiy() {
        // Plays an 800 ms Tada on the project icon with ease-in-out timing. ProjectManageActivity
        // opens from onAnimationEnd, so the screen changes only after the animation has finished.
        // The start, cancel and repeat callbacks do nothing.
        YoYo.with(Techniques.Tada)
                .duration(800)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ActivityIntentTools.gotoActivityNotFinish(mContext,
                                ProjectManageActivity.class);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(projectImageView);
    }
    /**
     * 页面跳转
     */
    private void gotoNotificationsActivtiy() {
        // Same 800 ms Tada, played on taskImageView, ending in TasksActivity.
        YoYo.with(Techniques.Tada)
                .duration(800)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ActivityIntentTools.gotoActivityNotFinish(mContext,
                                TasksActivity.class);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(taskImageView);
    }
    /**
     * 页面跳转
     */
    private void gotoPhotosActivtiy() {
        // Same animation on worksImageView, then Works1Activity once it ends.
        YoYo.with(Techniques.Tada)
                .duration(800)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ActivityIntentTools.gotoActivityNotFinish(mContext,
                                Works1Activity.class);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(worksImageView);
    }
    /**
     * 页面跳转
     */
    private void gotoPerformanceActivtiy() {
        // Same animation on performanceImageView, then PerformanceActivity.
        YoYo.with(Techniques.Tada)
                .duration(800)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ActivityIntentTools.gotoActivityNotFinish(mContext,
                                PerformanceActivity.class);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(performanceImageView);
    }
    /**
     * 页面跳转
     */
    private void gotoRankingActivtiy() {
        // Same animation on rankingImageView, then RankingNewActivity.
        YoYo.with(Techniques.Tada)
                .duration(800)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ActivityIntentTools.gotoActivityNotFinish(mContext,
                                RankingNewActivity.class);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(rankingImageView);
    }
    /**
     * 页面跳转
     */
    private void gotoCustomersActivtiy() {
        // Same animation on customerImageView, then CustomersActivity.
        YoYo.with(Techniques.Tada)
                .duration(800)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ActivityIntentTools.gotoActivityNotFinish(mContext,
                                CustomersActivity.class);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(customerImageView);
    }

    /**
     * Shows the notice text with two buttons. The first only closes the dialog. The second closes
     * it and opens SchedulingActivity. Both listeners and the message are set again on every call,
     * before showing with the slide-from-top effect, so a reused builder never keeps stale text.
     */
    private void showSettingDialog(String message) {
        if (mDialogBuilder == null) {
            mDialogBuilder = PerformanceAimDialogBuilder.getInstance(mContext);
        }
        mDialogBuilder.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogBuilder.dismiss();
            }
        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogBuilder.dismiss();
                ActivityIntentTools.gotoActivityNotFinish(
                        mContext, SchedulingActivity.class);
            }
        }).withMessageNew(message).withEffect(Effectstype.Slidetop).show();
    }

    /**
     * Receives unread events through the bus registered in onCreateView. Nothing is shown until
     * one of the onShow callbacks has set mTitleBar. The first event makes one BadgeView, and each
     * event attaches it to the pop-up button with a count of 1. The count carried by the event is
     * stored in mCount and is not displayed on the badge.
     */
    @Subscribe
    public void onUnreadChanged(UnreadChangedEvent event) {
        mCount = event.getCount();
        if (mTitleBar != null) {
            if (mBadgeView == null) {
                mBadgeView = new BadgeView(getActivity());
            }
            mBadgeView.setBadgeCount(1);
            mBadgeView.setBackground(12, Color.parseColor("#9b2eef"));
            mBadgeView.setTargetView(mTitleBar.getPopUpBtn());
        }
    }

    /**
     * Collapses mBaseLayout in step with the scroll view, but only while a finger drags. Scrolling
     * without a drag leaves the layout as it is. The collapse is scrollY minus the anchor, clamped
     * between 0 and dip2px(52). It shrinks the layout's height, scrolls its content and passes a
     * scaled offset.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if(dragging){
            int toolbarHeight =  StringUtils.dip2px(mContext, 52);//toolbar高度
            if (firstScroll) {
                float currentHeaderTranslationY = scrollY;
                // For a scrollY of 0 or more this test always passes, so the anchor is taken on
                // every first event of a drag. Subtracting the layout's current scroll lets the
                // drag continue from the present collapse. With the layout collapsed 60 and a drag
                // starting at scrollY 200, the anchor is 140 and the collapse stays at 60.
                if (-toolbarHeight < currentHeaderTranslationY) {
                    // 滑动时，第一次执行，为mBaseTranslationY赋值
                    mBaseTranslationY = scrollY - mBaseLayout.getScrollY();
                }
            }
            // Worked case with dip2px(52) = 156 and an anchor of 40. scrollY 100 gives -(100 - 40)
            // = -60, inside [-156, 0]. scrollY 300 gives -260, clamped to -156 for a full
            // collapse. Scrolling back above the anchor gives a positive value, clamped to 0.
            float headerTranslationY  = ScrollUtils.getFloat(-(scrollY - mBaseTranslationY), -toolbarHeight, 0);
            float offset = headerTranslationY / 2;
            // The layout shrinks by the collapse amount, and its content scrolls by the same
            // amount. At -60 the height becomes dip2px(112) - 60 and the content moves with
            // scrollTo(0, 60).
            setViewHieght(-headerTranslationY);
            mBaseLayout.scrollTo(0, -(int) headerTranslationY);
            // offset is half the non-positive translation, scaled by 36/26. A translation of -60
            // gives an offset of -30 and setOffset(about -41.5).
            mBaseLayout.setOffset(36.0f * offset / 26.0f);
        }
    }

    /**
     * 设置底部按钮布局高度
     *
     * @param offset
     *            高度差
     */
    public void setViewHieght(float offset) {
        // The cast requires mBaseLayout to sit in a RelativeLayout. The new height is dip2px(112)
        // minus offset truncated to int. Offset 0 restores the full height, and 60.7 removes 60.
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) mBaseLayout.getLayoutParams();
        l.height = StringUtils.dip2px(mContext, 112) - (int) offset;
        mBaseLayout.setLayoutParams(l);
    }


    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // The next drag's first event overwrites this anchor anyway, because the anchor test
        // passes for any non-negative scrollY.
        mBaseTranslationY = 0;
    }

    /**
     * 底部菜单点击事件
     */
    @Override
    public void onCrmMenuClick(View v) {
        // The tag must be an Integer. A missing tag makes the unboxing throw NullPointerException,
        // and any other type throws ClassCastException. Indexes 0 to 4 open the performance,
        // ranking, customers, project and works screens directly, without the tile animation. Any
        // other index is ignored, and there is no menu entry for tasks.
        int index = (Integer) v.getTag();
        switch (index) {
            case 0: // 业绩
                 ActivityIntentTools.gotoActivityNotFinish(mContext, PerformanceActivity.class);
                break;
            case 1: // 排行
                ActivityIntentTools.gotoActivityNotFinish(mContext, RankingNewActivity.class);
                break;
            case 2: // 客户
                ActivityIntentTools.gotoActivityNotFinish(mContext, CustomersActivity.class);
                break;
            case 3: // 项目
                ActivityIntentTools.gotoActivityNotFinish(mContext, ProjectManageActivity.class);
                break;
            case 4: // 作品
                 ActivityIntentTools.gotoActivityNotFinish(mContext, Works1Activity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Comments request. It posts the staff, visit, tenant and device ids, without user or
     * organisation id, and passes a state-true body to completeCommentsTask. Its onFinish is
     * empty, so it neither stops the refresh animation nor dismisses the dialog. Failures only
     * show the same two toasts as the performance request.
     */
    private void queryCustomerCommentsFromServer() {

        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(mActivity,
                    getString(R.string.no_connection));
        } else {

            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(mContext));
            params.put("visitId", UserUtil.getVisitId(mContext));
            params.put("tenantId", UserUtil.getTenantId(mContext));
            params.put("deviceCode", UserUtil.getDeviceId(mContext));

            client = new AsyncHttpClient();
            client.setTimeout(15000);
            client.post(ClientApi.getCustomerCommentsData, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            Log.e("hck", " onFailure" + error.toString());
                            if (error instanceof ConnectTimeoutException) { // 超时
                                ToastUtils.showMessage(mContext,
                                        "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.showMessage(mContext,
                                        "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                            }
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1,
                                              byte[] responseBody) {
                            Log.i("hck", "onSuccess ");
                            // The raw body is logged before parsing. A bad body or a missing state
                            // is caught and printed, as for the performance response.
                            try {
                                Log.i("评价", new String(responseBody));
                                JSONObject json = new JSONObject(new String(responseBody));
                                if (json != null) {
                                    boolean state = json.getBoolean("state");
                                    if (state) {
                                        completeCommentsTask(json);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * getJSONObject throws if satisfaction is not an object, and the caller's catch prints it. A
     * null satisfaction returns without touching the pie or the labels.
     */
    private void completeCommentsTask(JSONObject result) throws JSONException {
        if(!result.isNull("satisfaction")) {
            JSONObject commentJson = result.getJSONObject("satisfaction");
                if(commentJson != null) {
                    // Emptying the pie first makes each response replace the slices instead of
                    // stacking them. Slices are added in good, middle, bad order, and only for
                    // counts that are present.
                    customerPie.removeSlices();
                    // Each present count sets its label and adds a slice of that value, and every
                    // slice shares the same selected color. A null count keeps its previous label
                    // text but gets no slice in the rebuilt pie.
                    if (!commentJson.isNull("goodCount")) {
                        goodNum.setText(commentJson.getInt("goodCount") +
                                "");
                        PieSlice slice = new PieSlice();
                        slice.setValue(commentJson.getInt("goodCount"));
                        slice.setColor(mContext.getResources()
                                .getColor(R.color.home_content_a_color));
                        slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
                        customerPie.addSlice(slice);
                    }
                    // The key is spelled middelCount and feeds the commonNum label.
                    if (!commentJson.isNull("middelCount")) {
                        commonNum.setText(commentJson.getInt("middelCount") +
                                "");
                        PieSlice slice = new PieSlice();
                        slice.setValue(commentJson.getInt("middelCount"));
                        slice.setColor(mContext.getResources()
                                .getColor(R.color.home_content_b_color));
                        slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
                        customerPie.addSlice(slice);
                    }
                    if (!commentJson.isNull("badCount")) {
                        badNum.setText(commentJson.getInt("badCount") +
                                "");
                        PieSlice slice = new PieSlice();
                        slice.setValue(commentJson.getInt("badCount"));
                        slice.setColor(mContext.getResources()
                                .getColor(R.color.home_content_c_color));
                        slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
                        customerPie.addSlice(slice);
                    }
                }

        }
    }

    /**
     * 获取数据
     */
    private void queryCustomerScanFromServer() {

        // Member request. It posts the same four ids as the comments request and passes a
        // state-true body to completeMemberTask. Like the comments request, it leaves the refresh
        // animation and the dialog to the performance request.
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(mActivity,
                    getString(R.string.no_connection));
        } else {
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(mContext));
            params.put("visitId", UserUtil.getVisitId(mContext));
            params.put("tenantId", UserUtil.getTenantId(mContext));
            params.put("deviceCode", UserUtil.getDeviceId(mContext));

            client = new AsyncHttpClient();
            client.setTimeout(15000);
            client.post(ClientApi.getMembersDate, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            Log.e("hck", " onFailure" + error.toString());
                            if (error instanceof ConnectTimeoutException) { // 超时
                                ToastUtils.showMessage(mContext,
                                        "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.showMessage(mContext,
                                        "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                            }
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1,
                                              byte[] responseBody) {
                            Log.i("hck", "onSuccess ");
                            try {
                                Log.i("会员", new String(responseBody));
                                JSONObject json = new JSONObject(new String(responseBody));
                                if (json != null) {
                                    boolean state = json.getBoolean("state");
                                    if (state) {
                                       completeMemberTask(json);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 解析会员数据
     *
     * @param json
     */
    private void completeMemberTask(JSONObject json) {
        // Each count is shown as optString returns it, so 12 shows as "12" and 12.0 as "12.0". A
        // null or missing key leaves the old text. addAccountCount fills thisMonthNMTV and
        // lossAccountCount fills lostMemberTV.
        if (!json.isNull("addAccountCount")) {
            thisMonthNMTV.setText(json.optString("addAccountCount"));
        }
        if (!json.isNull("lossAccountCount")) {
            lostMemberTV.setText(json.optString("lossAccountCount"));
        }
        if (!json.isNull("totalAccountCount")) {
            totalMembersTV.setText(json.optString("totalAccountCount"));
        }
    }

    /**
     * 获取数据
     */
    private void queryCycleServiceDataFromServer() {

        // Cycle-service request. It posts the comments ids plus userId and passes a state-true
        // body to completeCycleServiceTask. Failures only toast.
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(mActivity,
                    getString(R.string.no_connection));
        } else {
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(mContext));
            params.put("visitId", UserUtil.getVisitId(mContext));
            params.put("tenantId", UserUtil.getTenantId(mContext));
            params.put("deviceCode", UserUtil.getDeviceId(mContext));
            params.put("userId", UserUtil.getUserId(mContext));
            client = new AsyncHttpClient();
            client.setTimeout(15000);
            client.post(ClientApi.getCycleServiceData, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onFinish() {


                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            Log.e("hck", " onFailure" + error.toString());
                            if (error instanceof ConnectTimeoutException) { // 超时
                                ToastUtils.showMessage(mContext,
                                        "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.showMessage(mContext,
                                        "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                            }

                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1,
                                              byte[] responseBody) {
                            try {
                                Log.i("客频次", new String(responseBody));
                                JSONObject json = new JSONObject(new String(responseBody));
                                if (json != null) {
                                    boolean state = json.getBoolean("state");
                                    if (state) {
                                        completeCycleServiceTask(json);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });
        }
    }

    /**
     * Reads only through isNull and optString, which return normally for missing keys. The
     * declared JSONException is therefore not raised by these reads.
     */
    private void completeCycleServiceTask(JSONObject json) throws JSONException {
        // sevenRate is shown with a percent sign appended, and three goes into threeDaysToBeTV as
        // sent.
        if (!json.isNull("sevenRate")) {
            sevenDaysComingRate.setText(json.optString("sevenRate") + "%");
        }

        if (!json.isNull("three")) {
            threeDaysToBeTV.setText(json.optString("three") + "");
        }
        // Builds the oneDayComedTV text from threeNumber and threeRate. 12 and 40 give "12(40%)",
        // only a rate of 40 gives "(40%)", and neither gives an empty string.
        String temoStr = "";
        if (!json.isNull("threeNumber")) {
            temoStr = json.optString("threeNumber");
        }
        if (!json.isNull("threeRate")) {
            temoStr += "(" + json.optString("threeRate") + "%)";
        }

        // Always written, so a response with neither key clears the previous text, unlike the
        // other labels, which keep theirs.
        oneDayComedTV.setText(temoStr);

    }

    /**
     * PagerAdapter for demos.
     */
    public class DemoPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fixed page count returned by getCount.
         */
        private int pagerCount = 5;
        private Random random = new Random();

        public DemoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // nextInt(0x00ffffff) gives a value from 0 to 0xfffffe. ORing it with 0xff000000 sets
            // full alpha, so every page gets an opaque random color, new on each getItem call.
            return ColorFragment.newInstance(0xff000000 | random.nextInt(0x00ffffff));
        }

        @Override
        public int getCount() {
            return pagerCount;
        }
    }

}
