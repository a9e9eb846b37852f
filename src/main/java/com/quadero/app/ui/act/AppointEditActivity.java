/*
 * Edits an existing appointment passed in the launching intent under "appoint" and posts the
 * changed fields to the server. onCreate must call initLayout before initListener, because
 * initListener wires the views and fills them from that appointment. The user can switch between
 * member and walk-in, pick service items from a dialog whose list is fetched on first use, and
 * change the duration in 30-minute steps. The duration is kept in tempTime and the timeT text, and
 * the chosen items are kept in mSelectedDatas; the save path checkParam → addAppoint →
 * getItemsName reads all of this.
 */
package com.quadero.app.ui.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.dialog.DialogItems;
import com.quadero.app.dialog.DialogSearch;
import com.quadero.app.domain.Appoint;
import com.quadero.app.domain.Items;
import com.quadero.app.domain.ItemsDetail;
import com.quadero.app.domain.Members;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 编辑预约
 */
public class AppointEditActivity extends SwipeBackActivity {
	private static final String TAG = "AppointEditActivity";
	private Activity mAct = null;
	private RelativeLayout vipNameR, itemsR, itemsR1, itemsR2, itemsR3, itemsR4, itemsR5, saveR, stratTimeR;
	private TextView vipNameT, vipMobile, itemName, itemName1, itemName2, itemName3, itemName4, itemName5, timeT,
			startTimeT;
	private EditText cusNameE, cusMobile, remarks;
	private ImageView nameImage, timeAdd, timeDelete;
	private RadioGroup mR;
	/**
	 * Toggled by the radio group listener; addAppoint maps true to isMember "0" and false to "1",
	 * the same "0"-means-member rule initListener uses to read the incoming appointment.
	 */
	private boolean isVip = true;// 默认是会员
	/**
	 * Duration in minutes. Every writer also sets timeT, and addAppoint reads the end time from
	 * timeT, not from this field.
	 */
	private int tempTime = 30;
	private DialogSearch nDialogMember;
	private DialogItems mDialogItems;

	/**
	 * startTime holds the appointment start in epoch milliseconds, taken from the incoming
	 * appointment.
	 */
	private Long startTime, endTime;
	private ProgressDialog mProgressDialog;
	/**
	 * client1 fetches the item list and client2 saves; onDestroy cancels any of the three that is
	 * non-null.
	 */
	private AsyncHttpClient client, client1, client2;
	/**
	 * Stays null until the first item-dialog click. showDialog then creates it empty and
	 * getItemsList fills it.
	 */
	private List<Items> mList;
	/**
	 * Member whose id, mobile and name addAppoint sends while isVip is true; initListener builds
	 * it from the appointment's member fields.
	 */
	private Members mMember;
	private Appoint appoint;
	private String userId, id;
	private ScrollView mS;
	private LinearLayout mL, layout_grid;
	private LayoutInflater inflate;
	/**
	 * Items currently chosen. getItemsName turns it into itemIds, and a row's remove click
	 * recomputes the duration from what is left.
	 */
	private ArrayList<ItemsDetail> mSelectedDatas = null;
	private TextView mTextView;
	private String mStringB;
	private HashMap<String, ItemsDetail> mHashMap;

