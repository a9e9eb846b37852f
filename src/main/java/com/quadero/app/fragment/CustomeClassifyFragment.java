/*
 * Shows a breakdown of staff performance by customer count, grouped either by business or by item
 * type, as rows of type, count and percentage. onCreateView copies the date range, time_range,
 * isDry and staffId from the fragment arguments. onActivityCreated installs a radio-group listener
 * and checks the first button, so that "business" is selected. Every change of the checked button,
 * and every date choice made in the dialog opened from the title-bar button set by setItemState,
 * sends a new GET. The reply replaces mList, and completeTask rebuilds all rows from it. The
 * constructor that takes the activity grabs that activity's title bar, and setItemState uses it
 * later.
 */
package com.quadero.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.base.BaseFragment;
import com.quadero.app.dialog.DialogAnalysis;
import com.quadero.app.domain.CashPerfStruAnalysis;
import com.quadero.app.ui.act.CustomePerfActivity;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CustomeClassifyFragment extends BaseFragment {

    private static final String TAG = "CustomeClassifyFragment";
    /**
     * This client is replaced on every query, so cancelling through it reaches only the latest
     * request.
     */
    private AsyncHttpClient client;
    private AsyncHttpClient client1;
    private Context mContext;
    private LinearLayout mLinearLayout;
    private RadioGroup classifyGroup;
    private LayoutInflater inflate;
    private List<CashPerfStruAnalysis> mList;
    private String beginDate;
    private String endDate;
    /**
     * queryContent is either "business" or "itemType". It is sent to the server and also decides
     * whether each row shows a percentage.
     */
    private String queryContent = "business";
    /**
     * staffId stays null unless the arguments carry a non-empty value, and when it is null the
     * request leaves it out.
     */
    private String staffId; //可选,将字段添加到req请求
    private DialogAnalysis mDialogMoreMenu = null;
    /**
     * isFirstD tells the dialog whether it was newly created on this call or is being reused.
     */
    private boolean isFirstD = true;
    private CustomePerfActivity mCustomePerfActivity;
    private TitleBar mTitleBar;
    private String time_range;
    private boolean isDry;

    /**
     * A fragment built with this constructor has no activity or title bar, so setItemState does
     * nothing.
     */
    public CustomeClassifyFragment() {
    }

    @SuppressLint("ValidFragment")
    public CustomeClassifyFragment(final CustomePerfActivity activity) {
        mCustomePerfActivity = activity;
        mTitleBar = mCustomePerfActivity.getTitleBar();
        mTitleBar.setRightBtnBackGround();
        mTitleBar.setPopUpBtnStatus(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.custome_classify_piegraph,
                container, false);
        // This inflater is kept for addTextView, which inflates one row per result.
        inflate = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLinearLayout = (LinearLayout) view
                .findViewById(R.id.linear_custome_perf_classify);
        // The arguments must be set before the view is created. Each string is copied only when it
        // is non-empty, so otherwise the field keeps its previous value.
        Bundle bundle = getArguments();
        if (!Utils.isEmpty(bundle.getString("beginDate"))) {
            beginDate = bundle.getString("beginDate");
        }
        if (!Utils.isEmpty(bundle.getString("endDate"))) {
            endDate = bundle.getString("endDate");
        }
        if (!Utils.isEmpty(bundle.getString("time_range"))) {
            time_range = bundle.getString("time_range");
        }
        isDry = bundle.getBoolean("isDry");
        if (!Utils.isEmpty(bundle.getString("staffId"))) {
            staffId = bundle.getString("staffId");
        }
        classifyGroup = (RadioGroup) view
                .findViewById(R.id.custome_perf_classify_group);
        return view;
    }

    /**
     * No arguments are set here, so the caller must call setArguments before the view is created.
     */
    public static CustomeClassifyFragment newInstance(
            CustomePerfActivity activity) {
        CustomeClassifyFragment f = new CustomeClassifyFragment(activity);
        return f;
    }

    private void completeTask() {// 更新UI
        // The old rows are removed first, so a query that returns nothing leaves the area empty
        // apart from the toast.
        mLinearLayout.removeAllViews();
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                // Null entries are skipped and produce no row.
                if (mList.get(i) != null) {
                    addTextView(mList.get(i), i);
                }
            }
        } else {
            ToastUtils.showMessage(mContext, "暂无数据！", 0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewsValue();
        initViewEvents();
    }

    private void initViewEvents() {// 设定控件事件

    }

    // 设定控件初值
    private void initViewsValue() {
        // mList starts empty, so the list exists before the first reply arrives.
        mList = new ArrayList<CashPerfStruAnalysis>();
        classifyGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The id is read back from the group, and ids other than the two buttons
                        // leave queryContent unchanged.
                        int checkId = group.getCheckedRadioButtonId();
                        if (checkId == R.id.custome_per_classify_1) {
                            queryContent = "business";
                            setInitParams();
                        }
                        if (checkId == R.id.custome_per_classify_2) {
                            queryContent = "itemType";
                            setInitParams();
                        }
                    }
                });
        // The query only starts when this check changes the selected button and so reaches the
        // listener.
        classifyGroup.check(R.id.custome_per_classify_1);
    }

    private void setInitParams() {
        // In-flight requests for this context are cancelled first, so a slower earlier reply
        // cannot overwrite the result for the newly chosen grouping.
        if (client != null) {
            client.cancelRequests(mContext, true);
        }
        if (client1 != null) {
            client1.cancelRequests(mContext, true);
        }
        queryStrucByStaffId();
    }

    private void addTextView(CashPerfStruAnalysis mAnalysis, int index) {
        // 加载item视图
        View mViewMedia = inflate.inflate(
                R.layout.client_consume_history_item, null);
        TextView mTimeText = (TextView) mViewMedia
                .findViewById(R.id.client_consume_time);
        TextView mItemsText = (TextView) mViewMedia
                .findViewById(R.id.client_consume_itmes);
        TextView mMoneysText = (TextView) mViewMedia
                .findViewById(R.id.client_consume_moneys);
        ImageView imageView = (ImageView) mViewMedia.findViewById(R.id.cash_perf_image);
        // The percentage column is shown only for the business grouping.
        if (queryContent.equals("business")) {
            mMoneysText.setVisibility(View.VISIBLE);
        } else {
            mMoneysText.setVisibility(View.GONE);
        }

        if (mAnalysis != null) {
            // An empty value leaves that field's text as the inflated layout defines it.
            if (!Utils.isEmpty(mAnalysis.getBillType())) {
                mTimeText.setText(mAnalysis.getBillType());
            }
            if (!Utils.isEmpty(mAnalysis.getBillNum())) {
                mItemsText.setText(mAnalysis.getBillNum());
            }
            if (!Utils.isEmpty(mAnalysis.getPercent())) {
                mMoneysText.setText(mAnalysis.getPercent() + "%");
            }
        }
        // 添加视图
        mLinearLayout.addView(mViewMedia);
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled before destruction, so their callbacks do not touch views
        // that are being destroyed.
        if (client != null) {
            client.cancelRequests(mContext, true);
        }
        if (client1 != null) {
            client1.cancelRequests(mContext, true);
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    private void showMoreMenuDialog() {
        // The dialog is created once and reused afterwards. isFirstD is true only on the call that
        // creates it.
        if (mDialogMoreMenu == null) {
            mDialogMoreMenu = new DialogAnalysis(getActivity(),
                    R.style.loading_dialog);
            isFirstD = true;
        } else {
            isFirstD = false;
        }
        mDialogMoreMenu
                .setItemPerfListeners(
                        new DialogAnalysis.DialogBottomItemStrIDsListener() {
                            @Override
                            public void onItemStrClick(boolean isDry, String beginString, String endString, String timeRange) {
                                // A date choice replaces both dates, cancels the current request
                                // and re-queries with the current grouping.
                                beginDate = beginString;
                                endDate = endString;
                                if (client != null) {
                                    client.cancelAllRequests(true);
                                }
                                queryStrucByStaffId();
                            }

                        }, isFirstD, beginDate, endDate, isDry);
    }

    private void setStrucDate() {
        if (time_range.equals("date_yes")) {
            beginDate = DateUtil.getLastDay();
            endDate = DateUtil.getLastDay();
        }
        if (time_range.equals("date_lastW")) {
            beginDate = DateUtil.getLastWeekMonday(new Date());
            endDate = DateUtil.getLastWeekSunday(new Date());
        }
        if (time_range.equals("date_lastM")) {
            beginDate = DateUtil.getFirstDayOfPreviousMonth();
            endDate = DateUtil.getLastDayOfPreviousMonth();
        }
        if (time_range.equals("date_thisM")) {
            beginDate = DateUtil.getFirstDayOfCMonth();
            endDate = DateUtil.getLastDayOfCMonth();
        }
        if (time_range.equals("date_thisY")) {
            beginDate = DateUtil.getFormatDate(DateUtil.getCurrentYearStartTime());
            endDate = DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
        }
        if (time_range.equals("date_tod")) {
            beginDate = DateUtil.getFormatDate(new Date());
            endDate = DateUtil.getFormatDate(new Date());
        }
    }

    /**
     * 查询业绩结构分析
     */
    private void queryStrucByStaffId() {
        // 判断网络是否链接
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, getString(R.string.no_connection), 0);
        } else {
            RequestParams params = new RequestParams();
            params.put("userId", UserUtil.getUserId(getActivity()));
            params.put("visitId", UserUtil.getVisitId(getActivity()));
            params.put("tenantId", UserUtil.getTenantId(getActivity()));
            params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
            // The performance type is fixed to customerNum.
            params.put("performanceType", "customerNum");
            // An empty date is left out of the request rather than sent blank.
            if (!Utils.isEmpty(beginDate)) {
                params.put("beginDate", beginDate);
            }
            if (!Utils.isEmpty(endDate)) {
                params.put("endDate", endDate);
            }
            if (!Utils.isEmpty(staffId)) { // 根据条件查询，后面添加字段
                params.put("staffId", staffId);
            }
            params.put("queryContent", queryContent);
            client = new AsyncHttpClient();
            // The timeout is 150000 ms, which is 150 seconds.
            client.setTimeout(150000);
            // The context is passed so that cancelRequests(mContext, true) in setInitParams and
            // onDestroy can find this request.
            client.get(mContext, ClientApi.getStaffPerfStru, params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            // The progress dialog opened here is dismissed in onFinish, and also
                            // directly in onFailure and both onSuccess branches.
                            ProgressUtil.showCustomProgressDialog(mContext);
                        }

                        @Override
                        public void onFinish() {
                            // 结束
                            ProgressUtil.dismiss();
                            Log.i(TAG, "onFinish");
                        }

                        @Override
                        public void onProgress(int bytesWritten, int totalSize) {
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            // 错误
                            Log.e(TAG, " onFailure" + error.toString());
                            ProgressUtil.dismiss();
                            if (error instanceof ConnectTimeoutException) {
                                ToastUtils
                                        .showMessage(mContext, "网络超时，请重新刷新！", 1);
                            } else {
                                ToastUtils
                                        .showMessage(mContext, "暂无数据，请重新刷新！", 1);
                            }

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            // 请求成功
                            Log.i(TAG, "onSuccess " + new String(responseBody));
                            JSONObject json;
                            try {
                                json = new JSONObject(new String(responseBody));
                                // mList is filled only when state is true and resultList is
                                // present. Otherwise it stays empty and completeTask shows the
                                // no-data toast.
                                mList = new ArrayList<CashPerfStruAnalysis>();
                                if (json != null && !json.isNull("state") && json.getBoolean("state")
                                        && !json.isNull("resultList")) {
                                    mList = CashPerfStruAnalysis.constructStatuses(json.getString("resultList"));
                                }
                                ProgressUtil.dismiss();
                                // 后续函数
                                completeTask();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A malformed reply leaves the previous rows in place and only
                                // shows the toast.
                                ProgressUtil.dismiss();
                                ToastUtils
                                        .showMessage(mContext, "暂无数据，请重新刷新！", 1);
                            }
                        }

                    });
        }
    }

    /**
     * This method only takes effect when the fragment was built with an activity. It binds the
     * title bar's right button to the date dialog.
     */
    public void setItemState() {
        if (mTitleBar != null) {
            mTitleBar.setRightBtnState(1);
            mTitleBar
                    .setRight1BtnIcon(R.drawable.selector_common_btn_create);
            mTitleBar.setRight1ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreMenuDialog();
                }
            });
        }
    }

}
