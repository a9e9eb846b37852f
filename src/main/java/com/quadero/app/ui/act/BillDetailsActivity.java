/*
 * Shows the details of one bill. On creation it reads the bill id from the launching intent and
 * posts it, with the stored staff, visit, tenant, user and device identifiers, to the
 * consume-detail endpoint. A response whose state is true is passed to completeTask. completeTask
 * fills the header, sums several amount fields into four payment rows (each hidden when its total
 * is zero), and fills the waiter grid through the shared list and adapter. It also sets the
 * comment icon and text and inflates one row per course or other item. The customer row opens
 * customer details only once a member id has arrived, and pending requests are cancelled in
 * onDestroy.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.domain.ConsumeContent;
import com.quadero.app.domain.Waiters;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.WaitersAdapter;
import com.quadero.app.ui.view.CustomGridView;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Bill detail screen with swipe-back navigation; all of its content comes from one network request
 * made when the screen is created.
 */
public class BillDetailsActivity extends SwipeBackActivity {
	private static final String TAG = "BillDetailsActivity";

	private TextView billNumber;
	private TextView dealDate;
	private TextView consumeAddress;
	private TextView customerName;
	private TextView commentType;
	private TextView anonymousComment;
	private ImageView commentImageView;
	private RelativeLayout customerLayout;
	private TextView commentContent;
	private TextView totalAccount;
	private TextView cardPaymentAccount;
	private TextView cashPaymentAccount;
	private TextView vouchersPaymentAccount;
	private TextView freePaymentAccount;
	private RelativeLayout totalAccountLayout;
	private RelativeLayout cardPaymentAccountLayout;
	private RelativeLayout cashPaymentAccountLayout;
	private RelativeLayout vouchersPaymentAccountLayout;
	private RelativeLayout freePaymentAccountLayout;
	private TextView headerWaiterTextView;
	private CustomGridView servicePersonGrid;
	private LinearLayout consumeCourseLayout;
	private LinearLayout consumeOtherLayout;
	private ImageView consumeCourseImage;
	private ImageView consumeOtherImage;

