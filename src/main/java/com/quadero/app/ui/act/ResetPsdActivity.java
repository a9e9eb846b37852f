/*
 * Both buttons share one click handler, and both need a non-empty mobile number. "Get code" posts
 * only the mobile number. "Confirm" also needs a non-empty code and new password and posts all
 * three. post() runs every request with one response handler, and its reset flag decides the
 * success action: closing the screen for a reset, or only a toast for a code request.
 */
package com.quadero.app.ui.act;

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
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressUtil;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.Utils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 重置密码: 手机号取验证码 (短信发出), 再以验证码设置新密码. 回答为 {state, msg}.
 */
public class ResetPsdActivity extends SwipeBackActivity implements View.OnClickListener {

	private EditText mobileEdit, codeEdit, passwordEdit;
	private Button getCodeBtn, confirmBtn;
	private AsyncHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reset_psd);
		mobileEdit = (EditText) findViewById(R.id.reset_psd_mobile);
		codeEdit = (EditText) findViewById(R.id.reset_psd_code);
		passwordEdit = (EditText) findViewById(R.id.reset_psd_new_password);
		getCodeBtn = (Button) findViewById(R.id.reset_psd_get_code);
		confirmBtn = (Button) findViewById(R.id.reset_psd_confirm);
		getCodeBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("重置密码");
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Checked before the button is identified, so both buttons require a mobile number.
		String mobile = mobileEdit.getText().toString().trim();
		if (!StringUtils.hasText(mobile)) {
			Utils.show(this, "手机号不能为空");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		// Returns early, so the code and password fields are not checked when only a code is
		// requested.
		if (v.getId() == R.id.reset_psd_get_code) {
			post(ClientApi.getVerificationCode, params, false);
			return;
		}
		String code = codeEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		if (!StringUtils.hasText(code)) {
			Utils.show(this, "验证码不能为空");
			return;
		}
		if (!StringUtils.hasText(password)) {
			Utils.show(this, "新密码不能为空");
			return;
		}
		params.put("code", code);
		params.put("newPassword", password);
		post(ClientApi.resetPassword, params, true);
	}

	/**
	 * @param reset true: 重置密码, 成功后关闭页面; false: 获取验证码
	 */
	private void post(String url, RequestParams params, final boolean reset) {
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			return;
		}
		// A new client is made on each call, and the field keeps the latest one so onDestroy can
		// cancel through this context.
		client = new AsyncHttpClient();
		client.post(this, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				ProgressUtil.showCustomProgressDialog(ResetPsdActivity.this);
			}

			@Override
			public void onFinish() {
				ProgressUtil.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Every HTTP failure gets the same message, whatever the status or error.
				Utils.show(ResetPsdActivity.this, "系统异常，请稍后再试！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// optBoolean gives false when "state" is missing, so a reply without it counts
					// as a failure and shows "msg", or an empty text if "msg" is also missing.
					if (!json.optBoolean("state")) {
						Utils.show(ResetPsdActivity.this, json.optString("msg"));
					} else if (reset) {
						Utils.show(ResetPsdActivity.this, "密码重置成功，请重新登录");
						finish();
					} else {
						// The fallback text is used only when the reply has no "msg" key.
						Utils.show(ResetPsdActivity.this, json.optString("msg", "验证码已发送"));
					}
				} catch (Exception e) {
					// A body that cannot be parsed is only logged, and the user sees no message.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (client != null) {
			client.cancelRequests(this, true);
		}
	}
}
