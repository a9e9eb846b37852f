/*
 * Shows an edit form for the one client passed in the launching intent under "client" and sends
 * the changed details back to the server. initDefaultViews fills the form and wires every
 * clickable view to the shared _OnClick listener, which flips the sex and calendar-type fields
 * through setSex and setBirthDayType and opens the birthday picker. Save runs checkParams and then
 * queryFromServer, which posts the form together with the UserUtil session ids to
 * ClientApi.updateVipsDetail. On a true "state" in the reply it hands the edited values back with
 * result code 1111 and finishes, and onDestroy cancels a request still in flight.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.dialog.DialogReminds;
import com.quadero.app.domain.Clients;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 客户信息编辑，目前只支持修改会员姓名，生日，手机，座机，性别
 * 
 */
public class ClientEditActivity extends SwipeBackActivity {
	private final static String TAG = "ClientEditActivity";
	/**
	 * Created once in showMoreMenuDialog and reused afterwards.
	 */
	private DialogReminds mDialogMoreMenu;
	private Button quitButton;
	private Button saveButton;
	private RelativeLayout birthdayLayout;
	private EditText nameEdit;
	private EditText mobileEdit;
	private EditText telephoneEdit;
	private TextView birthdayText;

	private TextView menText;
	private TextView womenText;
	private TextView gregorianText;
	private TextView chineseText;
	private RelativeLayout menLayout;
	private RelativeLayout womenLayout;
	private RelativeLayout gregorianLayout;
	private RelativeLayout chineseLayout;