	/**
	 * Both item rows open the same item dialog; the save row goes through validation in checkParam
	 * before any request.
	 */
	View.OnClickListener _OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.appoint_add_username_rela:
				showMemberDialog();
				break;
			case R.id.appoint_add_items_rea:
				showDialog();
				break;
			case R.id.appoint_add_items_rea_5:
				showDialog();
				break;
			case R.id.appoint_btn_save:
				checkParam();
				break;
			// The plus button has no upper bound, so each click adds 30 minutes.
			case R.id.appoint_time_add_image:// 时长＋
				tempTime += 30;
				timeT.setText(tempTime + "");
				break;
			case R.id.appoint_time_delete_image:// 时长-
				// The minus button acts only while the duration is above 30, stepping by 30
				// minutes.
				if (tempTime > 30) {
					tempTime -= 30;
					timeT.setText(tempTime + "");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only looks up views and creates helpers; no data is loaded here.
	 */
	protected void initLayout() {
		vipNameR = (RelativeLayout) findViewById(R.id.appoint_add_username_rela);
		itemsR = (RelativeLayout) findViewById(R.id.appoint_add_items_rea);
		itemsR5 = (RelativeLayout) findViewById(R.id.appoint_add_items_rea_5);
		saveR = (RelativeLayout) findViewById(R.id.appoint_btn_save);
		startTimeT = (TextView) findViewById(R.id.appoint_add_time_show);
		vipNameT = (TextView) findViewById(R.id.appoint_add_vip_name);// 会员姓名
		vipMobile = (TextView) findViewById(R.id.appoint_add_vip_mobile);// 会员手机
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
		inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTextView = (TextView) findViewById(R.id.appoint_edit_save_btn);
		mHashMap = new HashMap<String, ItemsDetail>();
		// 获取焦点
		mL.setFocusable(true);
		mL.setFocusableInTouchMode(true);
		mL.requestFocus();
	}

	/**
	 * 保存修改后的预约
	 */
	private void addAppoint() {
		// Shows a blocking progress dialog, builds the request from the session values and form
		// state, then posts it; the response callbacks dismiss the dialog.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在保存，请稍候...");
		mProgressDialog.show();
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("staffId", UserUtil.getStaffId(this));
		params.put("deviceCode", UserUtil.getDeviceId(this));
		params.put("orgId", UserUtil.getORGID(this));
		params.put("source", "app");

		// The remark key is always sent, as an empty string when the field is blank.
		String remark = remarks.getEditableText().toString().trim();
		if (!Utils.isEmpty(remark)) {
			params.put("remark", remark);
		} else {
			params.put("remark", "");
		}
		if (isVip) {
			params.put("isMember", "0");
			// With no member object, memberId, callmethod and customerName are left out of the
			// request entirely.
			if (mMember != null) {
				params.put("memberId", mMember.getUserId());
				params.put("callmethod", mMember.getMobile());
				params.put("customerName", mMember.getDisplayName());
			}
		} else {
			params.put("isMember", "1");
			params.put("callmethod", cusMobile.getEditableText().toString().trim());
			params.put("customerName", cusNameE.getEditableText().toString().trim());
		}
		params.put("bespeakId", id);
		// Date and start time are both formatted by DateUtil from the same startTime.
		params.put("secondBespeakDate", DateUtil.getTime("yyyy-MM-dd", startTime));
		params.put("secondBespeakStartTime", DateUtil.getStartTime(startTime));
		// End time is startTime plus the shown minutes × 60000. For example, a 10:00 start with
		// "90" shown gives 10:00 + 5,400,000 ms = 11:30.
		String end = timeT.getText().toString().trim();
		params.put("secondBespeakEndTime", DateUtil.getStartTime((Long.parseLong((startTime
				+ (Integer.parseInt(end) * 60000))+""))));
		// Rebuilds mStringB from mSelectedDatas; itemIds is sent only when at least one item is
		// selected.
		getItemsName();
		// 项目ID
		if (mStringB != null && mStringB.length() > 0) {
			Log.i(TAG, "1111" + mStringB);
			params.put("itemIds", mStringB);
		}
		client2 = new AsyncHttpClient();
		client2.setTimeout(15000);// 请求超时
		client2.post(mAct, ClientApi.editAppoint, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				ToastUtils.showMessage(AppointEditActivity.this, "保存信息失败", 1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// The activity closes only when the body's "state" is true; a false state
				// dismisses the dialog and leaves the form open without a message.
				if (statusCode == 200) {
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						if (json != null) {
							boolean isC = json.getBoolean("state");
							if (isC) {
								ToastUtils.showMessage(mAct, "保存成功！");
								finish();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showMessage(mAct, "保存信息失败！");
					}
				} else {
					ToastUtils.showMessage(mAct, "保存信息失败！");
				}
			}
		});
	}

	protected void initListener() {
		vipNameR.setOnClickListener(_OnClick);
		itemsR.setOnClickListener(_OnClick);
		itemsR5.setOnClickListener(_OnClick);
		// Registered before mR.check is called below, so those check calls also run this listener
		// and, through showOrHide, can clear the walk-in fields.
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

		timeAdd.setOnClickListener(_OnClick);
		timeDelete.setOnClickListener(_OnClick);
		saveR.setOnClickListener(_OnClick);
		// Created here, so checkItems and getItemsName depend on initListener having run.
		mSelectedDatas = new ArrayList<ItemsDetail>();

		// getExtras() is assumed non-null, so the activity expects to be started with this extra.
		appoint = (Appoint) getIntent().getExtras().getSerializable("appoint");
		if (appoint != null) {
			startTimeT.setText(DateUtil.getStartTime(appoint.getStratTime()));
			String isMember = appoint.getIsMember();
			if (!Utils.isEmpty(isMember) && isMember.equals("0")) {// 会员
				mR.check(R.id.appointment_add_vip_id);
				if (!Utils.isEmpty(appoint.getCustomerName())) {
					vipNameT.setText(appoint.getCustomerName());
				} else {
					vipNameT.setText("");
				}
				if (!Utils.isEmpty(appoint.getCallMethod())) {
					vipMobile.setText(appoint.getCallMethod());
				} else {
					vipMobile.setText("");
				}
				mMember = new Members();
				mMember.setDisplayName(appoint.getCustomerName());
				mMember.setMobile(appoint.getCallMethod());
				mMember.setUserId(appoint.getMemberId());
			} else {// 散客
				// The walk-in name and mobile are set after check() because the listener that
				// check() fires empties both fields.
				mR.check(R.id.appointment_add_cus_id);
				if (!Utils.isEmpty(appoint.getCustomerName())) {
					cusNameE.setText(appoint.getCustomerName());
				} else {
					cusNameE.setText("");
				}
				if (!Utils.isEmpty(appoint.getCallMethod())) {
					cusMobile.setText(appoint.getCallMethod());
				} else {
					cusMobile.setText("");
				}
			}
			// Each stored item becomes a removable row and is marked selected. addTextView also
			// overwrites tempTime, but the stored duration set just below replaces it.
			List<ItemsDetail> mAlist = appoint.getmAlist();
			Log.i(TAG, "ItemsDetailList==" + mAlist);
			if (mAlist != null && mAlist.size() > 0) {
				for (ItemsDetail itemDetail : mAlist) {
					addTextView(itemDetail);
					mSelectedDatas.add(itemDetail);
				}
			}
			startTime = appoint.getStratTime();
			// Stored duration in whole minutes. For example, 10:00 to 11:30 is 5,400,000 ms /
			// 60,000 = "90", which is also parsed into tempTime.
			String timeTemp = (appoint.getEndTime() - appoint.getStratTime()) / (60 * 1000) + "";
			timeT.setText(timeTemp);
			tempTime = Integer.parseInt(timeTemp);
			Log.i(TAG, timeTemp + "mSelectedDatas=" + mSelectedDatas);
			remarks.setText(appoint.getRemarks());
			id = appoint.getId();
			// An appointment whose state is "4" gets its save button relabelled.
			if (appoint.getBespeakState().equals("4")) {
				mTextView.setText("保存并确认");
			}
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.appointment_edit_title);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAct = this;
		setContentView(R.layout.appoint_add);
		initLayout();
		initListener();
	}

	@Override
	protected void onDestroy() {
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
	 * On the first click it only starts the fetch. On success, getItemsList calls this method
	 * again with a filled list to open the dialog. An empty result leaves mList empty, so the next
	 * click fetches again.
	 */
	private void showDialog() {
		if (mList != null && mList.size() > 0) {
			mDialogItems = new DialogItems(mAct);
			mDialogItems.setItemOrgsListeners(mList, new DialogItems.DialogBottomItemStrIDsListener() {
				@Override
				public void onItemStrClick(ItemsDetail mItemsDetail) {
					checkItems(mItemsDetail);
				}
			});
		} else {
			mList = new ArrayList<Items>();
			getItemsList();
		}
	}

	/**
	 * 获取支持的项目
	 */
	private void getItemsList() {
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("deviceCode", UserUtil.getDeviceId(this));
		params.put("orgId", UserUtil.getORGID(this));

		client1 = new AsyncHttpClient();
		client1.setTimeout(15000);// 请求超时
		client1.post(mAct, ClientApi.getItemsList, params, new AsyncHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				ProgressDialogUtil.showCustomProgressDialog(AppointEditActivity.this);
			}

			@Override
			public void onFinish() {
				ProgressDialogUtil.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ProgressDialogUtil.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					List<Items> mLists = null;
					// "data" holds a JSON string that is parsed again, and its "itemTypeResBeans"
					// value is handed to Items.constructStatuses. Any missing key leaves mLists
					// null.
					if (!json.isNull("state")) {
						Log.i(TAG, "State==" + json.getBoolean("state"));
						if (json.getBoolean("state")) {
							if (!json.isNull("data")) {
								String dataStr = json.getString("data");
								JSONObject dataJson = new JSONObject(dataStr);
								Log.i(TAG, "data==" + dataJson);
								if (!dataJson.isNull("itemTypeResBeans")) {
									String itemTypeStr = dataJson.getString("itemTypeResBeans");
									mLists = Items.constructStatuses(itemTypeStr);
								}
							}
						}
					}
					// The list is cleared before refilling so repeated fetches do not duplicate
					// entries.
					mList.clear();
					if (mLists != null && mLists.size() != 0) {
						mList.addAll(mLists);
						showDialog();
					} else {
						ToastUtils.showMessage(AppointEditActivity.this, "暂无数据！", 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showMessage(AppointEditActivity.this, "获取项目失败！", 1);
				}
			}
		});
	}

	/**
	 * 会员时创建会员搜索对话框
	 */
	private void showMemberDialog() {
		// The search dialog is created only in member mode; in walk-in mode the name row does
		// nothing.
		if (isVip) {
			nDialogMember = new DialogSearch(this);
		}
	}

	/**
	 * Switching to walk-in also empties the walk-in name and mobile; switching to member only
	 * changes visibility, so the member texts stay.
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
	 * The shown name must be non-blank (member name or typed walk-in name), and a network check
	 * must pass, before addAppoint runs.
	 */
	private void checkParam() {
		String name = null;
		if (isVip) {
			name = vipNameT.getText().toString().trim();
		} else {
			name = cusNameE.getText().toString().trim();
		}
		if (Utils.isEmpty(name)) {
			ToastUtils.showMessage(this, "姓名不能为空！", 1);
		} else {
			if (!NetworkUtils.isNetwork(this)) {// 无网络
				ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			} else {
				addAppoint();
			}
		}
	}

	/**
	 * 选择项目
	 */
	private void checkItems(ItemsDetail mItemsDetail) {
		// The first pick fills the fixed itemName row and sets the duration from its service time;
		// each later pick becomes a removable row through addTextView. Every pick is added to
		// mSelectedDatas.
		if (mItemsDetail != null) {
			if (Utils.isEmpty(itemName.getText().toString())) {
				itemName.setText(mItemsDetail.getItemName());
				// Rounds the service time up to a multiple of 30. For example, 45 gives a=1, b=15,
				// so 60; 60 stays 60. A service time of 0 leaves the duration unchanged.
				int mLength = Integer.parseInt(mItemsDetail.getServiceTime());
				if (mLength != 0) {
					int a = mLength / 30;
					int b = mLength % 30;
					if (b == 0) {
						tempTime = mLength;
					} else {
						tempTime = (a + 1) * 30;
					}
					timeT.setText(tempTime + "");
				}
			} else {
				addTextView(mItemsDetail);
			}
			mSelectedDatas.add(mItemsDetail);
		}
	}

	/**
	 * 计算长度，添加项目
	 */
	private void addTextView(ItemsDetail mItemsDetail) {
		// 加载内容
		View mView = inflate.inflate(R.layout.appoint_items_item, null);
		RelativeLayout mR = (RelativeLayout) mView.findViewById(R.id.appoint_add_items_rea_1);
		TextView mT = (TextView) mView.findViewById(R.id.appoint_add_items_1_show);
		mT.setText(mItemsDetail.getItemName());
		int mLength = Integer.parseInt(mItemsDetail.getServiceTime());
		if (mLength != 0) {
			int a = mLength / 30;
			int b = mLength % 30;
			if (b == 0) {
				tempTime = mLength;
			} else {
				tempTime = (a + 1) * 30;
			}
			timeT.setText(tempTime + "");
		}
		ImageView mIv = (ImageView) mView.findViewById(R.id.appoint_add_images);
		mR.setFocusable(true);
		mR.setClickable(true);
		mR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row click removes the item from the selection and its row from the layout,
				// then recomputes the duration.
				deleteSelectedPerson(mItemsDetail);
				layout_grid.removeView(mView);
				// The new duration is the largest remaining service time rounded up to 30. For
				// example, 40 and 25 remain, so the max is 40 and the result is 60. If no items
				// remain, it drops to 0; if all remaining times are 0, it stays as it was.
				if (mSelectedDatas.size() > 0) {
					int mVar = 0;
					for (int i = 0; i < mSelectedDatas.size(); i++) {
						ItemsDetail mItemsDetail = mSelectedDatas.get(i);
						if (mItemsDetail != null) {
							int mVar1 = Integer.parseInt(mItemsDetail.getServiceTime());
							if (mVar < mVar1) {
								mVar = mVar1;
							}
						}
					}
					if (mVar != 0) {
						int a = mVar / 30;
						int b = mVar % 30;
						if (b == 0) {
							tempTime = a * 30;
						} else {
							tempTime = (a + 1) * 30;
						}
					}
				} else {
					tempTime = 0;
				}
				timeT.setText(tempTime + "");
			}
		});
		layout_grid.addView(mView);
	}

	private void deleteSelectedPerson(ItemsDetail mItemsDetail) {
		// Removes only the first element equal to the given item.
		if (mSelectedDatas != null && mItemsDetail != null && mSelectedDatas.contains(mItemsDetail))
			mSelectedDatas.remove(mItemsDetail);
	}

	/**
	 * 拼接所选项目的ID，逗号分隔
	 */
	private void getItemsName() {
		// Joins the selected item IDs with commas and drops the trailing one: IDs 3 and 7 give
		// "3,7". When nothing is selected, mStringB is left null.
		mStringB = null;
		StringBuffer mStringA = new StringBuffer();
		if (mSelectedDatas != null && mSelectedDatas.size() > 0) {
			for (ItemsDetail mItems : mSelectedDatas) {
				mStringA.append(mItems.getItemId() + ",");
			}
		}
		if (mStringA != null && mStringA.length() > 0) {
			if (mStringA.toString().endsWith(",")) {
				mStringB = mStringA.toString().substring(0, mStringA.length() - 1);
			}
		}
	}
}
