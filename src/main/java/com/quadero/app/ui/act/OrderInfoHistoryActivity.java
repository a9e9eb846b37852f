/*
 * Shows the details of one past order and lets the user start adding works for it. onCreate reads
 * the order id from the launching intent, sets up the title bar and views, and then runs GetOrder.
 * GetOrder fetches the order asynchronously, and PaserOrder fills the views and stores the project
 * and sex values. Those values are later forwarded by onClick to WorksAdd1Activity. setTitleView
 * then picks the title and button visibility from the order's showState.
 */
package com.quadero.app.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quadero.app.R;
import com.quadero.app.common.JSONParser;
import com.quadero.app.common.RequestSignParams;
import com.quadero.app.domain.FindPendingOrder;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.view.CircleImageView;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

public class OrderInfoHistoryActivity extends SwipeBackActivity implements View.OnClickListener {

	private CircleImageView orderhistoryinfoHeadimg;
	private TextView orderhistoryinfoNickname, orderhistoryinfoAppointmenttime,
			orderhistoryinfoProject, orderhistoryinfoAddr,
			orderhistoryinfoMark, orderhistoryinfoOrderid,
			orderhistoryinfoPaymoney;
	private Button orderhistoryinfoStartserver;
	private Context mContext;
	/**
	 * Holds -1 when the launching intent carries no KEY_ORDERID extra; that value is still sent to
	 * the server and forwarded unchanged.
	 */
	private long orderid;
	/**
	 * Set only by PaserOrder and read only by setTitleView, so it stays 0 until an order has been
	 * parsed.
	 */
	private int showState;
	public static final int RCODE_ADDWORKS = 1;
	/**
	 * Replaced with a fresh client on every GetOrder call, so this initial instance is only used
	 * if no request has been made.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();

	private String project_id, project_text;
	private double project_price;
	/**
	 * -100 is what onClick forwards for sex and hair until PaserOrder assigns a real value;
	 * PaserOrder assigns only sex_id and sex_text, so hair_id and hair_text keep these values
	 * here.
	 */
	private int sex_id = -100;
	private String sex_text;
	private int hair_id = -100;
	private String hair_text;