	/**
	 * Client read from the intent; its getUserId supplies the memberId that the update posts.
	 */
	private Clients paramClient;
	private int sex = 0; // 0代表男，1代表女
	private int brithdayType = 0;// 0代表国历，1代表农历
	/**
	 * Kept as a field so onDestroy can cancel the request this activity started.
	 */
	private AsyncHttpClient client;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.client_edit);

		initLayout();
		initTitleBar();
	}

	protected void initLayout() {
		quitButton = (Button) findViewById(R.id.client_edit_quit_btn);
		saveButton = (Button) findViewById(R.id.client_edit_save_btn);
		birthdayLayout = (RelativeLayout) findViewById(R.id.layout_client_birthday);
		nameEdit = (EditText) findViewById(R.id.eidttext_client_name);
		mobileEdit = (EditText) findViewById(R.id.editext_client_mobile);
		telephoneEdit = (EditText) findViewById(R.id.editext_client_telephone);
		birthdayText = (TextView) findViewById(R.id.textview_client_brithday);

		menText = (TextView) findViewById(R.id.textview_client_sex_men);
		womenText = (TextView) findViewById(R.id.textview_client_sex_women);
		gregorianText = (TextView) findViewById(R.id.textview_client_gregorian_calendar);
		chineseText = (TextView) findViewById(R.id.textview_client_chinese_calendar);

		menLayout = (RelativeLayout) findViewById(R.id.rela_client_sex_men);
		womenLayout = (RelativeLayout) findViewById(R.id.rela_client_sex_women);
		gregorianLayout = (RelativeLayout) findViewById(R.id.rela_client_gregorian_calendar);
		chineseLayout = (RelativeLayout) findViewById(R.id.rela_client_chinese_calendar);
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		mTitleBar.setTopTitle(getString(R.string.client_detail_edit));
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setRightBtnIcon(R.drawable.appoint_date_normal);
	}

	/**
	 * 用传入的客户信息初始化各种View，并设置点击事件
	 */
	private void initDefaultViews() {
		// The extra must be a Serializable Clients. When it is missing the inputs stay blank, and
		// sex and calendar type keep their field defaults of 0 without their icons being set.
		paramClient = (Clients) getIntent().getSerializableExtra("client");
		Log.i(TAG, "client==" + paramClient);
		if (paramClient != null) {
			nameEdit.setText(paramClient.getDisplayName());
			// 如果性别是男，则默认为男，即性别为0,否则为女，性别为1
			if ("男".equals(paramClient.getSex())) {
				setSex(0);
			} else {
				setSex(1);
			}
			// m代表国历，否则为农历
			if (paramClient.getBirthdayType() != null && paramClient.getBirthdayType().equals("m")) {
				setBirthDayType(0);
			} else {
				setBirthDayType(1);
			}
			if (!Utils.isEmpty(paramClient.getMobile())) {
				mobileEdit.setText(paramClient.getMobile());
			}
			if (!Utils.isEmpty(paramClient.getTelephone())) {
				telephoneEdit.setText(paramClient.getTelephone());
			}
			// A birthday of 0 is treated as unset; any other value is formatted with
			// DateUtil.DATE_FORMAT.
			if (paramClient.getBirthday() != 0) {
				birthdayText.setText(DateUtil.getTime(DateUtil.DATE_FORMAT, paramClient.getBirthday()));
			} else {
				birthdayText.setText("");
			}

		}
		// All seven views share one listener, which dispatches on the view id.
		quitButton.setOnClickListener(_OnClick);
		saveButton.setOnClickListener(_OnClick);
		birthdayLayout.setOnClickListener(_OnClick);
		menLayout.setOnClickListener(_OnClick);
		womenLayout.setOnClickListener(_OnClick);
		gregorianLayout.setOnClickListener(_OnClick);
		chineseLayout.setOnClickListener(_OnClick);
	}

	/**
	 * 向服务器提交修改后的会员信息
	 */
	private void queryFromServer() {

		// With no network only a toast is shown and nothing is sent.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
		} else {

			RequestParams params = new RequestParams();
			// Each update carries the staff, visit, tenant, user and device ids taken from
			// UserUtil.
			params.put("staffId", UserUtil.getStaffId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			params.put("memberName", nameEdit.getEditableText().toString().trim());
			params.put("memberId", paramClient.getUserId());
			if (sex == 0) {
				// The sex label is sent percent-encoded as UTF-8. Every Java platform must support
				// UTF-8, so the catch only logs; if it were reached, no sex parameter would be
				// added.
				try {
					params.put("sex", URLEncoder.encode("男", "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				try {
					params.put("sex", URLEncoder.encode("女", "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// Empty fields are still sent, as empty strings, so every key reaches the server.
			if (!Utils.isEmpty(birthdayText.getText().toString().trim())) {
				params.put("birthday", birthdayText.getText().toString().trim());
			} else {
				params.put("birthday", "");
			}
			// Calendar type 0 is sent as "m" and 1 as "s". On load, only "m" maps back to 0.
			if (brithdayType == 0) {
				params.put("birthdayType", "m");
			} else {
				params.put("birthdayType", "s");
			}
			if (!Utils.isEmpty(mobileEdit.getEditableText().toString().trim())) {
				params.put("mobile", mobileEdit.getEditableText().toString().trim());
			} else {
				params.put("mobile", "");
			}
			if (!Utils.isEmpty(telephoneEdit.getEditableText().toString().trim())) {
				params.put("telephone", telephoneEdit.getEditableText().toString().trim());
			} else {
				params.put("telephone", "");
			}

			Log.i(TAG, nameEdit.getEditableText().toString().trim() + "--" + paramClient.getUserId() + "--"
					+ birthdayText.getText().toString().trim() + "--" + mobileEdit.getEditableText().toString().trim()
					+ "--" + telephoneEdit.getEditableText().toString().trim());
			// A new client is made for each save. The timeout is 15 * 1000 = 15000 ms.
			client = new AsyncHttpClient();
			client.setTimeout(15 * 1000);
			client.post(this, ClientApi.updateVipsDetail, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {
					Log.i("hck", "onFinish");
					// Dismissing here covers both success and failure, since onFinish follows
					// either callback.
					ProgressDialogUtil.dismiss();
				}

				@Override
				public void onStart() {
					super.onStart();
					ProgressDialogUtil.showCustomProgressDialog(ClientEditActivity.this);
				}

				@Override
				public void onFailure(int arg0, Header[] paramArrayOfHeader, byte[] paramArrayOfByte,
						Throwable paramThrowable) {
					Log.e("hck", " onFailure" + paramThrowable.toString());
					ProgressDialogUtil.dismiss();
					// A connection timeout gets its own message; every other failure gets the
					// generic one.
					if (paramThrowable instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(ClientEditActivity.this, "网络超时，请重新刷新！", 1);
					} else {
						ToastUtils.showMessage(ClientEditActivity.this, "暂无数据，请重新刷新！", 1);
					}
				}

				@Override
				public void onSuccess(int arg0, Header[] paramArrayOfHeader, byte[] paramArrayOfByte) {
					Log.i("hck", "onSuccess ");
					try {
						// The body is decoded with the platform default charset before it is
						// parsed as JSON.
						Log.i("", new String(paramArrayOfByte));
						JSONObject json = new JSONObject(new String(paramArrayOfByte));
						if (json != null) {
							// If "state" is missing or not a boolean, getBoolean throws and the
							// catch below shows the generic message. A false state shows nothing
							// and keeps the screen open.
							boolean state = json.getBoolean("state");
							if (state) {
								ToastUtils.showMessage(ClientEditActivity.this, "修改成功！", 0);
								// 修改成功后返回，并将修改后的数据返回
								Intent intent=new Intent(); 
								intent.putExtra("name", nameEdit.getEditableText().toString().trim());
								intent.putExtra("sex", sex);//0代表男，1代表女
								if (!Utils.isEmpty(birthdayText.getText().toString().trim())) {
									intent.putExtra("birthday", birthdayText.getText().toString().trim());
								} else {
									intent.putExtra("birthday", "");
								}
								intent.putExtra("phone", mobileEdit.getEditableText().toString().trim());
								intent.putExtra("telephone", telephoneEdit.getEditableText().toString().trim());
								if (brithdayType == 0) {
									intent.putExtra("brithdayType", "m");
								} else {
									intent.putExtra("brithdayType", "s");
								}	
								setResult(1111, intent);
								finish();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showMessage(ClientEditActivity.this, "暂无数据，请重新刷新！", 1);
					}
				}
			});
		}
	}

	/**
	 * Save is sent to the server only when checkParams passes; quit finishes without saving.
	 */
	View.OnClickListener _OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rela_client_sex_men:
				setSex(0);
				break;
			case R.id.rela_client_sex_women:
				setSex(1);
				break;
			case R.id.layout_client_birthday:
				showMoreMenuDialog();
				break;
			case R.id.rela_client_gregorian_calendar:
				setBirthDayType(0);
				break;
			case R.id.rela_client_chinese_calendar:
				setBirthDayType(1);
				break;
			case R.id.client_edit_quit_btn:
				finish();
				break;
			case R.id.client_edit_save_btn:
				if (checkParams()) {
					queryFromServer();
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (client != null) {
			// Passing true lets requests tied to this context be interrupted even while they run.
			client.cancelRequests(this, true);
		}
	}

	/**
	 * 显示 选择生日的时间dialog
	 */
	private void showMoreMenuDialog() {
		// The listener is set again on each call, replacing the previous one.
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogReminds(this, R.style.dialog_transparent);
		}
		mDialogMoreMenu.setItemsListeners(new DialogReminds.DialogRemindsItemListener() {
			@Override
			public void onItemClick(String selectTime) {
				Log.i(TAG, selectTime);
				// An empty selection leaves the current birthday text as it was.
				if (!Utils.isEmpty(selectTime)) {
					birthdayText.setText(selectTime);
				}

			}

		
		});
	}

	/**
	 * 检查提交的信息是否满足条件 如果返回true的，表示可以提交，如果false不会进行网络提交
	 * 
	 * @return
	 */
	private boolean checkParams() {
		// Only the name is required; a name made only of spaces counts as empty after trim.
		if (Utils.isEmpty(nameEdit.getEditableText().toString().trim())) {
			ToastUtils.showMessage(this, "姓名不能为空！", 0);
			return false;
		}
		return true;
	}

	/**
	 * 设置性别 0代表男，1代表女
	 * 
	 * @param type
	 */
	@SuppressWarnings("deprecation")
	private void setSex(int type) {
		// The chosen side gets the client_sex_down icon and the other gets client_sex_normal.
		// Values other than 0 and 1 change nothing.
		if (type == 0) {
			sex = 0;
			menText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.client_sex_down),
					null, null, null);
			womenText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.client_sex_normal),
					null, null, null);
		}
		if (type == 1) {
			sex = 1;
			menText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.client_sex_normal),
					null, null, null);
			womenText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.client_sex_down),
					null, null, null);
		}
	}

	/**
	 * 设置生日日历的类型 0代表国历，1代表农历
	 * 
	 * @param type
	 */
	@SuppressWarnings("deprecation")
	private void setBirthDayType(int type) {
		// Uses the same two icons as the sex toggle. Values other than 0 and 1 leave the state
		// unchanged.
		if (type == 0) {
			brithdayType = 0;
	
			gregorianText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.client_sex_down),
					null, null, null);
			chineseText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.client_sex_normal),
					null, null, null);
		}
		if (type == 1) {
			brithdayType = 1;
			gregorianText.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.client_sex_normal), null, null, null);
			chineseText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.client_sex_down),
					null, null, null);
		}
	}
}
