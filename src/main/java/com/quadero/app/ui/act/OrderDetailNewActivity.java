/*
 * Shows one booked order, passed in the launching Intent as a serialized FindPendingOrder under
 * "order", and lets the user act on it. onCreate builds the title bar, binds the views and sets up
 * the works-photo grid and recent-consumption list adapters. initOrder then copies the order into
 * views and into shared fields (bespeakId, booking start and end times, selectedDate,
 * serviceState), and setView turns serviceState into the title, button labels and the isOpenState
 * flag. The submit button posts to one of three endpoints chosen by serviceState, and the time
 * button opens one of two dialogs chosen by isOpenState. Both dialogs write the picked time back
 * into the fields that later requests send.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quadero.app.R;
import com.quadero.app.dialog.DialogOrderDetailTime;
import com.quadero.app.dialog.OrderDetailDialogBuilder;
import com.quadero.app.domain.ConsumeOverviewModel;
import com.quadero.app.domain.FindPendingOrder;
import com.quadero.app.domain.ImageUrlModel;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.OrderInfoConsumeAdapter;
import com.quadero.app.ui.adapter.OrderInfoWroksAdapter;
import com.quadero.app.ui.view.CircleImageView;
import com.quadero.app.ui.view.NoScrollGridView;
import com.quadero.app.ui.view.NoScrollListView;
import com.quadero.app.ui.view.photopicker.PhotoPagerIntent;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * The title bar object mTitleBar, used throughout, is not declared here and comes from the
 * SwipeBackActivity base; the activity is its own click listener for the three buttons bound in
 * assignViews.
 */
