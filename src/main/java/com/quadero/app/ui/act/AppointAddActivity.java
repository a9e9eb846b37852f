/*
 * Builds and saves a new appointment for either a registered member or a walk-in customer.
 * onCreate binds the views, then initListener wires the clicks, reads the start time and any
 * reminder details from the Intent, and fetches the item catalogue, whose first item type fills a
 * tick grid. Items come from two places: grid ticks gathered in itemIdList and dialog picks held
 * in mSelectedDatas. Selection changes recompute the duration in tempTime from the longest service
 * time, rounded up to a multiple of 30 minutes. Saving checks the name and the network, then posts
 * the appointment. On success it finishes with result 103, or first marks the reminder handled and
 * finishes with 1033.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.dialog.DialogItems;
import com.quadero.app.dialog.DialogSearch;
import com.quadero.app.domain.Customers;
import com.quadero.app.domain.Items;
import com.quadero.app.domain.ItemsDetail;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.AppointItemAdapter;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.etsy.android.grid.StaggeredGridView;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 预约新增
 *
 */
public class AppointAddActivity extends SwipeBackActivity {
    private static final String TAG = "AppointAddActivity";

    private RelativeLayout vipNameR, itemsR, itemsR5, saveR;

    private ScrollView mS;

    private RadioGroup mR;

    private Customers mMember;

    private TextView startTimeT, vipNameT, itemName, itemName1, itemName2,
            itemName3, itemName4, itemName5, timeT, vipMobile;

    private RelativeLayout itemsR1, itemsR2, itemsR3, itemsR4;

    private EditText cusNameE, cusMobile, remarks;

    private ImageView timeAdd, timeDelete, nameImage;

    private LinearLayout mL;

    /**
     * True while the member radio button is checked; decides which name field checkParam reads and
     * which customer params addAppoint sends.
     */
    private boolean isVip = true;

    /**
     * Appointment length in minutes shown in timeT; the plus and minus buttons and the rounding in
     * the selection handlers keep it on multiples of 30.
     */
    private int tempTime = 0;

    /**
     * mStringB holds the joined item ids that getItemsName builds just before each save.
     */
    private String userId, mStringB;

    /**
     * startTime is in epoch milliseconds, read from the Intent extra "index"; the end time that is
     * sent is derived from it plus timeT.
     */
    private Long startTime, endTime;

    private LinearLayout layout_grid;

    /**
     * One client per request kind (catalogue, save, reminder), each kept so onDestroy can cancel
     * its requests.
     */
    private AsyncHttpClient client1, client2, client;

    private RelativeLayout stratTimeR;

    /**
     * Set in onCreate before any request starts, because every post and several toasts use it as
     * their context.
     */
    private Activity mAct = null;

    /**
     * Dialog picks, in pick order; the same item can appear more than once if it is picked twice.
     */
    private ArrayList<ItemsDetail> mSelectedDatas = null;
    /**
     * Details of the first item type shown in the grid; its indexes match the positions in the
     * adapter's selection map.
     */
    private ArrayList<ItemsDetail> mItemsDetailList = null;
    private DialogItems mDialogItems;
    /**
     * Ids of the ticked grid entries, rebuilt from scratch by visibleItems on every tick.
     */
    private ArrayList<String> itemIdList = null;
    private DialogSearch nDialogMember;
    /**
     * Catalogue of item types; while it is empty, showDialog fetches it again instead of opening
     * the dialog.
     */
    private List<Items> mList;

    private AppointItemAdapter mAdapter;
    private StaggeredGridView mGridView;
    private HashMap<String, ItemsDetail> mHashMap;

    private ProgressDialog mProgressDialog;
    private LinearLayout itemLayout;

    private LayoutInflater inflate;

    // 判断是否有待处理
    private boolean isDeal;
    /**
     * Id of the reminder sent by dealRemind, read from the Intent together with isDeal; 0 when the
     * extra is absent.
     */
    private int remindId;


