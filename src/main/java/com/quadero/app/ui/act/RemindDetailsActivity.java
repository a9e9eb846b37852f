/*
 * Shows one reminder passed in the "remind" intent extra, lets the user pick a new next date, and
 * posts that date to the server. onCreate fills the views from the Reminds object and gives one
 * shared click listener to the edit button, the next-date row and the unchecked box. The
 * DialogReminds callback updates the next-date text and the day count, and the edit button sends
 * whatever that text holds along with the stored user identifiers. When the response's state is
 * true, the screen closes two seconds later, and onDestroy cancels any request still tied to this
 * activity.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.dialog.DialogReminds;
import com.quadero.app.domain.Reminds;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class RemindDetailsActivity extends SwipeBackActivity {

    private final static String TAG = "RemindDetailsActivity";
    private RelativeLayout nextTimeLayout,uncheckLayout;
    private TextView editButton, clientNameText, lastTimeText, itemsText, mnemonicsText, nextTimeText, consumeDays;
    /**
     * Created on first use and then reused, so the date callback is registered again on this same
     * dialog each time the next-date row is tapped.
     */
    private DialogReminds mDialogMoreMenu = null;
    /**
     * Kept in a field so onDestroy can cancel requests that are still in flight; each submit
     * replaces it with a new client.
     */
    private AsyncHttpClient client;
    /**
     * Created on the main thread, so the delayed finish posted after a successful submit runs
     * there.
     */
    Handler handler = new Handler();

    /**
     * Read from the intent in initDefaultViews and may be null, in which case the views keep their
     * layout defaults and the edit button does nothing.
     */
    private Reminds paramRemind;
    /**
     * Written by the date callback; the request reads the next date from nextTimeText, not from
     * this field.
     */
    private String remindDate;
    private ImageView uncheckImage;
    /**
     * Starts as true in onCreate and flips on each tap of the unchecked row, which also swaps the
     * checkbox image.
     */
    private boolean isChecked;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_detail);
        // Set before the views are built so the first tap on the unchecked row switches it to
        // false and shows the unselected image.
        this.isChecked = true;
        // 初始化布局
        initLayout();
        initTitleBar();
    }

    protected void initLayout() {
        editButton = (TextView) findViewById(R.id.reminds_edit_btn);
        clientNameText = (TextView) findViewById(R.id.remind_vip_name);
        lastTimeText = (TextView) findViewById(R.id.remind_consume_lasttime);
        itemsText = (TextView) findViewById(R.id.remind_consume_items);
        mnemonicsText = (TextView) findViewById(R.id.remind_consume_moneys);
        nextTimeText = (TextView) findViewById(R.id.remind_consume_nexttime);
        nextTimeLayout = (RelativeLayout) findViewById(R.id.layout_remind_consume_nexttime);
        consumeDays = (TextView) findViewById(R.id.remind_consume_days);
        uncheckLayout = (RelativeLayout) findViewById(R.id.ramind_detail_unchecked_layout);
        uncheckImage = (ImageView) findViewById(R.id.ramind_detail_unchecked_imageview);

        // Must run after every findViewById above, because it writes into those views and attaches
        // listeners to them.
        initDefaultViews();

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.reminds_detail));
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        // The right button gets an icon below but stays invisible on this screen.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTitleBackGround();
        mTitleBar.setRightBtnIcon(R.drawable.appoint_date_normal);

    }

    private void initDefaultViews() {

        // Fields of the reminder are copied into the views one at a time, and a field that is
        // empty leaves its view untouched.
        paramRemind = (Reminds) getIntent().getSerializableExtra("remind");
        if (paramRemind != null) {
            if(!Utils.isEmpty(paramRemind.getClientName())){
                clientNameText.setText(paramRemind.getClientName());
            }
            if(!Utils.isEmpty(paramRemind.getStartTime())){
                lastTimeText.setText(paramRemind.getStartTime());
            }

            if(!Utils.isEmpty(paramRemind.getEndTime())){
                nextTimeText.setText(paramRemind.getEndTime());
            }
            if(!Utils.isEmpty(paramRemind.getStartDate()+"")&&!Utils.isEmpty(paramRemind.getNextDate()+"")){
                // Both dates are millisecond timestamps, so the difference is in milliseconds.
                long dates=paramRemind.getNextDate()-paramRemind.getStartDate();
                // A zero or negative gap leaves the day count as it is in the layout.
                if(dates>0){
                    // 86400000 ms is one day, and integer division drops partial days: a gap of
                    // 129600000 ms (36 hours) shows 1.
                    long days=dates/86400000;
                    consumeDays.setText(days + "");

                }
            }
            if(!Utils.isEmpty(paramRemind.getItems())){
                itemsText.setText(paramRemind.getItems());
            }
            if(!Utils.isEmpty(paramRemind.getMnemonics())){
                mnemonicsText.setText(paramRemind.getMnemonics());
            }
        }
        //编辑点击事件
        editButton.setOnClickListener(_OnClickL);
        //设置 下次日期点击事件
        nextTimeLayout.setOnClickListener(_OnClickL);

        //设置下次日期检查未处理复选框
        uncheckLayout.setOnClickListener(_OnClickL);
    }

    /**
     * 向服务器提交提醒修改
     */
    private void queryFromServer() {
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
        } else {
            // Every request carries the same identity fields from UserUtil; remindId and
            // remindDate are then added when they are present.
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(this));
            params.put("visitId", UserUtil.getVisitId(this));
            params.put("tenantId", UserUtil.getTenantId(this));
            params.put("userId", UserUtil.getUserId(this));
            params.put("deviceCode", UserUtil.getDeviceId(this));
            if (paramRemind != null) {
                params.put("remindId", paramRemind.getUserId());
            }
            // The date comes from the visible text, so it is either the reminder's original end
            // time or the last date accepted by the date callback.
            if (!Utils.isEmpty(nextTimeText.getText().toString().trim())) {
                params.put("remindDate", nextTimeText.getText().toString().trim());
            }

            Log.i(TAG, "remindId===" + paramRemind.getUserId());

            // Each submit builds a new client with a 15-second timeout, replacing the field that
            // onDestroy cancels.
            client = new AsyncHttpClient();
            client.setTimeout(15 * 1000); // 设置链接超时

            client.post(this, ClientApi.updateRemindDetail, params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onFinish() {
                            Log.i("hck", "onFinish");
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable error) {
                            Log.e("hck", " onFailure" + error.toString());
                            // A connect timeout gets its own message; every other failure gets the
                            // generic "no data" message.
                            if (error instanceof ConnectTimeoutException) {
                                ToastUtils.showMessage(RemindDetailsActivity.this, "网络超时，请刷新！", 1);
                            } else {
                                ToastUtils.showMessage(RemindDetailsActivity.this, "未获取到数据，请刷新！", 0);
                            }
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] response) {
                            Log.i("hck", "onSuccess ");

                            try {
                                Log.i("", new String(response));
                                JSONObject entity = new JSONObject(new String(
                                        response));
                                if (entity != null) {
                                    // getBoolean throws if "state" is missing; the catch below
                                    // only logs it, so the screen stays open.
                                    boolean state = entity.getBoolean("state");
                                    // The two-second delay leaves the screen visible for a moment
                                    // before finish runs on the handler.
                                    if (state) {
                                        //关闭当前界面
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }, 2000);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Passing true lets requests still running for this context be interrupted, so their
        // callbacks do not touch a destroyed activity.
        if (client != null) {
            client.cancelRequests(this, true);
        }
        super.onDestroy();
    }

    private void showMoreMenuDialog() {
        if (mDialogMoreMenu == null) {
            mDialogMoreMenu = new DialogReminds(RemindDetailsActivity.this, R.style.dialog_transparent);
        }
        mDialogMoreMenu.setItemsListeners(new DialogReminds.DialogRemindsItemListener() {
            @Override
            public void onItemClick(String date) {
                remindDate =date;
                // The day count is measured from the reminder's start time to the chosen date;
                // this reads paramRemind, so it needs the extra to have been present.
                long days=DateUtil.getDays(date,paramRemind.getStartTime());
                // A zero or positive count updates both the date and the count; a negative count
                // (the chosen date is before the last one) shows a toast and keeps the old values,
                // though remindDate has already been overwritten.
                if(days>=0) {
                    if (!Utils.isEmpty(date)) {
                        nextTimeText.setText(date);
                    }
                    consumeDays.setText(days + "");
                }else {
                    ToastUtils.showMessage(RemindDetailsActivity.this,"下次日期应大于上次日期");
                }
                Log.i("RemindDetailsActivity", date);
            }
        });
    }

    /**
     * One listener serves all three clickable views and branches on the view id; any other id is
     * ignored.
     */
    View.OnClickListener _OnClickL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.reminds_edit_btn:
                // Submitting requires the reminder from the intent; with none, tapping edit does
                // nothing.
                if (paramRemind != null) {
                    queryFromServer();
                }
                break;
            case R.id.layout_remind_consume_nexttime:
                showMoreMenuDialog();
                break;
            case R.id.ramind_detail_unchecked_layout:

                isChecked = !isChecked;
                if (isChecked) {
                    uncheckImage.setImageResource(R.drawable.dis_checkbox_select);
                } else {
                    uncheckImage.setImageResource(R.drawable.dis_checkbox);
                }

                break;

            default:
                break;
            }

        }
    };

}
