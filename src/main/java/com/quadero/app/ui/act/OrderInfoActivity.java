/*
 * Shows the details of one order, whose id and display type come from the launching Intent, and
 * lets the user move that order forward. onCreate reads the extras and builds the title bar and
 * views. initData then attaches the adapters and calls GetOrder, and PaserOrder writes the
 * response into the views, the shared lists and the fields serveState, sex and project. The single
 * button depends on type and serveState: for the UNFINISH type it calls StartOrder or FinishOrder,
 * which close the screen with result 100 when the server answers code 0. For any other type it
 * opens WorksAdd1Activity with the order's fields. Each request checks the network first and shows
 * a progress dialog while it runs.
 */
package com.quadero.app.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quadero.app.R;
import com.quadero.app.common.JSONParser;
import com.quadero.app.common.RequestSignParams;
import com.quadero.app.domain.ConsumeOverviewModel;
import com.quadero.app.domain.FindPendingOrder;
import com.quadero.app.domain.ImageUrlModel;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.OrderInfoConsumeAdapter;
import com.quadero.app.ui.adapter.OrderInfoWroksAdapter;
import com.quadero.app.ui.view.CircleImageView;
import com.quadero.app.ui.view.NoScrollGridView;
import com.quadero.app.ui.view.NoScrollListView;
import com.quadero.app.ui.view.photopicker.PhotoPagerIntent;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * *****************************订单详情*******************************
 */
