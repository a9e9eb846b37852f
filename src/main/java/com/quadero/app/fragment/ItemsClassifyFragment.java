/*
 * Shows the share of each item category in a staff member's performance as a list of rows, one row
 * per result entry, for a date range the user can change. onCreateView reads the dates, range
 * code, isDry flag and staff ID from the arguments bundle, and onActivityCreated creates the empty
 * list and sends the first query. queryStrucByStaffId sends the user, date and staff parameters;
 * its success handler replaces mList and calls completeTask, which clears the container and adds
 * one inflated row per entry. The title bar's right button, set up in the constructor, opens the
 * analysis dialog, whose callback stores the new dates and queries again.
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
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.base.BaseFragment;
import com.quadero.app.dialog.DialogAnalysis;
import com.quadero.app.domain.CashPerfStruAnalysis;
import com.quadero.app.ui.act.ItemsPerfActivity;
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

/** 品项分类占比 **/
@SuppressLint("ValidFragment")
public class ItemsClassifyFragment extends BaseFragment {
    private static final String TAG = "ItemsClassifyFragment";
    private Context mContext;
    /**
     * Parsed entries from the last successful response; the container shows one row per non-null
     * entry, in list order.
     */
    private List<CashPerfStruAnalysis> mList;
    private LinearLayout mLinearLayout;
    /**
     * System inflater used by addTextView to build each row.
     */
    private LayoutInflater inflate;
    /**
     * Client of the latest query; every query creates a new one, so cancelling reaches only the
     * most recent request.
     */
    private AsyncHttpClient client;
    private AsyncHttpClient client1;
    /**
     * Sent unchanged as queryContent with every request.
     */
    private String queryContent = "itemType";
    // 员工ID
    private String staffId;

    /**
     * Created on the first tap of the title bar button and reused on later taps.
     */
    private DialogAnalysis mDialogMoreMenu = null;
    /**
     * True only right after showMoreMenuDialog has created the dialog; passed to the dialog
     * together with the current dates.
     */
    private boolean isFirstD = true;

    private ItemsPerfActivity mItemsPerfActivity;
    private TitleBar mTitleBar;
    //范围
    private String time_range;
    /**
     * Read from the arguments and passed to the dialog each time it opens.
     */
    private boolean isDry;
    /**
     * Range start and end sent as beginDate and endDate; set from the arguments, overwritten by
     * each dialog selection, and left out of the request when blank.
     */
    private String beginDate;
    private String endDate;

    public ItemsClassifyFragment() {
    }

    public ItemsClassifyFragment(ItemsPerfActivity itemsPerfActivity) {
        super();
        mItemsPerfActivity = itemsPerfActivity;
        // The activity must already have its title bar here, because setItemState below wires the
        // button before the fragment is attached.
        mTitleBar = mItemsPerfActivity.getTitleBar();
        // 设置右上角的点击事件
        mTitleBar.setRightBtnBackGround();
        mTitleBar.setPopUpBtnStatus(View.GONE);
        setItemState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        View v = inflater.inflate(R.layout.items_classify_piegraph, container,
                false);
        inflate = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLinearLayout = (LinearLayout) v
                .findViewById(R.id.linear_items_perf_classify);
        // The arguments bundle must be present; each string is copied only when non-blank, so a
        // blank value leaves its field null.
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
        // A missing isDry key reads as false.
        isDry = bundle.getBoolean("isDry");

        if (!Utils.isEmpty(bundle.getString("staffId"))) {
            staffId = bundle.getString("staffId");
        }

        return v;
    }

    public static ItemsClassifyFragment newInstance(
            ItemsPerfActivity mItemsPerfActivity) {
        return new ItemsClassifyFragment(mItemsPerfActivity);
    }

