/*
 * Launch screen that first registers the device with the server to get a secret key, then chooses
 * between auto-login and the login screen. onCreate opens the preferences file and calls getKey;
 * on success the key is saved in preferences and in capi.secretKey before init and gotoWhere run,
 * so later requests can use it. gotoWhere calls doLogin only when auto-login is on and both saved
 * user name and password are non-blank. doLogin posts them and opens MainActivity for staff types
 * 1, 2 or 3, otherwise returning to LoginNewActivity; a failed signup request finishes the
 * activity.
 */
package com.quadero.app.ui.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.common.ConstantValue;
import com.quadero.app.common.JSONParser;
import com.quadero.app.domain.UserDetail;
import com.quadero.app.ui.WMBaseActivity;
import com.quadero.app.util.ActivityIntentTools;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;
import com.quadero.app.util.capi;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页面
 * 
 */
public class StartActivity extends WMBaseActivity {

	/**
	 * Used for the signup post; doLogin replaces it with a new client.
	 */
	private AsyncHttpClient httpClient = new AsyncHttpClient();
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_start);
		// The preferences file is named by the same constant that is used as the key inside it.
		sp = getSharedPreferences(ConstantValue.KEY_SECRETKEY,
				MODE_PRIVATE);
		getKey();
	}
	// /auth/signup
	public void getKey() {
		RequestParams params = new RequestParams();
		params.put("deviceId", com.quadero.app.util.Utils.getDeviceId());// 设备ID
		params.put("deviceType", "2");// Android 2
		params.put("clientId", "0");
		params.put("version", com.quadero.app.util.Utils.getVersionName(this));
		httpClient.post("http://app.example/auth/signup", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						com.quadero.app.util.Utils.show(StartActivity.this, "系统异常，请稍后再登录！");
						finish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// JSONParser.getContent extracts the content string, parsed as an object;
						// a missing secretKey makes getString throw JSONException, caught below.
						String msg = new String(responseBody);
						try {
							String content = JSONParser.getContent(msg);
							JSONObject jo = new JSONObject(content);
							String secretkey = jo.getString("secretKey");
							SharedPreferences.Editor edit = sp.edit();
							edit.putString(ConstantValue.KEY_SECRETKEY,
									secretkey);
							edit.commit();

							// Set before gotoWhere so doLogin's request is made after the key is
							// available.
							capi.secretKey = secretkey;

							init();
							gotoWhere();

						} catch (JSONException e) {
							e.printStackTrace();
							com.quadero.app.util.Utils.show(StartActivity.this, "系统异常，请稍后再登录！");
							finish();
						}

					}

					@Override
					public void onFinish() {
					}
				});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent returns the latest one.
		setIntent(intent);

	}

	/** 点击返回键事件，禁止返回键 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the user cannot leave while signup or login is pending.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void init() {
		// Closes any running MainActivity before a new one may be opened.
		MainActivity.finishSelf();
	}

	private void gotoWhere() {
		// 若设置了自动登录且保存了账号密码则直接登录，否则去登录页

		if (UserUtil.getIsAutoLogin(this)) {
			// Both saved user name and password must be non-blank, or the login screen opens.
			if ((!StringUtils.isBlank(UserUtil.getUserName(this)))
					&& (!StringUtils.isBlank(UserUtil.getPassword(this)))) {
				doLogin();
			} else
				goLoginActivity();
		} else
			goLoginActivity();
	}

	private void goLoginActivity() {
		Intent i = new Intent(getApplicationContext(), LoginNewActivity.class);
		startActivity(i);
		// Finished so the start screen is not left on the back stack.
		finish();
	}

	private void doLogin() {
		// Without a network the toast is the only action taken here.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this,
					getString(R.string.no_connection));
		} else {
			final String device_id = com.quadero.app.util.Utils.getDeviceId();
			RequestParams params = new RequestParams();
			params.put("userName", UserUtil.getUserName(this));
			params.put("password", UserUtil.getPassword(this));
			params.put("deviceCode", device_id);
			params.put("deviceId", device_id);
			httpClient = new AsyncHttpClient();
			httpClient.post(ClientApi.dologin, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {

							com.quadero.app.util.Utils.show(StartActivity.this, "系统异常，请稍后再登录！");
							goLoginActivity();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// A success callback with a status other than 200 shows the login
							// error.
							if (statusCode != 200) {
								com.quadero.app.util.Utils.show(StartActivity.this,
										R.string.error_login_error);
							} else {

								try {
									UserDetail user = new UserDetail(new String(
											responseBody));
									// The state must be the exact string "true"; a null state also
									// counts as failure.
									if (user != null && user.getState() != null && user.getState().equals("true")) {
										// Only staff types 1, 2 and 3 are accepted; any other type
										// shows a different error and returns to login.
										if (user.getStaffType() == 3
												|| user.getStaffType() == 1
												|| user.getStaffType() == 2) {

											// Saves the returned user together with the stored
											// password and this device id.
											UserUtil.saveUserData(
													StartActivity.this, user,
													UserUtil.getPassword(StartActivity.this),
													device_id);

											SharedPreferences preview = getSharedPreferences(
													"preview",
													MODE_PRIVATE);
											SharedPreferences.Editor editor = preview.edit();
											// Records the login moment in milliseconds in the
											// "preview" preferences.
											editor.putLong("time",
													System.currentTimeMillis());
											editor.commit();

											// 设置用户自动登录
											UserUtil.setUserIsAutoLogin(StartActivity.this, true);

											com.quadero.app.util.ActivityIntentTools
													.gotoActivityNotFinish(
															StartActivity.this,
															MainActivity.class);

											// Finished after opening MainActivity so Back does not
											// return to the start screen.
											finish();

										} else {
											com.quadero.app.util.Utils.show(
													StartActivity.this,
													R.string.error_login_new_error);
											goLoginActivity();
										}
									} else {
										com.quadero.app.util.Utils.show(
												StartActivity.this,
												R.string.error_login_error);
										goLoginActivity();
									}
								} catch (Exception e) {
									// Any exception from parsing or saving the user leads to the
									// login screen with the login error.
									e.printStackTrace();
									com.quadero.app.util.Utils.show(
											StartActivity.this,
											R.string.error_login_error);
									goLoginActivity();
								}

							}
						}
					});
		}
	}
}