	public static final String KEY_ORDERID = "key_orderid";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.act_orderhistoryinfo);
		orderid = getIntent().getLongExtra(KEY_ORDERID, -1);

		initTitleBar();
		// Must run before initData, because the response callbacks write into the views assigned
		// here.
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

	private void assignViews() {
		orderhistoryinfoHeadimg = (CircleImageView) findViewById(R.id.orderhistoryinfo_headimg);
		orderhistoryinfoNickname = (TextView) findViewById(R.id.orderhistoryinfo_nickname);
		orderhistoryinfoAppointmenttime = (TextView) findViewById(R.id.orderhistoryinfo_appointmenttime);
		orderhistoryinfoProject = (TextView) findViewById(R.id.orderhistoryinfo_project);
		orderhistoryinfoAddr = (TextView) findViewById(R.id.orderhistoryinfo_addr);
		orderhistoryinfoMark = (TextView) findViewById(R.id.orderhistoryinfo_mark);
		orderhistoryinfoOrderid = (TextView) findViewById(R.id.orderhistoryinfo_orderid);
		orderhistoryinfoPaymoney = (TextView) findViewById(R.id.orderhistoryinfo_paymoney);
		orderhistoryinfoStartserver = (Button) findViewById(R.id.orderhistoryinfo_startserver);

		orderhistoryinfoStartserver.setOnClickListener(this);
	}

	private void initData() {
		GetOrder(orderid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderhistoryinfo_startserver:

			// Opening the next screen is blocked offline. If the order has not loaded yet, the
			// project fields go out as null or 0 and sex_id as -100.
			if (!NetworkUtils.isNetwork(mContext)) {
				ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
			} else {
				Intent intent = new Intent(mContext, WorksAdd1Activity.class);
				// This literal equals KEY_ORDERID, so the next screen can read the id under the
				// same key.
				intent.putExtra("key_orderid", orderid);
				intent.putExtra("key_project_id", project_id);
				intent.putExtra("key_project_text", project_text);
				intent.putExtra("key_project_price", project_price);
				intent.putExtra("key_sex_id", sex_id);
				intent.putExtra("key_sex_text", sex_text);
				intent.putExtra("key_hair_id", hair_id);
				intent.putExtra("key_hair_text", hair_text);
				intent.putExtra("key_type", "add_order");
				startActivityForResult(intent, RCODE_ADDWORKS);
			}
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Does nothing beyond a toast when offline. Otherwise it sends a signed GET carrying the order
	 * id, and the handler below runs on completion.
	 */
	private void GetOrder(long orderid) {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
		} else {
			RequestSignParams params = new RequestSignParams(mContext);
			params.put("orderId", orderid);
			params.addDeviceIdSign();

			client = new AsyncHttpClient();
			client.get("http://app.example/order/get", params,
					new AsyncHttpResponseHandler() {
						// The progress dialog opened here is closed in onFinish, which runs after
						// either onSuccess or onFailure.
						public void onStart() {
							ProgressDialogUtil.showCustomProgressDialog(mContext);
						};

						@Override
						public void onFinish() {
							ProgressDialogUtil.dismiss();
						}

						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							// A connect timeout gets a long toast; any other failure, including an
							// HTTP error status, gets the short refresh prompt.
							if (e instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext, "网络超时，请刷新！", Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", Toast.LENGTH_SHORT);
							}

						}

						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							try {
								// Decodes the body with the platform default charset before
								// handing it to JSONParser.
								String json = new String(response);
								FindPendingOrder content = (FindPendingOrder) JSONParser
										.getContent(json,
												FindPendingOrder.class);
								PaserOrder(content);
							} catch (Exception e) {

								// Any parse error is logged and reported to the user, and the screen
								// keeps its empty layout values.
								e.printStackTrace();
								ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", Toast.LENGTH_SHORT);
							}
						}
					});
		}
	}

	/**
	 * A null result leaves every view and stored field unchanged.
	 */
	private void PaserOrder(FindPendingOrder content) {
		if (content != null) {
			String faceImg = content.getUserImage();
			String name = content.getUserName();
			String gender = content.getSex();
			String bookTime = content.getBookingTimeText();
			String itemText = content.getItemText();
			String zoneAddress = content.getStoreName();
			String remindText = content.getRemarks();
			long orderNumber = content.getOrderId();
			double payment = content.getActualTotalFee();
			content.getWorksImages();
			content.getRecentConsume();
			content.getServeState();
			project_id = content.getItemIds();
			project_text = content.getItemText();
			project_price = content.getItemsTotalPrice();

			// Only the exact string "0" selects the female branch; null or any other value falls
			// through to the male values and corner mark.
			if ("0".equals(gender)) {
				sex_id = 0;// 女
				sex_text = "女";
				orderhistoryinfoHeadimg.setCornerMark(R.drawable.wode_nv);
			} else {
				sex_id = 1;// 男
				sex_text = "男";
				orderhistoryinfoHeadimg.setCornerMark(R.drawable.wode_nan);
			}

			// Shows the placeholder portrait while loading, then a 10%-size thumbnail before the
			// full centre-cropped image. The same portrait is shown if loading fails or faceImg is
			// unusable.
			Glide.with(mContext)
					.load(faceImg)
					.centerCrop()
					.thumbnail(0.1f)
					.placeholder(R.drawable.new_portrait)
					.error(R.drawable.new_portrait).into(orderhistoryinfoHeadimg);

			orderhistoryinfoNickname.setText(StringUtils.emptyIfBlank(name));
			orderhistoryinfoAppointmenttime.setText(StringUtils.emptyIfBlank(bookTime));
			orderhistoryinfoProject.setText(StringUtils.emptyIfBlank(itemText));
			orderhistoryinfoAddr.setText(StringUtils.emptyIfBlank(zoneAddress));
			orderhistoryinfoMark.setText(StringUtils.emptyIfBlank(remindText));

			// Concatenation formats the id, so 12345 is shown as "12345".
			orderhistoryinfoOrderid.setText(orderNumber + "");
			// Uses Java's default double formatting, so 88 is shown as "88.0元".
			orderhistoryinfoPaymoney.setText(payment + "元");
			
			 // showState must be stored before setTitleView runs, since that method reads the
			 // field rather than taking a parameter.
			 showState = content.getShowState();
			 setTitleView();
		}
	}

	/**
	 * States 5 and 6 show the start button, and 8, 9 and 10 hide it, each also setting its own
	 * title. Any other value leaves the button in its layout state and the title set by
	 * initTitleBar.
	 */
	private void setTitleView() {
		if (showState == 5) {// status - 5 待评价
			orderhistoryinfoStartserver
					.setVisibility(View.VISIBLE);
			mTitleBar.setTopTitle("待评价");
		} else if (showState == 6) { // status - 6 已完成
			orderhistoryinfoStartserver
					.setVisibility(View.VISIBLE);
			mTitleBar.setTopTitle("已完成");
		} else if (showState == 8) { // status - 8 订单取消
			orderhistoryinfoStartserver
					.setVisibility(View.GONE);
			mTitleBar.setTopTitle("已取消");
		} else if (showState == 9) { // status - 9 退款中
			orderhistoryinfoStartserver
					.setVisibility(View.GONE);
			mTitleBar.setTopTitle("退款中");
		} else if (showState == 10) { // status - 10 退款完成
			orderhistoryinfoStartserver
					.setVisibility(View.GONE);
			mTitleBar.setTopTitle("已退款");
		} else if (showState == 5) {
			orderhistoryinfoStartserver
					.setVisibility(View.GONE);
			mTitleBar.setTopTitle("订单详情");
		}
	}

}
