/*
 * Edits an existing appointment that arrives as the serializable "appoint" extra and posts the
 * changes to ClientApi.editAppoint. onCreate runs initLayout, which binds the views, and then
 * initListener, which wires the clicks and fills the form from the appointment, so the views must
 * exist before the prefill. The user switches between member and walk-in customer with the radio
 * group, adds or removes service items, and adjusts the duration in 15-minute steps. Both the item
 * rows and the step buttons share one running minute total, tempTime, shown in timeT. Save runs
 * checkParam and then addAppoint, which derives the end time from startTime plus that total.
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
 * 通知编辑界面
 */
public class AppointEditNotificationActivity extends SwipeBackActivity {
	private RelativeLayout vipNameR, itemsR, saveR, stratTimeR;
	private TextView vipNameT, itemName, vipMobile,itemName1,itemName2,itemName3,itemName4,itemName5,
			timeT,startTimeT;
	private EditText cusNameE, cusMobile, remarks;

	private ImageView timeAdd, timeDelete, nameImage;

	/**
	 * Chooses which name fields are shown, validated and sent; the radio group keeps it in step
	 * with the checked button.
	 */
	private boolean isVip = true;

	private Activity mAct = null;
	private static final String TAG = "AppointEditNotificationActivity";
	/**
	 * Holds the member being booked; in edit mode it is rebuilt from the appointment's name,
	 * mobile and memberId rather than fetched.
	 */
	private Members mMember;
	/**
	 * Each of the three clients serves one request type, so that onDestroy can cancel whichever of
	 * them were started.
	 */
	private AsyncHttpClient client;
	private AsyncHttpClient client1;
	private AsyncHttpClient client2;
	private ProgressDialog mProgressDialog;
	private DialogItems mDialogItems;
	private DialogSearch nDialogMember;
	/**
	 * Caches the item catalogue, so the server is queried only while this list is null or empty.
	 */
	private List<Items> mList;
	/**
	 * Milliseconds since the epoch; only startTime is assigned, and the end is computed again at
	 * save time.
	 */
	private Long startTime, endTime;
	/**
	 * Duration in minutes that is mirrored in timeT and parsed back from it when saving.
	 */
	private int tempTime = 15;
	private String userId,id;
	/**
	 * The comma-joined ids of the selected items, rebuilt by getItemsName just before each save.
	 */
	private String mStringB;
	private HashMap<String, ItemsDetail> mHashMap;
	/**
	 * Items currently attached to the appointment, including those loaded from the extra; its
	 * order sets the order of itemIds.
	 */
	private ArrayList<ItemsDetail> mSelectedDatas = null;
	private LinearLayout mL, layout_grid;
	private Appoint appoint;
	private ScrollView mS;
	private LayoutInflater inflate;
	private RadioGroup mR;
	private TextView mTextView;
	private RelativeLayout itemsR1,itemsR2,itemsR3,itemsR4,itemsR5;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.appointment_edit_title);
		mTitleBar.setRightBtnStatus(4);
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
		inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTextView = (TextView) findViewById(R.id.appoint_edit_save_btn);
		
		// The mutable pairs on this line move focus to the title container, which takes it away
		// from the EditTexts when the screen opens.
		mHashMap = new HashMap<String, ItemsDetail>();
		mL.setFocusable(true);
		mL.setFocusableInTouchMode(true);
		mL.requestFocus();
		getIntent().getBooleanExtra("isFromMsg", false);
	}

	/**
	 * Shows a blocking progress dialog, then posts every editable field along with the session
	 * identifiers from UserUtil.
	 */
	private void addAppoint() {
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
		String remark = remarks.getEditableText().toString().trim();
		if (!Utils.isEmpty(remark)) {
			params.put("remark", remark);
		} else {
			params.put("remark", "");
		}
		// The server's isMember flag is inverted relative to isVip: "0" marks a member and "1" a
		// walk-in customer.
		if (isVip) {
			params.put("isMember", "0");
			// When no member is set, memberId, callmethod and customerName are left out of the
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
		params.put("secondBespeakDate", DateUtil.getTime("yyyy-MM-dd", startTime));
		params.put("secondBespeakStartTime", DateUtil.getStartTime(startTime));
		// The end time is the start plus the displayed minutes; for example, 45 in timeT adds 45 ×
		// 60 × 1000 = 2,700,000 ms to startTime.
		String end = timeT.getText().toString().trim();
		Long endtime =  Long.parseLong(new StringBuilder(String.valueOf(Integer.parseInt(end) * 60 * 1000
				+ startTime)).toString());
		params.put("secondBespeakEndTime", DateUtil.getStartTime(endtime));
		// This must run before the itemIds check below, because it refreshes mStringB from the
		// current mSelectedDatas.
		getItemsName();
		if (mStringB != null && mStringB.length() > 0) {
			Log.i(TAG, "1111" + mStringB);
			params.put("itemIds", mStringB);
		}
		Log.i(TAG, "param==" + remark + "startTime--" + startTime + "endtime--" + DateUtil.getStartTime(endtime)
				+ "mStringB--" + mStringB+"--"+ mMember);

		client2 = new AsyncHttpClient();
		client2.setTimeout(15000);
		// 客户端向服务端发送AsyncHttp请求
		client2.post(mAct, ClientApi.editAppoint, params, new AsyncHttpResponseHandler() {

			/**
			 * 请求结束时被调用，总是被调用（请求成功、失败）
			 */
			@Override
			public void onFinish() {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}

			/**
			 * 请求失败时被调用
			 */
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				ToastUtils.showMessage(AppointEditNotificationActivity.this, "保存信息失败", 1);
			}

			/**
			 * 请求成功时被调用
			 */
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// A save counts as done only when the status is 200 and the JSON "state" is true;
				// on a false state no message appears and the screen stays open.
				if (statusCode != 200) {
					ToastUtils.showMessage(mAct, "保存信息失败！");
				} else {

					/**
					 * 解析json
					 */
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						if (json != null) {
							boolean state = json.getBoolean("state");
							if (state) {
								ToastUtils.showMessage(mAct, "保存成功！");
								// Result code 140 lets the caller see that the appointment was
								// saved before this activity closes.
								setResult(140);
								finish();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		});
	}

	/**
	 * Registers the handlers and then fills the form from the appointment extra; this order lets
	 * mR.check fire the radio listener, which sets isVip and the field visibility.
	 */
	protected void initListener() {
		vipNameR.setOnClickListener(_OnClick);
		itemsR.setOnClickListener(_OnClick);
		itemsR5.setOnClickListener(_OnClick);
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
		mSelectedDatas = new ArrayList<ItemsDetail>();
		appoint = (Appoint) getIntent().getExtras().getSerializable("appoint");
		if (appoint != null) {
			startTimeT.setText(DateUtil.getStartTime(appoint.getStratTime()));
			String isMember = appoint.getIsMember();
			// An isMember value of "0" selects the member view and rebuilds mMember; any other
			// value, or an empty one, selects the walk-in fields.
			if(!Utils.isEmpty(isMember) && isMember.equals("0")){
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
				
			}else{
				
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

			List<ItemsDetail> mList = appoint.getmAlist();
			if (mList != null && mList.size() > 0) {
				// addTextView adds each item's rounded time onto tempTime, but the lines that
				// follow overwrite it with the saved duration, so the stored length wins.
				for (ItemsDetail itemDetail : mList) {
					addTextView(itemDetail);
					mSelectedDatas.add(itemDetail);
				}
			}
			
			startTime = appoint.getStratTime();
			// The duration in minutes is the difference of the stored end and start times in
			// milliseconds divided by 60,000; for example, 5,400,000 ms gives 90.
			String timeText = new StringBuilder(String.valueOf((appoint.getEndTime() - appoint.getStratTime()) / (60 * 1000))).toString();
			timeT.setText(timeText);
			tempTime = Integer.parseInt(timeText);
			
			Log.i(TAG, timeText+"mSelectedDatas="+mSelectedDatas);
			remarks.setText(appoint.getRemarks());
			id = appoint.getId();
			// Only bespeak state "4" changes the save button's label; the request itself is the
			// same.
			if(appoint.getBespeakState().equals("4")){
				mTextView.setText("保存并确认");
			}
		}
	}

	/**
	 * When the catalogue is already cached, builds a DialogItems whose picks go to checkItems;
	 * otherwise it resets the cache and fetches it, and the fetch calls back into this method.
	 */
	private void showDialog() {
		
		if (mList != null && mList.size() > 0) {
			mDialogItems = new DialogItems(mAct);
			mDialogItems.setItemOrgsListeners(mList, new DialogItems.DialogBottomItemStrIDsListener() {
				@Override
				public void onItemStrClick(ItemsDetail itemDetail) {
					checkItems(itemDetail);
					Log.i(TAG, "ItemsDetail==" + itemDetail.getItemId());
				}
			});
		}else{
			// The list is created here so that the request callback can clear it and fill it
			// before calling showDialog again.
			mList = new ArrayList<Items>();
			getItemsList();
		}
	}
	
	/**
	 * Fetches the item catalogue, reading data.itemTypeResBeans from the response only when state
	 * is true and parsing it with Items.constructStatuses.
	 */
	private void getItemsList() {
		/**
		 * 封装请求参数
		 */
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("deviceCode", UserUtil.getDeviceId(this));
		params.put("orgId", UserUtil.getORGID(this));

		client1 = new AsyncHttpClient();
		client1.setTimeout(15000);
		// 客户端向服务端发送AsyncHttp请求
		client1.post(mAct, ClientApi.getItemsList, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogUtil.showCustomProgressDialog(AppointEditNotificationActivity.this);
				
			}
			
			/**
			 * 请求结束时被调用，总是被调用（请求成功、失败）
			 */
			@Override
			public void onFinish() {
				ProgressDialogUtil.dismiss();
			}

			/**
			 * 请求失败时被调用
			 */
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ProgressDialogUtil.dismiss();
			}

			/**
			 * 请求成功时被调用
			 */
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				/**
				 * 解析json
				 */
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					List<Items> statuses = null;
					// 对获得到的json进行判断，获得data的值
					if (!json.isNull("state") && json.getBoolean("state")) {
						if (!json.isNull("data")) {
							String str = json.getString("data");
							JSONObject json2 = new JSONObject(str);
							Log.i(TAG, "data==" + json2);
							if (!json2.isNull("itemTypeResBeans")) {
								String dataJson = json2.getString("itemTypeResBeans");
								statuses = Items.constructStatuses(dataJson);
							}
						}
					}
					// The cache is cleared even when nothing parsed, so a failed or empty answer
					// leaves it empty and the next tap fetches again.
					mList.clear();
					if (statuses == null || statuses.size() == 0) {
						ToastUtils.showMessage(AppointEditNotificationActivity.this, "暂无数据！", 1);
						return;
					} else {
						mList.addAll(statuses);
						showDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showMemberDialog() {
		if (isVip) {
			nDialogMember = new DialogSearch(this);
		}
	}

	/**
	 * Switching to walk-in also clears the customer name and mobile, so text typed earlier or
	 * prefilled from the appointment is lost.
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
	 * Requires a non-empty name from whichever field set is active, and a network connection,
	 * before saving.
	 */
	private void checkParam() {
		String str;
		if (isVip) {
			str = vipNameT.getText().toString().trim();
		} else {
			str = cusNameE.getText().toString().trim();
		}
		if (Utils.isEmpty(str)) {
			ToastUtils.showMessage(this, "姓名不能为空！", 1);

		} else {
			if (!NetworkUtils.isNetwork(this)) {
				ToastUtils.show_net_prompt(this, this.getString(R.string.no_connection));
				return;
			}
			addAppoint();
		}
	}

	/**
	 * The first pick fills the fixed itemName row and adds its time directly; each later pick gets
	 * its own removable row from addTextView, and every pick joins mSelectedDatas.
	 */
	private void checkItems(ItemsDetail itemDetail) {
		if (itemDetail == null)
			return;

		if (Utils.isEmpty(itemName.getText().toString())) {
			itemName.setText(itemDetail.getItemName());
			// Service time is rounded up to whole 15-minute slots: 40 gives i = 2 and j = 10, so
			// 45 is added, while 30 is added as is; a time of 0 leaves the total unchanged.
			int time = Integer.parseInt(itemDetail.getServiceTime());
			if (time != 0) {
				int i = time / 15;
				int j = time % 15;
				if (j == 0) {
					tempTime += time;
				} else {
					tempTime += (i + 1) * 15;
				}
				timeT.setText(new StringBuilder(String.valueOf(tempTime)).toString());
			}
		} else {
			addTextView(itemDetail);
		}
		mSelectedDatas.add(itemDetail);
	}

	/**
	 * Inflates one item row into layout_grid and adds the item's rounded time; tapping the row
	 * removes both the row and its time.
	 */
	private void addTextView(ItemsDetail itemDetail) {
	    View view = inflate.inflate(R.layout.appoint_items_item, null);
	    RelativeLayout mR = (RelativeLayout)view.findViewById(R.id.appoint_add_items_rea_1);
		TextView localTextView = (TextView)view.findViewById(R.id.appoint_add_items_1_show);
	    localTextView.setText(itemDetail.getItemName());
	    
		int time = Integer.parseInt(itemDetail.getServiceTime());
		if (time != 0) {
			int i = time / 15;
			int j = time % 15;
			if (j == 0) {
				tempTime += time;
			} else {
				tempTime += (i + 1) * 15;
			}
			timeT.setText(new StringBuilder(String.valueOf(tempTime)).toString());
		}
		
	    ImageView addImage = (ImageView)view.findViewById(R.id.appoint_add_images);
	    mR.setFocusable(true);
	    mR.setClickable(true);
	    mR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Subtracts the same rounded amount that was added, and clamps at 0 because the
				// step buttons may already have lowered the total.
				int time = Integer.parseInt(itemDetail.getServiceTime());
				if (time != 0) {
					int i = time / 15;
					int j = time % 15;
					if (j == 0) {
						tempTime -= time;
					} else {
						tempTime -= (i + 1) * 15;
					}
					if (tempTime < 0) {
						tempTime = 0;
					}
					timeT.setText(new StringBuilder(String.valueOf(tempTime)).toString());
				}
				deleteSelectedPerson(itemDetail);
				// The captured view is the row itself, so only the row for this item is removed
				// from the grid.
				layout_grid.removeView(view);	
			}
	    });
	    layout_grid.addView(view);
	}
	
	/**
	 * Removes one matching entry by equals, so if the same item was picked twice, one copy stays
	 * selected.
	 */
	private void deleteSelectedPerson(ItemsDetail itemDetail) {
		if (mSelectedDatas != null && itemDetail != null && mSelectedDatas.contains(itemDetail)) {
			mSelectedDatas.remove(itemDetail);
		}
	}
	/**
	 * Keeps the ids in the order of mSelectedDatas.
	 */
	private void getItemsName(){
		// Joins the selected ids with commas and drops the trailing one. For example, ids 3 and 7
		// give "3,7". When nothing is selected, mStringB is empty.
		mStringB = "";
		StringBuffer mStringA = new StringBuffer();
		if (mSelectedDatas != null && mSelectedDatas.size() > 0) {
			for (ItemsDetail items : mSelectedDatas) {
					mStringA.append(items.getItemId() + ",");
			}
		}
		if (mStringA != null && mStringA.length() > 0) {
			if (mStringA.toString().endsWith(",")) {
				mStringB = mStringA.toString().substring(0, mStringA.length() - 1);

			}
		}
	}

	/**
	 * Shared handler for every clickable region, dispatched by view id; both item regions open the
	 * same picker.
	 */
	View.OnClickListener _OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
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
				// The minus button never takes the total below 15 minutes; for example, 20 goes to
				// 5 only through removing an item, not through this button.
				if (tempTime > 15) {
					tempTime = tempTime - 15;
					timeT.setText(new StringBuilder(String.valueOf(tempTime)).toString());
				}
				break;
			case R.id.appoint_time_add_image:
				tempTime = tempTime + 15;
				timeT.setText(new StringBuilder(String.valueOf(tempTime)).toString());
				break;
			case R.id.appoint_btn_save:
				checkParam();
				break;
			}
		}
	};
}
