/*
 * Drives a report screen that loads project statistics from the server and shows them both in a
 * pull-to-refresh list and in a pie graph. The fields indexType, projectType, paramRange,
 * dateRange, startDate, endDate and isCustomDate hold the current query, and every control on the
 * screen changes some of them and then calls queryFromServer. Those controls are the radio group,
 * the two title bar buttons, the popup option menu and the date dialog listener. queryFromServer
 * posts those fields, then on success refills the shared list behind the adapter and redraws the
 * pie only while isFirst is true. Each new query first cancels the requests of the last client
 * created, so an older reply does not land after a newer one.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.Animator;
import com.quadero.app.R;
import com.quadero.app.charting.PieGraph;
import com.quadero.app.charting.PieSlice;
import com.quadero.app.dialog.DialogProjectManage;
import com.quadero.app.dialog.StatusPopUpWindow;
import com.quadero.app.domain.ProjectModel;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.ProjectManageAdapter;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class ProjectManageActivity extends SwipeBackActivity {

    private static final String TAG = "ProjectManageActivity";
    /**
     * 布局
     */
    private RadioGroup rootGroup;
    /**
     * One button per statistic; the checked one decides indexType, and the button that was tapped
     * is the one that plays the swing animation.
     */
    private RadioButton perfRB, numRB, customerNumRB, itemRateRB,
            customerPerRB;
    /**
     * Rebuilt by completeTask from the list data, one slice per entry that it walks.
     */
    private PieGraph projectPG;
    private TextView optionTextView;
    private RelativeLayout optionLayout;
    private ImageView optionImage;
    /**
     * Both pull directions run the same full query; there is no paging, so each refresh replaces
     * the whole list.
     */
    private PullToRefreshListView mPullRefreshListView;
    private TextView projectTypeName;
    private TextView projectClassesName;

    /**
     * Reads mDatasComment directly, so the list is changed in place and then notifyDataSetChanged
     * is called rather than handing the adapter a new list.
     */
    private ProjectManageAdapter mAdapter;

    /**
     * 初始化数据
     */
    private AsyncHttpClient client;
    /**
     * Shared between the adapter and completeTask; onSuccess clears and refills it, and the pie
     * reads the same entries that the list shows.
     */
    private LinkedList<ProjectModel> mDatasComment;
    private LayoutInflater inflate;
    /**
     * Sent as queryContent, performanceType and perf_span. Defaults are "perf", "item" and "now"
     * from initDate, and the listeners that read them with equals rely on them never being null.
     */
    private String indexType, projectType, paramRange;
    private DialogProjectManage mDialogMoreMenu = null;
    /**
     * When true, the query sends startDate and endDate; when false, it sends dateRange as
     * app_dateRange instead.
     */
    private boolean isCustomDate;
    private String dateRange;
    private String startDate;
    private String endDate;
    /**
     * Gates the pie redraw in onSuccess. Radio, title bar and date changes set it to true so the
     * next reply redraws the pie. Popup options set it to false so a mom or yoy switch refreshes
     * only the list. onFinish clears it, so a plain pull-to-refresh leaves the pie as it was.
     */
    private boolean isFirst;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_project_manage);
        // initDate must run first: initLayout ends by firing the first query, and its listeners
        // call equals on indexType and projectType. With the defaults not yet set, both would see
        // null.
        initDate();
        initLayout();
        initTitleBar();
    }

    /**
     * 初始化布局
     */
    protected void initLayout() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Pull-to-refresh reuses the current query fields unchanged; isFirst is normally false by
        // then, so only the list is refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                queryFromServer();
            }
        });
        rootGroup = (RadioGroup) findViewById(R.id.project_radio_group);
        perfRB = (RadioButton) findViewById(R.id.perf_btn);
        numRB = (RadioButton) findViewById(R.id.num_btn);
        customerNumRB = (RadioButton) findViewById(R.id.customer_num_btn);
        itemRateRB = (RadioButton) findViewById(R.id.item_rate_btn);
        customerPerRB = (RadioButton) findViewById(R.id.customer_per_btn);
        projectPG = (PieGraph) findViewById(R.id.piegraph);
        optionTextView = (TextView) findViewById(R.id.project_option_text);
        optionImage = (ImageView) findViewById(R.id.project_option_image);
        optionLayout = (RelativeLayout) findViewById(R.id.project_option_layout);
        projectTypeName = (TextView) findViewById(R.id.project_type);
        projectClassesName = (TextView) findViewById(R.id.project_classesName);
        mDatasComment = new LinkedList<ProjectModel>();
        // The adapter is built over the same LinkedList instance that onSuccess later clears and
        // refills.
        mAdapter = new ProjectManageAdapter(ProjectManageActivity.this,
                mDatasComment);
        mPullRefreshListView.setAdapter(mAdapter);

        rootGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // All five branches follow one pattern. Each sets indexType, resets
                        // paramRange to "now", sets isFirst so the pie is redrawn, updates the
                        // statistic label and cancels any pending request. It then plays an 800 ms
                        // swing on the chosen button and starts the query from onAnimationStart,
                        // so the request goes out as the animation begins rather than after it
                        // ends.
                        int radioButtonId = group.getCheckedRadioButtonId();
                        if (radioButtonId == R.id.perf_btn) {
                            isFirst = true;
                            indexType = "perf";
                            paramRange = "now";
                            projectTypeName.setText("业绩");
                            // client is null until the first query creates one, hence the check;
                            // only requests of the most recent client are cancelled.
                            if (client != null) {
                                client.cancelAllRequests(true);
                            }
                            YoYo.with(Techniques.Swing)
                                    .duration(800)
                                    .interpolate(
                                            new AccelerateDecelerateInterpolator())
                                    .withListener(new Animator.AnimatorListener() {

                                        // The query is started here instead of after playOn, so it
                                        // is tied to the animation actually starting on the
                                        // button.
                                        @Override
                                        public void onAnimationStart(
                                                Animator animation) {
                                            // 在报表页面上展示数据
                                            queryFromServer();
                                        }

                                        @Override
                                        public void onAnimationRepeat(
                                                Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(
                                                Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationCancel(
                                                Animator animation) {

                                        }
                                    }).playOn(perfRB);
                        }
                        if (radioButtonId == R.id.num_btn) {
                            isFirst = true;
                            indexType = "quantity";
                            paramRange = "now";
                            projectTypeName.setText("个数");
                            if (client != null) {
                                client.cancelAllRequests(true);
                            }
                            YoYo.with(Techniques.Swing)
                                    .duration(800)
                                    .interpolate(
                                            new AccelerateDecelerateInterpolator())
                                    .withListener(new Animator.AnimatorListener() {

                                        @Override
                                        public void onAnimationStart(
                                                Animator animation) {
                                            // 在报表页面上展示数据
                                            queryFromServer();
                                        }

                                        @Override
                                        public void onAnimationRepeat(
                                                Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(
                                                Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationCancel(
                                                Animator animation) {

                                        }
                                    }).playOn(numRB);
                        }

                        if (radioButtonId == R.id.customer_num_btn) {
                            indexType = "customerCount";
                            paramRange = "now";
                            isFirst = true;
                            projectTypeName.setText("客数");
                            if (client != null) {
                                client.cancelAllRequests(true);
                            }
                            YoYo.with(Techniques.Swing)
                                    .duration(800)
                                    .interpolate(
                                            new AccelerateDecelerateInterpolator())
                                    .withListener(new Animator.AnimatorListener() {

                                        @Override
                                        public void onAnimationStart(
                                                Animator animation) {
                                            // 在报表页面上展示数据
                                            queryFromServer();
                                        }

                                        @Override
                                        public void onAnimationRepeat(
                                                Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(
                                                Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationCancel(
                                                Animator animation) {

                                        }
                                    }).playOn(customerNumRB);
                        }
                        if (radioButtonId == R.id.item_rate_btn) {
                            indexType = "itemRate";
                            paramRange = "now";
                            isFirst = true;
                            // The item-rate label depends on the current tab: "item" gets one
                            // wording and any other projectType, such as "course", gets the other.
                            if (projectType.equals("item")) {
                                projectTypeName.setText("项目率");
                            } else {
                                projectTypeName.setText("疗程率");
                            }
                            if (client != null) {
                                client.cancelAllRequests(true);
                            }
                            YoYo.with(Techniques.Swing)
                                    .duration(800)
                                    .interpolate(
                                            new AccelerateDecelerateInterpolator())
                                    .withListener(new Animator.AnimatorListener() {

                                        @Override
                                        public void onAnimationStart(
                                                Animator animation) {
                                            // 在报表页面上展示数据
                                            queryFromServer();
                                        }

                                        @Override
                                        public void onAnimationRepeat(
                                                Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(
                                                Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationCancel(
                                                Animator animation) {

                                        }
                                    }).playOn(itemRateRB);
                        }

                        if (radioButtonId == R.id.customer_per_btn) {
                            indexType = "averagePerf";
                            paramRange = "now";
                            isFirst = true;
                            projectTypeName.setText("客单价");
                            if (client != null) {
                                client.cancelAllRequests(true);
                            }
                            YoYo.with(Techniques.Swing)
                                    .duration(800)
                                    .interpolate(
                                            new AccelerateDecelerateInterpolator())
                                    .withListener(new Animator.AnimatorListener() {

                                        @Override
                                        public void onAnimationStart(
                                                Animator animation) {
                                            // 在报表页面上展示数据
                                            queryFromServer();

                                        }

                                        @Override
                                        public void onAnimationRepeat(
                                                Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(
                                                Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationCancel(
                                                Animator animation) {

                                        }
                                    }).playOn(customerPerRB);
                        }
                    }
                });
        // Registers the option-layout click and fires the first query with the defaults from
        // initDate.
        initDefaultViews();
    }

    @Override
    protected void initTitleBar() {
        // The super call must come first; the title bar fields set below are used right after it.
        super.initTitleBar();
        // 标题
        mTitleBar.setTopTitle(getString(R.string.items_performance));
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setTitleBackGround();
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.VISIBLE);
        mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_create);
        mTitleBar.setMLineStatus(View.GONE);
        mTitleBar.setNLinearStatus(View.GONE);
        mTitleBar.setRankingLayoutStatus(View.GONE);
        mTitleBar.setTwoLineLayoutStatus(View.VISIBLE);
        mTitleBar.setTwoLineLeftButton("项目操作");// 默认文本
        mTitleBar.setTwoLineRightButton("疗程销售");// 默认文本
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenuDialog();
            }
        });
        // The two buttons work as a toggle between "item" and "course". Each marks its own state
        // on and the other off, cancels pending work, resets paramRange to "now" and sets isFirst.
        // It relabels the rate button, and the statistic label too when itemRate is the current
        // index, and then queries again.
        if (mTitleBar != null) {
            mTitleBar.setTwoLineLeftBtnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mTitleBar.setTwoLineLeftButtonStateNew(true);
                    mTitleBar.setTwoLineRightButtonStateNew(false);
                    if (client != null) {
                        client.cancelAllRequests(true);
                    }
                    isFirst = true;
                    projectType = "item";
                    paramRange = "now";
                    projectClassesName.setText("项目");
                    itemRateRB.setText("项目率");
                    if (indexType.equals("itemRate")) {
                        projectTypeName.setText("项目率");
                    }
                    queryFromServer();
                }
            });
            mTitleBar
                    .setTwoLineRightBtnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mTitleBar.setTwoLineLeftButtonStateNew(false);
                            mTitleBar.setTwoLineRightButtonStateNew(true);
                            if (client != null) {
                                client.cancelAllRequests(true);
                            }
                            projectType = "course";
                            paramRange = "now";
                            isFirst = true;
                            projectClassesName.setText("疗程");
                            itemRateRB.setText("疗程率");
                            if (indexType.equals("itemRate")) {
                                projectTypeName.setText("疗程率");
                            }
                            queryFromServer();
                        }
                    });
            // Starts with the left button on, matching the default projectType of "item" set in
            // initDate.
            mTitleBar.setTwoLineLeftButtonStateNew(true);
        }

        // A LinkedHashMap keeps the three entries in insertion order, which is percent, then
        // month-on-month, then year-on-year; each maps a label string to the same down-arrow icon.
        LinkedHashMap<Integer, Integer> itemMap = new LinkedHashMap<Integer, Integer>();
        itemMap.put(R.string.project_manager_percent,
                R.drawable.navigationbar_arrow_down);
        itemMap.put(R.string.pop_month_to_month,
                R.drawable.navigationbar_arrow_down);
        itemMap.put(R.string.pop_year_to_year,
                R.drawable.navigationbar_arrow_down);
        mTitleBar.getPopUpWindow().setItem(this, itemMap,
                new StatusPopUpWindow.StatusPopUpWindowItemClickListener() {

                    @Override
                    public void onitemclick(int resid) {
                        // Cancels first so a reply to the old paramRange cannot overwrite the list
                        // after the new choice is made.
                        if (client != null) {
                            client.cancelAllRequests(true);
                        }
                        // The three options map to paramRange "now", "mom" and "yoy". Each also
                        // shows its label, resets the arrow, clears isFirst so only the list
                        // changes, closes the popup and queries.
                        if (resid == R.string.project_manager_percent) {
                            optionImage
                                    .setImageResource(R.drawable.navigationbar_arrow_down);
                            optionTextView.setText(getResources().getString(
                                    R.string.project_manager_percent));
                            isFirst = false;
                            paramRange = "now";
                            mTitleBar.getPopUpWindow().dismiss();
                            queryFromServer();
                        } else if (resid == R.string.pop_month_to_month) {
                            optionImage
                                    .setImageResource(R.drawable.navigationbar_arrow_down);
                            optionTextView.setText(getResources().getString(
                                    R.string.pop_month_to_month));
                            paramRange = "mom";
                            isFirst = false;
                            mTitleBar.getPopUpWindow().dismiss();
                            queryFromServer();
                        } else if (resid == R.string.pop_year_to_year) {
                            optionImage
                                    .setImageResource(R.drawable.navigationbar_arrow_down);
                            optionTextView.setText(getResources().getString(
                                    R.string.pop_year_to_year));
                            paramRange = "yoy";
                            isFirst = false;
                            mTitleBar.getPopUpWindow().dismiss();
                            queryFromServer();
                        }
                    }
                });
        // Closing the popup in any way, including outside taps, turns the arrow back down; the
        // click handler below turns it up when the popup opens.
        mTitleBar.getPopUpWindow().setOnDismissListener(
                new android.widget.PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        optionImage
                                .setImageResource(R.drawable.navigationbar_arrow_down);
                    }
                });

    }

    /**
     * Sets the default query: performance, items, current span, and the preset range "date_thisM"
     * rather than custom dates. isFirst is true so the first reply also draws the pie.
     */
    protected void initDate() {
        indexType = "perf";
        projectType = "item";
        paramRange = "now";
        dateRange = "date_thisM";
        isCustomDate = false;
        isFirst = true;
        inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 初始化视图
     */
    private void initDefaultViews() {
        // The option layout is the only view wired to _OnClickL; its switch handles only that id
        // and ignores any other.
        optionLayout.setOnClickListener(_OnClickL);
        queryFromServer();
    }

    View.OnClickListener _OnClickL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.project_option_layout:
                    // The arrow points up while the popup is open; the popup's dismiss listener
                    // set in initTitleBar turns it back down.
                    optionImage.setImageResource(R.drawable.navigationbar_arrow_up);
                    mTitleBar.getPopUpWindow().showwindow(optionLayout);
                    break;
                default:
                    break;
            }
        }
    };

    private void setImageViewSelected(boolean isSelected) {
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops late callbacks from touching views, the progress
        // dialog or the list after the activity is gone.
        if (client != null) {
            client.cancelAllRequests(true);
        }
        super.onDestroy();
    }

    /**
     * 从服务器获取数据
     */
    private void queryFromServer() {
        // With no network, a toast is shown and the refresh spinner is stopped, since no request
        // is made and so onFinish would never run to stop it.
        if (!NetworkUtils.isNetwork(ProjectManageActivity.this)) {
            ToastUtils.show_net_prompt(ProjectManageActivity.this,
                    getString(R.string.no_connection));
            mPullRefreshListView.onRefreshComplete();

        } else {
            // Session and identity values come from UserUtil, and the last three keys carry the
            // current query fields.
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(ProjectManageActivity.this));
            params.put("visitId",
                    UserUtil.getVisitId(ProjectManageActivity.this));
            params.put("tenantId",
                    UserUtil.getTenantId(ProjectManageActivity.this));
            params.put("userId", UserUtil.getUserId(ProjectManageActivity.this));
            params.put("deviceCode",
                    UserUtil.getDeviceId(ProjectManageActivity.this));
            params.put("orgId", UserUtil.getORGID(ProjectManageActivity.this));
            params.put("performanceType", projectType);
            params.put("perf_span", paramRange);
            params.put("queryContent", indexType);
            // Exactly one kind of date filter is sent. A custom range sends beginDate and endDate,
            // and a preset sends app_dateRange, for example the default "date_thisM".
            if (isCustomDate) {
                params.put("beginDate", startDate);
                params.put("endDate", endDate);
            } else {
                params.put("app_dateRange", dateRange);
            }
            // A new client is made for every query and replaces the field, so later cancel calls
            // reach only this latest request.
            client = new AsyncHttpClient();
            // Timeout in milliseconds, 15000 ms being 15 seconds; a connect timeout reaches
            // onFailure as ConnectTimeoutException.
            client.setTimeout(15000);
            client.post(ProjectManageActivity.this, ClientApi.getProjectManagers, params,
                    new AsyncHttpResponseHandler() {

                        // Runs after both success and failure: it clears isFirst, hides the
                        // progress dialog opened in onStart and stops the pull-to-refresh spinner.
                        @Override
                        public void onFinish() {
                            isFirst = false;
                            ProgressDialogUtil.dismiss();
                            mPullRefreshListView.onRefreshComplete();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            ProgressDialogUtil
                                    .showCustomProgressDialog(ProjectManageActivity.this);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            // Only a connect timeout gets the timeout message; any other failure,
                            // including an error status, gets the "no data, refresh again"
                            // message.
                            if (error instanceof ConnectTimeoutException) {
                                ToastUtils.showMessage(
                                        ProjectManageActivity.this,
                                        "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.showMessage(
                                        ProjectManageActivity.this,
                                        "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            try {
                                JSONObject responseObj = new JSONObject(new String(
                                        responseBody));
                                // The list is touched only when "state" is present and true; a
                                // false or missing state leaves the old rows and pie on screen
                                // with no message.
                                if (responseObj != null
                                        && !responseObj.isNull("state")
                                        && responseObj.getBoolean("state")) {
                                    List<ProjectModel> disposalModels = ProjectModel.constructStatuses(responseObj.getString("resultList"));
                                    // Cleared before the size check, so an empty resultList
                                    // empties the list as well as showing the toast. The pie is
                                    // not cleared in that case and keeps its old slices.
                                    mDatasComment.clear();
                                    if (disposalModels != null && disposalModels.size() > 0) {
                                        mDatasComment.addAll(disposalModels);
                                        // The pie is redrawn only for queries started with isFirst
                                        // set; popup option changes and pull-to-refresh update the
                                        // list alone.
                                        if (isFirst) {
                                            completeTask();
                                        }
                                    } else {
                                        ToastUtils.showMessage(ProjectManageActivity.this, "暂无数据！", Toast.LENGTH_SHORT);
                                    }
                                    // Percent display is switched on only for the itemRate
                                    // statistic and off for every other one, and it is set again
                                    // on each successful reply.
                                    if (indexType.equals("itemRate")) {
                                        mAdapter.setPercent(true);
                                    } else {
                                        mAdapter.setPercent(false);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                // Parse errors, such as a body that is not JSON or lacks
                                // resultList, are only printed, and the screen keeps its earlier
                                // data.
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Clears the graph and adds one slice per list entry, stopping before the last one. With four
     * entries, i runs 0 to 2, giving three slices. An entry that is null still adds a slice, but
     * with no value set on it.
     */
    private void completeTask() {
        projectPG.removeSlices();
        for (int i = 0; i < mDatasComment.size() - 1; i++) {
            ProjectModel model = mDatasComment.get(i);
            // 随机颜色
            String hex = Integer
                    .toHexString(-(int) (Math.random() * (0xffffff + 1) + 1));
            // The colour above is random: Math.random() scaled into 1..16777216 and negated gives
            // a negative int whose hex form has eight digits beginning "ff", which parseColor
            // reads as an opaque #AARRGGBB colour. A random value of 0 gives -1, which is
            // "ffffffff" or white, and a value near 1 gives -16777216, which is "ff000000" or
            // black.
            PieSlice slice = new PieSlice();
            slice.setColor(Color.parseColor("#" + hex));
            slice.setSelectedColor(getResources().getColor(
                    R.color.transparent_orange));
            if (model != null) {
                // The percent is cut to a whole number with intValue, so 37.8 becomes a slice
                // value of 37.
                int value = model.getPercent().intValue();
                slice.setValue(value);
            }
            projectPG.addSlice(slice);
        }
    }

    /**
     * 点击日期
     */
    @SuppressLint("NewApi")
    private void showMoreMenuDialog() {
        // The dialog is built once and kept; every call re-registers the same kind of listener on
        // that one instance.
        if (mDialogMoreMenu == null) {
            mDialogMoreMenu = new DialogProjectManage(this,
                    R.style.dialog_transparent);
        }
        mDialogMoreMenu
                .setItemPerfListeners(new DialogProjectManage.DialogProjectListener() {

                    @Override
                    public void onItemStrClick(boolean isDry, String startDate1,
                                               String endDate1, String parmRange) {
                        // isDry true means a preset: parmRange becomes dateRange and isCustomDate
                        // turns off. Otherwise the two dates are used as beginDate and endDate.
                        // Either way pending requests are cancelled, and isFirst is set so the pie
                        // is redrawn for the new period.
                        isCustomDate = !isDry;
                        dateRange = parmRange;
                        startDate = startDate1;
                        endDate = endDate1;
                        if (client != null) {
                            client.cancelAllRequests(true);
                        }
                        isFirst = true;
                        queryFromServer();
                    }
                });

    }

}
