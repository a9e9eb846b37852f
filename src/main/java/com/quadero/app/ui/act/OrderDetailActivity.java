/*
 * Shows one appointment passed in the launching Intent and offers the actions its state code
 * allows. onCreate sets up the title bar and views, then initData copies the Orders fields into
 * the views and into fields for the id, phone and times, and finally calls setView, which picks
 * labels, visibility and the isOpenState flag from serviceState. Clicks go through onClick: the
 * submit button posts accept, start or end to the server depending on serviceState, the title bar
 * right button posts a cancel, and the time button opens one of two time pickers whose callbacks
 * overwrite the time fields that later requests send. Each request shows a progress dialog until
 * it finishes and may close the screen depending on the reply.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.quadero.app.R;
import com.quadero.app.dialog.DialogOrderDetailTime;
import com.quadero.app.dialog.OrderDetailDialogBuilder;
import com.quadero.app.domain.Orders;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;

import java.util.Date;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: OrderDetailActivity
 * @Description: 预约详情
 */
public class OrderDetailActivity extends SwipeBackActivity implements
		OnClickListener {
	private static final String TAG = "OrderDetailActivity";
	private ImageView orderinfoHeadimg, portraitImage, sexImage;
	private TextView personalName, orderTime, consumeItems, phoneNumber,
			remarks, orderPosition;
	private LinearLayout overLayout;
	private Button submitBtn, phoneBtn, modifyTimeBtn;
	private Context mContext;

	private DialogOrderDetailTime mDialogMoreMenu;
	private String phoneNumberString, bespeakId;
	/**
	 * isOpenState is written only by setView (1 for states 4 and 6, otherwise 0) and decides which
	 * time dialog onClick opens. orderState holds the "isAppoint" extra, default 0; when it is not
	 * 1, a completed cancel or end sets result code 6002 before finishing.
	 */
	private int isOpenState, orderState;
	private int serviceState;// 预约状态  4待确认，1待服务，2服务中，5已完成，6待支付
	/**
	 * Start and end are epoch milliseconds; orderTimeBwn is the length in minutes, e.g. 9:00 to
	 * 10:30 is 5,400,000 ms / 60000 = 90. All three stay 0 unless both times are non-zero.
	 */
	public long bespeakEndTime, bespeakStartTime, orderTimeBwn;
	/**
	 * Hour-minute strings from DateUtil.getHHMMTime, replaced when a time is picked in
	 * showMoreMenuDialog; dealOrder sends them after selectedDate's day.
	 */
	private String startTime, endTime;
	public String orderTimeString;
	/**
	 * Day of the appointment, built from the start time; stays null when either order time was 0.
	 */
	private Date selectedDate;
	private OrderDetailDialogBuilder mDialogBuilder;
	/**
	 * Replaced by a new client with a 10-second timeout at the start of every request.
	 */
	private AsyncHttpClient client1;
	private AsyncHttpClient client=new AsyncHttpClient();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.order_detail);
		// Order matters: the title bar and views must exist before initData, because setView at
		// its end rewrites the title bar and writes to the bound views.
		initTitleBar();
		assignViews();
		initData();
	}

	/**
	 * Default title bar with the right button hidden; setView shows it again with a cancel action
	 * for states 4 and 1.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.title_order_info));
		mTitleBar.setTitleBackGround();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setPopUpBtnStatus(View.GONE);
		mTitleBar
				.setLeftBtnStatus(View.VISIBLE);
	}

	/**
	 * Binds the views and makes this activity the click listener of the three buttons; overLayout
	 * is the layer dimmed while the time menu dialog is open.
	 */
	private void assignViews() {
		orderinfoHeadimg = (ImageView) findViewById(R.id.orderinfo_headimg);
		personalName = (TextView) findViewById(R.id.orderinfo_nickname);
		orderTime = (TextView) findViewById(R.id.orderinfo_appointmenttime);
		consumeItems = (TextView) findViewById(R.id.orderinfo_project);
		orderPosition = (TextView) findViewById(R.id.orderinfo_addr);
		remarks = (TextView) findViewById(R.id.orderinfo_mark);
		phoneNumber = (TextView) findViewById(R.id.order_detail_phone_number);
		sexImage = (ImageView) findViewById(R.id.sex_imageView);
		submitBtn = (Button) findViewById(R.id.order_detail_submit_btn);
		submitBtn.setOnClickListener(this);
		phoneBtn = (Button) findViewById(R.id.order_detail_phone_btn);
		phoneBtn.setOnClickListener(this);
		modifyTimeBtn = (Button) findViewById(R.id.order_detail_modify_time_btn);
		modifyTimeBtn.setOnClickListener(this);
		overLayout = (LinearLayout) findViewById(R.id.order_detail_overview);

	}

	private void initData() {
		// Requires Intent extras, since getExtras() is dereferenced directly; if the "order" entry
		// is absent, no view is filled and setView never runs, so the default title bar remains.
		Orders order = (Orders) getIntent().getExtras().getSerializable(
				"order");
		if (order != null) {
			if (StringUtils.isBlank(order.getCustomerName())) {
				personalName.setText("");
			} else {
				personalName.setText(order.getCustomerName());
			}
			if (StringUtils.isBlank(order.getStoreName())) {
				orderPosition.setText("");
			} else {
				orderPosition.setText(order.getStoreName());
			}
			if (StringUtils.isBlank(order.getItemText())) {
				consumeItems.setText("");
			} else {
				consumeItems.setText(order.getItemText());
			}
			// A blank phone hides the call button and empties phoneNumberString, so the dial
			// branch in onClick does nothing.
			if (StringUtils.isBlank(order.getCallMethod())) {
				phoneNumber.setText("");
				phoneNumberString = "";
				phoneBtn.setVisibility(View.GONE);
			} else {
				phoneNumber.setText(order.getCallMethod());
				phoneBtn.setVisibility(View.VISIBLE);
				phoneNumberString = order.getCallMethod();
			}

			if (StringUtils.isBlank(order.getRemark())) {
				remarks.setText("");
			} else {
				remarks.setText(order.getRemark());
			}

			if (StringUtils.isBlank(order.getBespeakBeginEnd())) {
				orderTime.setText("");
				orderTimeString = "";
			} else {
				orderTimeString = order.getBespeakBeginEnd();
				orderTime.setText(order.getBespeakBeginEnd());
			}
			// Times are copied only when both are non-zero; otherwise the time fields keep their
			// defaults of 0 and null.
			if(order.getBespeakEndTime() != 0&& order.getBespeakStartTime() != 0){
				orderTimeBwn = (order.getBespeakEndTime() - order
						.getBespeakStartTime()) / 60000;
				bespeakEndTime = order.getBespeakEndTime();
				bespeakStartTime = order.getBespeakStartTime();
				startTime = DateUtil.getHHMMTime(bespeakStartTime);
				endTime = DateUtil.getHHMMTime(bespeakEndTime);
				selectedDate = new Date(bespeakStartTime);
			}
			
			serviceState = order.getBespeakState();
			bespeakId = order.getBespeakId();
			orderinfoHeadimg.setImageResource(R.drawable.new_portrait);
			// Read from the Intent, not the order; it only affects the result code set after a
			// cancel or end.
			orderState = getIntent().getIntExtra("isAppoint", 0);

			// Runs last because it depends on serviceState, which was just set.
			setView();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// ACTION_CALL places the call directly rather than opening the dialer, and only when a
		// number was loaded.
		case R.id.order_detail_phone_btn:
			// 拨打电话
			if (StringUtils.hasText(phoneNumberString)) {
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phoneNumberString));
				startActivity(intent);
			}
			break;
		case R.id.order_detail_modify_time_btn:
			// 调整时间
			if (this.isOpenState == 0) {
			} else {
				// In states where isOpenState is 1, the overlay fades to half opacity over 200 ms;
				// cancelling first stops any fade still running from a previous open or close.
				overLayout.setVisibility(View.VISIBLE);
				ViewPropertyAnimator.animate(overLayout).cancel();
				ViewPropertyAnimator.animate(overLayout).alpha(0.5f)
						.setDuration(200).start();
			}
			if (this.isOpenState == 0) {
				showTimeDialog();
			} else {
				showMoreMenuDialog();
			}

			break;
		// Dispatch by state: 4 accepts, 1 starts, 2 ends the service; other states do nothing, and
		// setView hides the button for 5, 6 and unknown codes.
		case R.id.order_detail_submit_btn:
			if (serviceState == 4) {
				dealOrder();
			} else if (serviceState == 1) {
				startServiceOrder();
			} else if (serviceState == 2) {
				endServiceOrder();
			}
			break;
			
		}
	}
	/**
	 * @setView 设置视图状态
	 * 根据预约状态设置不同视图
	 * 
	 */
	private void setView() {
		/*------------ 待确认 ,状态码为4  ------------*/
		if (serviceState == 4) {
			// Pending confirmation: accept button, cancel in the title bar, phone enabled, and
			// isOpenState 1 so the time button opens the menu dialog.
			submitBtn.setVisibility(View.VISIBLE);
			submitBtn.setText("接单");
			mTitleBar.setTopTitle("待确认");
			modifyTimeBtn.setVisibility(View.VISIBLE);
			mTitleBar.setRightBtnStatus(View.VISIBLE);
			mTitleBar.setRightBtnText("弃接");
			mTitleBar.setTopRightClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelOrder();

				}
			});
			
			phoneBtn.setClickable(true);
			phoneBtn.setBackgroundResource(R.drawable.call_phone_new);
			isOpenState = 1;
			/*------------ 待服务  ，状态码为 1------------*/
		} else if (serviceState == 1) {
			// Pending service: start button and cancel still offered, phone disabled through
			// setClickable plus a grey background, and isOpenState 0 so the time button opens
			// showTimeDialog.
			submitBtn.setVisibility(View.VISIBLE);
			submitBtn.setText("开始服务");
			mTitleBar.setTopTitle("待服务");
			modifyTimeBtn.setVisibility(View.VISIBLE);
			mTitleBar.setRightBtnStatus(View.VISIBLE);
			mTitleBar.setRightBtnText("弃接");
			mTitleBar.setTopRightClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelOrder();

				}
			});
			
			phoneBtn.setClickable(false);
			phoneBtn.setBackgroundResource(R.drawable.appointdisablecall);
			isOpenState = 0;
			/*------------ 服务中  ,状态码为 2------------*/
		} else if (serviceState == 2) {
			// In service: end button only; the cancel button is hidden and its listener from
			// another state is not replaced.
			submitBtn.setVisibility(View.VISIBLE);
			submitBtn.setText("结束服务");
			mTitleBar.setTopTitle("服务中");
			modifyTimeBtn.setVisibility(View.VISIBLE);
			mTitleBar.setRightBtnStatus(View.INVISIBLE);
			phoneBtn.setClickable(false);
			phoneBtn.setBackgroundResource(R.drawable.appointdisablecall);
			isOpenState = 0;
			/*------------  已完成  ,状态码为 5------------*/
		} else if (serviceState == 5) {
			// Completed: no submit or time button, so no action remains except going back.
			submitBtn.setVisibility(View.GONE);
			submitBtn.setText("");
			mTitleBar.setTopTitle("已完成");
			modifyTimeBtn.setVisibility(View.GONE);
			mTitleBar.setRightBtnStatus(View.INVISIBLE);
			phoneBtn.setClickable(false);
			phoneBtn.setBackgroundResource(R.drawable.appointdisablecall);
			isOpenState = 0;
		} else if (serviceState == 6) { 
			// Pending payment: submit stays hidden even though its text is set, and the phone is
			// enabled again.
			submitBtn.setVisibility(View.GONE);
			submitBtn.setText("待支付");
			mTitleBar.setTopTitle("服务中");
			modifyTimeBtn.setVisibility(View.GONE);
			mTitleBar.setRightBtnStatus(View.INVISIBLE);
			phoneBtn.setClickable(true);
			phoneBtn.setBackgroundResource(R.drawable.call_phone_new);
			isOpenState = 1;
		}else {
			// Any other code shows a read-only detail view with a generic title.
			submitBtn.setVisibility(View.GONE);
			mTitleBar.setTopTitle("预约详情");
			modifyTimeBtn.setVisibility(View.GONE);
			mTitleBar.setRightBtnStatus(View.INVISIBLE);
			phoneBtn.setClickable(false);
			phoneBtn.setBackgroundResource(R.drawable.appointdisablecall);
			isOpenState = 0;
		}

	}

	/**
	 * Cancels with bespakState "3" to deleteAppoint; when offline only a prompt is shown. The
	 * reply must hold a boolean "state" and a "msg"; msg is toasted either way, and true also
	 * finishes the screen. A missing key or bad JSON throws and is only printed.
	 */
	private void cancelOrder() {// 弃接
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this,
					getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("bespeakId", bespeakId);
			params.put("bespeakState", "3");
			client1 = new AsyncHttpClient();
			client1.setTimeout(10000);
			client1.post(ClientApi.deleteAppoint, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {
					ProgressDialogUtil.dismiss();
				}

				@Override
				public void onStart() {
					super.onStart();
					ProgressDialogUtil
							.showCustomProgressDialog(OrderDetailActivity.this.mContext);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					ProgressDialogUtil.dismiss();
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请刷新！",
								Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(mContext, "未获取到数据，请刷新！",
								Toast.LENGTH_SHORT);
					}

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						JSONObject json = new JSONObject(new String(
								responseBody));
						if (json != null) {
							boolean state = json.getBoolean("state");
							String msg = json.getString("msg");
							if(state){//弃接成功
								ToastUtils.showMessage(mContext, msg,
										Toast.LENGTH_LONG);
								if(orderState!=1){
									setResult(6002);
								}
								finish();
							} else {
								ToastUtils.showMessage(mContext, msg,
										Toast.LENGTH_LONG);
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
    * 
    * @dealOrder 接单
    * 
    */
	private void dealOrder() {
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this,
					getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();

			// Each time is the yyyy-MM-dd form of selectedDate, a space, then the hour-minute
			// string, so a time picked in the menu dialog is what gets accepted.
			params.put("bespeakEndTime",
					DateUtil.getDate("yyyy-MM-dd", selectedDate) + " " + endTime);
			params.put("bespeakStartTime",
					DateUtil.getDate("yyyy-MM-dd", selectedDate) + " "
							+ startTime);
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("bespeakId", bespeakId);

			Log.i(TAG, "" + params.toString());
			client1 = new AsyncHttpClient();
			client1.setTimeout(10000);
			client1.post(ClientApi.dealOrder, params, new AsyncHttpResponseHandler() {

						@Override
						public void onFinish() {
							ProgressDialogUtil.dismiss();
						}

						@Override
						public void onStart() {
							super.onStart();
							ProgressDialogUtil
									.showCustomProgressDialog(OrderDetailActivity.this.mContext);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e("hck", " onFailure" + error.toString());
							ProgressDialogUtil.dismiss();
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext, "网络超时，请刷新！",
										Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(mContext, "未获取到数据，请刷新！",
										Toast.LENGTH_SHORT);
							}

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i("hck", "onSuccess " + new String(responseBody));
							try {
								JSONObject json = new JSONObject(new String(
										responseBody));
								if (json != null) {
									// Here the reply carries a string "ret"; "0" finishes the
									// screen, and msg is toasted in every parsed case without
									// setting a result code.
									String state = json.getString("ret");
									String msg = json.getString("msg");

									if (state.equals("0") || state == "0") {
										finish();
									}
									ToastUtils.showMessage(mContext, msg,
											Toast.LENGTH_LONG);

								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
	/**
	 * 
	 * @startServiceOrder 开始服务
	 */
	private void startServiceOrder() {
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this,
					getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("bespeakId", bespeakId);
			// Unlike dealOrder, the times come from the millisecond fields through
			// DateUtil.getStartTime, so a change from showTimeDialog is sent but one from the menu
			// dialog is not.
			params.put("bespeakEndTime", DateUtil.getStartTime(bespeakEndTime));
			params.put("bespeakStartTime",
					DateUtil.getStartTime(bespeakStartTime));

			Log.i(TAG, "" + params.toString());
			client1 = new AsyncHttpClient();
			client1.setTimeout(10000);
			client1.post(ClientApi.startServiceOrder, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {
					ProgressDialogUtil.dismiss();
					Log.i("hck", "onFinish");
				}

				@Override
				public void onStart() {
					super.onStart();
					ProgressDialogUtil
							.showCustomProgressDialog(OrderDetailActivity.this.mContext);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure" + error.toString());
					ProgressDialogUtil.dismiss();
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请刷新！",
								Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(mContext, "未获取到数据，请刷新！",
								Toast.LENGTH_SHORT);
					}

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					Log.i("hck", "onSuccess " + new String(responseBody));
					try {
						JSONObject json = new JSONObject(new String(
								responseBody));
						if (json != null) {
							// Same "ret" rule as dealOrder: "0" closes the screen, and the message
							// is always shown.
							String state = json.getString("ret");
							String msg = json.getString("msg");

							if (state.equals("0") || state == "0") {
								finish();
							}
							ToastUtils.showMessage(mContext, msg,
									Toast.LENGTH_LONG);

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	
/*   ---------------------- 完成服务--------------*/
	private void endServiceOrder() {
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this,
					getString(R.string.no_connection));
		} else {
			// Sends the same parameters as startServiceOrder, to ClientApi.endServiceOrder.
			RequestParams params = new RequestParams();
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("bespeakId", bespeakId);
			params.put("bespeakEndTime", DateUtil.getStartTime(bespeakEndTime));
			params.put("bespeakStartTime",
					DateUtil.getStartTime(bespeakStartTime));

			Log.i(TAG, "" + params.toString());
			client1 = new AsyncHttpClient();
			client1.setTimeout(10000);
			client1.post(ClientApi.endServiceOrder, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {
					ProgressDialogUtil.dismiss();
					Log.i("hck", "onFinish");
				}

				@Override
				public void onStart() {
					super.onStart();
					ProgressDialogUtil
							.showCustomProgressDialog(OrderDetailActivity.this.mContext);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure" + error.toString());
					ProgressDialogUtil.dismiss();
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请刷新！",
								Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(mContext, "未获取到数据，请刷新！",
								Toast.LENGTH_SHORT);
					}

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					Log.i("hck", "onSuccess " + new String(responseBody));
					try {
						JSONObject json = new JSONObject(new String(
								responseBody));
						if (json != null) {
							// optBoolean yields false when "state" is missing or not a boolean. A
							// false value toasts, sets 6002 unless isAppoint was 1, and finishes;
							// true only toasts and leaves the screen open.
							boolean state = json.optBoolean("state");
							String msg = json.getString("msg");
							if(!state){
								ToastUtils.showMessage(mContext, msg,
										Toast.LENGTH_LONG);
								if(orderState!=1){
									setResult(6002);
								}
								finish();
							}else{
								ToastUtils.showMessage(mContext, msg,
										Toast.LENGTH_LONG);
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
	 * @showTimeDialog 时间选择框
	 */
	public void showTimeDialog() {
		// The builder is created once and reused; listeners and parameters are set again before
		// each show, so it always opens with the current time string and times.
		if (mDialogBuilder == null) {
			mDialogBuilder = OrderDetailDialogBuilder.getInstance(mContext);
		}
		mDialogBuilder
				.setButton1Click(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The first button only closes the dialog and leaves every time field
						// unchanged.
						mDialogBuilder.dismiss();
					}
				})
				.setButton2Click(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The confirm button copies the dialog's title string and end time
								// back; the start time is not touched, and the new end time is
								// what later start or end requests send.
								mDialogBuilder.dismiss();
								orderTimeString = mDialogBuilder.titleString;
								bespeakEndTime = mDialogBuilder.endTime;
								orderTime.setText(orderTimeString);
							}
						})
				.withParams(orderTimeString, bespeakStartTime,
						bespeakEndTime).withEffect(Effectstype.Slidetop)
				.show();
	}

	/**
	 * The menu dialog is created once and gets fresh listeners plus the current date, start and
	 * end on every call, so it opens on the last picked values.
	 */
	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogOrderDetailTime(this, R.style.dialog_transparent);
		}

		mDialogMoreMenu
				.setItemPerfListeners(
						new com.quadero.app.dialog.DialogOrderDetailTime.DialogOrderTimeListener() {

							@Override
							public void onItemStrClick(String beginTime, String endTime, Date fdate) {

								// After a pick the overlay is faded out and hidden, matching the
								// dimming started in onClick.
								ViewPropertyAnimator.animate(overLayout)
										.cancel();
								ViewPropertyAnimator.animate(overLayout)
										.alpha(0).setDuration(200).start();
								overLayout.setVisibility(View.GONE);
								startTime = beginTime;
								// The qualifier is needed because the parameter endTime shadows
								// the field; beginTime has a different name, so startTime needs
								// none.
								OrderDetailActivity.this.endTime = endTime;
								selectedDate = fdate;
								// Shows the month and day of the picked date followed by
								// "begin~end"; orderTimeString is left unchanged.
								orderTime
										.setText(DateUtil.getDate(
														"MM月dd日 ", fdate)
														+ beginTime + "~" + endTime);

							}

						},
						new com.quadero.app.dialog.DialogOrderDetailTime.DialogDismissListener() {

							@Override
							public void onItemClick() {
								// Closing without a pick only clears the overlay, so every time
								// field keeps its value.
								ViewPropertyAnimator.animate(overLayout)
										.cancel();
								ViewPropertyAnimator.animate(overLayout)
										.alpha(0).setDuration(200).start();
								overLayout.setVisibility(View.GONE);
							}
						}, selectedDate, startTime,
						endTime);
	}

}