public class OrderDetailNewActivity extends SwipeBackActivity implements
        View.OnClickListener {
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_ORDERID = "key_orderid";
    public static final String UNFINISH = "unfinish";
    /**
     * Booking id copied from the order in initOrder and sent as "bespeakId" by all three server
     * requests.
     */
    private String bespeakId;
    public static final int SERVESTATE_WAIT = 2;
    /**
     * Built in initData before initOrder runs, because initOrder hands it to the avatar load; the
     * portrait drawable shows while loading, for an empty URI and on failure.
     */
    private DisplayImageOptions options;
    private static final String TAG = "OrderDetailNewActivity";
    /**
     * Each request method replaces this with a fresh client that has a 10 second timeout.
     */
    private AsyncHttpClient client = new AsyncHttpClient();
    private CircleImageView orderinfoHeadimg;
    private ImageView phoneImageView;
    private TextView orderinfoNickname;
    private TextView orderTime;
    private TextView orderinfoProject;
    private TextView orderinfoAddr;
    private TextView orderinfoMark;
    private LinearLayout orderinfoLabelselectwroks;
    private NoScrollGridView orderinfoSelectworks;
    private TextView orderinfoOrderid;
    private TextView orderinfoPaymoney;
    private TextView payTypeTV;
    private LinearLayout orderinfoLabel;
    private NoScrollListView orderinfoRecentconsume;
    private LinearLayout orderinfoOrderover;

    private LinearLayout overLayout;
    private Button submitBtn;
    private Button modifyTimeBtn;
    private Button phoneBtn;
    /**
     * Set first in onCreate, before any method that builds adapters, dialogs or toasts reads it.
     */
    private Context mContext;
    private ImageView sexImageView;
    private TextView phoneNumber;

    OrderInfoWroksAdapter adapterworks;
    OrderInfoConsumeAdapter adapterconsume;
    /**
     * Order read from the Intent; when it is null, initOrder leaves every view as the layout and
     * initViewByType left it.
     */
    private FindPendingOrder content;
    /**
     * initOrder resets this to 0 and, only when an order is present, replaces it with the
     * "isAppoint" extra, or -1 when that extra is missing.
     */
    private int orderState;
    private String type;
    private long orderid;
    /**
     * Text shown in the time view; it is passed into the simple time dialog, which can replace it
     * on confirm.
     */
    public String orderTimeString;
    public static final int SERVESTATE_SERVERING = 3;
    /**
     * Booking length in whole minutes, e.g. a start of 9:00 and an end of 10:30 differ by
     * 5,400,000 ms, and dividing by 60,000 gives 90.
     */
    private long orderTimeBwn;
    private OrderDetailDialogBuilder mDialogBuilder;
    /**
     * Epoch milliseconds copied from the order only when both start and end are non-zero, so they
     * stay 0 otherwise; the start and end service requests send them, and the simple time dialog
     * can move the end.
     */
    public long bespeakEndTime;
    public long bespeakStartTime;
    /**
     * Filled from the order's bespeak type, unlike serviceState below, which comes from the
     * bespeak state and is the one that drives the screen.
     */
    private int serveState;
    private String project_id;
    private double project_price;

    private String phoneNumberString;
    private String project_text;
    private DialogOrderDetailTime mDialogMoreMenu;

    /**
     * 1 for states 4 and 6, 0 for all others; onClick uses it to choose between the menu dialog
     * and the simple time dialog.
     */
    private int isOpenState;
    /**
     * Time-of-day text for the booking, set by initOrder from the millisecond times and by the
     * menu dialog; dealOrder joins each of them to the date in selectedDate.
     */
    private String startTime;
    private String endTime;
    /**
     * Day of the booking; it stays null unless initOrder found both times or the menu dialog
     * reported a pick, and dealOrder formats it.
     */
    private Date selectedDate;
    private ScrollView mScrollView;
    /**
     * Bespeak state code read by setView and by the submit button.
     */
    int serviceState;

    /**
     * Backing lists handed to the adapters in initData; initOrder refills them in place and
     * notifies, so the adapters never need to be recreated.
     */
    List<ImageUrlModel> list_photos = new ArrayList<ImageUrlModel>();
    List<ConsumeOverviewModel> list_consume = new ArrayList<ConsumeOverviewModel>();
    /**
     * Normal-size image URLs in the same order as list_photos, so a grid position also indexes the
     * photo pager.
     */
    ArrayList<String> list_photos_preview = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.order_detail_new);

        initTitleBar();
        assignViews();
        initData();
        initScrollView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.title_order_info));
        mTitleBar.setTitleBackGround();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
    }

    /**
     * Binds every view field and registers this activity as the listener of the submit, time and
     * phone buttons.
     */
    private void assignViews() {
        orderinfoHeadimg = (CircleImageView) findViewById(R.id.orderinfo_headimg);

        orderinfoNickname = (TextView) findViewById(R.id.orderinfo_nickname);
        orderTime = (TextView) findViewById(R.id.orderinfo_appointmenttime);
        orderinfoProject = (TextView) findViewById(R.id.orderinfo_project);
        orderinfoAddr = (TextView) findViewById(R.id.orderinfo_addr);
        orderinfoMark = (TextView) findViewById(R.id.orderinfo_mark);
        orderinfoLabelselectwroks = (LinearLayout) findViewById(R.id.orderinfo_labelselectwroks);
        orderinfoSelectworks = (NoScrollGridView) findViewById(R.id.orderinfo_selectworks);
        orderinfoOrderid = (TextView) findViewById(R.id.orderinfo_orderid);
        orderinfoPaymoney = (TextView) findViewById(R.id.orderinfo_paymoney);

        orderinfoLabel = (LinearLayout) findViewById(R.id.orderinfo_label);
        orderinfoRecentconsume = (NoScrollListView) findViewById(R.id.orderinfo_recentconsume);
        orderinfoOrderover = (LinearLayout) findViewById(R.id.orderinfo_orderover);

        submitBtn = (Button) findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);

        modifyTimeBtn = (Button) findViewById(R.id.order_detail_modify_time_btn);
        modifyTimeBtn.setOnClickListener(this);
        phoneBtn = (Button) findViewById(R.id.order_detail_phone_btn);
        phoneBtn.setOnClickListener(this);
        sexImageView = (ImageView) findViewById(R.id.sex_imageView);
        phoneNumber = (TextView) findViewById(R.id.order_detail_phone_number);
        mScrollView = (ScrollView) findViewById(R.id.order_detail_scrollview);
        payTypeTV = (TextView) findViewById(R.id.orderinfo_paytype);
        overLayout = (LinearLayout) findViewById(R.id.order_detail_overview);

        initViewByType(type);
    }

    /**
     * Makes both labelled sections and their lists visible and hides the order-over block;
     * initOrder later hides any section whose data turns out to be empty.
     */
    private void initViewByType(String type) {
        orderinfoLabel.setVisibility(View.VISIBLE);
        orderinfoLabelselectwroks.setVisibility(View.VISIBLE);
        orderinfoSelectworks.setVisibility(View.VISIBLE);
        orderinfoRecentconsume.setVisibility(View.VISIBLE);
        orderinfoOrderover.setVisibility(View.GONE);
    }

    /**
     * Creates the adapters over the field lists, reads the order from the Intent, builds the image
     * options and only then fills the screen.
     */
    private void initData() {
        adapterconsume = new OrderInfoConsumeAdapter(mContext, list_consume);
        orderinfoRecentconsume.setAdapter(adapterconsume);

        adapterworks = new OrderInfoWroksAdapter(mContext, list_photos);
        orderinfoSelectworks.setAdapter(adapterworks);
        // Opening the pager from list_photos_preview at the tapped position relies on that list
        // matching the grid order; the delete control is turned off.
        adapterworks
                .setOnPhotoClickListener(new OrderInfoWroksAdapter.OnPhotoClickListener() {
                    @Override
                    public void onClick(View imageView, int pos) {
                        PhotoPagerIntent intent = new PhotoPagerIntent(mContext);
                        intent.setPhotoPaths(list_photos_preview);
                        intent.setPosition(pos);
                        intent.isShowDel(false);
                        startActivity(intent);
                    }
                });

        Intent intent = getIntent();
        Bundle b=intent.getExtras();
        // The Intent must carry extras, since getSerializable is called on the bundle directly; a
        // missing "order" entry only leaves content null.
        content=(FindPendingOrder) b.getSerializable("order");

        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.new_portrait)
                .showImageForEmptyUri(R.drawable.new_portrait)
                .showImageOnFail(R.drawable.new_portrait).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
        initOrder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // ACTION_CALL dials straight away rather than opening the dialer, and nothing happens
            // when the stored number is blank.
            case R.id.order_detail_phone_btn:
                if (StringUtils.hasText(phoneNumberString)){
                    Intent callIntent = new Intent(
                            Intent.ACTION_CALL,
                            Uri.parse("tel:" + phoneNumberString));
                    startActivity(callIntent);
                }
                break;
            // State 1 or 2 (isOpenState 0) opens the simple time dialog; states 4 and 6 dim the
            // overlay to half opacity over 200 ms and open the menu dialog, whose callbacks fade
            // the overlay out again.
            case R.id.order_detail_modify_time_btn:
                if (isOpenState == 0) {
                    showTimeDialog();
                } else {
                    overLayout.setVisibility(View.VISIBLE);
                    // Cancelling first stops a fade-out still running from an earlier dismissal
                    // from overriding the new fade-in.
                    ViewPropertyAnimator.animate(overLayout).cancel();
                    ViewPropertyAnimator.animate(overLayout).alpha(.5f)
                            .setDuration(200).start();

                    showMoreMenuDialog();

                }
                break;
            // State 4 accepts the order, 1 starts service and 2 ends it; any other state does
            // nothing, matching setView hiding the button there.
            case R.id.submit_btn:
                if (serviceState == 4) {
                    dealOrder();
                } else if (serviceState == 1) {
                    startServiceOrder();
                } else if (serviceState == 2) {
                    endServiceOrder();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Reads every field of the order into views and into the shared fields. setView runs near the
     * end, because it needs serviceState and overrides the phone button set just before it.
     */
    private void initOrder() {
        orderState = 0;
        if (content == null) {

        } else {
            String userImage = content.getUserImage();
            String userName = content.getUserName();
            String sex = content.getSex();
            content.getBookingTimeText();
            String itemText = content.getItemText();
            String storeName = content.getStoreName();
            String remarks = content.getRemarks();
            long orderId = content.getOrderId();
            int payType = content.getPayType();
            double actualTotalFee = content.getActualTotalFee();
            List<ImageUrlModel> worksImages = content.getWorksImages();
            List<ConsumeOverviewModel> recentConsume = content.getRecentConsume();
            serveState = content.getBespeakType();
            project_id = content.getItemIds();
            project_text = content.getItemText();
            project_price = content.getItemsTotalPrice();

            // "1" and "2" each choose one of two icons; any other value, null included, hides the
            // icon.
            if ("1".equals(sex)) {
                sexImageView.setImageResource(R.drawable.wode_nv);
            } else if ("2".equals(sex)) {
                sexImageView.setImageResource(R.drawable.wode_nan);
            } else {
                sexImageView.setVisibility(View.GONE);
            }

            // The listener fades the avatar in the first time each URL loads; the empty failure
            // override adds nothing, so the failure drawable from options stays.
            ImageLoader.getInstance().displayImage(userImage,
                    orderinfoHeadimg, options, new AnimateFirstDisplayListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    });

            orderinfoNickname.setText(StringUtils.emptyIfBlank(userName));
            orderinfoProject.setText(StringUtils.emptyIfBlank(itemText));
            orderinfoAddr.setText(StringUtils.emptyIfBlank(storeName));
            orderinfoMark.setText(StringUtils.emptyIfBlank(remarks));
            // Joining with a string turns the numeric id and the fee into text for setText; a fee
            // of 88 shows as "88.0元".
            orderinfoOrderid.setText(orderId + "");
            orderinfoPaymoney.setText(actualTotalFee + "元");


            // With no works images the whole section is hidden; otherwise the grid list and the
            // preview URL list are rebuilt together so their indices line up.
            if(worksImages!=null&&worksImages.size()>0) {
                list_photos.clear();
                list_photos.addAll(worksImages);
                adapterworks.notifyDataSetChanged();
                list_photos_preview.clear();
                for(int i=0;i<list_photos.size();i++) {
                    ImageUrlModel info=list_photos.get(i);
                    list_photos_preview.add(info.getNormalImage());
                }
            }else {
                orderinfoLabelselectwroks.setVisibility(View.GONE);
            }

            // The recent-consumption section is hidden when the order has none.
            if(recentConsume!=null&&recentConsume.size()>0) {
                list_consume.clear();
                list_consume.addAll(recentConsume);
                adapterconsume.notifyDataSetChanged();
            }else {
                orderinfoLabel.setVisibility(View.GONE);
            }

            // A blank booking text becomes an empty string, so the time dialog always gets
            // non-null text.
            if (StringUtils.isBlank(content.getBookingTimeText())) {
                orderTime.setText("");
                orderTimeString = "";
            } else {
                orderTimeString = content.getBookingTimeText();
                orderTime.setText(content.getBookingTimeText());
            }
            // Both times must be non-zero before the length, the HH:mm text and selectedDate are
            // derived; otherwise they keep their defaults.
            if (content.getBespeakEndTime() != 0
                    && content.getBespeakStartTime() != 0) {
                orderTimeBwn = (content.getBespeakEndTime() - content
                        .getBespeakStartTime()) / ( 60 * 1000);
                bespeakEndTime = content.getBespeakEndTime();
                bespeakStartTime = content.getBespeakStartTime();
                startTime = DateUtil.getHHMMTime(bespeakStartTime);
                endTime = DateUtil.getHHMMTime(bespeakEndTime);
                selectedDate = new Date(bespeakStartTime);

            }
            // Must be set before setView below, which reads it.
            serviceState = content.getBespeakState();
            bespeakId = content.getBespeakId();

            // A blank booking phone hides the phone button and leaves the stored number empty,
            // which the click handler also checks.
            if (StringUtils.isBlank(content.getBookingPhone())) {
                phoneNumber.setText("");
                phoneNumberString = "";
                phoneBtn.setVisibility(View.GONE);
            } else {
                phoneNumber.setText(content.getBookingPhone());
                phoneBtn.setVisibility(View.VISIBLE);
                phoneNumberString = content.getBookingPhone();
            }

            // Pay type 1 shows one label and every other value shows the other.
            if (payType == 1) {
                payTypeTV.setText("微信支付");
            } else {
                payTypeTV.setText("到店支付");
            }

            setView();
            orderState = getIntent().getIntExtra("isAppoint", -1);

        }

    }


    // Service states: 4 awaiting confirmation, 1 awaiting service, 2 in service,
    // 5 completed, 6 awaiting payment
    private void setView() {
        // Four of the branches are commented above the method. State 4 enables calling and picks
        // time changes through the menu dialog. States 1 and 2 disable calling and use the simple
        // dialog. States 5 and 6 hide both the submit and time buttons. Unknown states fall back
        // to a generic title.
        if (serviceState == 4) {
            submitBtn.setVisibility(View.VISIBLE);
            submitBtn.setText("接单");
            mTitleBar.setTopTitle("待确认");
            modifyTimeBtn.setVisibility(View.VISIBLE);
            phoneBtn.setClickable(true);
            phoneBtn.setBackgroundResource(R.drawable.call_phone_new);
            isOpenState = 1;
        } else if (serviceState == 1) {
            submitBtn.setVisibility(View.VISIBLE);
            submitBtn.setText("开始服务");
            mTitleBar.setTopTitle("待服务");
            modifyTimeBtn.setVisibility(View.VISIBLE);
            phoneBtn.setClickable(false);
            phoneBtn
                    .setBackgroundResource(R.drawable.appointdisablecall);
            isOpenState = 0;
        } else if (serviceState == 2) {
            submitBtn.setVisibility(View.VISIBLE);
            submitBtn.setText("结束服务");
            mTitleBar.setTopTitle("服务中");
            modifyTimeBtn.setVisibility(View.VISIBLE);
            phoneBtn.setClickable(false);
            phoneBtn
                    .setBackgroundResource(R.drawable.appointdisablecall);
            isOpenState = 0;
        } else if (serviceState == 5) {
            submitBtn.setVisibility(View.GONE);
            submitBtn.setText("");
            mTitleBar.setTopTitle("已完成");
            modifyTimeBtn.setVisibility(View.GONE);
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
            phoneBtn.setClickable(false);
            phoneBtn
                    .setBackgroundResource(R.drawable.appointdisablecall);
            isOpenState = 0;

        } else if (serviceState == 6) {
            submitBtn.setVisibility(View.GONE);
            submitBtn.setText("");
            mTitleBar.setTopTitle("待支付");
            modifyTimeBtn.setVisibility(View.GONE);
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
            phoneBtn.setClickable(true);
            phoneBtn.setBackgroundResource(R.drawable.call_phone_new);
            isOpenState = 1;

        } else {

            submitBtn.setVisibility(View.GONE);
            mTitleBar.setTopTitle("预约详情");
            modifyTimeBtn.setVisibility(View.GONE);
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
            phoneBtn.setClickable(false);
            phoneBtn
                    .setBackgroundResource(R.drawable.appointdisablecall);
            isOpenState = 0;

        }
    }

    /**
     * Accepts the order, first checking connectivity and showing a prompt instead of posting when
     * offline.
     */
    private void dealOrder() {

        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this,
                    getString(R.string.no_connection));
        } else {
            RequestParams params = new RequestParams();
            // Each time is sent as the selectedDate formatted yyyy-MM-dd, one space, then the
            // stored time text; selectedDate, startTime and endTime must already be set by
            // initOrder or by the menu dialog.
            params.put("bespeakEndTime",DateUtil.getDate("yyyy-MM-dd", selectedDate)+ " " + endTime);
            params.put("bespeakStartTime", DateUtil.getDate("yyyy-MM-dd", selectedDate) + " " + startTime);
            params.put("tenantId", UserUtil.getTenantId(mContext));
            params.put("bespeakId", bespeakId);

            client = new AsyncHttpClient();
            client.setTimeout(10000);
            // The progress dialog opens in onStart and closes in onFinish; onFailure also closes
            // it, then shows a longer toast for a connect timeout and a shorter one otherwise.
            client.post(ClientApi.dealOrder, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFinish() {

                    ProgressDialogUtil.dismiss();

                }

                @Override
                public void onStart() {

                    super.onStart();
                    ProgressDialogUtil
                            .showCustomProgressDialog(OrderDetailNewActivity.this.mContext);
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                      Throwable arg3) {
                    Log.e("hck", " onFailure" + arg3.toString());
                    ProgressDialogUtil.dismiss();
                    if (arg3 instanceof ConnectTimeoutException)
                        ToastUtils.showMessage(OrderDetailNewActivity.this.mContext,
                                "网络超时，请刷新！",
                                1);
                    else
                        ToastUtils.showMessage(OrderDetailNewActivity.this.mContext,
                                "未获取到数据，请刷新！",
                                0);
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    Log.i("hck", "onSuccess " + new String(arg2));

                    JSONObject responseData;
                    try {
                        responseData = new JSONObject(new String(arg2));
                        if (responseData != null) {
                            String state = responseData.getString("ret");
                            String msg = responseData.getString("msg");
                            // Only "0" closes the screen, but the server message is shown in every
                            // case.
                            if (state.equals("0") || state == "0") {
                                finish();
                            }
                            ToastUtils.showMessage(mContext, msg, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

        }

    }

    /**
     * Starts service, sending the booking's millisecond times converted by DateUtil.getStartTime;
     * these are 0 when the order had no times.
     */
    private void startServiceOrder() {

        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this,
                    getString(R.string.no_connection));
        } else {
            RequestParams params = new RequestParams();
            params.put("tenantId", UserUtil.getTenantId(mContext));
            params.put("bespeakId", bespeakId);
            params.put("bespeakEndTime", DateUtil.getStartTime(bespeakEndTime));
            params.put("bespeakStartTime", DateUtil.getStartTime(bespeakStartTime));
            Log.i(TAG, "------------" + params.toString());

            client = new AsyncHttpClient();
            client.setTimeout(10000);
            // Same progress and failure handling as dealOrder.
            client.post(ClientApi.startServiceOrder, params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onFinish() {

                            ProgressDialogUtil.dismiss();

                        }

                        @Override
                        public void onStart() {

                            super.onStart();
                            ProgressDialogUtil
                                    .showCustomProgressDialog(OrderDetailNewActivity.this.mContext);
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                              Throwable arg3) {
                            ProgressDialogUtil.dismiss();
                            if (arg3 instanceof ConnectTimeoutException)
                                ToastUtils.showMessage(OrderDetailNewActivity.this.mContext,
                                        "网络超时，请刷新！",
                                        1);
                            else
                                ToastUtils.showMessage(OrderDetailNewActivity.this.mContext,
                                        "未获取到数据，请刷新！",
                                        0);
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                            JSONObject responseData;
                            try {
                                responseData = new JSONObject(new String(arg2));
                                if (responseData != null) {
                                    String state = responseData
                                            .getString("ret");
                                    String msg = responseData
                                            .getString("msg");
                                    if (state.equals("0")
                                            || state.equals("0")) {
                                        finish();
                                    }
                                    ToastUtils.showMessage(mContext, msg,
                                            1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
        }

    }

    /**
     * Ends service with the same parameters as startServiceOrder; bespeakEndTime may have been
     * moved by the simple time dialog.
     */
    private void endServiceOrder() {

        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this,
                    getString(R.string.no_connection));
        } else {
            RequestParams params = new RequestParams();
            params.put("tenantId", UserUtil.getTenantId(mContext));
            params.put("bespeakId", bespeakId);
            params.put("bespeakEndTime", DateUtil.getStartTime(bespeakEndTime));
            params.put("bespeakStartTime", DateUtil.getStartTime(bespeakStartTime));
            Log.i(TAG, "----" + params.toString());

            client = new AsyncHttpClient();
            client.setTimeout(10000);
            // Same progress and failure handling as the other two requests.
            client.post(ClientApi.endServiceOrder, params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onFinish() {

                            ProgressDialogUtil.dismiss();

                        }

                        @Override
                        public void onStart() {

                            super.onStart();
                            ProgressDialogUtil
                                    .showCustomProgressDialog(OrderDetailNewActivity.this.mContext);
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                              Throwable arg3) {

                            ProgressDialogUtil.dismiss();
                            if (arg3 instanceof ConnectTimeoutException)
                                ToastUtils.showMessage(OrderDetailNewActivity.this.mContext,
                                        "网络超时，请刷新！",
                                        1);
                            else
                                ToastUtils.showMessage(OrderDetailNewActivity.this.mContext,
                                        "未获取到数据，请刷新！",
                                        0);
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                            Log.i("hck", "onSuccess " + new String(arg2));

                            JSONObject responseData;
                            try {
                                responseData = new JSONObject(new String(arg2));
                                if (responseData != null) {
                                    responseData
                                            .optBoolean("state");
                                    // Unlike the other two calls, "ret" may also come as a
                                    // boolean. Only "0" or false closes the screen; any other
                                    // value, or a missing one, leaves it open.
                                    String ret = responseData
                                            .optString("ret");
                                    String msg = responseData
                                            .getString("msg");
                                    if ("0".equals(ret) || "false".equalsIgnoreCase(ret)) {
                                        finish();
                                    }

                                    ToastUtils.showMessage(mContext, msg,
                                            1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
        }

    }

    /**
     * Fades an image in only the first time its URI finishes loading; later loads of the same URI
     * show it without animation.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static and synchronized, so every instance, across all activity instances in the
         * process, shares one record of displayed URIs, and it only grows.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * The builder is created once through getInstance and then reused. Each call re-binds both
     * buttons and passes the current text and times, so the dialog always opens on the latest
     * values.
     */
    public void showTimeDialog() {
        if (mDialogBuilder == null)
            mDialogBuilder = OrderDetailDialogBuilder.getInstance(mContext);
        mDialogBuilder.setButton1Click(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialogBuilder.dismiss();
            }
        }).setButton2Click(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialogBuilder.dismiss();
                // Confirming takes over the dialog's title text and end time; the start time is
                // left as it was.
                orderTimeString = mDialogBuilder.titleString;
                bespeakEndTime = mDialogBuilder.endTime;
                orderTime.setText(orderTimeString);
            }
        }).withParams(orderTimeString, bespeakStartTime, bespeakEndTime)
                .withEffect(Effectstype.Slidetop).show();

    }

    /**
     * Scrolling to the top after filling means the screen opens at the header instead of wherever
     * the list views pulled the focus.
     */
    private void initScrollView() {
        mScrollView.smoothScrollTo(0, 0);
    }

    /**
     * The dialog is created once and reused, while its listeners and current date and times are
     * passed in again on each opening.
     */
    @SuppressLint("NewApi")
    private void showMoreMenuDialog() {
        if (mDialogMoreMenu == null) {
            mDialogMoreMenu = new DialogOrderDetailTime(
                    OrderDetailNewActivity.this, R.style.dialog_transparent);
        }
        mDialogMoreMenu
                .setItemPerfListeners(
                        new DialogOrderDetailTime.DialogOrderTimeListener() {

                            @Override
                            public void onItemStrClick(String time,
                                                       String endTimeText, Date date) {
                                ViewPropertyAnimator.animate(overLayout)
                                        .cancel();
                                ViewPropertyAnimator.animate(overLayout)
                                        .alpha(.0f).setDuration(200).start();
                                overLayout.setVisibility(View.GONE);
                                // The picked start, end and date are what dealOrder sends next,
                                // and the time view shows them as "MM月dd日 " followed by start, "~"
                                // and end.
                                startTime = time;
                                endTime = endTimeText;
                                selectedDate = date;
                                orderTime.setText(DateUtil.getDate("MM月dd日 ",
                                        selectedDate)
                                        + time
                                        + "~"
                                        + endTime);
                            }
                        },
                        new DialogOrderDetailTime.DialogDismissListener() {

                            @Override
                            public void onItemClick() {
                                // Dismissing without a pick fades the overlay back out and hides
                                // it, leaving the times unchanged.
                                ViewPropertyAnimator.animate(overLayout)
                                        .cancel();
                                ViewPropertyAnimator.animate(overLayout)
                                        .alpha(.0f).setDuration(200).start();
                                overLayout.setVisibility(View.GONE);
                            }
                        }, selectedDate, startTime, endTime);
    }

}
