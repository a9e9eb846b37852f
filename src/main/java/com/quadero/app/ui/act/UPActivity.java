/*
 * Lets the logged-in user change their password. The Ok button and the title bar's right button
 * both call savePsd. savePsd reads the four fields, runs validate, and only on success calls
 * verifyPsd to post the request behind a progress dialog. A 200 response with a true "state" leads
 * to returnPsdVerifyOK, which replaces a remembered password and closes the screen; other outcomes
 * show a failure toast.
 */
package com.quadero.app.ui.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class UPActivity extends SwipeBackActivity {
	public static final int REQUEST_CODE = 402;

	public static final int EMAIL_BIND_FROMWHERE_DEFAULT = 0;
	public static final int EMAIL_BIND_FROMWHERE_USERINFO = 101;

	private String emailAccount = null;
	private String newPsd = null;
	private int fromWhere = EMAIL_BIND_FROMWHERE_DEFAULT;
	private boolean isCanKeyBack = false;
	private EditText editAccount; // 账号
	private EditText editPwd; // 旧密码
	private EditText editNPwd; // 新密码
	
	private EditText editCPwd; // 确认新密码
	private Button btnCancel;
	private Button btnOk;

	private ProgressDialog mProgressDialog; // 全局保存ProgressDialog对象
	private Activity mAct = null;
	private AsyncHttpClient client;

	/**
	 * Any id other than the Ok button, including Cancel, reaches the default branch and closes the
	 * screen. The order of the cases does not change which one matches.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default: // 取消

				mAct.finish();

				break;

			case R.id.email_verify_btn_ok: // 确定
				
				savePsd();

				break;
			}

		}

	};

	/**
	 * 验证全局账号，旧密码，新密码，重复新密码
	 * 
	 * @param account
	 * @param oldpsd
	 * @param newpsd
	 * @param makeSure
	 * @return 是否通过验证
	 */
	private boolean validate(String account, String oldpsd, String newpsd, String makeSure) {
		// Checks run in a fixed order, and only the first failure is toasted. The result is true
		// only when every check passes. The format check runs on the confirmation, and the
		// equality check then applies it to the new password too: "abc123" confirmed as "abc124"
		// passes the format check but fails equality.
		boolean state = false;

		if (Utils.isEmpty(account)) {
			ToastUtils.showMessage(mAct, "请输入账号");
		}

		else if (Utils.isEmpty(oldpsd)) {
			ToastUtils.showMessage(mAct, "请输入旧密码");
		} else if (Utils.isEmpty(newpsd)) {
			ToastUtils.showMessage(mAct, "请输入新密码");
		} else if (Utils.isEmpty(makeSure)) {
			ToastUtils.showMessage(mAct, "请输入新密码");
		} else if (!Utils.MatchPassword(makeSure)) {
			ToastUtils.showMessage(mAct, "新密码必须是数字和字母");
		} else if (!newpsd.equals(makeSure)) {
			ToastUtils.showMessage(mAct, "两次输入的密码不正确");
		} else {
			// Without a remembered password, the server alone checks the old one.
			String password = UserUtil.getPassword(mAct);
			if (!Utils.isEmptyString(password) && !password.equals(oldpsd)) {
				ToastUtils.showMessage(mAct, "旧密码输入不正确");
			} else {
				state = true;
			}
		}

		return state;

	}

	private void verifyPsd(final String account, String oldpsd, final String newpsd) {

		// A dialog is created on each call and stored in the field, so onFailure, onSuccess and
		// onDestroy can dismiss it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在保存，请稍候...");
		mProgressDialog.show();

		RequestParams params = new RequestParams();
		// The account comes from the disabled field, which initLayout fills with the stored user
		// name.
		params.put("userName", account);
		params.put("userId", UserUtil.getUserId(this));
		params.put("oldPassword", oldpsd);
		params.put("newPassword", newpsd);
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("deviceCode", UserUtil.getDeviceId(this));

		client = new AsyncHttpClient();
		client.setTimeout(10 * 1000);
		// Passing this activity as the context lets onDestroy cancel this request through
		// cancelRequests(mAct, true).
		client.post(this, ClientApi.updatePwd, params, new AsyncHttpResponseHandler() {

			// Left empty; the dialog is dismissed in onFailure and onSuccess instead.
			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				ToastUtils.showMessage(UPActivity.this, "密码修改失败！", 1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				// Only status 200 is accepted, so any other success code, such as 204, is reported
				// as a failure.
				if (statusCode != 200) {
					ToastUtils.showMessage(mAct, "密码修改失败！");
				} else {
					try {
						// A body that is not JSON, or whose "state" is missing or not a boolean,
						// falls to the catch and shows the failure toast.
						JSONObject jsonObject = new JSONObject(new String(responseBody));
						if (jsonObject != null) {
							boolean isC = jsonObject.getBoolean("state");
							if (isC) {
								// 验证通过
								
								returnPsdVerifyOK(newpsd);
							} else {
								ToastUtils.showMessage(mAct, "密码修改失败！");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showMessage(mAct, "密码修改失败！");
					}
				}
			}

		});
	}

	/**
	 * 初始化控件
	 */
	protected void initLayout() {

		editAccount = (EditText) this.findViewById(R.id.email_verify_edit_accout);
		editPwd = (EditText) this.findViewById(R.id.email_verify_edit_pwd);
		editNPwd = (EditText) this.findViewById(R.id.verify_edit_new_pwd);
		editCPwd = (EditText) this.findViewById(R.id.verify_edit_comfig_pwd);
		btnCancel = (Button) findViewById(R.id.email_verify_btn_cancel);
		btnOk = (Button) findViewById(R.id.email_verify_btn_ok);

		// The field is disabled and filled from stored data, so the account sent is always the
		// logged-in user's name.
		editAccount.setEnabled(false);
		editAccount.setText(UserUtil.getUserName(mAct));

	}

	/**
	 * 为控件设置监听
	 */
	protected void initListener() {
		btnCancel.setOnClickListener(onClick);
		btnOk.setOnClickListener(onClick);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("修改密码");
		mTitleBar.setRightBtnText(R.string.status_save);
		mTitleBar.setTitleBackGround();
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePsd();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAct = this;
		setContentView(R.layout.fag_psd);

		initLayout();

		initListener();
	}

	protected void returnEmailVerifyFailed(String msg) {
	}

	protected void returnPsdVerifyOK(String psd) {
		// The new password is kept only in place of a remembered one.
		if (!Utils.isEmptyString(UserUtil.getPassword(mAct)))
			UserUtil.setPassword(mAct, psd);

		// The success toast is shown before finish closes the screen.
		ToastUtils.showMessage(mAct, "修改密码成功", 0);
		
		finish();
	}

	private void savePsd() {
		String account = editAccount.getText().toString().trim();
		String oldpsd = editPwd.getText().toString().trim();
		String newpsd = editNPwd.getText().toString().trim();
		String makeSure = editCPwd.getText().toString().trim();

		if (validate(account, oldpsd, newpsd, makeSure)) {
			verifyPsd(account, oldpsd, newpsd);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// client stays null when no request was ever sent.
		if (client != null) {
			// Passing true allows requests already running to be interrupted, so their callbacks
			// do not act on a destroyed screen.
			client.cancelRequests(mAct, true);
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
