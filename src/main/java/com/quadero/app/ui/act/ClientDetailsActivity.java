/*
 * Shows the client passed as the serialized "client" extra: the name, card, code, birthday and a
 * gender image fill the header. It then requests the first page of that client's detail from
 * ClientApi.getVipsDetail. From the reply it parses the recharge total, consumption history and
 * course list, and appends one inflated row per entry to two layouts. The title bar's right button
 * opens ClientEditActivity for a result, and onActivityResult copies the edited values back into
 * the header views and into paramClient. Any pending HTTP request is cancelled in onDestroy.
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
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.domain.Clients;
import com.quadero.app.domain.ConsumeHistory;
import com.quadero.app.domain.Treatment;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.ActivityIntentTools;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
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

public class ClientDetailsActivity extends SwipeBackActivity
{
	private static final String TAG = "ClientDetailsActivity";

	/**
	 * Both lists start empty in initDefaultViews and are replaced by the parsed lists when the
	 * server reply carries them.
	 */
	private List<Treatment> mTreatment;
	private List<ConsumeHistory> mConsumeHistory;

	private LinearLayout treatmentLayout, consumeHistoryLayout;
	private TextView nameText, cardNameText, cardCodeText, birthdayText, balanceText;
	private Button actionButton;
	private ImageView clientImage;

	private LayoutInflater inflate;
	private String rechargeAmount;
	/**
	 * Sent as strings. Neither changes in this class, so only the first 10 records are requested.
	 */
	private int page = 1, rows = 10; // 默认每次查询10条数据

	/** 客户详细数据 */
	private Clients paramClient;
	/**
	 * Kept as a field so onDestroy can cancel its requests. It stays null when no request was
	 * started.
	 */
	private AsyncHttpClient client;
	private TextView extraTextView;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.client_detail);
		// Runs before initLayout because initDefaultViews attaches a click listener to mTitleBar,
		// which initTitleBar sets up.
		initTitleBar();
		initLayout();
	}

	protected void initLayout()
	{
		treatmentLayout = (LinearLayout) findViewById(R.id.client_consume_items);
		consumeHistoryLayout = (LinearLayout) findViewById(R.id.client_detail_consume_history);
		clientImage = (ImageView) findViewById(R.id.client_pro_image);
		nameText = (TextView) findViewById(R.id.client_name_title);
		cardNameText = (TextView) findViewById(R.id.client_sonsume_cardname);
		cardCodeText = (TextView) findViewById(R.id.client_cardCode);
		birthdayText = (TextView) findViewById(R.id.client_birthday);
		balanceText = (TextView) findViewById(R.id.client_consume_balance);
		inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initDefaultViews();
	}

	@Override
	protected void initTitleBar()
	{
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.client_detail));
		// 0 equals View.VISIBLE, so both title-bar buttons are shown.
		mTitleBar.setLeftBtnStatus(0);
		mTitleBar.setRightBtnStatus(0);
		mTitleBar.setTitleBackGround();
		mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_eidt);
	}

	private void initDefaultViews()
	{
		// When this is null, the header keeps its layout defaults, the edit button does nothing
		// and no request is sent.
		paramClient = (Clients) getIntent().getSerializableExtra("client");
		mTitleBar.setTopRightClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (paramClient != null)
				{
					Bundle bundle = new Bundle();
					bundle.putSerializable("client", paramClient);
					// Request code 1110 is the one onActivityResult checks for.
					ActivityIntentTools.gotoActivityForResultWithBundle(ClientDetailsActivity.this,
							ClientEditActivity.class, bundle, 1110);
				}
			}
		});

		if (paramClient != null)
		{
			if (!Utils.isEmpty(paramClient.getDisplayName()))
			{
				nameText.setText(paramClient.getDisplayName());
			}

			if (!Utils.isEmpty(paramClient.getCardName()))
			{
				cardNameText.setText(paramClient.getCardName());
			}

			if (!Utils.isEmpty(paramClient.getCode()))
			{
				cardCodeText.setText(paramClient.getCode());
			}

			// Birthday is held as a long that DateUtil formats; 0 is treated as unset and shows
			// blank.
			if (paramClient.getBirthday() != 0)
			{
				birthdayText.setText(DateUtil.getTime("yyyy-MM-dd", paramClient.getBirthday()));
			} else
			{
				birthdayText.setText("");
			}

			// The image changes only for a non-empty sex. "男" selects client_men and any other
			// value selects client_women.
			if (!Utils.isEmpty(paramClient.getSex()))
			{
				if (paramClient.getSex().equals("男"))
				{
					clientImage.setImageResource(R.drawable.client_men);
				} else
				{
					clientImage.setImageResource(R.drawable.client_women);
				}
			}
		}

		mConsumeHistory = new ArrayList<ConsumeHistory>();
		mTreatment = new ArrayList<Treatment>();
		queryFromServer();
	}

	private void queryFromServer()
	{
		// When offline, only a toast is shown. The lists stay empty and completeTask is never
		// called.
		if (!NetworkUtils.isNetwork(ClientDetailsActivity.this))
		{
			ToastUtils.show_net_prompt(ClientDetailsActivity.this, getString(R.string.no_connection));
		} else
		{
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			params.put("page", page + "");
			params.put("rows", rows + "");

			if (paramClient != null)
			{
				// A request is sent only when the client has a card account id; otherwise nothing
				// below the header is loaded.
				if (!Utils.isEmpty(paramClient.getCardAccountId()))
				{
					params.put("cardAccountId", paramClient.getCardAccountId());
					client = new AsyncHttpClient();
					// 15000 ms. A ConnectTimeoutException in onFailure selects the timeout
					// message.
					client.setTimeout(15000);

					client.get(ClientDetailsActivity.this, ClientApi.getVipsDetail, params, new AsyncHttpResponseHandler()
					{

						@Override
						public void onStart()
						{
							super.onStart();
							ProgressDialogUtil.showCustomProgressDialog(ClientDetailsActivity.this);
						}

						@Override
						public void onFinish()
						{
							// onFinish runs after either onSuccess or onFailure, so the progress
							// dialog is closed in both cases.
							ProgressDialogUtil.dismiss();
							Log.i("hck", "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
						{
							Log.e("hck", " onFailure" + error.toString());
							ProgressDialogUtil.dismiss();
							if (error instanceof ConnectTimeoutException)
							{
								ToastUtils.showMessage(ClientDetailsActivity.this, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
							} else
							{
								ToastUtils.showMessage(ClientDetailsActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
						{
							Log.i("hck", "onSuccess ");

							try
							{
								// 表示收到数据
								Log.i("", new String(arg2));

								// The body is decoded with the platform default charset. A missing
								// or non-boolean "state", or malformed JSON, throws into the catch
								// below. In that case the fields keep whatever was set before the
								// exception.
								JSONObject json = new JSONObject(new String(arg2));
								if (json != null)
								{
									boolean state = false;
									state = json.getBoolean("state");
									// When state is false, all three fields keep their previous
									// values.
									if (state)
									{

										// isNull is true for both a missing key and a JSON null,
										// so either case leaves the field unchanged.
										if (!json.isNull("rechargeAmount"))
										{
											rechargeAmount = json.getString("rechargeAmount"); // 充值总计
										}

										if (!json.isNull("consumeHistory"))
										{
											mConsumeHistory = ConsumeHistory.constructStatuses(json
													.getString("consumeHistory")); // 消费记录
										}

										if (!json.isNull("accountCourses"))
										{
											mTreatment = Treatment
													.constructStatuses(json.getString("accountCourses")); // 疗程套餐
										}
									}
								}

							} catch (Exception e)
							{
								e.printStackTrace();
							}

							// Runs even after a parse exception, rendering whatever fields were
							// set. With nothing parsed, the recharge total stays null and the
							// lists stay empty, so nothing is drawn.
							completeTask();

						}
					});
				}
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (client != null)
			client.cancelRequests(this, true);
	}

	/**
	 * 解析成功后，做页面渲染显示
	 */
	private void completeTask()
	{

		// 显示充值总额
		if (!Utils.isEmpty(rechargeAmount))
			balanceText.setText(rechargeAmount);

		// 显示消费记录
		if (mConsumeHistory != null && mConsumeHistory.size() > 0)
		{

			// Rows are appended without clearing the layouts, so each call adds another full set.
			for (ConsumeHistory vo : mConsumeHistory)
			{
				addConsumeHistoryTextView(vo);
			}
		}

		// 显示疗程套餐
		if (mTreatment != null && mTreatment.size() > 0)
		{
			for (Treatment vo : mTreatment)
			{
				addTreatmentTextView(vo);
			}
		}
	}

	/**
	 * Description：显示疗程套餐
	 */
	private void addTreatmentTextView(Treatment vo)
	{
		// Inflated without a parent and then appended to treatmentLayout; a field left empty in vo
		// keeps the layout's default text.
		View v = inflate.inflate(R.layout.client_treatment_item, null);
		TextView treatmentNameText = (TextView) v.findViewById(R.id.client_treatment_name);
		TextView consumeCountText = (TextView) v.findViewById(R.id.client_consume_counts);
		if (vo != null)
		{
			if (!Utils.isEmpty(vo.getItemOrProductName()))
				treatmentNameText.setText(vo.getItemOrProductName());

			// The remaining count is shown with the suffix "次" appended.
			if (!Utils.isEmpty(vo.getLeftTimes()))
				consumeCountText.setText(vo.getLeftTimes() + "次");

		}
		treatmentLayout.addView(v);
	}

	/**
	 * Description：显示客户信息消费记录
	 */
	private void addConsumeHistoryTextView(ConsumeHistory vo)
	{
		View v = inflate.inflate(R.layout.client_consume_history_item, null);
		TextView consumeTimeText = (TextView) v.findViewById(R.id.client_consume_time);
		TextView consumeItemText = (TextView) v.findViewById(R.id.client_consume_itmes);
		TextView consumeMoneyText = (TextView) v.findViewById(R.id.client_consume_moneys);
		if (vo != null)
		{
			// billDate is formatted as yyyy-MM-dd through DateUtil.getTime.
			if (!Utils.isEmpty(vo.getBillDate() + ""))
				consumeTimeText.setText(DateUtil.getTime("yyyy-MM-dd", vo.getBillDate()) + "");

			if (!Utils.isEmpty(vo.getItemOrProductName()))
				consumeItemText.setText(vo.getItemOrProductName());

			// A non-empty amount is formatted through Utils.fmtMicrometerInt before display.
			if (!Utils.isEmpty(vo.getAmount()))
				consumeMoneyText.setText(Utils.fmtMicrometerInt(vo.getAmount()));

		}
		consumeHistoryLayout.addView(v);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
			case 1110:
				// Only result code 1111 is handled; any other result leaves the screen unchanged.
				if (resultCode == 1111)
				{
					Log.i(TAG, "name==" + data.getExtras().getString("name"));
					if (paramClient != null)
					{
						if (!Utils.isEmpty(data.getExtras().getString("name")))
						{
							nameText.setText(data.getExtras().getString("name"));
							// paramClient's name is updated only for a non-empty name, while the
							// view is cleared when the name is empty.
							paramClient.setDisplayName(data.getExtras().getString("name"));
						} else
						{
							nameText.setText("");
						}
						if (!Utils.isEmpty(data.getExtras().getString("birthday")))
						{
							birthdayText.setText(data.getExtras().getString("birthday"));
							// The text view shows the birthday string as returned. paramClient is
							// updated only when DateUtil parses it to a non-zero value.
							if (DateUtil.getLongFromDate(data.getExtras().getString("birthday")) != 0)
								paramClient.setBirthday(DateUtil.getLongFromDate(data.getExtras().getString(
										"birthday")));
						} else
						{
							birthdayText.setText("");
						}

						// Bundle.getInt returns 0 for a missing key, so a missing sex extra also
						// selects "男" and the men image.
						if (data.getExtras().getInt("sex") == 0)
						{
							paramClient.setSex("男");
							clientImage.setImageResource(R.drawable.client_men);
						} else
						{
							paramClient.setSex("女");
							clientImage.setImageResource(R.drawable.client_women);
						}

						// A missing or empty phone is stored as an empty string rather than null;
						// telephone below follows the same rule.
						if (!Utils.isEmpty(data.getExtras().getString("phone")))
						{
							paramClient.setMobile(data.getExtras().getString("phone"));
						} else
						{
							paramClient.setMobile("");
						}

						if (!Utils.isEmpty(data.getExtras().getString("telephone")))
						{
							paramClient.setTelephone(data.getExtras().getString("telephone"));
						} else
						{
							paramClient.setTelephone("");
						}

						Log.i(TAG, "-------------" + data.getExtras().getString("brithdayType"));
						// The "brithdayType" value is copied unchanged and may be null when the
						// extra is absent.
						paramClient.setBirthdayType(data.getExtras().getString("brithdayType"));
					}

				}
				break;

		}
	}

}