    /**
     * Looks up every view used later, so it must run after setContentView and before initListener
     * attaches listeners to these views.
     */
    protected void initLayout() {

        vipNameR = (RelativeLayout) findViewById(R.id.appoint_add_username_rela);
        itemsR = (RelativeLayout) findViewById(R.id.appoint_add_items_rea);
        itemsR5 = (RelativeLayout) findViewById(R.id.appoint_add_items_rea_5);


        saveR = (RelativeLayout) findViewById(R.id.appoint_btn_save);

        startTimeT = (TextView) findViewById(R.id.appoint_add_time_show);
        vipNameT = (TextView) findViewById(R.id.appoint_add_vip_name);
        vipMobile = (TextView) findViewById(R.id.appoint_add_vip_mobile);
        itemName = (TextView) findViewById(R.id.appoint_add_items_show);
        timeT = (TextView) findViewById(R.id.appoint_add_time_change);
        cusNameE = (EditText) findViewById(R.id.appoint_add_cus_name);
        cusMobile = (EditText) findViewById(R.id.appoint_add_cus_mobile);
        remarks = (EditText) findViewById(R.id.appoint_item_add_remarks);

        timeAdd = (ImageView) findViewById(R.id.appoint_time_add_image);
        timeDelete = (ImageView) findViewById(R.id.appoint_time_delete_image);
        nameImage = (ImageView) findViewById(R.id.appoint_add_cus_name_image);

        stratTimeR = (RelativeLayout) findViewById(R.id.appoint_add_time_rela);

        mS = (ScrollView) findViewById(R.id.appoint_add_scroll);

        mL = (LinearLayout) findViewById(R.id.title_linear);
        mR = (RadioGroup) findViewById(R.id.appointment_radio_group);
        layout_grid = (LinearLayout) findViewById(R.id.scroll_linear);
        // Kept for addTextView, which inflates one removable row for each extra picked item.
        inflate = (LayoutInflater)this.getSystemService(this.LAYOUT_INFLATER_SERVICE);

        mHashMap = new HashMap<String, ItemsDetail>();

        // Giving the title row focus at start keeps the text fields from holding the initial
        // focus.
        mL.setFocusable(true);
        mL.setFocusableInTouchMode(true);
        mL.requestFocus();

        mGridView = (StaggeredGridView) this.findViewById(R.id.grid_view);
        itemLayout = (LinearLayout) findViewById(R.id.project_item_layout);
    }

