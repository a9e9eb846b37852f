/*
 * Runs a screen with two paged pull-to-refresh lists: visit reminders, filtered by item type, a
 * day window and handled state, and birthday reminders within a date range. Title-bar buttons
 * switch which list is shown. A pull-down resets that list's page counter to 1 and replaces its
 * rows. A pull-up increments the counter and appends, and the counter steps back when the request
 * fails or returns nothing. The dropdown tabs share current_tab_position, write the filter fields
 * that queryFromServer reads, and then start a refresh. Row actions open SMS or call intents or
 * detail screens, or post a "handled" request and remove the matching row on success.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.quadero.app.dialog.DialogBirthRemind;
import com.quadero.app.dialog.DialogBirthRemind.DialogBirthListener;
import com.quadero.app.dialog.DialogReminds;
import com.quadero.app.domain.BirthRemindModel;
import com.quadero.app.domain.ClientsItems;
import com.quadero.app.domain.Reminds;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.RemindBirthAdapter;
import com.quadero.app.ui.adapter.RemindBirthAdapter.RemindBirthCallListener;
import com.quadero.app.ui.adapter.RemindBirthAdapter.RemindBirthDealListener;
import com.quadero.app.ui.adapter.RemindBirthAdapter.RemindBirthSMSListener;
import com.quadero.app.ui.adapter.RemindNewAdapter;
import com.quadero.app.ui.adapter.RemindNewAdapter.PortraitClickListener;
import com.quadero.app.ui.adapter.RemindNewAdapter.RemindCallListener;
import com.quadero.app.ui.adapter.RemindNewAdapter.RemindConsumeListener;
import com.quadero.app.ui.adapter.RemindNewAdapter.RemindDealListener;
import com.quadero.app.ui.adapter.RemindNewAdapter.RemindNextConsumeListener;
import com.quadero.app.ui.adapter.RemindNewAdapter.RemindSMSListener;
import com.quadero.app.ui.adapter.ToShopItemsAdapter;
import com.quadero.app.util.ActivityIntentTools;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Acting as OnRefreshListener2 lets both pull lists send their pull events to the same two
 * callbacks, which tell the lists apart by their refreshable view. Acting as OnClickListener lets
 * every filter tab and option layout share the single onClick switch.
 */
public class TasksActivity extends SwipeBackActivity implements OnRefreshListener2<ListView>, OnClickListener {
    private static final String TAG = "TasksActivity";
    /**
     * Visit-reminder list. Its mode is narrowed to PULL_FROM_START before each programmatic
     * refresh and set back to BOTH in the request's onFinish.
     */
    private PullToRefreshListView mPullRefreshListView;
    private DialogReminds mDialogMoreMenu = null;
    /**
     * Backing list of mAdapter. The list is edited in place and then
     * mAdapter.notifyDataSetChanged() is called, so replacing the reference would detach the
     * adapter from the data.
     */
    private LinkedList<Reminds> mDatasComment;
    private RemindNewAdapter mAdapter;
    private String paramStr = "";
    /**
     * One-based page counter sent with each visit-reminder request, with rows as the page size.
     * Pull-down sets it to 1, pull-up adds 1, and failures or empty appends subtract 1 while it is
     * above 1.
     */
    private int page = 1;
    private int rows = 15;
    /**
     * Direction of the most recent visit-reminder request. onSuccess reads these flags when the
     * response arrives: isDown replaces the list and isUp appends to it.
     */
    private boolean isDown = false;
    private boolean isUp = false;

    /**
     * Shared by the visit list, birthday list and both "handled" requests. It is created lazily on
     * first use and its requests are cancelled in onDestroy.
     */
    private AsyncHttpClient client;
    /**
     * Used only to fetch the item-type options for the first dropdown tab.
     */
    private AsyncHttpClient client1;

    private View maskView;
    private ListView itemListView;

    private TextView tsItemsTV;
    private TextView tsDaysTV;
    private TextView tsDealStateTV;

    /**
     * Options for the item-type dropdown. After a successful fetch, index 0 is a synthetic "所有项目"
     * entry with an empty id, and the server items follow it.
     */
    private LinkedList<ClientsItems> consumeItems;
    private ToShopItemsAdapter itemAdapter;

    private ScrollView shopScrollView;
    private LinearLayout dealStateLayout;
    private LinearLayout daysLayout;

    private boolean isFirst;

    /**
     * Which dropdown is open: -1 for none, 1 for item type, 2 for day window, 3 for handled state.
     * onClick compares against it to toggle a tab, and closeMenu resets it to -1.
     */
    private int current_tab_position;

    /**
     * Filter values copied into each visit-reminder request. A value is left out of the request
     * whenever Utils.isEmpty reports it empty, so isDeal = "" asks for all states.
     */
    private String itemTypeId;
    private String dayCount;
    private String searchType;
    private String isDeal;

    private TextView allDealStateTV;
    private TextView noDealStateTV;
    private TextView yesDealStateTV;
    private ImageView allDealStateIV;
    private ImageView noDealStateIV;
    private ImageView yesDealStateIV;

    private RelativeLayout allDealStateLayout;
    private RelativeLayout noDealStateLayout;
    private RelativeLayout yesDealStateLayout;

    private TextView newlyYesterdayTV;
    private TextView newlyTodayTV;
    private TextView newlyLastDayTV;
    private ImageView newlyYesterdayIV;
    private ImageView newlyTodayIV;
    private ImageView newlyLastDayIV;
    private RelativeLayout newlyYesterdayLayout;
    private RelativeLayout newlyTodayLayout;
    private RelativeLayout newlyLastDayLayout;

    private TextView nonArrivedOneWeekTV;
    private TextView nonArrivedTwoWeekTV;
    private ImageView nonArrivedOneWeekIV;
    private ImageView nonArrivedTwoWeekIV;
    private RelativeLayout nonArrivedOneWeekLayout;
    private RelativeLayout nonArrivedTwoWeekLayout;

    private TextView toArrivedOneWeekTV;
    private TextView toArrivedTwoWeekTV;
    private TextView toArrivedThreeDaysTV;
    private TextView toArrivedTodayTV;
    private ImageView toArrivedOneWeekIV;
    private ImageView toArrivedTwoWeekIV;
    private ImageView toArrivedThreeDaysIV;
    private ImageView toArrivedTodayIV;
    private RelativeLayout toArrivedOneWeekLayout;
    private RelativeLayout toArrivedTwoWeekLayout;
    private RelativeLayout toArrivedThreeDaysLayout;
    private RelativeLayout toArrivedTodayLayout;

    /**
     * Containers of the two modes, shown one at a time by the title-bar listeners.
     */
    private LinearLayout remindLayout;
    private LinearLayout birthLayout;

