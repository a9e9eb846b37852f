/*
 * Fetches the card-purchase performance breakdown for a staff member and date range and shows it
 * as a six-slice animated pie chart with a legend, by money or by bill count. onCreateView builds
 * placeholder slices and reads the arguments. onActivityCreated installs the radio listener and
 * checks the money button; a selection change runs queryStrucByStaffId. On success the response
 * fills mList, mPerfStruAnalysis and mPerfStruAnalysis1, then completeTask sets the slice goal
 * values and starts the animation. The animation-end listener then rebuilds the legend through
 * addTextView. The title-bar menu dialog changes the dates and queries again, and queryContent
 * decides which field every step reads.
 */
package com.quadero.app.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.base.BaseFragment;
import com.quadero.app.charting.PieGraph;
import com.quadero.app.charting.PieSlice;
import com.quadero.app.dialog.DialogAnalysis;
import com.quadero.app.domain.CashPerfStruAnalysis;
import com.quadero.app.ui.act.CardAddPerfActivity;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CardAddStrucFragment extends BaseFragment{

    /**
     * Holds only the most recent request's client, because each query creates a new one;
     * onDestroy, setInitParams and the dialog callback cancel through it.
     */
    private AsyncHttpClient client;
    private AsyncHttpClient client1;
    private LinearLayout mLinearLayout;
    private Context mContext;
    private PieGraph pg;
    private Resources resources;
    /**
     * beginDate, endDate and staffId stay null unless the arguments or the dialog give non-empty
     * values, and a query sends each one only when it is non-empty.
     */
    private String beginDate, endDate, time_range, staffId;
    private LayoutInflater inflate;
    /**
     * Parsed from the response's "other" object; it feeds slice 5, but only when resultList has
     * more than five entries.
     */
    private CashPerfStruAnalysis mPerfStruAnalysis;
    /**
     * Parsed from the response's "sum" object; it is shown only as a legend row after the list
     * entries, never as a slice.
     */
    private CashPerfStruAnalysis mPerfStruAnalysis1;
    /**
     * Entry j drives slice j and legend row j; a response without "resultList" leaves the previous
     * list in place.
     */
    private List<CashPerfStruAnalysis> mList;
    private RadioGroup radioGroup;
    /**
     * Read from the arguments (false if absent) and passed on to the menu dialog.
     */
    private boolean isDry;

    /**
     * Only "money" and "quantity" are ever assigned; it picks getMoney or getBillNum for slices
     * and legend and is also sent as a request parameter.
     */
    private String queryContent = "money";//金额 money， 数量 quantity
    private static final String TAG = "CardAddStrucFragment";
    private TitleBar mTitleBar;
    private DialogAnalysis mDialogMoreMenu = null;//more
    /**
     * True only on the showMoreMenuDialog call that creates the dialog.
     */
    private boolean isFirstD = true;
    private CardAddPerfActivity mCardAddPerfActivity;

    public CardAddStrucFragment() {
    }

    /**
     * Requires the activity's title bar to exist already. A fragment recreated through the
     * no-argument constructor has null mCardAddPerfActivity and mTitleBar, which is why
     * setItemState checks mTitleBar.
     */
    @SuppressLint("ValidFragment")
    public CardAddStrucFragment(CardAddPerfActivity mActivity) {
        mCardAddPerfActivity = mActivity;
        mTitleBar = mCardAddPerfActivity.getTitleBar();
        mTitleBar.setRightBtnBackGround();
        mTitleBar.setPopUpBtnStatus(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 布局填充
        mContext = getActivity();
        View v = inflater.inflate(R.layout.card_add_struc_piegraph, container, false);
        // 引用资源
        resources = getResources();
        //饼状图控件
        pg = (PieGraph) v.findViewById(R.id.piegraph);
        //饼状图片
        PieSlice slice = new PieSlice();
        // Kept for addTextView, which inflates legend rows after the view is created.
        inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Six slices are always added in this order. Their colours match addTextView's legend
        // colours for indexes 0 to 4, while slice 5 (cyan) has no legend colour. The first two
        // start at 1 so the chart draws something before data arrives.
        slice.setColor(resources.getColor(R.color.green_light));
        slice.setSelectedColor(resources.getColor(R.color.transparent_orange));
        slice.setValue(1);
        slice.setTitle("first");
        pg.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(resources.getColor(R.color.orange));
        slice.setValue(1);
        pg.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(resources.getColor(R.color.blue));
        slice.setValue(0);
        pg.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(resources.getColor(R.color.purple));
        slice.setValue(0);
        pg.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(resources.getColor(R.color.red));
        slice.setValue(0);
        pg.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(resources.getColor(R.color.cyan));
        slice.setValue(0);
        pg.addSlice(slice);

        mLinearLayout = (LinearLayout) v.findViewById(R.id.linear_card_add_perf_stru);
        // The fragment must be created with arguments; each string field is overwritten only when
        // its value is non-empty.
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
        radioGroup = (RadioGroup) v.findViewById(R.id.card_add_perf_struc_group);
        isDry = bundle.getBoolean("isDry");
        if (!Utils.isEmpty(bundle.getString("staffId"))) {
            staffId = bundle.getString("staffId");
        }
        return v;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public Animator.AnimatorListener getAnimationListener() {
        Animator.AnimatorListener al = null;
        // Below API 12 null is returned, so this path never rebuilds the legend.
        if (android.os.Build.VERSION.SDK_INT >= 12) {
            al = new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animation) {
                }

                // Clears the legend and adds one row per non-null list entry using its list index.
                // Entries past index 4 get no colour, and the sum row uses index 11, which is also
                // uncoloured.
                public void onAnimationEnd(Animator animation) {
                    mLinearLayout.removeAllViews();
                    if (mList != null && mList.size() > 0) {
                        for (int j = 0; j < mList.size(); j++) {
                            if (mList.get(j) != null) {
                                addTextView(mList.get(j), j);
                            }
                        }
                    }
                    if (mPerfStruAnalysis1 != null) {
                        addTextView(mPerfStruAnalysis1, 11);
                    }
                }

                public void onAnimationRepeat(Animator animation) {
                }

                public void onAnimationStart(Animator animation) {

                }
            };
        }
        return al;
    }

    public static CardAddStrucFragment newInstance(CardAddPerfActivity mCardAddPerfActivity) {
        return new CardAddStrucFragment(mCardAddPerfActivity);
    }

    //刷新饼状统计图
    private void completeTask() {
        // With no data, a toast is shown and every slice animates to 0; the legend then holds only
        // the sum row, if there is one.
        if (mList == null || mList.size() <= 0) {
            ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_SHORT);
            for (int j = 0; j < pg.getSlices().size(); j++) {
                pg.getSlices().get(j).setGoalValue(0);
            }
            pg.setDuration(1000);
            pg.setInterpolator(new AccelerateDecelerateInterpolator());
            pg.setAnimationListener(getAnimationListener());
            pg.animateToGoalValues();
        } else {
            // More than five entries: the first five fill slices 0 to 4 and the rest appear only
            // in the legend. Slice 5 shows the separate "other" total instead.
            if (mList.size() > 5) {
                for (int j = 0; j < 5; j++) {
                    CashPerfStruAnalysis p = mList.get(j);
                    if (p != null) {
                        // Negative values are clamped to 0, e.g. money "120" gives goal 120 and
                        // "-30" gives 0. An empty field skips setGoalValue, so the slice keeps its
                        // earlier goal. A non-integer such as "12.5" makes parseInt throw, and
                        // onSuccess's catch skips the redraw.
                        if (queryContent.equals("money") && !Utils.isEmpty(p.getMoney())) {
                            if (Integer.parseInt(p.getMoney()) < 0) {//小于0的取0
                                pg.getSlices().get(j).setGoalValue(0);
                            } else {//不小于0的取值
                                pg.getSlices().get(j).setGoalValue(Integer.parseInt(p.getMoney()));
                            }
                        }
                        if (queryContent.equals("quantity") && !Utils.isEmpty(p.getBillNum())) {
                            if (Integer.parseInt(p.getBillNum()) < 0) {
                                pg.getSlices().get(j).setGoalValue(0);
                            } else {
                                pg.getSlices().get(j).setGoalValue(Integer.parseInt(p.getBillNum()));
                            }
                        }
                    }
                }

                // Reset first, so slice 5 stays 0 when "other" is missing or its selected field is
                // empty.
                pg.getSlices().get(5).setGoalValue(0);
                if (mPerfStruAnalysis != null) {
                    if (queryContent.equals("money")) {
                        if (!Utils.isEmpty(mPerfStruAnalysis.getMoney())) {
                            // The "other" value goes through Utils.fmtMicrometerNew1 before
                            // parsing, unlike the list entries.
                            if (Integer.parseInt(Utils.fmtMicrometerNew1(mPerfStruAnalysis.getMoney())) < 0) {//小于0时取值0
                                pg.getSlices().get(5).setGoalValue(0);
                            } else {//不小于0时取值
                                pg.getSlices().get(5).setGoalValue(Integer.parseInt(Utils.fmtMicrometerNew1(mPerfStruAnalysis.getMoney())));
                            }
                        } else {//没取到值，默认取值0
                            pg.getSlices().get(5).setGoalValue(0);
                        }
                    }
                    if (queryContent.equals("quantity")) {
                        if (!Utils.isEmpty(mPerfStruAnalysis.getBillNum())) {
                            if (Integer.parseInt(Utils.fmtMicrometerNew1(mPerfStruAnalysis.getBillNum())) < 0) {
                                pg.getSlices().get(5).setGoalValue(0);
                            } else {
                                pg.getSlices().get(5).setGoalValue(Integer.parseInt(Utils.fmtMicrometerNew1(mPerfStruAnalysis.getBillNum())));
                            }
                        }
                    }
                }
            } else {
                // Five or fewer entries: slice j takes entry j and the unused slices are zeroed.
                // Slice 5 always falls into the else branch, e.g. 3 entries fill slices 0 to 2 and
                // zero slices 3 to 5.
                for (int j = 0; j < pg.getSlices().size(); j++) {
                    if (j < mList.size()) {
                        CashPerfStruAnalysis p = mList.get(j);
                        if (p != null) {
                            if (queryContent.equals("money") && !Utils.isEmpty(p.getMoney())) {
                                if (Integer.parseInt(p.getMoney()) < 0) {
                                    pg.getSlices().get(j).setGoalValue(0);
                                } else {
                                    pg.getSlices().get(j).setGoalValue(Integer.parseInt(p.getMoney()));
                                }
                            }
                            if (queryContent.equals("quantity") && !Utils.isEmpty(p.getBillNum())) {
                                if (Integer.parseInt(p.getBillNum()) < 0) {
                                    pg.getSlices().get(j).setGoalValue(0);
                                } else {
                                    pg.getSlices().get(j).setGoalValue(Integer.parseInt(p.getBillNum()));
                                }
                            }
                        }
                    } else {
                        pg.getSlices().get(j).setGoalValue(0);
                    }
                }
            }
            // The listener set here runs when the animation ends and rebuilds the legend from the
            // new data.
            pg.setDuration(1000);
            pg.setInterpolator(new AccelerateDecelerateInterpolator());
            pg.setAnimationListener(getAnimationListener());
            pg.animateToGoalValues();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so radioGroup and pg are already set.
        initViewsValue();
        initViewEvents();
    }

    private void initViewEvents() {

    }

    private void initViewsValue() {

        // Starts empty, so completeTask treats a response without resultList as no data.
        mList = new ArrayList<CashPerfStruAnalysis>();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the group's current selection. Each change cancels pending requests and
                // queries again with the new queryContent.
                int checkId = group.getCheckedRadioButtonId();
                if (checkId == R.id.card_add_perf_struc_1) {
                    queryContent = "money";
                    setInitParams();//刷新数据
                }
                if (checkId == R.id.card_add_perf_struc_2) {
                    queryContent = "quantity";
                    setInitParams();//刷新数据
                }
            }
        });
        // Starts with money; the resulting selection change makes the first query.
        radioGroup.check(R.id.card_add_perf_struc_1);//默认初始化radiogroup为"金额"
    }

    private void addTextView(CashPerfStruAnalysis p, int number) {
        // One row per call, appended to mLinearLayout. The three text views hold the bill type,
        // the value for queryContent, and the percent with "%" added.
        View view = inflate.inflate(R.layout.client_consume_history_item, null);    //动态布局的实现
        TextView consume_time = (TextView) view.findViewById(R.id.client_consume_time);
        TextView consume_items = (TextView) view.findViewById(R.id.client_consume_itmes);
        TextView consume_moneys = (TextView) view.findViewById(R.id.client_consume_moneys);
        ImageView consume_color_show = (ImageView) view.findViewById(R.id.cash_perf_image);
        if (p != null) {
            if (!Utils.isEmpty(p.getBillType())) {
                consume_time.setText(p.getBillType());
            }
            if (queryContent.equals("money") && !Utils.isEmpty(p.getMoney())) {
                consume_items.setText(p.getMoney());
            }
            if (queryContent.equals("quantity") && !Utils.isEmpty(p.getBillNum())) {
                consume_items.setText(p.getBillNum());
            }
            if (!Utils.isEmpty(p.getPercent())) {
                consume_moneys.setText(p.getPercent() + "%");
            }
        }
        // Only indexes 0 to 4 get a colour swatch, matching slices 0 to 4.
        if (number == 0) {
            consume_color_show.setImageResource(R.color.green_light);
        }
        if (number == 1) {
            consume_color_show.setImageResource(R.color.orange);
        }
        if (number == 2) {
            consume_color_show.setImageResource(R.color.blue);
        }
        if (number == 3) {
            consume_color_show.setImageResource(R.color.purple);
        }
        if (number == 4) {
            consume_color_show.setImageResource(R.color.red);
        }
        mLinearLayout.addView(view);
    }

    @Override
    public void onDestroy() {
        // Cancels only the latest client's requests, matched by mContext.
        if (client != null) {
            client.cancelRequests(mContext, true);
        }
        super.onDestroy();
    }

    /**
     * Cancels any request still in flight before a new query, so an older response cannot
     * overwrite the one for the new selection.
     */
    private void setInitParams() {
        if (client != null) {
            client.cancelRequests(mContext, true);
        }
        if (client1 != null) {
            client1.cancelRequests(mContext, true);
        }

        queryStrucByStaffId();

    }

    /**
     * Makes the title bar's right button open the date menu; it does nothing when the fragment was
     * built without the activity.
     */
    public void setItemState() {
        if (mTitleBar != null) {
            mTitleBar.setRightBtnState(1);//设置状态
            mTitleBar.setRight1BtnIcon(R.drawable.selector_common_btn_create);
            mTitleBar.setRight1ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreMenuDialog();
                }
            });
        }
    }

    @SuppressLint("NewApi")
    private void showMoreMenuDialog() {
        // The dialog is built once and reused, and isFirstD tells it whether this is its first
        // display.
        if (mDialogMoreMenu == null) {
            // 弹出更多菜单
            mDialogMoreMenu = new DialogAnalysis(this.getActivity(), R.style.loading_dialog);
            isFirstD = true;
        } else {
            isFirstD = false;
        }

        // The listener is set again on each open with the current dates and isDry. The callback
        // updates only beginDate and endDate, cancels the current client and queries again.
        mDialogMoreMenu.setItemPerfListeners(new DialogAnalysis.DialogBottomItemStrIDsListener() {
            @Override
            public void onItemStrClick(boolean isDry, final String begin, final String end, String time_range) {
                beginDate = begin;
                endDate = end;
                if (client != null) {
                    client.cancelAllRequests(true);
                }
                queryStrucByStaffId();//获取业绩构成数据
            }
        }, isFirstD, beginDate, endDate, isDry);
    }

    //获取业绩构成数据
    private void queryStrucByStaffId() {
        // With no network only a toast is shown and the chart keeps its current values.
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, getString(R.string.no_connection), Toast.LENGTH_SHORT);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("userId", UserUtil.getUserId(getActivity()));
        params.put("visitId", UserUtil.getVisitId(getActivity()));
        params.put("tenantId", UserUtil.getTenantId(getActivity()));
        params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
        params.put("performanceType", "buyCard");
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
        // A fresh client per query, with a timeout of 150000 ms (150 seconds).
        client = new AsyncHttpClient();
        client.setTimeout(150000);
        // Passing mContext lets cancelRequests(mContext, true) find this request later.
        client.get(mContext, ClientApi.getStaffPerfStru, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                ProgressUtil.showCustomProgressDialog(mContext);
            }

            @Override
            public void onFinish() {
                ProgressUtil.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ProgressUtil.dismiss();
                // A connection timeout gets its own message; every other failure says no data.
                if (error instanceof ConnectTimeoutException) {
                    ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                } else {
                    ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject json;
                try {
                    json = new JSONObject(new String(responseBody));
                    // If "state" is missing or false, the fields keep their old values, yet
                    // completeTask still runs and redraws the previous data.
                    if (json != null && !json.isNull("state") && json.getBoolean("state")) {
                        if (!json.isNull("resultList")) {
                            mList = CashPerfStruAnalysis.constructStatuses(json.getString("resultList"));
                        }
                        if (!json.isNull("other")) {
                            // Unlike resultList, a missing "other" or "sum" clears the field, so
                            // stale totals are not shown.
                            mPerfStruAnalysis = new CashPerfStruAnalysis(json.getString("other"));
                        } else {
                            mPerfStruAnalysis = null;
                        }
                        if (!json.isNull("sum")) {
                            mPerfStruAnalysis1 = new CashPerfStruAnalysis(json.getString("sum"));
                        } else {
                            mPerfStruAnalysis1 = null;
                        }

                    }
                    ProgressUtil.dismiss();
                    completeTask();//刷新饼状统计图
                } catch (Exception e) {
                    e.printStackTrace();
                    ProgressUtil.dismiss();
                }
            }
        });
    }

}