	/* (non-Javadoc)
     * @see com.quadero.app.ui.SwipeBackActivity#initTitleBar()
	 */

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.appointment_add_title);
        // The right title button is hidden; this screen saves through its own saveR button
        // instead.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTitleBackGround();
    }

    /**
     * 添加预约
     */
    private void addAppoint() {
        // Held in a field so every response callback can dismiss it; each dismissal checks
        // isShowing, so repeated dismissals do nothing.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在保存，请稍候...");
        mProgressDialog.show();

        RequestParams params = new RequestParams();
        // Session and device fields: the same set getItemsList sends, plus staffId and source.
        params.put("userId", UserUtil.getUserId(this));
        params.put("visitId", UserUtil.getVisitId(this));
        params.put("tenantId", UserUtil.getTenantId(this));
        params.put("staffId", UserUtil.getStaffId(this));
        params.put("deviceCode", UserUtil.getDeviceId(this));
        params.put("orgId", UserUtil.getORGID(this));
        params.put("source", "app");

        // An empty remark is still sent as an empty string, so the key is always present.
        String remark = remarks.getEditableText().toString().trim();
        if (!Utils.isEmpty(remark)) {
            params.put("remark", remark);
        } else {
            params.put("remark", "");
        }
        // isMember is "0" for a member and "1" for a walk-in; member details are added only once a
        // member has been picked in the search dialog.
        if (isVip) {

            params.put("isMember", "0");
            if (mMember != null) {

                params.put("memberId", mMember.getCustomerId());
                params.put("callmethod", mMember.getMobile());
                params.put("customerName", mMember.getCustomerName());
                params.put("cardAccountId", mMember.getCardAccountId());
            }
        } else {
            // 非会员
            params.put("isMember", "1");
            // Walk-in name and phone are taken straight from the edit fields; checkParam checks
            // only the name for emptiness.
            params.put("callmethod", cusMobile.getEditableText().toString()
                    .trim());
            params.put("customerName", cusNameE.getEditableText().toString()
                    .trim());
        }
        // 预约状态
        params.put("bespeakState", "1");

        // Date and start both come from startTime; the end adds the minutes in timeT, so a 10:00
        // start with "90" adds 90 × 60000 = 5,400,000 ms and ends at 11:30.
        params.put("secondBespeakDate",
                DateUtil.getTime("yyyy-MM-dd", startTime));
        params.put("secondBespeakStartTime", DateUtil.getStartTime(startTime));
        String end = timeT.getText().toString().trim();
        params.put("secondBespeakEndTime", DateUtil.getStartTime(Long
                .parseLong((Integer.parseInt(end) * 60000 + startTime) + "")));

        // itemIds are the grid ticks in itemIdList and the items picked in the dialog
        // (mSelectedDatas). When none is chosen the key is left out entirely.
        getItemsName();
        if (mStringB != null && mStringB.length() > 0) {
            params.put("itemIds", mStringB);
        }
        Log.e("hck", "" + params.toString());
        client2 = new AsyncHttpClient();
        // 15-second timeout, the same as the other two requests.
        client2.setTimeout(15000);
        client2.post(mAct, ClientApi.addAppoint, params,
                new AsyncHttpResponseHandler() {

                    // Runs after either outcome, so this dismissal also covers the failure path.
                    @Override
                    public void onFinish() {
                        if (mProgressDialog != null
                                && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        Log.e("hck", " onFailure" + error.toString());

                        if (mProgressDialog != null
                                && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        ToastUtils.showMessage(AppointAddActivity.this, "保存信息失败", Toast.LENGTH_LONG);

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        if (mProgressDialog != null
                                && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Log.e("hck", " onSuccess==" + new String(responseBody));

                        // A non-200 code that still reaches onSuccess counts as a failure, and the
                        // body is not read.
                        if (statusCode != 200) {
                            ToastUtils.showMessage(mAct, "保存信息失败！");
                        } else {
                            try {
                                JSONObject json = new JSONObject(new String(
                                        responseBody));
                                if (json != null) {
                                    // getBoolean throws when "state" is missing; control then
                                    // lands in the catch and the user sees no message.
                                    boolean saved = json.getBoolean("state");
                                    if (saved) {
                                        ToastUtils.showMessage(mAct, "保存成功！");
                                        // When opened to handle a reminder, the screen stays open
                                        // until dealRemind succeeds; otherwise it returns 103 to
                                        // the caller and closes.
                                        if (isDeal) {
                                            dealRemind();
                                        } else {
                                            AppointAddActivity.this.setResult(103);
                                            AppointAddActivity.this.finish();
                                        }

                                    } else {
                                        // When state is false the server's "msg" is shown and the
                                        // form stays open for corrections.
                                        ToastUtils.showMessage(mAct,
                                                json.getString("msg"));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                });

    }

    @SuppressLint("NewApi")
    protected void initListener() {
        vipNameR.setOnClickListener(_OnClick);
        itemsR.setOnClickListener(_OnClick);
        itemsR5.setOnClickListener(_OnClick);

        // Reads the checked id from the group, sets isVip to match, then lets showOrHide swap the
        // name inputs.
        mR.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();

                if (radioButtonId == R.id.appointment_add_vip_id) {

                    isVip = true;
                    showOrHide();
                }
                if (radioButtonId == R.id.appointment_add_cus_id) {
                    isVip = false;
                    showOrHide();
                }
            }

        });

        // The listener is registered before this call so that a change made by the default member
        // choice reaches showOrHide.
        mR.check(R.id.appointment_add_vip_id);

        // getLongExtra returns 0 when the extra is absent, which is the epoch start.
        startTime = getIntent().getLongExtra("index", 0);
        if (startTime != null) {
            startTimeT.setText(DateUtil.getStartTime(startTime));
        }

        timeAdd.setOnClickListener(_OnClick);
        timeDelete.setOnClickListener(_OnClick);
        // The duration text starts at 30 minutes.
        timeT.setText("30");
        saveR.setOnClickListener(_OnClick);

        mSelectedDatas = new ArrayList<ItemsDetail>();


        // Together, isDeal and remindId decide whether a successful save also marks a reminder as
        // handled.
        isDeal = getIntent().getBooleanExtra("isDeal", false);
        remindId = getIntent().getIntExtra("remindId", 0);

        //项目列表
        mList = new ArrayList<Items>();
        mItemsDetailList = new ArrayList<ItemsDetail>();

        itemIdList = new ArrayList<String>();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // AppointItemAdapter stores the row's holder as the view tag. The toggled state is
                // written by position into the adapter's static map, and visibleItems then
                // rebuilds the ids and the duration from it.
                AppointItemAdapter.ItemViewHolder holder = (AppointItemAdapter.ItemViewHolder) view.getTag();
                holder.mCheckBox.toggle();
                AppointItemAdapter.getIsSelected().put(position, holder.mCheckBox.isChecked());
                visibleItems(AppointItemAdapter.getIsSelected());
                mAdapter.notifyDataSetChanged();
            }
        });


        // The catalogue load starts last, after the lists its callback writes to have been
        // created.
        getItemsList();

    }

    /**
     * With the catalogue loaded, the item dialog is created once and reused, and mList plus a
     * checkItems callback are passed to it on each tap. Otherwise the tap only starts a new fetch,
     * and the user must tap again once the data arrives.
     */
    private void showDialog() {
        if (mList != null && mList.size() > 0) {
            if (mDialogItems == null) {
                mDialogItems = new DialogItems(mAct);
            }
            mDialogItems.setItemOrgsListeners(mList, new DialogItems.DialogBottomItemStrIDsListener() {

                @Override
                public void onItemStrClick(ItemsDetail itemDetail) {
                    checkItems(itemDetail);
                }
            });
        } else {
            // Replaced before fetching because the getItemsList callback clears it and then fills
            // it.
            mList = new ArrayList<Items>();
            getItemsList();
        }
    }

    /**
     * 获取项目列表
     */
    private void getItemsList() {
        RequestParams params = new RequestParams();
        params.put("userId", UserUtil.getUserId(this));
        params.put("visitId", UserUtil.getVisitId(this));
        params.put("tenantId", UserUtil.getTenantId(this));
        params.put("deviceCode", UserUtil.getDeviceId(this));
        params.put("orgId", UserUtil.getORGID(this));
        client1 = new AsyncHttpClient();
        client1.setTimeout(15000);
        client1.post(mAct, ClientApi.getItemsList, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The shared spinner is shown when the request starts and hidden in
                        // onFinish; onFailure hides it as well.
                        ProgressDialogUtil.showCustomProgressDialog(AppointAddActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialogUtil.dismiss();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        ProgressDialogUtil.dismiss();

                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {


                        try {

                            // Expects JSON with state true, a data member and, inside it,
                            // itemTypeResBeans; any missing step leaves list null and shows the
                            // "no data" toast. data is read as a string and parsed again, so both
                            // an embedded object and a JSON-encoded string are accepted.
                            JSONObject json = new JSONObject(new String(
                                    responseBody));


                            List<Items> list = null;
                            if (!json.isNull("state")) {
                                if (json.getBoolean("state")) {

                                    if (!json.isNull("data")) {
                                        String dataString = json.getString("data");

                                        JSONObject dataJson = new JSONObject(dataString);


                                        if (!dataJson.isNull("itemTypeResBeans")) {

                                            String itemTypeJson = dataJson.getString("itemTypeResBeans");

                                            list = Items.constructStatuses(itemTypeJson);
                                        }
                                    }
                                }
                            }

                            // Cleared even when nothing came back, so showDialog then treats the
                            // catalogue as not loaded.
                            mList.clear();
                            if (list != null && list.size() != 0) {
                                mList.addAll(list);
                                // completeItemTask reads mList.get(0), which the size check above
                                // guarantees exists.
                                completeItemTask();
                            } else {
                                ToastUtils
                                        .showMessage(AppointAddActivity.this, "暂无数据！", Toast.LENGTH_LONG);
                            }

                        } catch (Exception e) {
                            // Parse errors are only printed; if one happens before the clear,
                            // mList keeps its earlier contents.
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Works only in member mode. A new search dialog is built on each tap, and a pick replaces
     * mMember and fills the name and masked mobile labels.
     */
    private void showMemberDialog() {

        if (isVip) {
            nDialogMember = new DialogSearch(this);

            nDialogMember.setItemOrgsListeners(null, new DialogSearch.DialogBottomItemStrIDsListener() {

                @Override
                public void onItemStrClick(Customers customer) {

                    mMember = customer;
                    if (mMember != null) {

                        if (!Utils.isEmpty(mMember.getCustomerName())) {
                            vipNameT.setText(mMember.getCustomerName());
                        } else {
                            vipNameT.setText("");
                        }
                        if (!Utils.isEmpty(mMember.getMobile())) {
                            // Mobiles longer than seven characters show the first seven followed
                            // by "****", so "12345678901" shows as "1234567****"; addAppoint still
                            // sends the full number as callmethod.
                            if (mMember.getMobile().length() > 7) {
                                vipMobile.setText(mMember.getMobile()
                                        .subSequence(0, 7)
                                        + "****");

                            } else {
                                vipMobile.setText(mMember.getMobile());

                            }
                        } else {
                            vipMobile.setText("");
                        }
                    }
                }
            });

        }
    }


    /**
     * Switching to walk-in clears both edit fields. Switching back leaves mMember and its labels
     * as they were, so an earlier member pick is used again.
     */
    private void showOrHide() {
        if (isVip) {
            cusNameE.setVisibility(View.GONE);
            cusMobile.setVisibility(View.GONE);
            nameImage.setVisibility(View.VISIBLE);
            vipNameT.setVisibility(View.VISIBLE);
            vipMobile.setVisibility(View.VISIBLE);

        } else {
            cusNameE.setText("");
            cusNameE.setVisibility(View.VISIBLE);
            cusMobile.setText("");
            cusMobile.setVisibility(View.VISIBLE);
            nameImage.setVisibility(View.GONE);
            vipNameT.setVisibility(View.GONE);
            vipMobile.setVisibility(View.GONE);
        }

    }

    /**
     * One listener serves every clickable row and button, dispatching by view id; both item rows
     * open the same dialog.
     */
    View.OnClickListener _OnClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.appoint_add_username_rela:
                    showMemberDialog();
                    break;

                case R.id.appoint_add_items_rea:
                    showDialog();
                    break;

                case R.id.appoint_add_items_rea_5:
                    showDialog();
                    break;

                case R.id.appoint_time_delete_image:
                    // Minus lowers the duration by 30 only while it is above 30, so 30 is the
                    // lowest value it can reach.
                    if (tempTime > 30) {
                        tempTime = tempTime - 30;
                        timeT.setText(tempTime + "");
                    }
                    break;

                case R.id.appoint_time_add_image:
                    // Plus adds 30 with no upper limit.
                    tempTime = tempTime + 30;
                    timeT.setText(tempTime + "");
                    break;

                case R.id.appoint_btn_save:

                    checkParam();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 校验
     */
    private void checkParam() {
        // The name tested is the member label or the walk-in field, depending on isVip; the
        // network is checked only after the name passes.
        String str = "";
        if (isVip) {

            str = vipNameT.getText().toString().trim();
        } else {
            str = cusNameE.getText().toString().trim();
        }

        if (Utils.isEmpty(str)) {
            ToastUtils.showMessage(this, "姓名不能为空！", Toast.LENGTH_LONG);
        } else if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
        } else {
            addAppoint();
        }

    }

    //弹出 输入框完成后被执行
    private void checkItems(ItemsDetail itemDetail) {
        // The first pick fills the fixed itemName row and sets the duration to its service time
        // rounded up to 30 (45 gives i=1, j=15, so 60; 60 stays 60), and a time of 0 leaves it
        // unchanged. Later picks get a removable row from addTextView. Every pick, repeats
        // included, is appended to mSelectedDatas.
        if (itemDetail != null) {


            if (Utils.isEmpty(itemName.getText().toString())) {
                itemName.setText(itemDetail.getItemName());
                // getServiceTime must be a decimal integer string; otherwise parseInt throws
                // NumberFormatException.
                int time = Integer.parseInt(itemDetail.getServiceTime());
                if (time != 0) {
                    int i = time / 30;
                    int j = time % 30;
                    if (j == 0) {
                        tempTime = i * 30;
                    } else {
                        tempTime = (i + 1) * 30;
                    }
                    timeT.setText(tempTime + "");
                }

            } else {

                addTextView(itemDetail);
            }
            mSelectedDatas.add(itemDetail);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mAct is set first because the catalogue request started in initListener uses it;
        // initLayout must run before initListener.
        super.onCreate(savedInstanceState);
        mAct = this;
        setContentView(R.layout.appoint_add);
        initLayout();

        initListener();

    }

    @Override
    protected void onDestroy() {

        // Each request was posted with mAct as its context, so cancelRequests(mAct, true) drops
        // pending ones and may interrupt running ones.
        super.onDestroy();
        if (client != null) {
            client.cancelRequests(mAct, true);
        }
        if (client1 != null) {
            client1.cancelRequests(mAct, true);
        }
        if (client2 != null) {
            client2.cancelRequests(mAct, true);
        }
    }

    /**
     * 添加项目标
     *
     * @param itemDetail
     */

    private void addTextView(final ItemsDetail itemDetail) {


        // Inflated without a parent; the row is attached to layout_grid at the end of this method.
        View view = inflate.inflate(R.layout.appoint_items_item, null);
        // This local mR hides the RadioGroup field of the same name inside this method.
        RelativeLayout mR = (RelativeLayout) view.findViewById(R.id.appoint_add_items_rea_1);
        TextView itemTextView = (TextView) view.findViewById(R.id.appoint_add_items_1_show);
        itemTextView.setText(itemDetail.getItemName());

        int time = Integer.parseInt(itemDetail.getServiceTime());
        if (time != 0) {
            // Here the duration only grows: an item longer than tempTime raises it to that item's
            // time rounded up, so tempTime 60 with a 75-minute item gives i=2, j=15 and 90; a
            // shorter item leaves it unchanged.
            if (time > tempTime) {
                int i = time / 30;
                int j = time % 30;
                if (j == 0) {
                    tempTime = i * 30;
                } else {
                    tempTime = (i + 1) * 30;
                }
            }
            timeT.setText(tempTime + "");
        }

        ImageView itemImage = (ImageView) view.findViewById(R.id.appoint_add_images);
        mR.setFocusable(true);
        mR.setClickable(true);
        mR.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removal drops the item from mSelectedDatas first, then sets the duration to the
                // longest remaining pick rounded up to 30. Only dialog picks are scanned, not grid
                // ticks. With no picks left it becomes 0; if every remaining time is 0, the old
                // value stays.
                deleteSelectedPerson(itemDetail);
                layout_grid.removeView(view);
                if (mSelectedDatas.size() > 0) {

                    int tempNumber = 0;

                    for (int i = 0; i < mSelectedDatas.size(); i++) {
                        ItemsDetail dl = mSelectedDatas.get(i);
                        if (dl != null) {
                            int time = Integer.parseInt(dl.getServiceTime());
                            if (tempNumber < time) {
                                tempNumber = time;
                            }
                        }

                    }
                    if (tempNumber != 0) {
                        int i = tempNumber / 30;
                        int j = tempNumber % 30;
                        if (j == 0) {
                            tempTime = i * 30;
                        } else {
                            tempTime = (i + 1) * 30;
                        }
                    }

                } else {
                    tempTime = 0;
                }


                timeT.setText(tempTime + "");


            }
        });
        layout_grid.addView(view);
    }


    /**
     * 删除某条信息
     *
     * @param list
     */
    private void deleteSelectedPerson(ItemsDetail list) {
        // remove uses equals, so when an item was picked twice only its first entry is removed.
        if (mSelectedDatas == null || list == null)
            return;
        if (mSelectedDatas.contains(list)) {
            mSelectedDatas.remove(list);
        }
    }

    private void getItemsName() {

        // Copied so the appends below don't change itemIdList; grid ids come first, then dialog
        // ids, and duplicates are kept.
        ArrayList<String> ids = new ArrayList<String>(itemIdList);
        for (ItemsDetail itemDetail : mSelectedDatas) {
            ids.add(itemDetail.getItemId());
        }
        mStringB = Utils.listToString(ids);


    }

    private void dealRemind() {
        // Called only after a successful save; without a network it shows the prompt and returns,
        // leaving the screen open even though the appointment is already stored.
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
            return;
        }

        RequestParams rp = new RequestParams();
        rp.put("staffId", UserUtil.getStaffId(this));
        rp.put("visitId", UserUtil.getVisitId(this));
        rp.put("tenantId", UserUtil.getTenantId(this));
        rp.put("userId", UserUtil.getUserId(this));
        rp.put("deviceCode", UserUtil.getDeviceId(this));
        rp.put("remindId", remindId);

        client = new AsyncHttpClient();
        client.setTimeout(15000);

        client.post(mAct, ClientApi.dealRemind, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // A connection timeout gets its own message; any other failure gets a generic one.
                if (error instanceof ConnectTimeoutException) {
                    ToastUtils
                            .showMessage(AppointAddActivity.this, "网络超时，请刷新！", 1);
                } else {
                    ToastUtils.showMessage(AppointAddActivity.this, "未获取到数据，请刷新！", 0);
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                try {
                    Log.i("", new String(responseBody));
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (json != null) {
                        boolean state = json.getBoolean("state");
                        // Only state true closes the screen with result 1033; false leaves it open
                        // with no message.
                        if (state) {
                            ToastUtils.showMessage(AppointAddActivity.this, "处理完成！", 0);
                            AppointAddActivity.this.setResult(1033);
                            AppointAddActivity.this.finish();
                        }


                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFinish() {

            }
        });
    }

    @SuppressLint("NewApi")
    private void completeItemTask() {
        // Only the first item type's details fill the grid. The height is ceil(n / 4) rows of 55
        // dp each, so 10 details give 2.5, which rounds to 3 rows, or 165 dp.
        mItemsDetailList = mList.get(0).getItemsDetailsList();
        double num = mItemsDetailList.size() / 4.0;
        double heights = Math.ceil(num);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
        lp.height = (int) (Utils.dpToPx(getResources(), 55) * heights);
        itemLayout.setLayoutParams(lp);

        // A new adapter is created on each catalogue load and replaces the previous one.
        mAdapter = new AppointItemAdapter(this, mItemsDetailList, false);
        mGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();


    }

    private void visibleItems(HashMap<Integer, Boolean> selectedMap) {
        // tempPrice holds service minutes and starts at 30, so this path never sets a duration
        // below 30. It takes the maximum over ticked grid entries and all dialog picks, then
        // rounds up, so ticks of 40 and 20 give 40, then k=1, j=10, and 60.
        int tempPrice = 30;

        // Rebuilt from the map on every call, so unticked entries drop out.
        itemIdList.clear();
        for (int i = 0; i < mItemsDetailList.size(); i++) {
            // get(i) is unboxed, so the map must hold an entry for every index of
            // mItemsDetailList.
            if (selectedMap.get(i)) {
                ItemsDetail itemDetail = mItemsDetailList.get(i);
                int price = Integer.parseInt(itemDetail.getServiceTime());
                if (price > tempPrice) {
                    tempPrice = price;
                }
                itemIdList.add(itemDetail.getItemId());
            }
        }
        for (ItemsDetail dl : mSelectedDatas) {
            if (dl != null) {
                int time = Integer.parseInt(dl.getServiceTime());
                if (time > tempPrice) {
                    tempPrice = time;
                }
            }
        }

        int k = tempPrice / 30;
        int j = tempPrice % 30;
        if (j == 0) {
            tempTime = k * 30;
        } else {
            tempTime = (k + 1) * 30;
        }
        timeT.setText(tempTime + "");


    }
}