    /**
     * Overlay that holds all three dropdown panels. It becomes visible when a tab opens from the
     * closed state and is hidden by closeMenu.
     */
    private FrameLayout popupMenuViews;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both lists accept pulls from either end and report to this activity. Views are bound
        // before the title bar is set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tasks_list);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.remind_pull_refresh_list);
        // BOTH enables pull-down reload and pull-up load-more on the visit list.
        mPullRefreshListView.setMode(Mode.BOTH);
        // 设置刷新监听
        mPullRefreshListView.setOnRefreshListener(this);
        birthDayListView = (PullToRefreshListView) findViewById(R.id.birthday_pull_refresh_list);
        birthDayListView.setMode(Mode.BOTH);
        // 设置刷新监听
        birthDayListView.setOnRefreshListener(this);
        // initLayout must run first: initTitleBar calls performClick during setup, and the title
        // listeners read layouts, lists and adapters that initLayout and initDefaultViews assign.
        initLayout();
        initTitleBar();
    }

    /**
     * Binds the filter panels and their option rows, sends every option click to onClick, and then
     * runs initDefaultViews. initDefaultViews needs the views found here.
     */
    protected void initLayout() {
        itemListView = (ListView) findViewById(R.id.consume_items_listview);
        tsItemsTV = (TextView) findViewById(R.id.toshop_items_type);
        tsDaysTV = (TextView) findViewById(R.id.toshop_days);
        tsDealStateTV = (TextView) findViewById(R.id.toshop_deal_states);
        popupMenuViews = (FrameLayout) findViewById(R.id.popupMenuViews);
        dealStateLayout = (LinearLayout) findViewById(R.id.deal_state_layout);
        daysLayout = (LinearLayout) findViewById(R.id.toshop_layout);
        maskView = findViewById(R.id.to_shop_mask_view);
        allDealStateTV = (TextView) findViewById(R.id.deal_state_all_tV);
        noDealStateTV = (TextView) findViewById(R.id.deal_state_no_tV);
        yesDealStateTV = (TextView) findViewById(R.id.deal_state_yes_tV);
        allDealStateIV = (ImageView) findViewById(R.id.deal_state_all_IV);
        noDealStateIV = (ImageView) findViewById(R.id.deal_state_no_IV);
        yesDealStateIV = (ImageView) findViewById(R.id.deal_state_yes_IV);
        allDealStateLayout = (RelativeLayout) findViewById(R.id.deal_state_all_layout);
        noDealStateLayout = (RelativeLayout) findViewById(R.id.deal_state_no_layout);
        yesDealStateLayout = (RelativeLayout) findViewById(R.id.deal_state_yes_layout);
        // All three handled-state rows share onClick, which tells them apart by view id.
        allDealStateLayout.setOnClickListener(this);
        noDealStateLayout.setOnClickListener(this);
        yesDealStateLayout.setOnClickListener(this);

        newlyTodayTV = (TextView) findViewById(R.id.newly_increased_today_tv);
        newlyYesterdayTV = (TextView) findViewById(R.id.newly_increased_yesterday_tv);
        newlyLastDayTV = (TextView) findViewById(R.id.newly_increased_lastday_tv);

        newlyTodayIV = (ImageView) findViewById(R.id.newly_increased_today_iv);
        newlyYesterdayIV = (ImageView) findViewById(R.id.newly_increased_yesterday_iv);
        newlyLastDayIV = (ImageView) findViewById(R.id.newly_increased_lastday_iv);

        newlyTodayLayout = (RelativeLayout) findViewById(R.id.newly_increased_today_layout);
        newlyYesterdayLayout = (RelativeLayout) findViewById(R.id.newly_increased_yesterday_layout);
        newlyLastDayLayout = (RelativeLayout) findViewById(R.id.newly_increased_lastday_layout);

        newlyTodayLayout.setOnClickListener(this);
        newlyYesterdayLayout.setOnClickListener(this);
        newlyLastDayLayout.setOnClickListener(this);

        nonArrivedOneWeekTV = (TextView) findViewById(R.id.non_arrival_oneWeek_tv);
        nonArrivedTwoWeekTV = (TextView) findViewById(R.id.non_arrival_twoWeek_tv);

        nonArrivedOneWeekIV = (ImageView) findViewById(R.id.non_arrival_oneWeek_iv);
        nonArrivedTwoWeekIV = (ImageView) findViewById(R.id.non_arrival_twoWeek_iv);

        nonArrivedOneWeekLayout = (RelativeLayout) findViewById(R.id.non_arrival_oneWeek_layout);
        nonArrivedTwoWeekLayout = (RelativeLayout) findViewById(R.id.non_arrival_twoWeek_layout);

        nonArrivedOneWeekLayout.setOnClickListener(this);
        nonArrivedTwoWeekLayout.setOnClickListener(this);

        toArrivedTwoWeekTV = (TextView) findViewById(R.id.to_arrival_twoWeek_tv);
        toArrivedOneWeekTV = (TextView) findViewById(R.id.to_arrival_oneWeek_tv);
        toArrivedThreeDaysTV = (TextView) findViewById(R.id.to_arrival_threedays_tv);
        toArrivedTodayTV = (TextView) findViewById(R.id.to_arrival_today_tv);

        toArrivedTwoWeekIV = (ImageView) findViewById(R.id.to_arrival_twoWeek_iv);
        toArrivedOneWeekIV = (ImageView) findViewById(R.id.to_arrival_oneWeek_iv);
        toArrivedThreeDaysIV = (ImageView) findViewById(R.id.to_arrival_threedays_iv);
        toArrivedTodayIV = (ImageView) findViewById(R.id.to_arrival_today_iv);

        toArrivedTwoWeekLayout = (RelativeLayout) findViewById(R.id.to_arrival_twoWeek_layout);
        toArrivedOneWeekLayout = (RelativeLayout) findViewById(R.id.to_arrival_oneWeek_layout);
        toArrivedThreeDaysLayout = (RelativeLayout) findViewById(R.id.to_arrival_threedays_layout);
        toArrivedTodayLayout = (RelativeLayout) findViewById(R.id.to_arrival_today_layout);
        toArrivedTwoWeekLayout.setOnClickListener(this);
        toArrivedOneWeekLayout.setOnClickListener(this);
        toArrivedThreeDaysLayout.setOnClickListener(this);
        toArrivedTodayLayout.setOnClickListener(this);
        remindLayout = (LinearLayout) findViewById(R.id.remind_linear_layout);
        birthLayout = (LinearLayout) findViewById(R.id.birthday_linear_layout);
        shopScrollView = (ScrollView) findViewById(R.id.toshop_scrollView);
        // Runs last because it attaches adapters and listeners to the views bound above.
        initDefaultViews();
    }

    @Override
    protected void initTitleBar() {
        // The superclass call must run before mTitleBar is configured below.
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.reminds));
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setTitleBackGround();
        mTitleBar.setRightBtnIcon(R.drawable.appoint_date_normal);
        mTitleBar.setMLineStatus(View.VISIBLE);
        mTitleBar.setNLinearStatus(View.GONE);

        // Left and right title buttons switch between visit reminders and birthday reminders. The
        // second center button is hidden.
        mTitleBar.setLeftButton("到店提醒");
        mTitleBar.setCenterButton2("区域");
        mTitleBar.setRightButton("生日提醒");
        mTitleBar.setCenter2State(View.GONE);

        if (null != mTitleBar) {
            mTitleBar.setTitleLeftClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first call does nothing except set isFirstLunch. Only later calls show
                    // the visit layout, set isRemindOrBirth to true and hide the right button.
                    if (isFirstLunch) {
                        remindLayout.setVisibility(View.VISIBLE);
                        birthLayout.setVisibility(View.GONE);
                        isRemindOrBirth = true;

                        mTitleBar.setRightBtnStatus(View.INVISIBLE);
                        // Reloads only when the list is empty, so switching back keeps
                        // already-loaded rows and their page position.
                        if (mDatasComment == null || mDatasComment.size() == 0) {
                            mPullRefreshListView.setMode(Mode.PULL_FROM_START);// 设置单向刷新
                            mPullRefreshListView.setRefreshing();
                        }
                    }
                    // Set after the check, so the check sees false only on the very first call.
                    isFirstLunch = true;

                }
            });
            mTitleBar.setTitleRightClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches to birthday mode. The top-right button is shown with the create
                    // icon, and its click opens the date dialog through showBirthDialog.
                    remindLayout.setVisibility(View.GONE);
                    birthLayout.setVisibility(View.VISIBLE);
                    isRemindOrBirth = false;
                    mTitleBar.setRightBtnStatus(View.VISIBLE);

                    mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_create);

                    // As in the left listener, the birthday list is fetched only when it has no
                    // rows yet.
                    if (mBirthReminds == null || mBirthReminds.size() == 0) {
                        birthDayListView.setMode(Mode.PULL_FROM_START);// 设置单向刷新
                        birthDayListView.setRefreshing();
                    }
                }
            });
            // performClick runs this view's click handling synchronously, inside initTitleBar.
            mTitleBar.mR.performClick();
        }

        // The top-right button acts only in birthday mode and only while no birthday refresh is
        // running, so a date change cannot start a second overlapping load.
        mTitleBar.setTopRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isRemindOrBirth) {
                    if (birthDayListView != null && !birthDayListView.isRefreshing()) {
                        showBirthDialog();
                    }

                }
            }
        });
    }

    /**
     * Creates both lists and their adapters, wires every row action, styles the three dropdown
     * tabs, and sets the default filters. The default filters match the "三天内应到" and "未处理" options.
     */
    private void initDefaultViews() {
        // init first popmenutab
        current_tab_position = -1;
        // tempList receives the same rows as mDatasComment on pull-down reloads only. Pull-up
        // pages are not added to it.
        mDatasComment = new LinkedList<Reminds>();
        tempList = new LinkedList<Reminds>();
        // The adapter keeps a reference to mDatasComment, so later edits to that list show after
        // notifyDataSetChanged.
        mAdapter = new RemindNewAdapter(this, mDatasComment);
        mPullRefreshListView.setAdapter(mAdapter);

        // Opens the bill screen for the row. The bill id is converted to a String by concatenating
        // it with "".
        mAdapter.setItemConsumeListeners(new RemindConsumeListener() {
            @Override
            public void onItemClick(Reminds item) {
                Bundle bundle = new Bundle();
                bundle.putString("billId", item.getBillId() + "");
                ActivityIntentTools.gotoActivityNotFinishWithBundle(TasksActivity.this, BillDetailsActivity.class, bundle);
            }
        });
        mAdapter.setItemNextConsumeListeners(new RemindNextConsumeListener() {

            @Override
            public void onItemClick(Reminds item) {
                // Passes the whole Reminds object as a Serializable extra, so Reminds must stay
                // Serializable.
                if (item != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("remind", item);
                    ActivityIntentTools.gotoActivityNotFinishWithBundle(TasksActivity.this, RemindDetailsActivity.class, bundle);
                }
            }
        });

        mAdapter.setItemDealListeners(new RemindDealListener() {

            @Override
            public void onItemClick(Reminds item, int row) {
                // Already-handled rows never post a request. For an unhandled row, dealRemind
                // removes the row from the list once the server confirms.
                if (item != null && !item.isDeal()) {
                    dealRemind(item.getRemindId(), row);
                }
            }
        });

        mAdapter.setItemSMSListener(new RemindSMSListener() {

            @Override
            public void onItemClick(Reminds item) {
                // Without a mobile number no intent is built. The number goes into an "smsto:" URI
                // for the SENDTO action.
                if (Utils.isEmpty(item.getClientMobile())) {
                    return;
                }
                Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + item.getClientMobile()));
                startActivity(intent);
            }
        });

        mAdapter.setItemCallListener(new RemindCallListener() {

            @Override
            public void onItemClick(Reminds item) {
                if (Utils.isEmpty(item.getClientMobile())) {
                    return;
                }
                // ACTION_CALL places the call directly rather than opening the dialer, which
                // Android allows only when the app holds the CALL_PHONE permission.
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + item.getClientMobile()));
                startActivity(intent);
            }
        });

        mAdapter.setPortraitClickListener(new PortraitClickListener() {

            @Override
            public void onItemClick(Reminds item, int row) {
                Bundle bundle = new Bundle();
                bundle.putString("customerId", item.getCustomerId() + "");
                bundle.putBoolean("isDeal", true);
                bundle.putInt("remindId", item.getRemindId());
                // Stores the tapped row so onActivityResult can remove it when the detail screen
                // returns result code 2011.
                rowIndex = row;
                // Request code 201 is the one onActivityResult checks.
                ActivityIntentTools.gotoActivityForResultWithBundle(TasksActivity.this, CustomerDetailsActivity.class, bundle,
                        201);
            }
        });

        // Starts empty. The items tab fetches the options the first time it opens, and again on
        // later opens while the list is still empty.
        consumeItems= new LinkedList<ClientsItems>();
        itemAdapter = new ToShopItemsAdapter(this,consumeItems);
        itemListView.setAdapter(itemAdapter);

        // All three tabs start with the unselected arrow. The padding is converted from dp, for
        // example 12dp at density 2.0 becomes 24px.
        tsDaysTV.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.drop_down_unselected_icon), null);
        tsDaysTV.setPadding(dpTpPx(5), dpTpPx(12), dpTpPx(5), dpTpPx(12));
        tsDealStateTV.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.drop_down_unselected_icon), null);
        tsDealStateTV.setPadding(dpTpPx(5), dpTpPx(12), dpTpPx(5), dpTpPx(12));
        tsItemsTV.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.drop_down_unselected_icon), null);
        tsItemsTV.setPadding(dpTpPx(5), dpTpPx(12), dpTpPx(5), dpTpPx(12));

        tsDaysTV.setOnClickListener(this);
        tsDealStateTV.setOnClickListener(this);
        tsItemsTV.setOnClickListener(this);
        maskView.setOnClickListener(this);

        // Defaults equal the three-day due option (searchType "1", dayCount "3") and the unhandled
        // state (isDeal "0"). The first request therefore uses these filters.
        dayCount = "3";
        searchType = "1";
        isDeal = "0";
        itemListView.setOnItemClickListener(new OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Marks the chosen option, closes the dropdown, applies the item filter, and
                // reloads from page 1. Choosing index 0 sets itemTypeId to "", which removes it
                // from the request.
                itemAdapter.setSelect(position);
                closeMenu();
                ClientsItems clientItem = consumeItems.get(position);
                tsItemsTV.setText(clientItem.getItemName());
                itemTypeId =clientItem.getItemId();
                page = 1;
                mPullRefreshListView.setMode(Mode.PULL_FROM_START);// 设置单向刷新
                mPullRefreshListView.setRefreshing();
            }
            
        });
        // Initial birthday range taken from DateUtil. The date dialog's listener replaces it
        // later.
        birthStartDate = DateUtil.getFirstDayOfCMonth();
        birthEndDate = DateUtil.getLastDayOfCMonth();
        mBirthReminds = new LinkedList<BirthRemindModel>();
        birthRemindAdapter = new RemindBirthAdapter(this, mBirthReminds);
        birthDayListView.setAdapter(birthRemindAdapter);

        birthRemindAdapter.setItemDealListeners(new RemindBirthDealListener() {

            @Override
            public void onItemClick(BirthRemindModel item, int row) {
                // Handles by customer id. On success, dealBirthRemind removes the first birthday
                // row with that id.
                dealBirthRemind(item.getCustomerId(), row);

            }
        });

        birthRemindAdapter.setItemSMSListener(new RemindBirthSMSListener() {

            @Override
            public void onItemClick(BirthRemindModel item) {
                // As for visit rows, an empty mobile number ends the handler before any intent is
                // built.
                if (Utils.isEmpty(item.getMobile())) {
                    return;
                }
                Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + item.getMobile()));
                startActivity(intent);
            }
        });

        birthRemindAdapter.setItemCallListener(new RemindBirthCallListener() {

            @Override
            public void onItemClick(BirthRemindModel item) {
                if (Utils.isEmpty(item.getMobile())) {
                    return;
                }
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + item.getMobile()));
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the visit-reminder query with the identity fields, paging and filters. Depending on
     * isDown or isUp, the response either replaces mDatasComment or is appended to it.
     */
    private void queryFromServer() {
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
            // Without a network the request is never sent, so the spinner is stopped here and a
            // pull-up's page increment is undone.
            mPullRefreshListView.onRefreshComplete();
            if (isUp && page > 1) {
                page--;
            }
        } else {
            // Every request in this class carries the same identity fields from UserUtil. This one
            // adds paging, isStaff and the optional filters.
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(this));
            params.put("visitId", UserUtil.getVisitId(this));
            params.put("tenantId", UserUtil.getTenantId(this));
            params.put("userId", UserUtil.getUserId(this));
            params.put("deviceCode", UserUtil.getDeviceId(this));
            params.put("staffType", UserUtil.getStaffType(this) + "");
            params.put("page", page + "");
            params.put("rows", rows + "");
            params.put("isStaff", "1");
            if (!Utils.isEmpty(isDeal)) {
                params.put("isDeal", isDeal);
            }
            if (!Utils.isEmpty(searchType)) {
                params.put("searchType", searchType);
            }
            if (!Utils.isEmpty(itemTypeId)) {
                params.put("itemTypeId", itemTypeId);
            }
            params.put("staffType", UserUtil.getStaffType(this) + "");
            if (!Utils.isEmpty(dayCount)) {
                params.put("dayCount", dayCount);
            }
            // Created on first use and reused, so every request started with this activity as
            // context can be cancelled together in onDestroy.
            if (client == null) {
                client = new AsyncHttpClient();
            }
            // Timeout of 15000 ms. A timeout reaches onFailure as ConnectTimeoutException and
            // shows the longer toast.
            client.setTimeout(15000);
            client.post(this, ClientApi.getRemindsList, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFinish() {
                    // Runs after success or failure. It stops the spinner and restores BOTH, which
                    // was narrowed to PULL_FROM_START when the refresh started.
                    mPullRefreshListView.onRefreshComplete();
                    mPullRefreshListView.setMode(Mode.BOTH);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    mPullRefreshListView.onRefreshComplete();
                    // Undoes the increment from onPullUpListView, so the next pull-up asks for the
                    // same page again.
                    if (isUp && page > 1) {
                        page--;
                    }
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(TasksActivity.this,
                                "网络超时，请刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(TasksActivity.this, "未获取到数据，请刷新！",
                                Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Logs the raw response body at info level with an empty tag.
                        Log.i("", new String(responseBody));
                        JSONObject rsp = new JSONObject(new String(responseBody));
                        List<Reminds> localList = null;
                        if (rsp != null) {
                            // A true "state" with a "reminds" value is parsed into rows. With any
                            // other response, localList stays null, which a reload treats as no
                            // data.
                            boolean state = rsp.getBoolean("state");
                            if (state) {
                                String ls = rsp.getString("reminds");
                                if (ls != null) {
                                    localList = Reminds.constructStatuses(ls);
                                }
                            }
                        }

                        // A reload clears both lists before adding the new rows. An empty or
                        // failed parse therefore leaves the list empty and shows "暂无数据".
                        if (isDown) {
                            mDatasComment.clear();
                            tempList.clear();
                            if (localList != null && localList.size() > 0) {
                                mDatasComment.addAll(localList);
                                tempList.addAll(localList);
                            } else {
                                ToastUtils.showMessage(TasksActivity.this, "暂无数据！",
                                        Toast.LENGTH_SHORT);
                            }
                            mAdapter.notifyDataSetChanged();

                        }
                        // An empty page does not change the rows. For example, a pull-up from page
                        // 3 asks for page 4; if nothing comes back, page goes back to 3.
                        if (isUp) {
                            if (localList != null && localList.size() > 0) {
                                mDatasComment.addAll(localList);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                if (page > 1) {
                                    page--;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a missing "state" key ends up here, and the rows are
                        // left as they were.
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending requests both clients started with this activity as context before
        // it is destroyed.
        if (client != null) {
            client.cancelRequests(this, true);
        }
        if (client1 != null) {
            client1.cancelRequests(this, true);
        }
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // These labels are set on mPullRefreshListView's header even when the birthday list fired
        // the pull.
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
                getResources().getString(R.string.refresh_loading_content));
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
                getResources().getString(R.string.refresh_loading_content_down));
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
                getResources().getString(R.string.refresh_loading_content_up));

        // The two lists are told apart by comparing their inner ListViews.
        if (refreshView.getRefreshableView() == mPullRefreshListView.getRefreshableView()) {
            onPullDownListView();
        } else {
            onPullDownListViewBirth();
        }
    }

    /**
     * A reload: page 1, replace mode, and only pull-down allowed until onFinish sets BOTH again.
     */
    public void onPullDownListView() {
        mPullRefreshListView.setMode(Mode.PULL_FROM_START);// 设置单向刷新
        page = 1;
        isDown = true;
        isUp = false;
        queryFromServer();
    }

    /**
     * Same as onPullDownListView but using the birthday counters and flags.
     */
    public void onPullDownListViewBirth() {
        birthDayListView.setMode(Mode.PULL_FROM_START);// 设置单向刷新
        birthPage = 1;
        isDownBirth = true;
        isUpBirth = false;
        queryBirthsFromServer();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getResources().getString(R.string.refresh_loading_more_content));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                getResources().getString(R.string.refresh_loading_more_content_down));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getResources().getString(R.string.refresh_loading_more_content_up));
        if (refreshView.getRefreshableView() == mPullRefreshListView.getRefreshableView()) {
            onPullUpListView();
        } else {
            onPullUpListViewBirth();
        }
    }

    /**
     * Load more: the page is incremented before the request, and the request's failure paths undo
     * the increment.
     */
    public void onPullUpListView() {
        mPullRefreshListView.setMode(Mode.BOTH);
        isUp = true;
        isDown = false;
        page++;
        queryFromServer();
    }

    /**
     * Same as onPullUpListView but for the birthday page counter.
     */
    public void onPullUpListViewBirth() {
        birthDayListView.setMode(Mode.BOTH);
        isUpBirth = true;
        isDownBirth = false;
        birthPage++;
        queryBirthsFromServer();
    }

    // 获取焦点（从后台到前台）
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Birthday-list state, the counterpart of the visit-list fields above. birthPage and the
     * isDownBirth/isUpBirth flags follow the same paging rules.
     */
    private PullToRefreshListView birthDayListView;
    private RemindBirthAdapter birthRemindAdapter;
    private LinkedList<BirthRemindModel> mBirthReminds;
    private String birthStartDate;
    private String birthEndDate;
    private int birthPage = 1;
    private int birthRows = 15;
    private boolean isDownBirth = false;
    private boolean isUpBirth = false;
    // true 为到店提醒，false 为生日提醒
    private boolean isRemindOrBirth = true;
    private DialogBirthRemind mDialogBirthRemind = null;
    /**
     * Lets the left title listener skip its first call. See initTitleBar.
     */
    private boolean isFirstLunch = false;

    /**
     * Posts the birthday query for the current page and date range. On a reload the response
     * replaces mBirthReminds; on a pull-up it is appended. Paging rollback follows
     * queryFromServer.
     */
    private void queryBirthsFromServer() {
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
            birthDayListView.onRefreshComplete();
            if (isUpBirth && birthPage > 1) {
                birthPage--;
            }
        } else {
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(this));
            params.put("visitId", UserUtil.getVisitId(this));
            params.put("tenantId", UserUtil.getTenantId(this));
            params.put("userId", UserUtil.getUserId(this));
            params.put("deviceCode", UserUtil.getDeviceId(this));
            params.put("page", birthPage + "");
            // The page size sent is the literal 20, not birthRows.
            params.put("rows", 20 + "");
            // The date range is taken from birthStartDate/birthEndDate, which the dialog listener
            // in showBirthDialog can change.
            if (!Utils.isEmpty(birthStartDate)) {
                params.put("birthdayStartDate", birthStartDate);
            }
            if (!Utils.isEmpty(birthEndDate)) {
                params.put("birthdayEndDate", birthEndDate);
            }

            // Uses the same shared client as the visit list, so onDestroy cancels these requests
            // too.
            if (client == null) {
                client = new AsyncHttpClient();
            }
            client.setTimeout(15000);
            client.post(this, ClientApi.getBirthReminds, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFinish() {
                    birthDayListView.onRefreshComplete();
                    birthDayListView.setMode(Mode.BOTH);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Logs the failure before resetting the spinner and undoing a pull-up
                    // increment.
                    Log.e("hck", " onFailure" + error.toString());
                    birthDayListView.onRefreshComplete();
                    if (isUpBirth && birthPage > 1) {
                        birthPage--;
                    }
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(TasksActivity.this,
                                "网络超时，请刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(TasksActivity.this, "未获取到数据，请刷新！",
                                Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        JSONObject rsp = new JSONObject(new String(responseBody));
                        // Starts as an empty list rather than null. A false state or a null "data"
                        // field therefore counts as no rows.
                        List<BirthRemindModel> localList = new ArrayList<BirthRemindModel>();
                        if (rsp != null) {
                            boolean state = rsp.getBoolean("state");
                            // isNull guards against a JSON null "data" value before it is read as
                            // a string.
                            if (state && !rsp.isNull("data")) {
                                String ls = rsp.getString("data");
                                localList = BirthRemindModel.constructStatuses(ls);
                            }
                        }

                        // A reload clears the list even when nothing came back, and then shows
                        // "暂无数据".
                        if (isDownBirth) {
                            mBirthReminds.clear();
                            if (localList != null && localList.size() > 0) {
                                mBirthReminds.addAll(localList);
                            } else {
                                ToastUtils.showMessage(TasksActivity.this, "暂无数据！",
                                        Toast.LENGTH_SHORT);
                            }
                            birthRemindAdapter.notifyDataSetChanged();
                        }
                        if (isUpBirth) {
                            if (localList != null && localList.size() > 0) {
                                mBirthReminds.addAll(localList);
                                birthRemindAdapter.notifyDataSetChanged();
                            } else {
                                // An empty append steps birthPage back, so the next pull-up asks
                                // for the same page.
                                if (birthPage > 1) {
                                    birthPage--;
                                }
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
     * Posts a "handled" request for one remind. On success, the first row with the same remind id
     * is removed and a confirmation toast is shown.
     */
    private void dealRemind(final int remindId, final int row) {
        if (!NetworkUtils.isNetwork(this)) {
            // Offline, only a toast is shown and no row changes.
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
        } else {
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(this));
            params.put("visitId", UserUtil.getVisitId(this));
            params.put("tenantId", UserUtil.getTenantId(this));
            params.put("userId", UserUtil.getUserId(this));
            params.put("deviceCode", UserUtil.getDeviceId(this));
            // The remind id is the only request field specific to this call.
            params.put("remindId", remindId);
            if (client == null) {
                client = new AsyncHttpClient();
            }
            client.setTimeout(15000);
            client.post(this, ClientApi.dealRemind, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    // Either failure path leaves the row in place.
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(TasksActivity.this,
                                "网络超时，请刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(TasksActivity.this, "未获取到数据，请刷新！",
                                Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        JSONObject rsp = new JSONObject(new String(responseBody));
                        if (rsp != null) {
                            // Only a true state changes the list. If no row has the id anymore,
                            // nothing is removed, but the adapter is still notified and the toast
                            // still shows.
                            boolean state = rsp.getBoolean("state");
                            if (state) {
                                // The row is found again by its remind id, so a reload or reorder
                                // while the request was in flight does not remove another row.
                                for (int i = 0; i < mDatasComment.size(); i++) {
                                    if (mDatasComment.get(i).getRemindId() == remindId) {
                                        mDatasComment.remove(i);
                                        break;
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                                ToastUtils.showMessage(TasksActivity.this, "处理完成！",
                                        Toast.LENGTH_SHORT);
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
     * Creates the date dialog once and reuses it, then registers a listener each time this method
     * runs.
     */
    private void showBirthDialog() {
        if (mDialogBirthRemind == null) {
            mDialogBirthRemind = new DialogBirthRemind(this, R.style.dialog_transparent);
        }
        mDialogBirthRemind.setItemBirthListeners(new DialogBirthListener() {
            @Override
            public void onItemStrClick(String selectDate1, String selectDate2) {
                // The selected dates become the new birthday range. The list is then reloaded from
                // page 1 as a pull-down.
                birthStartDate = selectDate1;
                birthEndDate = selectDate2;
                birthDayListView.setMode(Mode.PULL_FROM_START);// 设置单向刷新
                birthDayListView.setOnRefreshListener(TasksActivity.this);
                birthDayListView.setRefreshing();
            }
        });
    }

    /**
     * Same flow as dealRemind, but for birthdays. The customer id is sent as memberId, and on
     * success the first birthday row with that customer id is removed.
     */
    private void dealBirthRemind(final int customerId, final int row) {
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
        } else {
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(this));
            params.put("visitId", UserUtil.getVisitId(this));
            params.put("tenantId", UserUtil.getTenantId(this));
            params.put("userId", UserUtil.getUserId(this));
            params.put("deviceCode", UserUtil.getDeviceId(this));
            // The customer id is sent under the key memberId.
            params.put("memberId", customerId);
            if (client == null) {
                client = new AsyncHttpClient();
            }
            client.setTimeout(15000);
            client.post(this, ClientApi.dealBirthRemind, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(TasksActivity.this,
                                "网络超时，请刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(TasksActivity.this, "未获取到数据，请刷新！",
                                Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        JSONObject rsp = new JSONObject(new String(responseBody));
                        if (rsp != null) {
                            boolean state = rsp.getBoolean("state");
                            if (state) {
                                // Finds the row by customer id at response time, so rows added or
                                // reloaded during the request do not shift the target.
                                for (int i = 0; i < mBirthReminds.size(); i++) {
                                    if (mBirthReminds.get(i).getCustomerId() == customerId) {
                                        mBirthReminds.remove(i);
                                        break;
                                    }
                                }
                                birthRemindAdapter.notifyDataSetChanged();
                                ToastUtils.showMessage(TasksActivity.this, "处理完成！",
                                        Toast.LENGTH_SHORT);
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
     * Filled only by pull-down reloads in queryFromServer, in parallel with mDatasComment.
     */
    private LinkedList<Reminds> tempList;

	@Override
	public void onClick(View view) {
        // Tab clicks toggle their dropdown panel. Option clicks write the filter fields, update
        // which option is highlighted, close the menu, and reload from page 1.
        int id = view.getId();
        switch (id) {
        // Item-type tab. Its options are fetched the first time the tab opens, and again on later
        // opens while the option list is still empty.
        case R.id.toshop_items_type:
            if (consumeItems.size() == 0) {
                getItemsType();
            }
            // Clicking the open tab closes it. Otherwise the overlay is shown if nothing was open,
            // and only this tab's panel is made visible.
            if (current_tab_position == 1) {
                closeMenu();
            } else {
                if (current_tab_position == -1) {
                    popupMenuViews.setVisibility(View.VISIBLE);
                    itemListView.setVisibility(View.VISIBLE);
                } else {
                    itemListView.setVisibility(View.VISIBLE);
                }
            	current_tab_position = 1;
                setSelectedTab(tsItemsTV);
            }
            // The other tabs and panels are reset in both cases, so at most one panel is visible.
            setUnSelectedTab(tsDaysTV);
            setUnSelectedTab(tsDealStateTV);
            dealStateLayout.setVisibility(View.GONE);
            daysLayout.setVisibility(View.GONE);
            shopScrollView.setVisibility(View.GONE);
            break;
        // Day-window tab. Its options sit in daysLayout inside shopScrollView, so both are shown
        // together.
        case R.id.toshop_days:
            if (current_tab_position == 2) {
                closeMenu();
            } else {
                if (current_tab_position == -1) {
                    popupMenuViews.setVisibility(View.VISIBLE);
                    daysLayout.setVisibility(View.VISIBLE);
                    shopScrollView.setVisibility(View.VISIBLE);
                } else {
                    daysLayout.setVisibility(View.VISIBLE);
                    shopScrollView.setVisibility(View.VISIBLE);
                }
                current_tab_position = 2;
                setSelectedTab(tsDaysTV);
            }
            setUnSelectedTab(tsItemsTV);
            setUnSelectedTab(tsDealStateTV);
            dealStateLayout.setVisibility(View.GONE);
            itemListView.setVisibility(View.GONE);
            break;
        // Handled-state tab, following the same toggle rules as the other two tabs.
        case R.id.toshop_deal_states:
            if (current_tab_position == 3) {
                closeMenu();
            } else {
                if (current_tab_position == -1) {
                    popupMenuViews.setVisibility(View.VISIBLE);
                    dealStateLayout.setVisibility(View.VISIBLE);
                } else {
                    dealStateLayout.setVisibility(View.VISIBLE);
                }
                current_tab_position = 3;
                setSelectedTab(tsDealStateTV);
            }
            setUnSelectedTab(tsItemsTV);
            setUnSelectedTab(tsDaysTV);
            daysLayout.setVisibility(View.GONE);
        	shopScrollView.setVisibility(View.GONE);
        	itemListView.setVisibility(View.GONE);
            break;
        // A tap on the mask outside the panels closes whichever dropdown is open.
        case R.id.to_shop_mask_view:
            closeMenu();
            break;
        // Each handled-state option sets isDeal ("" for all, "0" or "1"), relabels the tab,
        // highlights its own row, and reloads.
        case R.id.deal_state_all_layout:// 全部状态
            isDeal = "";
            tsDealStateTV.setText("所有状态");
            closeMenu();
            allDealStateTV.setTextColor(getResources().getColor(R.color.customer_total_num));
            noDealStateTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            yesDealStateTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            allDealStateIV.setVisibility(View.VISIBLE);
            noDealStateIV.setVisibility(View.GONE);
            yesDealStateIV.setVisibility(View.GONE);
            mPullRefreshListView.setMode(Mode.PULL_FROM_START);// 设置单向刷新
            mPullRefreshListView.setRefreshing();
            break;
        case R.id.deal_state_no_layout:
            isDeal = "0";
            tsDealStateTV.setText("未处理");
            closeMenu();
            allDealStateTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            noDealStateTV.setTextColor(getResources().getColor(R.color.customer_total_num));
            yesDealStateTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            allDealStateIV.setVisibility(View.GONE);
            noDealStateIV.setVisibility(View.VISIBLE);
            yesDealStateIV.setVisibility(View.GONE);
            mPullRefreshListView.setMode(Mode.PULL_FROM_START);// 设置单向刷新
            mPullRefreshListView.setRefreshing();
            break;
        case R.id.deal_state_yes_layout:
            isDeal = "1";
            tsDealStateTV.setText("已处理");
            closeMenu();
            allDealStateTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            noDealStateTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            yesDealStateTV.setTextColor(getResources().getColor(R.color.customer_total_num));
            allDealStateIV.setVisibility(View.GONE);
            noDealStateIV.setVisibility(View.GONE);
            yesDealStateIV.setVisibility(View.VISIBLE);
            mPullRefreshListView.setMode(Mode.PULL_FROM_START);// 设置单向刷新
            mPullRefreshListView.setRefreshing();
            break;
        // Every day-window option writes a searchType and dayCount pair, relabels the tab,
        // highlights only its own row among all nine, and reloads. This one sends searchType "1"
        // with dayCount "14".
        case R.id.to_arrival_twoWeek_layout:
            searchType="1";
            dayCount="14";
            tsDaysTV.setText("两周内应到");
            closeMenu();
            newlyYesterdayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            newlyLastDayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            newlyTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            nonArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            nonArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.customer_total_num));
            toArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedThreeDaysTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTwoWeekIV.setVisibility(View.VISIBLE);
            toArrivedOneWeekIV.setVisibility(View.GONE);
            toArrivedThreeDaysIV.setVisibility(View.GONE);
            toArrivedTodayIV.setVisibility(View.GONE);
            nonArrivedOneWeekIV.setVisibility(View.GONE);
            nonArrivedTwoWeekIV.setVisibility(View.GONE);
            newlyYesterdayIV.setVisibility(View.GONE);
            newlyLastDayIV.setVisibility(View.GONE);
            newlyTodayIV.setVisibility(View.GONE);
            mPullRefreshListView.setMode(Mode.PULL_FROM_START);// 设置单向刷新
            mPullRefreshListView.setRefreshing();
            break;
        case R.id.to_arrival_oneWeek_layout:
            searchType="1";
            dayCount="7";
            tsDaysTV.setText("一周内应到");
            closeMenu();
            newlyYesterdayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            newlyLastDayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            newlyTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            nonArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            nonArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.customer_total_num));
            toArrivedThreeDaysTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTwoWeekIV.setVisibility(View.GONE);
            toArrivedOneWeekIV.setVisibility(View.VISIBLE);
            toArrivedThreeDaysIV.setVisibility(View.GONE);
            toArrivedTodayIV.setVisibility(View.GONE);
            nonArrivedOneWeekIV.setVisibility(View.GONE);
            nonArrivedTwoWeekIV.setVisibility(View.GONE);
            newlyYesterdayIV.setVisibility(View.GONE);
            newlyLastDayIV.setVisibility(View.GONE);
            newlyTodayIV.setVisibility(View.GONE);
            mPullRefreshListView.setMode(Mode.PULL_FROM_START);// 设置单向刷新
            mPullRefreshListView.setRefreshing();
            break;
        // Sends the same pair as the startup defaults, searchType "1" with dayCount "3".
        case R.id.to_arrival_threedays_layout:
            searchType="1";
            dayCount="3";
            tsDaysTV.setText("三天内应到");
            closeMenu();
            newlyYesterdayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            newlyLastDayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            newlyTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            nonArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            nonArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedThreeDaysTV.setTextColor(getResources().getColor(R.color.customer_total_num));
            toArrivedTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTwoWeekIV.setVisibility(View.GONE);
            toArrivedOneWeekIV.setVisibility(View.GONE);
            toArrivedThreeDaysIV.setVisibility(View.VISIBLE);
            toArrivedTodayIV.setVisibility(View.GONE);
            nonArrivedOneWeekIV.setVisibility(View.GONE);
            nonArrivedTwoWeekIV.setVisibility(View.GONE);
            newlyYesterdayIV.setVisibility(View.GONE);
            newlyLastDayIV.setVisibility(View.GONE);
            newlyTodayIV.setVisibility(View.GONE);
            mPullRefreshListView.setMode(Mode.PULL_FROM_START);// 设置单向刷新
            mPullRefreshListView.setRefreshing();
            break;
        case R.id.to_arrival_today_layout:
            searchType="1";
            dayCount="1";
            tsDaysTV.setText("今天应到");
            closeMenu();
            newlyYesterdayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            newlyLastDayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            newlyTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            nonArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            nonArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedThreeDaysTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTodayTV.setTextColor(getResources().getColor(R.color.customer_total_num));
            toArrivedTwoWeekIV.setVisibility(View.GONE);
            toArrivedOneWeekIV.setVisibility(View.GONE);
            toArrivedThreeDaysIV.setVisibility(View.GONE);
            toArrivedTodayIV.setVisibility(View.VISIBLE);
            nonArrivedOneWeekIV.setVisibility(View.GONE);
            nonArrivedTwoWeekIV.setVisibility(View.GONE);
            newlyYesterdayIV.setVisibility(View.GONE);
            newlyLastDayIV.setVisibility(View.GONE);
            newlyTodayIV.setVisibility(View.GONE);
            mPullRefreshListView.setMode(Mode.PULL_FROM_START);// 设置单向刷新
            mPullRefreshListView.setRefreshing();
            break;
        // Options with searchType "3" send negative day counts, -14 here and -7 for the one-week
        // row.
        case R.id.non_arrival_twoWeek_layout:
            searchType = "3";
            dayCount = "-14";
            tsDaysTV.setText("前两周未到");
            closeMenu();
            newlyYesterdayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            newlyLastDayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            newlyTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            nonArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            nonArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.customer_total_num));
            toArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedThreeDaysTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTwoWeekIV.setVisibility(View.GONE);
            toArrivedOneWeekIV.setVisibility(View.GONE);
            toArrivedThreeDaysIV.setVisibility(View.GONE);
            toArrivedTodayIV.setVisibility(View.GONE);
            nonArrivedOneWeekIV.setVisibility(View.GONE);
            nonArrivedTwoWeekIV.setVisibility(View.VISIBLE);
            newlyYesterdayIV.setVisibility(View.GONE);
            newlyLastDayIV.setVisibility(View.GONE);
            newlyTodayIV.setVisibility(View.GONE);
            mPullRefreshListView.setMode(Mode.PULL_FROM_START);// 设置单向刷新
            mPullRefreshListView.setRefreshing();
            break;
        case R.id.non_arrival_oneWeek_layout:
            searchType = "3";
            dayCount = "-7";
            tsDaysTV.setText("前一周未到");
            closeMenu();
            newlyYesterdayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            newlyLastDayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            newlyTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            nonArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.customer_total_num));
            nonArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedThreeDaysTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTwoWeekIV.setVisibility(View.GONE);
            toArrivedOneWeekIV.setVisibility(View.GONE);
            toArrivedThreeDaysIV.setVisibility(View.GONE);
            toArrivedTodayIV.setVisibility(View.GONE);
            nonArrivedOneWeekIV.setVisibility(View.VISIBLE);
            nonArrivedTwoWeekIV.setVisibility(View.GONE);
            newlyYesterdayIV.setVisibility(View.GONE);
            newlyLastDayIV.setVisibility(View.GONE);
            newlyTodayIV.setVisibility(View.GONE);
            mPullRefreshListView.setMode(Mode.PULL_FROM_START);// 设置单向刷新
            mPullRefreshListView.setRefreshing();
            break;
        // Options with searchType "2" send dayCount "1" for today, "-1" for yesterday and "-2" for
        // the day before.
        case R.id.newly_increased_today_layout:
            searchType = "2";
            dayCount = "1";
            tsDaysTV.setText("今日新增");
            closeMenu();
            newlyYesterdayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            newlyLastDayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            newlyTodayTV.setTextColor(getResources().getColor(R.color.customer_total_num));
            nonArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            nonArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedThreeDaysTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTwoWeekIV.setVisibility(View.GONE);
            toArrivedOneWeekIV.setVisibility(View.GONE);
            toArrivedThreeDaysIV.setVisibility(View.GONE);
            toArrivedTodayIV.setVisibility(View.GONE);
            nonArrivedOneWeekIV.setVisibility(View.GONE);
            nonArrivedTwoWeekIV.setVisibility(View.GONE);
            newlyYesterdayIV.setVisibility(View.GONE);
            newlyLastDayIV.setVisibility(View.GONE);
            newlyTodayIV.setVisibility(View.VISIBLE);
            mPullRefreshListView.setMode(Mode.PULL_FROM_START);// 设置单向刷新
            mPullRefreshListView.setRefreshing();
            break;
        case R.id.newly_increased_yesterday_layout:
            searchType = "2";
            dayCount = "-1";
            tsDaysTV.setText("昨日新增");
            closeMenu();
            newlyYesterdayTV.setTextColor(getResources().getColor(R.color.customer_total_num));
            newlyLastDayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            newlyTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            nonArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            nonArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedThreeDaysTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTwoWeekIV.setVisibility(View.GONE);
            toArrivedOneWeekIV.setVisibility(View.GONE);
            toArrivedThreeDaysIV.setVisibility(View.GONE);
            toArrivedTodayIV.setVisibility(View.GONE);
            nonArrivedOneWeekIV.setVisibility(View.GONE);
            nonArrivedTwoWeekIV.setVisibility(View.GONE);
            newlyYesterdayIV.setVisibility(View.VISIBLE);
            newlyLastDayIV.setVisibility(View.GONE);
            newlyTodayIV.setVisibility(View.GONE);
            mPullRefreshListView.setMode(Mode.PULL_FROM_START);// 设置单向刷新
            mPullRefreshListView.setRefreshing();
            break;
        case R.id.newly_increased_lastday_layout:
            searchType = "2";
            dayCount = "-2";
            tsDaysTV.setText("前日新增");
            closeMenu();
            newlyYesterdayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            newlyLastDayTV.setTextColor(getResources().getColor(R.color.customer_total_num));
            newlyTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            nonArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            nonArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedThreeDaysTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
            toArrivedTwoWeekIV.setVisibility(View.GONE);
            toArrivedOneWeekIV.setVisibility(View.GONE);
            toArrivedThreeDaysIV.setVisibility(View.GONE);
            toArrivedTodayIV.setVisibility(View.GONE);
            nonArrivedOneWeekIV.setVisibility(View.GONE);
            nonArrivedTwoWeekIV.setVisibility(View.GONE);
            newlyYesterdayIV.setVisibility(View.GONE);
            newlyLastDayIV.setVisibility(View.VISIBLE);
            newlyTodayIV.setVisibility(View.GONE);
            mPullRefreshListView.setMode(Mode.PULL_FROM_START);// 设置单向刷新
            mPullRefreshListView.setRefreshing();
            break;
        // Ids not handled above, for example from views that share this listener but have no case,
        // are ignored.
        default:
            break;
        }
	}
	
    /**
     * 将DP值转换为PX值（四舍五入）
     */
    public int dpTpPx(float px) {
        // DisplayMetrics类型：作用是描述关于显示的一般信息,比如尺寸、密度、字体
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Multiplies by the screen density. For example, 5dp at density 1.33 gives 6.65, and
        // adding 0.5 before truncation gives 7px.
        float applyDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, dm);
        return (int) (applyDimension + 0.5);
    }
    
    /**
     * Gray text and the unselected arrow, the resting look of a dropdown tab.
     */
    private void setUnSelectedTab(TextView tab) {
        tab.setTextColor(getResources().getColor(R.color.remind_tab_text_unselected_color));
        tab.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.drop_down_unselected_icon), null);
    }
    
    /**
     * Highlight color and the selected arrow, applied to the tab whose panel is open.
     */
    private void setSelectedTab(TextView tab) {
        tab.setTextColor(getResources().getColor(R.color.customer_total_num));
        tab.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.drop_down_selected_icon), null);
    }
    
    /**
     * Resets only the tab recorded in current_tab_position, hides the overlay, and marks the menu
     * closed. Panels inside the overlay keep their visibility until a tab click changes it.
     */
    public void closeMenu() {
        if (current_tab_position == 1) {
            setUnSelectedTab(tsItemsTV);
        } else if (current_tab_position == 2) {
            setUnSelectedTab(tsDaysTV);
        }else if(current_tab_position == 3){
        	setUnSelectedTab(tsDealStateTV);
        }
        popupMenuViews.setVisibility(View.GONE);
        // Clearing to -1 lets the next tab click show the overlay again.
        current_tab_position = -1;
    }
    
    /**
     * True while any dropdown tab is open.
     */
    public boolean isShowing() {
        return current_tab_position != -1;
    }

    /**
     * Fetches the item-type options on the second client. When a non-empty list comes back, it
     * replaces consumeItems, with a synthetic "所有项目" entry first.
     */
    private void getItemsType(){
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
        }else{
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(this));
            params.put("visitId", UserUtil.getVisitId(this));
            params.put("tenantId", UserUtil.getTenantId(this));
            params.put("userId", UserUtil.getUserId(this));
            params.put("deviceCode", UserUtil.getDeviceId(this));
            params.put("isStaff", "1");
            if (client1 == null) {
                client1 = new AsyncHttpClient();
            }
            client1.setTimeout(15000);
            client1.post(this, ClientApi.getItemsType, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFinish() {
                    
                }
    
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(TasksActivity.this,
                                "网络超时，请刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(TasksActivity.this, "未获取到数据，请刷新！",
                                Toast.LENGTH_SHORT);
                    }
                }
    
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The raw body goes straight to ClientsItems.constructStatuses, with no
                        // state check here.
                        List<ClientsItems> list = ClientsItems.constructStatuses(new String(responseBody));
                        if(list!=null&&list.size()>0){
                            // The synthetic first option has an empty id, so choosing it removes
                            // itemTypeId from later requests.
                            ClientsItems clientItem = new ClientsItems();
                            clientItem.setItemId("");
                            clientItem.setItemName("所有项目");
                            consumeItems.clear();
                            consumeItems.add(clientItem);
                            consumeItems.addAll(list);
                            itemAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Row index saved by the portrait click. It stays -1 until the first portrait tap.
     */
    private int rowIndex = -1;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 201, from the portrait click, is handled.
        switch(requestCode){
        case 201:
            // Result 2011 removes the row at the saved index from the visit list.
            if(resultCode==2011&&rowIndex!=-1){
                mDatasComment.remove(rowIndex);
                mAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }
    /**
     * Its onClick reads the view id and does nothing else with it.
     */
    View.OnClickListener _OnClickL = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            view.getId();
        }
    };
}