    private void completeTask() {
        // Clearing first makes each response replace the rows instead of adding them after those
        // of the previous query.
        mLinearLayout.removeAllViews();
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i) != null) {
                    addTextView(mList.get(i), i);
                }
            }
        } else {
            // An empty result shows this toast and leaves the container empty, since it was
            // cleared above.
            ToastUtils.showMessage(mContext, "未活取到数据！", 0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Creates the empty list, then starts the first query with the dates taken from the
        // arguments.
        initViewsValue();
        initViewEvents();
    }

    private void initViewEvents() {
        queryStrucByStaffId();
    }

    private void initViewsValue() {
        mList = new ArrayList<CashPerfStruAnalysis>();
    }

    private void addTextView(CashPerfStruAnalysis paramTreatment,
                             final int paramInt) {
        // Inflated with no parent; the addView call at the end attaches it below the rows already
        // added, so rows follow list order.
        View view = inflate.inflate(R.layout.items_classify_perf, null);
        TextView mT = (TextView) view.findViewById(R.id.client_consume_time);
        TextView nT = (TextView) view.findViewById(R.id.client_consume_itmes);
        TextView oT = (TextView) view.findViewById(R.id.client_consume_moneys);
        ImageView view1 = (ImageView) view.findViewById(R.id.cash_perf_image);

        if (paramTreatment != null) {
            // Each text is set only when non-blank, so a blank field keeps the layout's default
            // text. Example: a percent of "12.5" shows as "12.5%".
            if (!Utils.isEmpty(paramTreatment.getBillType())) {
                mT.setText(paramTreatment.getBillType());
            }
            if (!Utils.isEmpty(paramTreatment.getBillNum())) {
                nT.setText(paramTreatment.getBillNum());
            }
            if (!Utils.isEmpty(paramTreatment.getPercent())) {
                oT.setText(paramTreatment.getPercent() + "%");
            }
        }

        mLinearLayout.addView(view);
    }

    @Override
    public void onDestroy() {
        if (client != null) {
            // Cancels the pending request so its handlers stop working on a fragment that is being
            // destroyed.
            client.cancelRequests(mContext, true);
        }
        if (client1 != null) {
            client1.cancelRequests(mContext, true);
        }
        super.onDestroy();
    }

    /**
     * 显示分析类型视图.
     */
    @SuppressLint("NewApi")
    private void showMoreMenuDialog() {
        // The first tap builds the dialog and marks it first-time; later taps reuse it with
        // isFirstD false.
        if (mDialogMoreMenu == null) {
            mDialogMoreMenu = new DialogAnalysis(getActivity(),
                    R.style.loading_dialog);
            isFirstD = true;
        } else {
            isFirstD = false;
        }
        // The listener is registered again on every tap with the dates currently held, which after
        // a selection are the ones the user last chose.
        mDialogMoreMenu
                .setItemPerfListeners(new DialogAnalysis.DialogBottomItemStrIDsListener() {
                    @Override
                    public void onItemStrClick(boolean isDry,
                                               String beginDate, String endDate, String time_range) {
                        // Only the dates are kept from the selection; the request built next reads
                        // them from these fields.
                        ItemsClassifyFragment.this.beginDate = beginDate;
                        ItemsClassifyFragment.this.endDate = endDate;
                        // Drops the previous query before the new one replaces client.
                        if (client != null) {
                            client.cancelAllRequests(true);
                        }
                        // 发送网路请求加载分析数据
                        queryStrucByStaffId();
                    }
                }, isFirstD, beginDate, endDate, isDry);
    }

    public void setItemState() {
        // Skipped when the fragment was built with the no-argument constructor, where mTitleBar
        // stays null; otherwise the right button gets the create icon and a click that opens the
        // analysis dialog.
        if (mTitleBar != null) {
            mTitleBar.setRightBtnState(1);
            mTitleBar.setRight1BtnIcon(R.drawable.selector_common_btn_create);
            mTitleBar.setRight1ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    Log.i(TAG, "SaleStrucFragment=============");
                    showMoreMenuDialog();
                }
            });
        }
    }

    /**
     * Maps a range code to start and end dates through DateUtil; time_range must be non-null, and
     * an unknown code leaves both dates unchanged. Example: "date_lastM" gives the first and last
     * days of the previous month.
     */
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
            beginDate = DateUtil.getFormatDate(DateUtil
                    .getCurrentYearStartTime());
            endDate = DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
        }
        if (time_range.equals("date_tod")) {
            beginDate = DateUtil.getFormatDate(new Date());
            endDate = DateUtil.getFormatDate(new Date());
        }
    }

    /**
     * 通过StaffId查询品项结构分析
     */
    private void queryStrucByStaffId() {
        // Without a network only a toast is shown, and the existing rows stay.
        if (NetworkUtils.isNetwork(mContext)) {
            RequestParams params = new RequestParams();
            params.put("userId", UserUtil.getUserId(getActivity()));
            params.put("visitId", UserUtil.getVisitId(getActivity()));
            params.put("tenantId", UserUtil.getTenantId(getActivity()));
            params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
            params.put("performanceType", "item");
            // Blank dates or a blank staffId are left out of the request rather than sent empty.
            if (!Utils.isEmpty(beginDate)) {
                params.put("beginDate", beginDate);
            }
            if (!Utils.isEmpty(endDate)) {
                params.put("endDate", endDate);
            }
            if (!Utils.isEmpty(staffId)) {
                params.put("staffId", staffId);
            }
            params.put("queryContent", queryContent);

            client = new AsyncHttpClient();
            // Timeout of 150000 ms, that is 150 seconds.
            client.setTimeout(150000);// 设置超时时间
            client.get(mContext, ClientApi.getStaffPerfStru, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The dialog opened here is dismissed in onFinish as well as in the
                            // failure and success paths.
                            ProgressUtil.showCustomProgressDialog(mContext);
                        }

                        @Override
                        public void onFinish() {
                            ProgressUtil.dismiss();
                            Log.i(TAG, "onFinish");
                        }

                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, byte[] responseBody,
                                              Throwable error) {
                            Log.e(TAG, " onFailure" + error.toString());
                            ProgressUtil.dismiss();
                            // Only a connect timeout gets the timeout message; every other
                            // failure, including an HTTP error status, gets the no-data message.
                            if (error instanceof ConnectTimeoutException) {
                                ToastUtils.showMessage(mContext,
                                        "网络超时，请重新刷新！", 1);
                            } else {
                                ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
                                        1);
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers, byte[] responseBody) {
                            Log.i(TAG, "onSuccess " + new String(responseBody));
                            try {
                                JSONObject json = new JSONObject(new String(
                                        responseBody));
                                // Reset before parsing, so a response without state true or
                                // without resultList clears the old rows through completeTask's
                                // empty branch.
                                mList = new ArrayList<CashPerfStruAnalysis>();
                                if (json != null) {
                                    if (!json.isNull("state")) {
                                        if (json.getBoolean("state") == true) {
                                            if (!json.isNull("resultList")) {
                                                // mList is filled only when state is true and
                                                // resultList is present; otherwise the no-data
                                                // toast shows.
                                                mList = CashPerfStruAnalysis
                                                        .constructStatuses(json
                                                                .getString("resultList"));
                                            }
                                        }
                                    }

                                }
                                ProgressUtil.dismiss();
                                completeTask();
                            } catch (Exception e) {
                                // A malformed body dismisses the dialog and leaves the rows as
                                // they were; the user is told.
                                e.printStackTrace();
                                ProgressUtil.dismiss();
                                ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
                                        1);
                            }
                        }
                    });
        } else {
            ToastUtils.showMessage(mContext, getString(R.string.no_connection),
                    0);
        }

    }
}
