/*
 * Runs the login screen: it pre-fills stored credentials, keeps the login button and clear buttons
 * in step with the two input fields, and posts the credentials to ClientApi.dologin through
 * AsyncHttpClient. onSuccess parses the reply into a UserDetail, checks its state and staff type,
 * saves the user data and sets flag. onFinish then calls onFailProcess, which dismisses both
 * dialogs and, only when flag is true, opens MainActivity and finishes this screen. Errors post an
 * empty message to handler, which closes the dialogs, and show a message to the user.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.domain.UserDetail;
import com.quadero.app.ui.WMBaseActivity;
import com.quadero.app.util.ActivityIntentTools;
import com.quadero.app.util.AnimationUtil;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import org.apache.http.Header;

/**
 * 登录页面
 *
 */
@SuppressLint("NewApi")
public class LoginNewActivity extends WMBaseActivity implements
		OnClickListener, OnEditorActionListener {

	private EditText wg_username;
	private EditText wg_password;
	private Button btnLogin;
	private TextView tv_find_password;
	private TextView tv_register;
	private AsyncHttpClient mHttpClient;
	private ProgressDialog dialog;
	private Dialog translateDialog;
	private ImageView wg_portrait_border;
	private ImageView wg_portrait;
	private RelativeLayout login_list_layout;
	private View personView;
	/**
	 * Filled from intent extras in getIntentData, then overwritten from the input fields in login
	 * before doLogin sends them.
	 */
	private String mUserName;
	private String mPassword;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private CheckBox mRememberPswCheckBox;
	/**
	 * Set true only in onSuccess after every check passes and the user data is saved;
	 * onFailProcess reads it to decide whether to navigate.
	 */
	private boolean flag = false; // 用于标识是否登录成功
	protected ImageButton imgBtnClear,imgBtnUserClear; // 清除按钮
	private RelativeLayout userNameBottomLine,passwordBottomLine; // 用户名、密码输入框底部下划线(提示用户他正在编辑哪个输入框)
	// 密码输入框和用户名输入框是否为空的状态
	boolean isEmptyPasswdText = true, isEmptyUserRext = true;

	// 密码框和用户名是否处于聚焦状态
	boolean isEtPasswdFocused = false, isEtUserFocused = false;
	private Bitmap mBgBitmap;
	private Bitmap mHeadBitmap;
	private Bitmap mNewHeadBitmap;

	private static final String TAG = "LoginNewActivity";
	/**
	 * Any message dismisses the progress dialog and, only when that dialog exists, the transparent
	 * dialog as well; the error paths send message 0 here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
				if(translateDialog != null && translateDialog.isShowing()){
					translateDialog.dismiss();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login_new);
		// Uses the same placeholder drawable while loading, for an empty URI and on failure,
		// caches in memory and on disk, and draws with rounded corners of radius 200.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.login_defaultt)
				.showImageForEmptyUri(R.drawable.login_defaultt)
				.showImageOnFail(R.drawable.login_defaultt).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(200)).build();

		// getIntentData runs before initViews; initViews registers the text watchers before
		// pre-filling the fields, and initViewsValue then sets the button state once more in case
		// no watcher fired.
		getIntentData();
		initViews();
		initViewsEvents();
		initViewsValue();
	}

	private void initViewsValue() {
		// Touching the background hides the soft keyboard, and the view's own touch handling still
		// decides the return value.
		findViewById(R.id.rela_login).setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utils.hideInputManager(LoginNewActivity.this);
				return v.onTouchEvent(event);
			}
		});
		setLoginBtnState();
	}

	private void getIntentData() {
		this.mPassword = getIntent().getStringExtra("password");
		this.mUserName = getIntent().getStringExtra("username");
	}

	private void initViews() {
		wg_username = (EditText) findViewById(R.id.username);
		wg_password = (EditText) findViewById(R.id.password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		tv_find_password = (TextView) findViewById(R.id.tv_find_password);
		tv_register = (TextView) findViewById(R.id.tv_register);
		wg_portrait = (ImageView) findViewById(R.id.wg_portrait);
		wg_portrait_border = (ImageView) findViewById(R.id.wg_portrait_border);
		login_list_layout = (RelativeLayout) findViewById(R.id.login_list_layout);
		personView = getLayoutInflater().inflate(R.layout.loginperson_list,
				null);
		login_list_layout.addView(personView);
		imgBtnClear = (ImageButton) findViewById(R.id.imgBtn_clear_password);
		imgBtnUserClear = (ImageButton) findViewById(R.id.imgUserFooter);
		userNameBottomLine = (RelativeLayout) findViewById(R.id.null_layout);
		passwordBottomLine = (RelativeLayout) findViewById(R.id.null_layout_new);
		mBgBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.common_img_bg_normal);
		((ImageView) findViewById(R.id.login_bg)).setImageBitmap(mBgBitmap);
		mRememberPswCheckBox = (CheckBox) findViewById(R.id.remember_psw_CB);
		// 为控件指定监听事件（监听器模式）
		wg_username.addTextChangedListener(mTextWatcher);
		wg_password.addTextChangedListener(nTextWatcher);
		// Recomputes the clear button on focus change, because its visibility depends on focus as
		// well as text, and recolours the underline to mark the active field.
		wg_password.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				isEtPasswdFocused = hasFocus;
				setEtPasswdState(wg_password.getText().toString());
				if (hasFocus) {
					passwordBottomLine.setBackgroundResource(R.color.home_btn_main_color);
					
				}else {
					passwordBottomLine.setBackgroundResource(R.color.common_bg_frame_line_new);
				}
			}
		});
		wg_username.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				isEtUserFocused = hasFocus;
				setEtUserState(wg_username.getText().toString());
				if (hasFocus) {
					userNameBottomLine.setBackgroundResource(R.color.home_btn_main_color);
				}else {
					userNameBottomLine.setBackgroundResource(R.color.common_bg_frame_line_new);
				}
			}
		});

		// saveUserData receives an empty password when the remember box is unchecked, and hasText
		// rejects an empty value here, so the password field is then left blank.
		if (StringUtils.hasText(UserUtil.getUserName(this))) {
			this.wg_username.setText(UserUtil.getUserName(this));
		}
		if (StringUtils.hasText(UserUtil.getPassword(this))) {
			this.wg_password.setText(UserUtil.getPassword(this));
		}
	}

	private void initViewsEvents() {
		this.btnLogin.setOnClickListener(this);
		this.tv_register.setOnClickListener(this);
		this.tv_find_password.setOnClickListener(this);
		this.wg_password.setOnEditorActionListener(this);
		this.imgBtnClear.setOnClickListener(this);
		this.imgBtnUserClear.setOnClickListener(this);
	}

	/**
	 * Only the Send action starts a login; returning false leaves the editor's default handling in
	 * place.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEND: {
			checkParam();
			break;
		}
		default:
			break;

		}
		return false;
	}

	/**
	 * Each id is tested independently; the register text opens ResetPsdActivity without finishing
	 * this screen, and the two clear buttons empty their field, which triggers the watchers.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login) {
			checkParam();
		}
		if (v.getId() == R.id.tv_register) {
			ActivityIntentTools.gotoActivityNotFinish(this,
					ResetPsdActivity.class);

		}
		if (v.getId() == R.id.imgBtn_clear_password) {
			wg_password.setText("");
		}
		if (v.getId() == R.id.imgUserFooter) {
			wg_username.setText("");
		}
	}

	/**
	 * Shows a modal transparent dialog and starts rotating the portrait border; dismissing that
	 * dialog runs its listener, which stops the rotation and restores the button text.
	 */
	private void login() {
		if (!Utils.isNetworkAvailable()) {
			Utils.show(this, R.string.login_error_network);
			return;
		}
		translateDialog = new Dialog(this, R.style.dialog_transparent);
		translateDialog.setCanceledOnTouchOutside(false);
		translateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				wg_portrait_border.clearAnimation();
				btnLogin.setText(R.string.login);
			}
		});
		translateDialog.show();
		AnimationUtil.runCWRolateAnimation(this.wg_portrait_border, 0, 1000);
		btnLogin.setText(R.string.login_ing);

		// The username is trimmed before sending, while the password keeps any spaces; the
		// emptiness checks below use trimmed copies of both.
		this.mUserName = this.wg_username.getText().toString().trim();
		this.mPassword = this.wg_password.getText().toString();
		if (!StringUtils.hasText(wg_password.getText().toString().trim())) {
			Utils.show(this, this.getResources().getString(R.string.login_username_empty));
			return;
		}
		if (!StringUtils.hasText(wg_username.getText().toString().trim())) {
			Utils.show(this, this.getResources().getString(R.string.login_password_empty));
			return;
		}

		this.doLogin();
	}

	/**
	 * Checks the network a second time, then shows a progress dialog titled with the login_ing
	 * string and posts the credentials.
	 */
	private void doLogin() {
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this,
					this.getString(R.string.no_connection));
			return;
		}
		this.dialog = Utils.getDialog(this, this.getResources().getString(R.string.login_ing));

		// The same device id is sent under both the deviceCode and deviceId keys and is saved with
		// the user data on success.
		final String deviceCode = Utils.getDeviceId();
		RequestParams params = new RequestParams();
		params.put("userName", mUserName);
		params.put("password", mPassword);
		params.put("deviceCode", deviceCode);
		params.put("deviceId", deviceCode);
		// A new client is created for each attempt and kept in the field so that onDestroy can
		// cancel requests tied to this context.
		this.mHttpClient = new AsyncHttpClient();
		this.mHttpClient.post(this, ClientApi.dologin, params,
				new AsyncHttpResponseHandler() {
					// The library calls onFinish after onSuccess or onFailure, so flag is already
					// set when onFailProcess decides whether to open MainActivity.
					@Override
					public void onFinish() {
						onFailProcess();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						handler.sendEmptyMessage(0);

						Utils.show(LoginNewActivity.this, "系统异常，请稍后再登录！");
						flag = false;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Any status other than 200 counts as a login error.
						if (statusCode != 200) {
							handler.sendEmptyMessage(0);

							Utils.show(LoginNewActivity.this,
									R.string.error_login_error);
							onFailProcess();
							flag = false;
							return;
						}
						try {
							Log.i("STring", new String(responseBody));
							// The login counts as accepted only when the parsed state equals the
							// string "true"; any other value, including null, shows
							// error_login_error.
							UserDetail userDetail = new UserDetail(
									new String(responseBody));
							if (userDetail == null
									|| userDetail.getState() == null
									|| !"true".equals(userDetail.getState())) {
								handler.sendEmptyMessage(0);
								Utils.show(LoginNewActivity.this,
										R.string.error_login_error);
								flag = false;
								return;
							}
							// Only staff types 1, 2 and 3 may log in; a reply with type 4, for
							// example, shows error_login_new_error and flag stays false.
							if (userDetail.getStaffType() != 3
									&& userDetail.getStaffType() != 1
									&& userDetail.getStaffType() != 2) {
								handler.sendEmptyMessage(0);
								Utils.show(LoginNewActivity.this,
										R.string.error_login_new_error);
								flag = false;
								return;
							}

							// The password is stored only when the remember box is checked;
							// otherwise an empty string is saved in its place.
							UserUtil.saveUserData(LoginNewActivity.this,
									userDetail, mRememberPswCheckBox.isChecked() ? mPassword : "", deviceCode);
							// Records the login time in milliseconds in the "preview" preferences.
							SharedPreferences mSharedPreferences = getSharedPreferences(
									"preview", Context.MODE_PRIVATE);
							mSharedPreferences
									.edit()
									.putLong("time", System.currentTimeMillis())
									.commit();
							flag = true;
                            UserUtil.setUserIsAutoLogin(LoginNewActivity.this,true);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
							Utils.show(LoginNewActivity.this,
									R.string.error_login_error);
							flag = false;
						}
					}
				});
	}

	/**
	 * Dismisses any open dialogs and cancels requests still running for this context, with
	 * interruption allowed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null)
			dialog.dismiss();
		if (translateDialog != null)
			translateDialog.dismiss();
		if (mHttpClient != null)
			mHttpClient.cancelRequests(this, true);
	}

	/**
	 * Runs at the end of every request through onFinish and also for non-200 replies; it always
	 * resets the dialogs, animation and button text, and it finishes the screen after starting
	 * MainActivity so that Back does not return to login.
	 */
	private void onFailProcess() {
		if ((dialog != null) && dialog.isShowing()) {
			dialog.dismiss();
		}
		if ((translateDialog != null) && translateDialog.isShowing()) {
			translateDialog.dismiss();
		}
		this.wg_portrait_border.clearAnimation();
		this.btnLogin.setText(R.string.login);
		if (flag) {

			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();

		}
	}

	// 检测参数
	private void checkParam() {
		// Both trimmed fields must contain text; the keyboard is hidden for each field's window
		// before login starts, and with either field empty nothing happens.
		if (StringUtils.hasText(wg_username.getText().toString().trim())
				&& StringUtils.hasText(wg_password.getText().toString().trim())) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(wg_password.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(wg_username.getWindowToken(), 0);
			login();
		} else {
			return;
		}

	}

	/**
	 * 监听密码输入的变化
	 */
	private TextWatcher nTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each password edit recomputes its emptiness, its clear button and the login button.
			setEtPasswdState(s.toString());
		}
	};

	/**
	 * 监听用户名输入的变化
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each username edit recomputes its emptiness, its clear button and the login button.
			setEtUserState(s.toString());
		}
	};

	/**
	 * 设置密码输入框状态
	 */
	private void setEtPasswdState(String text) {
		// Uses hasText, so for example an empty string marks the field as empty.
		if (!StringUtils.hasText(text)) {
			isEmptyPasswdText = true;
		}else {
			isEmptyPasswdText = false;
		}
		if (!isEmptyPasswdText && isEtPasswdFocused) {
			imgBtnClear.setVisibility(View.VISIBLE); // 不为空且密码框被选中时显示清除按钮
		} else {
			imgBtnClear.setVisibility(View.GONE);
		}
		setLoginBtnState();
	}

	/**
	 * 设置用户名输入框状态
	 */
	private void setEtUserState(String text) {
		if (!StringUtils.hasText(text)) {
			isEmptyUserRext = true;
		} else {
			isEmptyUserRext = false;
		}
		if (!isEmptyUserRext && isEtUserFocused) {
			imgBtnUserClear.setVisibility(View.VISIBLE); // 不为空且用户名框被选中时显示清除按钮
		} else {
			imgBtnUserClear.setVisibility(View.GONE); // 移除清除按钮
		}
		setLoginBtnState();
	}

	/**
	 * 设置登录按钮的状态
	 */
	private void setLoginBtnState() {
		// Enabled only when neither field is empty; for example, username "a" with an empty
		// password leaves the button disabled.
		if (!isEmptyPasswdText && !isEmptyUserRext) {
			btnLogin.setEnabled(true);
		} else {
			btnLogin.setEnabled(false);
		}
	}

}