public class OrderInfoActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Holds the activity itself, set first in onCreate, so the anonymous handlers and listeners
     * can pass it as a Context.
     */
    private Context mContext;

    /**
     * Extra names read in onCreate; the value of KEY_ORDERID is also the literal key written when
     * opening WorksAdd1Activity.
     */
    public static final String KEY_ORDERID = "key_orderid";
    public static final String KEY_TYPE = "key_type";

    /**
     * Order id from the launching Intent, or -1 when the extra is absent; it is sent as orderId in
     * all three requests.
     */
    private long orderid;
    /**
     * Only a value equal to UNFINISH selects the unfinished layout and the start/finish button;
     * any other value, including null, selects the finished layout.
     */
    private String type;

    public static final String UNFINISH = "unfinish";

    private TextView orderinfoAppointmenttime,orderinfoProject,orderinfoAddr,orderinfoMark,orderinfoOrderid,orderinfoPaymoney,orderinfoNickname;
    private CircleImageView orderinfoHeadimg;
    private NoScrollGridView orderinfoSelectworks;
    private NoScrollListView orderinfoRecentconsume;
    private Button orderinfoStartserver;
    private LinearLayout orderinfoLabel,orderinfoLabelselectwroks,orderinfoOrderover;

    private AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Backing list of the works grid adapter; it is cleared and refilled in place so the adapter
     * keeps the same list reference.
     */
    List<ImageUrlModel> list_photos = new ArrayList<>();
    /**
     * Backing list of the recent-consume adapter, refilled in place like list_photos.
     */
    List<ConsumeOverviewModel> list_consume = new ArrayList<>();

    /**
     * Normal-size image paths, one per entry of list_photos and in the same order, so a grid
     * position can be handed straight to the photo pager.
     */
    ArrayList<String> list_photos_preview = new ArrayList<>();

    OrderInfoConsumeAdapter adapterconsume;
    OrderInfoWroksAdapter adapterworks;

    /**
     * Serve state taken from the last parsed response, and 0 until one arrives; onClick and the
     * button label both read it.
     */
    private int serveState;
    public static final int SERVESTATE_WAIT = 2;
    public static final int SERVESTATE_SERVERING = 3;

    /**
     * Values forwarded to WorksAdd1Activity; sex_id starts at -100 and the project fields at null
     * until PaserOrder sets them.
     */
    private int sex_id = -100;
    private String sex_text;
    private int hair_id = -100;
    private String hair_text;
    private String project_id;
    private String project_text;
    private double project_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.act_orderinfo);

        // -1L is the fallback when no order id was passed.
        orderid = getIntent().getLongExtra(KEY_ORDERID,-1L);
        type = getIntent().getStringExtra(KEY_TYPE);

        // This order matters: assignViews calls initViewByType, which reads type, so the extras
        // must be read first; initData needs the grid and list views found by assignViews before
        // it attaches adapters and starts the request.
        initTitleBar();
        assignViews();
        initData();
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
     * The casts assume act_orderinfo declares these view classes under these ids; the button's
     * listener is this activity, and the type layout is applied last, once every view is found.
     */
    private void assignViews() {
        orderinfoHeadimg = (CircleImageView) findViewById(R.id.orderinfo_headimg);
        orderinfoNickname = (TextView) findViewById(R.id.orderinfo_nickname);
        orderinfoAppointmenttime = (TextView) findViewById(R.id.orderinfo_appointmenttime);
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
        orderinfoStartserver = (Button) findViewById(R.id.orderinfo_startserver);
        orderinfoStartserver.setOnClickListener(this);

        initViewByType(type);
    }

    /**
     * Shows either the works and consume sections or the order-over section, never both; for
     * unfinished orders the button text waits for PaserOrder, because it depends on serveState.
     */
    private void initViewByType(String type) {
        if (UNFINISH.equals(type)) {
            orderinfoLabel.setVisibility(View.VISIBLE);
            orderinfoLabelselectwroks.setVisibility(View.VISIBLE);
            orderinfoSelectworks.setVisibility(View.VISIBLE);
            orderinfoRecentconsume.setVisibility(View.VISIBLE);
            orderinfoOrderover.setVisibility(View.GONE);
        }
        else
        {
            orderinfoLabel.setVisibility(View.GONE);
            orderinfoLabelselectwroks.setVisibility(View.GONE);
            orderinfoSelectworks.setVisibility(View.GONE);
            orderinfoRecentconsume.setVisibility(View.GONE);
            orderinfoOrderover.setVisibility(View.VISIBLE);

            // Finished orders get the add-works label at once, before the request returns.
            setOverBottonText(getString(R.string.btntext_addworks));
        }
    }

    private void setOverBottonText(String btntext)
    {
        orderinfoStartserver.setText(btntext);
    }

    /**
     * The adapters are built over the shared lists while they are still empty; PaserOrder fills
     * the lists later and notifies the adapters.
     */
    private void initData()
    {
        adapterconsume = new OrderInfoConsumeAdapter(mContext,list_consume);
        orderinfoRecentconsume.setAdapter(adapterconsume);

        adapterworks = new OrderInfoWroksAdapter(mContext,list_photos);
        orderinfoSelectworks.setAdapter(adapterworks);
        adapterworks.setOnPhotoClickListener(new OrderInfoWroksAdapter.OnPhotoClickListener() {
            @Override
            public void onClick(View v,int pos) {
                //新图片浏览器
                PhotoPagerIntent intent = new PhotoPagerIntent(mContext);
                // Because list_photos_preview is built in the same order as list_photos, tapping
                // the third image (pos 2) opens the pager at the third normal-size path; deleting
                // from the pager is turned off.
                intent.setPhotoPaths(list_photos_preview);
                intent.setPosition(pos);
                intent.isShowDel(false);
                startActivity(intent);
            }
        });

        // The only load of the order's data, run once per onCreate.
        GetOrder(orderid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Only the start/serve button is handled; clicks from any other view id do nothing.
            case R.id.orderinfo_startserver:
                //status:2-待开始,3-服务中
                if (UNFINISH.equals(type))
                {
                    // SERVESTATE_WAIT (2) starts the order and SERVESTATE_SERVERING (3) finishes it;
                    // any other value, including the field's default 0 before GetOrder has answered, does nothing.
                    if (serveState == SERVESTATE_WAIT)
                    {
                        //开始订单
                        StartOrder(orderid);
                    }
                    else if (serveState == SERVESTATE_SERVERING) {
                        //结束订单
                        FinishOrder(orderid);
                    }
                }
                else
                {
                    //添加作品
                    if (!NetworkUtils.isNetwork(mContext)) {
                        ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
                    } else {
                        // If this is tapped before the order response arrives, sex_id is still
                        // -100 and the project fields are null, and these are sent as they are;
                        // key_type carries "add_order".
                        Intent i_order = new Intent(mContext, WorksAdd1Activity.class);
                        i_order.putExtra("key_orderid",orderid);
                        i_order.putExtra("key_project_id",project_id);
                        i_order.putExtra("key_project_text",project_text);
                        i_order.putExtra("key_project_price",project_price);
                        i_order.putExtra("key_sex_id",sex_id);
                        i_order.putExtra("key_sex_text",sex_text);
                        i_order.putExtra("key_hair_id",hair_id);
                        i_order.putExtra("key_hair_text",hair_text);
                        i_order.putExtra("key_type","add_order");

                        startActivity(i_order);
                    }
                }
                break;
        }
    }

    /**
     * Loads the order with a signed GET; with no network it only shows a prompt and sends nothing,
     * so the views keep their layout defaults.
     */
    private void GetOrder(long orderid)
    {
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
        } else {
            // The same orderId parameter and device-id signing step are repeated in StartOrder and
            // FinishOrder.
            RequestSignParams paramsService = new RequestSignParams(mContext);
            paramsService.put("orderId",orderid);
            paramsService.addDeviceIdSign();
            // A new client for each request replaces the instance held in the field.
            client = new AsyncHttpClient();
            client.get("https://api.salonapp.example/order/get", paramsService, new AsyncHttpResponseHandler() {
                // onStart and onFinish bracket the request with the progress dialog; loopj calls
                // onFinish after both success and failure, so the dialog is dismissed either way.
                @Override
                public void onStart() {
                    ProgressDialogUtil.showCustomProgressDialog(mContext);
                }

                @Override
                public void onFinish() {
                    ProgressDialogUtil.dismiss();
                }
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // A connect timeout gets its own message; any other failure gets the generic
                    // no-data message.
                    if (throwable instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(mContext, "网络超时，请刷新！", 1);
                    } else {
                        ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", 0);
                    }
                }
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        // new String(bytes) decodes the body with the platform default charset.
                        String response = new String(bytes);
                        Log.i("orderinfo",response);
                        // Any exception from parsing or from PaserOrder is caught below and shown
                        // as the no-data message.
                        FindPendingOrder content = JSONParser.getContent(response,FindPendingOrder.class);
                        PaserOrder(content);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", 0);
                    }
                }
            });

        }
    }

    /**
     * Copies the parsed order into the views and into the fields that onClick reads; a null
     * content changes nothing.
     */
    private void PaserOrder(FindPendingOrder content)
    {
        if (content != null)
        {
            String headimg = content.getUserImage();
            String nickname = content.getUserName();
            String sex = content.getSex();
            String time = content.getBookingTimeText();
            String project = content.getItemText();
            String addr = content.getStoreName();
            String mark = content.getRemarks();
            long orderid = content.getOrderId();
            double paymoney = content.getActualTotalFee();

            List<ImageUrlModel> photos = content.getWorksImages();
            List<ConsumeOverviewModel> consume = content.getRecentConsume();

            // onClick uses this value to choose between StartOrder and FinishOrder.
            serveState = content.getServeState();
            project_id = content.getItemIds();
            project_text = content.getItemText();
            project_price = content.getItemsTotalPrice();

            // Only the string "0" maps to female (id 0); any other value, including null, maps to
            // male (id 1), and the avatar's corner mark follows the same choice.
            if ("0".equals(sex))
            {
                sex_id = 0;
                sex_text = "女";
                orderinfoHeadimg.setCornerMark(R.drawable.wode_nv);
            }
            else
            {
                sex_id = 1;
                sex_text = "男";
                orderinfoHeadimg.setCornerMark(R.drawable.wode_nan);
            }

            // Glide first shows a thumbnail at one tenth of full size, with a placeholder while
            // loading and an error drawable if loading fails.
            Glide.with(mContext)
                    .load(headimg)
                    .centerCrop()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.morenzhuangtai)
                    .error(R.drawable.jiazaishibai)
                    .into(orderinfoHeadimg);

            orderinfoNickname.setText(StringUtils.emptyIfBlank(nickname));
            orderinfoAppointmenttime.setText(StringUtils.emptyIfBlank(time));
            orderinfoProject.setText(StringUtils.emptyIfBlank(project));
            orderinfoAddr.setText(StringUtils.emptyIfBlank(addr));
            orderinfoMark.setText(StringUtils.emptyIfBlank(mark));
            // Concatenating with a string turns the long and double into text; the amount gets the
            // currency character appended, so 58.0 shows as "58.0元".
            orderinfoOrderid.setText(orderid+"");
            orderinfoPaymoney.setText(paymoney + "元");

            // Only unfinished orders fill the lists and get a state label; the label reads start
            // for state 2 and finish for any other state, although onClick acts only on states 2
            // and 3.
            if (UNFINISH.equals(type))//未完成订单进来
            {
                //作品
                if (photos != null && photos.size() > 0)
                {
                    // A null or empty works list leaves list_photos and the preview paths
                    // unchanged, which on this screen's single load means they stay empty.
                    list_photos.clear();
                    list_photos.addAll(photos);
                    adapterworks.notifyDataSetChanged();

                    // Rebuilt after list_photos so both lists have the same length and order,
                    // which the pager position relies on.
                    list_photos_preview.clear();
                    for (int i = 0; i < list_photos.size();i++){
                        ImageUrlModel url = list_photos.get(i);
                        String imagepath = url.getNormalImage();
                        list_photos_preview.add(imagepath);
                    }
                }

                //消费概况
                if (consume != null && consume.size() > 0)
                {
                    // As with the works, a null or empty consume list leaves the previous entries
                    // in place.
                    list_consume.clear();
                    list_consume.addAll(consume);
                    adapterconsume.notifyDataSetChanged();
                }


                //开始服务btn
                setOverBottonText(serveState == SERVESTATE_WAIT?"开始服务":"结束服务");
             }
            else//已完成订单进来
            {
                // Repeats the label that initViewByType already set for finished orders.
                setOverBottonText("添加作品");
            }
        }
    }

    /**
     * Starts the order with a signed POST; the screen returns result 100 and closes only when the
     * server's code is 0, otherwise only the server message is shown and the screen stays open.
     */
    private void StartOrder(long orderid)
    {
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
        } else {
            RequestSignParams paramsService = new RequestSignParams(mContext);
            paramsService.put("orderId",orderid);
            paramsService.addDeviceIdSign();
            client = new AsyncHttpClient();
            client.post("https://api.salonapp.example/order/start", paramsService, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    ProgressDialogUtil.showCustomProgressDialog(mContext);
                }

                @Override
                public void onFinish() {
                    ProgressDialogUtil.dismiss();
                }
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (throwable instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(mContext, "网络超时，请刷新！", 1);
                    } else {
                        ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", 0);
                    }
                }
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);

                        // The server message is shown whatever the code is.
                        Integer code = JSONParser.getRet(response);
                        String msg = JSONParser.getMsg(response);
                        ToastUtils.showMessage(mContext, msg);

                        if (code == 0)
                        {
                            // Hands result code 100 to the screen that started this one and closes
                            // this one instead of reloading the order.
                            setResult(100);
                            finish();
                        }
                    } catch (Exception ex) {
                        // Parse errors here are only logged, with no toast, unlike in GetOrder.
                        ex.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Same flow as StartOrder but against the finish endpoint; here the message is read and shown
     * before the code is read.
     */
    private void FinishOrder(long orderid)
    {
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
        } else {
            RequestSignParams paramsService = new RequestSignParams(mContext);
            paramsService.put("orderId",orderid);
            paramsService.addDeviceIdSign();
            client = new AsyncHttpClient();
            client.post("https://api.salonapp.example/order/finish", paramsService, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    ProgressDialogUtil.showCustomProgressDialog(mContext);
                }

                @Override
                public void onFinish() {
                    ProgressDialogUtil.dismiss();
                }
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (throwable instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(mContext, "网络超时，请刷新！", 1);
                    } else {
                        ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", 0);
                    }
                }
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);

                        String msg = JSONParser.getMsg(response);
                        ToastUtils.showMessage(mContext, msg);

                        Integer code = JSONParser.getRet(response);
                        // Code 0 returns the same result code 100 as a successful start, so the
                        // caller cannot tell the two apart by the code alone.
                        if (code == 0)
                        {
                            setResult(100);
                            finish();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }
    }
}
