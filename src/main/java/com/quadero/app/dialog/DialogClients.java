/*
 * Shows a client-filter dialog in which a main radio group picks filter mode 1, 2 or 3, each
 * showing its own panel of inputs. Callers open it through setItemsListeners, which also stores
 * the callback; onCreate binds the views and then wires their listeners. Radio handlers and a
 * shared date picker fill fields such as beginDate and the birthday range. A project list is
 * fetched once over HTTP and reused in a picker dialog. On save, mode 2's day inputs are checked
 * and all collected values go to the callback.
 */
package com.quadero.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.domain.ClientsItems;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * @Description ：顾客对话框
 */
public class DialogClients extends WMBaseDialog implements View.OnClickListener {

	// 构造器
	public DialogClients(Context context) {
		super(context);
		this.mContext = context;
	}

	public DialogClients(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public DialogClients(Context context, int theme, Date date) {
		super(context, theme);
		this.mContext = context;
	}

	public DialogClients(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_clients);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);// 允许弹出软键盘

		// initView must run before initValues, because initValues attaches listeners to the views
		// initView looks up; setContentView must come first or those lookups return null.
		initView();
		initValues();
	}

	private static final String TAG = "DialogClients";
	// 布局
	private Button mB;
	private RelativeLayout mRe, mRelativeLayout;
	private EditText mEditText;// 第一项
	private EditText nEditText;// 第二项
	private LinearLayout mLinearLayout, nLinearLayout, oLinearLayout;// 第一项
	private RadioGroup mRadioGroup, nRadioGroup, oRadioGroup, pRadioGroup,
			mR;
	private RadioButton rb1, rb2, rb3, rb4, rb5, rb6;
	private RelativeLayout nRe;// 第三项
	private RelativeLayout oRe;
	private TextView pTextView;// 开始时间
	private TextView qTextView;// 结束时间
	private TextView mTextView;// 第一个LI
	private TextView nTextView;// 第二个LI
	private TextView oTextView;// 第三个LI
	private EditText oEditText;// 第四个LI
	private EditText pEditText;// 第五个LI
	private LinearLayout pLinearLayout;
	private RelativeLayout r1RelativeLayout, r2Rela;

	private DialogClientsItemListener mDialogClientsItemListener;

	/**
	 * Filter mode 1, 2 or 3, written only by the main radio group's listener and passed first to
	 * the callback; it becomes 1 when initValues checks the first option.
	 */
	private int type;// 类型 , 全局变量
	/**
	 * Start-date string produced by DateUtil for whichever period button was last picked in the
	 * first two groups; it stays null until one is picked.
	 */
	private String beginDate;// 日期
	private String itemTypeId;// 项目ID
	private String lastConsumeMoney, average;// 上次消费金额 平均每次消费金额 最小

	private AsyncHttpClient client;
	private DialogClientsItems mDialogMoreMenu = null;
	private String paramStr;
	private Context mContext;
	private List<ClientsItems> mList;
	/**
	 * True until a non-empty project list has loaded; while it is true the project row queries the
	 * server, and afterwards it opens the cached list.
	 */
	private boolean isFirst = true;// 项目列表是否尚未加载

	/**
	 * Only looks up and stores views; every listener is attached later in initValues.
	 */
	public void initView() {

		mR = (RadioGroup) findViewById(R.id.dialog_client_radio);
		// 布局
		mLinearLayout = (LinearLayout) findViewById(R.id.dialog_client_title_1);// 天数
		nLinearLayout = (LinearLayout) findViewById(R.id.dialog_client_title_2);// 消费
		oLinearLayout = (LinearLayout) findViewById(R.id.dialog_client_title_3);// 生日
		mRe = (RelativeLayout) findViewById(R.id.client_btn_save);// 保存
		mRelativeLayout = (RelativeLayout) findViewById(R.id.dialog_clients_items);// 项目

		mTextView = (TextView) findViewById(R.id.dialog_client_param_1_2);// 第一个LI
		mEditText = (EditText) findViewById(R.id.dialog_client_param_1_3);// 第二个LI
		nEditText = (EditText) findViewById(R.id.dialog_client_param_1_4);// 第三个LI

		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_client_1);// 第一个LI
		nRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_client_2);// 第二个LI
		rb1 = (RadioButton) findViewById(R.id.client_radio_1);// 今天
		rb2 = (RadioButton) findViewById(R.id.client_radio_2);// 一周之内
		rb3 = (RadioButton) findViewById(R.id.client_radio_3);// 二周之内
		rb4 = (RadioButton) findViewById(R.id.client_radio_5);// 一月之内
		rb5 = (RadioButton) findViewById(R.id.client_radio_6);// 二月之内
		rb6 = (RadioButton) findViewById(R.id.client_radio_7);// 6月之内

		r1RelativeLayout = (RelativeLayout) findViewById(R.id.dialog_request_fouce);// 请点击选择项目

		r2Rela = (RelativeLayout) findViewById(R.id.vips_dialog_left_rela);// 取消
		// 第三个LI
		oRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_client_second);// 第一个
		oEditText = (EditText) findViewById(R.id.dialog_client_second_param_2_2);// 输入天数
		pEditText = (EditText) findViewById(R.id.dialog_client_param_2_3);// 输入特定天数
		// 第四个LI
		pRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_client_third);// 近期 下个月
		pTextView = (TextView) findViewById(R.id.dialog_client_param_3_2);// 开始时间
		qTextView = (TextView) findViewById(R.id.dialog_client_param_3_3);// 结束时间
		nRe = (RelativeLayout) findViewById(R.id.dialog_client_3_starttime);
		oRe = (RelativeLayout) findViewById(R.id.dialog_client_3_endtime);

		pLinearLayout = (LinearLayout) findViewById(R.id.dialog_timeline_header);

	}

	/**
	 * Set on save by DateUtil.getMoDayNew from the two day boxes; each is only reassigned when its
	 * box is non-empty, so an empty box on a later save sends the earlier value again.
	 */
	private String daysGreat = "";// 大天
	private String daysLess = "";// 小天
	/**
	 * Birthday range for mode 3, filled by the this-month and next-month buttons or by the date
	 * picker; the stored strings have every 月 character removed while the text views keep the
	 * original string.
	 */
	private String birthBeginDate, birthEndDate;// 生日

	/**
	 * 设置初始值
	 */
	@SuppressLint("NewApi")
	public void initValues() {

		pLinearLayout.setOnClickListener(this);// 点击关闭
		r2Rela.setOnClickListener(this);
		mRe.setOnClickListener(this);// 保存
		mRelativeLayout.setOnClickListener(this);// 请点击选择项目

		// 主框
		mR.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int id = group.getCheckedRadioButtonId();

				if (id == R.id.dialog_client_1) {// 1
					type = 1;// 天
					mLinearLayout.setVisibility(View.VISIBLE);
					nLinearLayout.setVisibility(View.GONE);
					oLinearLayout.setVisibility(View.GONE);
				}

				if (id == R.id.dialog_client_2) {// 2
					type = 2;// 成员
					mLinearLayout.setVisibility(View.GONE);
					nLinearLayout.setVisibility(View.VISIBLE);
					oLinearLayout.setVisibility(View.GONE);
				}
				if (id == R.id.dialog_client_3) {// 3
					type = 3;// 生日 成员
					mLinearLayout.setVisibility(View.GONE);
					nLinearLayout.setVisibility(View.GONE);
					oLinearLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		// Checked after the listener is attached so that the listener runs, setting type to 1 and
		// showing the first panel; checking before attaching would leave type at 0.
		mR.check(R.id.dialog_client_1);

		// 第一个LI
		mList = new ArrayList<ClientsItems>();

		// The first two groups behave as one choice: picking a period in one checks a button in
		// the other whose id that group's listener does not handle. That listener then runs but
		// matches nothing, so beginDate keeps the value just set; for example picking
		// client_radio_2 sets beginDate from getWeekDay(-1), and the following check of
		// client_radio_8 leaves it untouched.
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int id = group.getCheckedRadioButtonId();
						if (id == R.id.client_radio_1) {// 今天
							beginDate = DateUtil.getMoDay(-3);
							Log.i(TAG, "date==" + beginDate);
							nRadioGroup.check(R.id.client_radio_8);
						}
						if (id == R.id.client_radio_2) {// 一周之内
							beginDate = DateUtil.getWeekDay(-1);
							Log.i(TAG, "date==" + beginDate);
							nRadioGroup.check(R.id.client_radio_8);
						}
						if (id == R.id.client_radio_3) {// 二周之内
							beginDate = DateUtil.getWeekDay(-2);
							Log.i(TAG, "date==" + beginDate);
							nRadioGroup.check(R.id.client_radio_8);
						}
					}
				});
		// 第二个LI
		nRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int id = group.getCheckedRadioButtonId();
						if (id == R.id.client_radio_5) {// 一月之内
							beginDate = DateUtil.getMouthDay(-1);
							mRadioGroup.check(R.id.client_radio_4);
						}
						if (id == R.id.client_radio_6) {// 二月之内
							beginDate = DateUtil.getMouthDay(-2);
							mRadioGroup.check(R.id.client_radio_4);
						}
						if (id == R.id.client_radio_7) {// 6月之内
							beginDate = DateUtil.getMouthDay(-6);
							mRadioGroup.check(R.id.client_radio_4);
						}
					}
				});
		// 第三个LI
		oRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int id = group.getCheckedRadioButtonId();
						if (id == R.id.client_second_radio_1) {// 30天
							oEditText.setText("30");
							pEditText.setText("");
						}
						if (id == R.id.client_second_radio_2) {// 60天
							oEditText.setText("60");
							pEditText.setText("");
						}
						if (id == R.id.client_second_radio_3) {// 90天
							oEditText.setText("90");
							pEditText.setText("");
						}
					}
				});
		// 第四个LI
		pRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int id = group.getCheckedRadioButtonId();
						if (id == R.id.client_third_radio_1) {// 本月
							String date = DateUtil.getFirstDayOfCMonths();
							String dateEnd = DateUtil.getLastDayOfCMonths();
							if (!Utils.isEmpty(date)) {
								birthBeginDate = date.replace("月", "");
								pTextView.setText(date);
							}
							if (!Utils.isEmpty(dateEnd)) {
								birthEndDate = dateEnd.replace("月", "");
								qTextView.setText(dateEnd);
							}

							Log.i(TAG, "client_third_radio_1 = " + date + "---"
									+ dateEnd);
						}
						if (id == R.id.client_third_radio_2) {// 下个月
							String date = DateUtil.getFirstDayOfNextMonths();
							String dateEnd = DateUtil.getLastDayOfNextMonths();
							Log.i(TAG, "client_third_radio_2 = " + date + "---"
									+ dateEnd);
							if (!Utils.isEmpty(date)) {
								birthBeginDate = date.replace("月", "");
								pTextView.setText(date);
							}
							if (!Utils.isEmpty(dateEnd)) {
								birthEndDate = dateEnd.replace("月", "");
								qTextView.setText(dateEnd);
							}
						}
					}
				});

		nRe.setOnClickListener(this);
		oRe.setOnClickListener(this);
	}

	/**
	 * 展示对话框并保存回调，保存时进行调用
	 */
	public void setItemsListeners(DialogClientsItemListener mDialogClientsItems) {

		// show() runs first so that onCreate builds the views; the listener is assigned only here,
		// so the save handler relies on the dialog having been opened through this method.
		this.show();// 展示对话框
		mDialogClientsItemListener = mDialogClientsItems;

	}

	/**
	 * 回调
	 * 
	 */
	public interface DialogClientsItemListener {// 项目回调
		/**
		 * Receives every filter value at once; values that were never set arrive as null
		 * (beginDate, itemTypeId, the birth dates) or as empty strings (daysGreat, daysLess).
		 */
		public abstract void onItemRightStrClick(int type, String beginDate,
				String itemTypeId, String lastConsumeMoney, String average,
				String daysGreat, String daysLess, String birthBeginDate,
				String birthEndDate);

	}

	// 监听视图变化 点击
	@Override
	public void onClick(View v) {
		// The header and cancel row close the dialog without calling back; the start and end rows
		// open the shared date picker for the matching end of the range.
		switch (v.getId()) {
		case R.id.dialog_timeline_header:// 关闭
			dismiss();
			break;
		case R.id.appoint_btn_left:// 取消
			dismiss();
			break;
		case R.id.vips_dialog_left_rela:// 取消
			dismiss();
			break;
		case R.id.dialog_clients_items:// 项目
			// On the first tap the list is fetched, and queryFromServer opens the picker itself
			// once a non-empty list arrives.
			if (isFirst) {
				queryFromServer();// 获取服务器的项目列表 项目成员
			} else {
				showMoreMenuDialog();// 项目
			}

			break;
		case R.id.dialog_client_3_starttime:// 开始时间1
			pickDate(1);
			break;
		case R.id.dialog_client_3_endtime:// 结束时间2
			pickDate(2);
			break;
		case R.id.client_btn_save:// 保存
			// Both amounts are read on every save, whatever the mode, and passed to the callback
			// as typed, including when empty.
			lastConsumeMoney = mEditText.getEditableText().toString().trim();// 上次消费金额
			average = nEditText.getEditableText().toString().trim();// 平均消费金额
			String great = oEditText.getEditableText().toString().trim();// 消费N天之内
			String less = pEditText.getEditableText().toString().trim();// 特定N天之内

			// Mode 2 checks the two day boxes: each must be empty or an integer, and when both are
			// filled the first may not exceed the second. For example 30 and 60 pass, while 90 and
			// 60 show a toast and keep the dialog open.
			if (type == 2) {// 项目成员档
				if (!Utils.isEmpty(great) && !Utils.isInteger(great)) {
					ToastUtils.showMessage(mContext, "大于等于框请输入数字！",
							Toast.LENGTH_SHORT);
					return;
				}
				if (!Utils.isEmpty(less) && !Utils.isInteger(less)) {
					ToastUtils.showMessage(mContext, "小于框请输入数字！",
							Toast.LENGTH_SHORT);
					return;
				}

				if (!Utils.isEmpty(great) && !Utils.isEmpty(less)) {
					if (Integer.parseInt(great) > Integer.parseInt(less)) {
						ToastUtils.showMessage(mContext, "小于框输入的数字太小！",
								Toast.LENGTH_SHORT);
						return;
					}
				}
				if (!Utils.isEmpty(great) && Utils.isInteger(great))
					daysGreat = DateUtil.getMoDayNew(Integer.parseInt(great));
				if (!Utils.isEmpty(less) && Utils.isInteger(less))
					daysLess = DateUtil.getMoDayNew(Integer.parseInt(less));
				// 都为空
				if (Utils.isEmpty(great) && Utils.isEmpty(less)) {
					// With both day boxes empty the dialog closes without calling back, so no
					// filter is applied.
					dismiss();
				} else {
					dismiss();
					mDialogClientsItemListener.onItemRightStrClick(type,
							beginDate, itemTypeId, lastConsumeMoney, average,
							daysGreat, daysLess, birthBeginDate, birthEndDate);
				}
			} else {
				// Modes 1 and 3 skip validation and always report the current values.
				dismiss();
				mDialogClientsItemListener.onItemRightStrClick(type, beginDate,
						itemTypeId, lastConsumeMoney, average, daysGreat,
						daysLess, birthBeginDate, birthEndDate);
			}
			break;
		}
	}

	/**
	 * 向服务器请求项目列表信息
	 */
	private void queryFromServer() {
		// With no network the request is skipped and isFirst stays true, so the next tap on the
		// project row tries again.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext, "无法连接到网络，请稍后再试",
					Toast.LENGTH_SHORT);
			return;
		} else {
			// The request carries the staff, visit, tenant, user and device values that UserUtil
			// reads from the context.
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			client = new AsyncHttpClient();
			// 15000 ms timeout; the shared progress dialog shown in onStart is dismissed in
			// onFinish and also in both failure handlers.
			client.setTimeout(15000);
			client.post(ClientApi.getVipItemsList, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							Log.i("hck", "onSuccess " + new String(arg2));
							try {
								// The body is parsed by ClientsItems.constructStatuses; isFirst
								// becomes false only for a non-empty list, so an empty or
								// unparseable reply leaves the next tap to query again.
								if (!Utils.isEmpty(new String(arg2))) {
									mList = ClientsItems
											.constructStatuses(new String(arg2));
								}
								if (mList != null && mList.size() > 0) {
									isFirst = false;
									showMoreMenuDialog();
								} else {
									ToastUtils.showMessage(mContext,
											"无法获取数据，请重新刷新！", Toast.LENGTH_LONG);
								}
							} catch (Exception e1) {
								e1.printStackTrace();
								ToastUtils.showMessage(mContext, "无法获取数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}

						public void onFailure(Throwable arg0) {
							Log.e("hck", " onFailure" + arg0.toString());
							ProgressDialogUtil.dismiss();
							ToastUtils.showMessage(mContext, "无法获取数据，请重新刷新！",
									Toast.LENGTH_LONG);
						}

						@Override
						public void onFinish() {
							ProgressDialogUtil.dismiss();
							Log.i("hck", "onFinish");
						}

						@Override
						public void onStart() {
							super.onStart();
							ProgressDialogUtil.showCustomProgressDialog(mContext);// 加载更多提示
						}

						// Handles a body already delivered as a String the same way as the
						// byte-array success handler above.
						public void onSuccess(final String content) {
							Log.i("hck", "onSuccess ");
							try {
								Log.i("", content);
								if (!Utils.isEmpty(content)) {
									mList = ClientsItems
											.constructStatuses(content);
								}
								if (mList != null && mList.size() > 0) {
									isFirst = false;
									showMoreMenuDialog();
								} else {
									ToastUtils.showMessage(mContext,
											"无法获取数据，请重新刷新！", Toast.LENGTH_LONG);
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showMessage(mContext, "无法获取数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							Log.e("hck", " onFailure" + arg3.toString());
							ProgressDialogUtil.dismiss();
							ToastUtils.showMessage(mContext, "无法获取数据，请重新刷新！",
									Toast.LENGTH_LONG);
						}

					});

		}
	}

	// 显示项目列表
	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
		// With no list loaded this falls back to queryFromServer, which comes back here once data
		// arrives.
		if (mList != null && mList.size() > 0) {
			// 查询
			if (mDialogMoreMenu == null) {
				// The picker is created once and reused; each call passes it the current list and
				// a new selection callback.
				mDialogMoreMenu = new DialogClientsItems(mContext,
						R.style.dialog_transparent);
			}
			mDialogMoreMenu
					.setItemOrgsListeners(
							mList,
							new DialogClientsItems.DialogBottomItemStrIDsListener() {
								@Override
								public void onItemStrClick(ClientsItems mo) {
									// The chosen project's name is shown in the row, and its id is
									// kept in itemTypeId for the save callback.
									mTextView.setText(mo.getItemName());
									itemTypeId = mo.getItemId();// 项目id

								}
							});
		} else {
			queryFromServer();
		}
	}

	/**
	 * 弹出选择日期
	 * 
	 * @param pickType 1 为开始时间，2 为结束时间
	 */
	private void pickDate(int pickType) {
		// A single date picker serves both ends of the range; each call installs a new callback
		// that captures pickType, so the picked date goes to the start (1) or to the end (2).
		if (mDialogDateSearch == null) {
			mDialogDateSearch = new DialogDateSearch(mContext,
					R.style.dialog_transparent);
		}
		mDialogDateSearch
				.setItemsListeners(new DialogDateSearch.DialogDateItemListener() {
					@Override
					public void onItemClick(String date) {
						if (pickType == 1 && !Utils.isEmpty(date)) {
							birthBeginDate = date.replace("月", "");
							pTextView.setText(date);
						}
						if (pickType == 2 && !Utils.isEmpty(date)) {
							birthEndDate = date.replace("月", "");
							qTextView.setText(date);
						}

					}
				});
	}

	/**
	 * Created lazily by pickDate on its first use and reused afterwards.
	 */
	private DialogDateSearch mDialogDateSearch;
}
