/*
 * Records a customer's requirement: free text, a business type chosen from a list the server
 * supplies, and a date shown in a text view. onCreate reads the customer id and binds the views,
 * which also starts the business-type fetch. It then sets up the title bar, whose save button
 * validates the input and posts the requirement. The fetch fills businessTypeList, which the
 * business-type dialog offers; picking an entry stores its id in paramBusinessType and shows its
 * name in businessET. When a save response parses, its message is toasted, and the screen closes
 * only if its state flag is true.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.dialog.DialogClientsItems;
import com.quadero.app.dialog.DialogReminds;
import com.quadero.app.domain.ClientsItems;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CustomerRequirementActivity extends SwipeBackActivity{
	private static final String TAG = "CustomerRequirementActivity";
	
	private Context mContext;
	private TextView businessET,dateET,servicePersonET;
	private AsyncHttpClient client;
	private EditText requirementET;
	private DialogReminds mDialogMoreMenu;
	private DialogClientsItems mDialogBusinessType;
	/**
	 * Only the business-type fetch's success callback fills this list, and nothing clears it. It
	 * starts empty, so the dialog receives no entries until that response arrives.
	 */
	private List<ClientsItems> businessTypeList = new ArrayList<ClientsItems>();
	private RelativeLayout businessTypeLayout,dataLayout;
	
	//传参
	private String paramCustomerId;
	/**
	 * Holds the chosen business type's id. It is null until the user picks one, and checkParams
	 * refuses to save while it is empty.
	 */
	private String paramBusinessType;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.customer_requirement);
		mContext = this;
		
		// The extra read here is customerId, but it is sent as memberId and is not validated
		// before saving.
		paramCustomerId = getIntent().getStringExtra("customerId");
		
		// initLayout must follow setContentView because it looks up views, and it already fires
		// the business-type request.
		initLayout();
		initTitleBar();
	}
	
	protected void initLayout() {
		businessTypeLayout = (RelativeLayout) findViewById(R.id.customer_business_type_layout);
		dataLayout = (RelativeLayout) findViewById(R.id.customer_requirement_date_layout);
		
		requirementET = (EditText) findViewById(R.id.customer_requirement_content);
		
		dateET = (TextView) findViewById(R.id.customer_requirement_date_textview);
		businessET = (TextView) findViewById(R.id.customer_requirement_business_textview);
		servicePersonET = (TextView) findViewById(R.id.customer_service_person);
		// Both rows share _OnClick, which dispatches on the clicked view's id.
		businessTypeLayout.setOnClickListener(_OnClick);
		dataLayout.setOnClickListener(_OnClick);
		
		initDefaultViews();
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.customer_requirement_title));
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.VISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setRightBtnText("保存");
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// queryFromServer is reached only when checkParams returns true.
				if(checkParams()){
					queryFromServer();
				}
			}
		});
	}
	
	private void initDefaultViews(){
		//从server获取业务类型
		queryInfoFromServer();
		
	}
	
	//提交到server
	private void queryFromServer(){
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this,
					getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			params.put("memberId", paramCustomerId);
			params.put("content", requirementET.getText().toString().trim());
			params.put("businessType", paramBusinessType);
			// The date is whatever text the date view shows, possibly empty, since checkParams
			// does not require it.
			params.put("date", dateET.getText().toString());
			
			// queryFromServer and queryInfoFromServer share the client kept in this one field,
			// so onDestroy can reach both requests.
			if (client == null) {
				client = new AsyncHttpClient();
			}
			// 15 * 1000 = 15000 ms; a ConnectTimeoutException produces the timeout toast in
			// onFailure.
			client.setTimeout(15 * 1000);
			client.post(this, ClientApi.saveCustomerRequirement, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							ProgressDialogUtil.showCustomProgressDialog(CustomerRequirementActivity.this);
						}
	
						@Override
						public void onFinish() {
							ProgressDialogUtil.dismiss();
						}
	
						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							Log.e("hck", " onFailure"+arg3.toString());
							ProgressDialogUtil.dismiss();
							if (arg3 instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(CustomerRequirementActivity.this,
										"网络超时，请重新刷新！", Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(CustomerRequirementActivity.this,
										"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}
	
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] msg) {
							try {
								Log.i("", new String(msg));
								JSONObject json = new JSONObject(new String(msg));
								if (json != null) {
									boolean state = json.getBoolean("state");
									// The server's msg is shown whether or not state is true, so a
									// rejection's message appears as well. Only a true state
									// closes the screen.
									ToastUtils.showMessage(CustomerRequirementActivity.this,
											json.getString("msg"), Toast.LENGTH_LONG);
									if (state) {
										finish();
									}
								}
							} catch (Exception e) {
								// A body that is not JSON, or that lacks state or msg, ends here
								// with no toast, and the screen stays open.
								e.printStackTrace();
							}
						}
					});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request this activity started through the shared client, including a
		// pending business-type fetch.
		if (client != null) {
			client.cancelRequests(this, true);
		}
	}
	
	/**
	 * 设置【自定义更多】菜单
	 */
	private void showMoreMenuDialog() {
		// The dialog is created once and reused; later calls only reattach the listener.
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogReminds(this, R.style.dialog_transparent);
		}
		
		
		mDialogMoreMenu.setItemsListeners(new DialogReminds.DialogRemindsItemListener() {
			@Override
			public void onItemClick(String name) {
				// Empty selections are ignored, so the date text keeps its previous value.
				if(!Utils.isEmpty(name)){
					dateET.setText(name);
				}
			}
		});
	}
	
	/**
	 * 检查提交条件
	 */
	private boolean checkParams(){
		// Checks run in order and stop at the first failure. With empty content and no type
		// chosen, only the content prompt appears. Whitespace-only content counts as empty because
		// of trim.
		if(Utils.isEmpty(requirementET.getText().toString().trim())){
			ToastUtils.showMessage(mContext, "请输入客户需求！", Toast.LENGTH_LONG);
			return false;
		}
		if(Utils.isEmpty(paramBusinessType)){
			ToastUtils.showMessage(mContext, "请选择业务类型！", Toast.LENGTH_LONG);
			return false;
		}
		return true;
	}
	
	/**
	 * 业务类型选择框
	 */
	private void showBusinessTypeDialog() {
		// The dialog is built once and reused across calls.
		if (mDialogBusinessType == null) {
			mDialogBusinessType = new DialogClientsItems(this, R.style.dialog_transparent);
		}
		// The current businessTypeList is passed on every call, so entries that arrived after the
		// dialog was first built are included.
		mDialogBusinessType.setItemOrgsListeners(businessTypeList, new DialogClientsItems.DialogBottomItemStrIDsListener() {
			@Override
			public void onItemStrClick(ClientsItems type) {
				// The id goes into the save request; the name is only displayed.
				paramBusinessType = type.getItemId();
				businessET.setText(type.getItemName());
			}
		});
	}
	
	private ProgressDialog mProgressDialog = null;
	View.OnClickListener _OnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.customer_business_type_layout:
				showBusinessTypeDialog();
				break;
			case R.id.customer_requirement_date_layout:
				showMoreMenuDialog();
				break;
			case R.id.client_edit_quit_btn:
				finish();
				break;
			// Follows the same check-then-submit path as the title-bar save button. Ids not listed
			// fall through to default and do nothing.
			case R.id.customer_info_save_btn:
				if(checkParams()){
					queryFromServer();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 从server获取数据
	 */
	private void queryInfoFromServer(){
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this,
					getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			Log.i(TAG, params.toString()+"");
			// Whichever request runs first creates the client, and the other reuses it.
			if (client == null) {
				client = new AsyncHttpClient();
			}
			client.setTimeout(15 * 1000);
			client.post(this, ClientApi.getCustomerBusinessType, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							ProgressDialogUtil
									.showCustomProgressDialog(mContext);
						}
	
						@Override
						public void onFinish() {
							ProgressDialogUtil.dismiss();
						}
	
						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							Log.e("hck", " onFailure"+arg3.toString());
							ProgressDialogUtil.dismiss();
							if (arg3 instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",
										Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}
	
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] msg) {
							try {
								Log.i("", new String(msg));
								JSONObject json = new JSONObject(new String(msg));
								// This success path never reads a state flag. A missing data array
								// throws here and leaves the list as it was.
								JSONArray data = json.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									ClientsItems type = new ClientsItems();
									// optString returns an empty string for a missing key, so a
									// malformed entry still adds an item with an empty id or name.
									type.itemId = data.getJSONObject(i).optString("value");
									type.itemName = data.getJSONObject(i).optString("name");
									// Entries are appended, never replaced. The fetch starts once
									// per screen, from onCreate through initLayout and
									// initDefaultViews.
									businessTypeList.add(type);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
	
}