	private WaitersAdapter mWaitersAdapter;
	private List<Waiters> waiterList;
	private Button actionButton;
	private AsyncHttpClient client;
	/**
	 * Bill id taken from the "billId" intent extra and sent as the request's billId parameter; it
	 * is null if the extra is absent.
	 */
	private String billId;
	/**
	 * Member id from the response's bill object; while it is still null or empty, taps on the
	 * customer row do nothing.
	 */
	private String customerId;
	/**
	 * Inflater used by addCourseContent and addOtherContent to build one item row per consumed
	 * entry.
	 */
	private LayoutInflater inflate;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_detail);
		initTitleBar();
		initLayout();
	}

	/**
	 * Binds every view, then calls initDefaultViews, which starts the server query, so all fields
	 * are bound before any response can arrive.
	 */
	protected void initLayout() {
		billNumber = (TextView) findViewById(R.id.bill_number_textView);
		dealDate = (TextView) findViewById(R.id.deal_date_textView);
		consumeAddress = (TextView) findViewById(R.id.consume_address_textView);
		customerName = (TextView) findViewById(R.id.consume_customer_name);
		commentType = (TextView) findViewById(R.id.comment_content_type);
		anonymousComment = (TextView) findViewById(R.id.anonymous_comment_content);
		commentImageView = (ImageView) findViewById(R.id.comment_type_imageview);
		customerLayout = (RelativeLayout) findViewById(R.id.consume_customer_name_layout);
		commentContent = (TextView) findViewById(R.id.comment_content_text);
		totalAccount = (TextView) findViewById(R.id.consume_total_account);
		cardPaymentAccount = (TextView) findViewById(R.id.card_payment_account);
		cashPaymentAccount = (TextView) findViewById(R.id.cash_payment_account);
		vouchersPaymentAccount = (TextView) findViewById(R.id.vouchers_payment_account);
		freePaymentAccount = (TextView) findViewById(R.id.free_payment_account);
		totalAccountLayout = (RelativeLayout) findViewById(R.id.consume_total_account_layout);
		cardPaymentAccountLayout = (RelativeLayout) findViewById(R.id.card_payment_layout);
		cashPaymentAccountLayout = (RelativeLayout) findViewById(R.id.cash_payment_layout);
		vouchersPaymentAccountLayout = (RelativeLayout) findViewById(R.id.vouchers_payment_layout);
		freePaymentAccountLayout = (RelativeLayout) findViewById(R.id.free_payment_layout);
		headerWaiterTextView = (TextView) findViewById(R.id.waiter_header_textview);
		servicePersonGrid = (CustomGridView) findViewById(R.id.service_persons_grid);
		// The grid starts empty; completeTask adds the response's staff to this same list and then
		// calls notifyDataSetChanged.
		waiterList = new ArrayList<Waiters>();
		mWaitersAdapter = new WaitersAdapter(this, waiterList);
		servicePersonGrid.setAdapter(mWaitersAdapter);
		consumeCourseLayout = (LinearLayout) findViewById(R.id.consume_course_layout);
		consumeOtherLayout = (LinearLayout) findViewById(R.id.consume_others_layout);
		consumeCourseImage = (ImageView) findViewById(R.id.consume_course_imageview);
		consumeOtherImage = (ImageView) findViewById(R.id.consume_others_imageview);
		inflate = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initDefaultViews();
	}

	/**
	 * Sets the bill-detail title and the title bar's left and right button states and right icon;
	 * onCreate calls this before initLayout.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.bill_detail));
		mTitleBar.setLeftBtnStatus(0);
		mTitleBar.setRightBtnStatus(4);
		mTitleBar.setTitleBackGround();
		mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_eidt);
	}

	private void initDefaultViews() {
		billId = getIntent().getStringExtra("billId");
		// The listener is attached before any data has loaded, so it must check customerId on
		// every tap rather than once.
		customerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isEmpty(customerId)) {
					Intent commentIntent = new Intent(BillDetailsActivity.this, CustomerDetailsActivity.class);
					commentIntent.putExtra("customerId", customerId);
					startActivity(commentIntent);
				}
			}
		});

		// The query runs once per onCreate; a new activity instance loads the bill again.
		queryFromServer();
	}

	/**
	 * Shows a no-connection toast and sends nothing when there is no network; otherwise posts the
	 * identifiers and bill id asynchronously, with a progress dialog open from onStart until
	 * onFinish.
	 */
	private void queryFromServer() {
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			params.put("billId", billId);

			client = new AsyncHttpClient();
			// Timeout in milliseconds, so a server that does not answer within 15 seconds ends in
			// onFailure.
			client.setTimeout(15000);
			client.post(this, ClientApi.getConsumeDetail, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					ProgressDialogUtil.showCustomProgressDialog(BillDetailsActivity.this);
				}

				@Override
				public void onFinish() {
					ProgressDialogUtil.dismiss();
					Log.i("hck", "onFinish");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure" + error.toString());
					ProgressDialogUtil.dismiss();
					// Only a connect timeout gets the timeout message; every other failure,
					// including an error status from the server, gets the generic no-data message.
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(BillDetailsActivity.this, "网络超时，请重新刷新！", 1);
					} else {
						ToastUtils.showMessage(BillDetailsActivity.this, "暂无数据，请重新刷新！", 1);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i("hck", "onSuccess ");
					try {
						Log.i(TAG, new String(responseBody));
						// The body is decoded with the platform's default charset. If it is not
						// valid JSON or lacks a boolean "state", the exception is caught below and
						// nothing is shown; a false state also leaves the screen blank without a
						// message.
						JSONObject json = new JSONObject(new String(responseBody));
						if (json != null) {
							boolean state = json.getBoolean("state");
							if (state) {
								completeTask(json);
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
	 * Cancels any request started with this activity as its context, so the bill query does not
	 * keep running after the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (client != null) {
			client.cancelRequests(this, true);
		}
	}

	/**
	 * Fields are applied in a fixed order, and org.json's getString and getLong throw when a key
	 * is missing. A missing key therefore stops everything after it, and views set before that
	 * point stay filled. Because the caller catches the exception, a partial response leaves a
	 * partly filled screen.
	 */
	private void completeTask(JSONObject detailJson) throws Exception {

		if (!Utils.isEmpty(detailJson.getString("billCode"))) {
			billNumber.setText(detailJson.getString("billCode"));
		}
		if (!Utils.isEmpty(detailJson.getString("billDate"))) {
			dealDate.setText(detailJson.getString("billDate"));
		}
		if (!Utils.isEmpty(detailJson.getString("orgName"))) {
			consumeAddress.setText(detailJson.getString("orgName"));
		}
		// Everything about the customer and the payment rows comes from this nested "bill" object.
		// The staff, comment and item lists are read from the top-level object.
		JSONObject billJson = detailJson.getJSONObject("bill");
		if (billJson != null) {
			Log.i(TAG, "-------" + billJson.getString("name"));
			if (!Utils.isEmpty(billJson.getString("name"))) {
				customerName.setText(billJson.getString("name"));
			}

			// Setting customerId here is what lets the customer row's click listener open the
			// details screen.
			if (!Utils.isEmpty(billJson.getString("memberId"))) {
				customerId = billJson.getString("memberId");
			}

			// 总计
			if (!Utils.isEmpty(billJson.getString("totalAmount"))) {
				totalAccount.setText(billJson.getString("totalAmount"));
			} else {
				totalAccountLayout.setVisibility(View.GONE);
			}
			// Card row total: giveAmount plus cashAmount, each added only when non-empty. For
			// example, giveAmount 30 and cashAmount 20 show "50". Both empty, or both zero, hide
			// the row.
			long tempCard = 0;
			// 会员卡支付
			if (!Utils.isEmpty(billJson.getString("giveAmount"))) {
				tempCard += billJson.getLong("giveAmount");
			}
			// 会员卡支付
			if (!Utils.isEmpty(billJson.getString("cashAmount"))) {
				tempCard += billJson.getLong("cashAmount");
			}
			// 会员卡支付
			if (tempCard != 0) {
				cardPaymentAccount.setText(tempCard + "");
			} else {
				cardPaymentAccountLayout.setVisibility(View.GONE);
			}

			// Cash row total: bank, cash and partnerMoney summed the same way. For example, bank
			// 100, cash 50 and an empty partnerMoney show "150".
			long tempCash = 0;
			if (!Utils.isEmpty(billJson.getString("bank"))) {
				tempCash += billJson.getLong("bank");
			}
			// 现金
			if (!Utils.isEmpty(billJson.getString("cash"))) {
				tempCash += billJson.getLong("cash");
			}
			// 合作方
			if (!Utils.isEmpty(billJson.getString("partnerMoney"))) {
				tempCash += billJson.getLong("partnerMoney");
			}
			if (tempCash != 0) {
				cashPaymentAccount.setText(tempCash + "");
			} else {
				cashPaymentAccountLayout.setVisibility(View.GONE);
			}

			// Voucher and free rows each come from a single field, but they follow the same rule:
			// a zero or empty value hides the row.
			long tempVouchers = 0;
			// 代金劵
			if (!Utils.isEmpty(billJson.getString("couponAmount"))) {
				tempVouchers += billJson.getLong("couponAmount");
			}
			if (tempVouchers != 0) {
				vouchersPaymentAccount.setText(tempVouchers + "");
			} else {
				vouchersPaymentAccountLayout.setVisibility(View.GONE);
			}

			long tempFree = 0;
			// 免单
			if (!Utils.isEmpty(billJson.getString("cancelBill"))) {
				tempFree += billJson.getLong("cancelBill");
			}
			if (tempFree != 0) {
				freePaymentAccount.setText(tempFree + "");
			} else {
				freePaymentAccountLayout.setVisibility(View.GONE);
			}
		}
		// The staff string is parsed by Waiters.constructStatuses. The waiter header is shown only
		// when at least one waiter comes back, and otherwise keeps its layout visibility.
		List<Waiters> tempList = Waiters.constructStatuses(detailJson.getString("staffs"));
		if (tempList != null && tempList.size() > 0) {
			headerWaiterTextView.setVisibility(View.VISIBLE);
			waiterList.addAll(tempList);
			mWaitersAdapter.notifyDataSetChanged();
		}

		// The whole comment block is skipped when "comment" is absent or JSON null, so the comment
		// views keep their layout defaults.
		if (!detailJson.isNull("comment")) {
			JSONObject commentJson = detailJson.getJSONObject("comment");
			if (commentJson != null) {
				// When isAnonymous is 1 the content is replaced by a fixed placeholder. Otherwise
				// the comment text is shown only if it is non-empty.
				int isAnonymous = commentJson.getInt("isAnonymous");
				// 点评
				if (isAnonymous == 1) {
					commentContent.setText("无");
				} else {
					if (!Utils.isEmpty(commentJson.getString("commentContent"))) {
						commentContent.setText(commentJson.getString("commentContent"));
					}
				}

				// The "commonentLevel" key is read as spelled. Levels 0, 1 and 2 pick the
				// negative, neutral and positive drawables with a matching label. isAnonymous 0
				// gives the pressed drawable and hides the anonymous notice; any other value gives
				// the normal drawable and shows it. A level outside 0 to 2 changes neither icon
				// nor label.
				int comType = commentJson.getInt("commonentLevel");
				// 点评类型
				if (comType == 0) {
					if (isAnonymous == 0) {
						commentImageView.setImageResource(R.drawable.negativepressed);
						anonymousComment.setVisibility(View.GONE);
					} else {
						commentImageView.setImageResource(R.drawable.negativenormal);
						anonymousComment.setVisibility(View.VISIBLE);
					}
					commentType.setText("差评");
				} else if (comType == 1) {
					if (isAnonymous == 0) {
						commentImageView.setImageResource(R.drawable.neutralpressed);
						anonymousComment.setVisibility(View.GONE);
					} else {
						commentImageView.setImageResource(R.drawable.neutralnormal);
						anonymousComment.setVisibility(View.VISIBLE);
					}
					commentType.setText("中评");
				} else if (comType == 2) {
					if (isAnonymous == 0) {
						commentImageView.setImageResource(R.drawable.positivepressed);
						anonymousComment.setVisibility(View.GONE);
					} else {
						commentImageView.setImageResource(R.drawable.positivenormal);
						anonymousComment.setVisibility(View.VISIBLE);
					}
					commentType.setText("好评");
				}
			}
		}

		List<ConsumeContent> courseConsumes;
		// Each non-null course entry adds one inflated row. The course header image becomes
		// visible as soon as the first such row is added.
		if (!Utils.isEmpty(detailJson.getString("course"))) {
			courseConsumes = ConsumeContent.constructStatuses(detailJson.getString("course"));
			if (courseConsumes != null && courseConsumes.size() > 0) {
				for (int i = 0; i < courseConsumes.size(); i++) {
					ConsumeContent consumeContent = courseConsumes.get(i);
					if (consumeContent != null) {
						addCourseContent(consumeContent);
						consumeCourseImage.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		// The same variable is reused for the "others" list, which fills the second layout through
		// addOtherContent.
		if (!Utils.isEmpty(detailJson.getString("others"))) {
			courseConsumes = ConsumeContent.constructStatuses(detailJson.getString("others"));
			if (courseConsumes != null && courseConsumes.size() > 0) {
				for (int i = 0; i < courseConsumes.size(); i++) {
					ConsumeContent consumeContent = courseConsumes.get(i);
					if (consumeContent != null) {
						addOtherContent(consumeContent);
						consumeOtherImage.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * The label prefers the course name and falls back to the other name. The value is the
	 * quantity followed by a count suffix, and stays empty when the quantity is empty.
	 */
	private void addCourseContent(ConsumeContent content) {
		// Inflated without a parent, so the row is attached only by the addView call at the end.
		View view = inflate.inflate(R.layout.consume_content_list_item, null);
		TextView consumeType = (TextView) view.findViewById(R.id.consume_content_type);
		TextView consumeContent = (TextView) view.findViewById(R.id.consume_content);
		if (!Utils.isEmpty(content.getCourseName())) {
			consumeType.setText(content.getCourseName());
		} else if (!Utils.isEmpty(content.getOtherName())) {
			consumeType.setText(content.getOtherName());
		}
		if (!Utils.isEmpty(content.getQuantity())) {
			consumeContent.setText(content.getQuantity() + "次");
		}
		consumeCourseLayout.addView(view);
	}

	/**
	 * The label prefers the other name and falls back to the course name, the reverse of
	 * addCourseContent. The value is a price, not a count.
	 */
	private void addOtherContent(ConsumeContent content) {
		View view = inflate.inflate(R.layout.consume_content_list_item, null);
		TextView consumeType = (TextView) view.findViewById(R.id.consume_content_type);
		TextView consumeContent = (TextView) view.findViewById(R.id.consume_content);
		if (!Utils.isEmpty(content.getOtherName())) {
			consumeType.setText(content.getOtherName());
		} else if (!Utils.isEmpty(content.getCourseName())) {
			consumeType.setText(content.getCourseName());
		}
		// Price is discount price times quantity as ints. For example, discount 25 and quantity 3
		// show "¥75". A zero discount price shows "¥0" whatever the quantity.
		if (content.getIntDiscountPrice() != 0) {
			int discountPrice = content.getIntDiscountPrice();
			int price = content.getIntQuantity();
			consumeContent.setText("¥" + discountPrice * price);
		} else {
			consumeContent.setText("¥0");
		}
		consumeOtherLayout.addView(view);
	}
}
