/*
 * Shows a login form, posts the typed credentials and a device id to the login endpoint, and opens
 * the main screen when the login is accepted. onCreate builds the avatar image options and then
 * runs getIntentData, initViews, initViewsEvents and initViewsValue in that order; initViews fills
 * the fields with the saved username and password and relies on those options. The login button or
 * the keyboard send action calls checkParam, then login, then doLogin, which sends the request.
 * The response callbacks set flag, and onFinish calls onFailProcess, which dismisses the dialogs,
 * stops the animation and opens MainActivity when flag is true.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.domain.UserDetail;
import com.quadero.app.ui.WMBaseActivity;
import com.quadero.app.util.ActivityIntentTools;
import com.quadero.app.util.AnimationUtil;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.ImageUtils;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import org.apache.http.Header;

@SuppressLint("NewApi")
public class LoginActivity extends WMBaseActivity implements View.OnClickListener, TextView.OnEditorActionListener
{

    private EditText wg_username;

    private EditText wg_password;

    private Button btnLogin;
    private TextView tv_register;
    private TextView tv_find_password;

    private ImageView wg_portrait;
    private ImageView wg_portrait_border;

    private Bitmap mHeadBitmap;
    private Bitmap mBgBitmap;
    private Bitmap mNewHeadBitmap;

    /**
     * Set from Intent extras at startup, but login() overwrites both from the text fields before
     * the request, so the request sends what is typed.
     */
    private String mPassword;
    private String mUserName;

    private Dialog translateDialog;
    private AsyncHttpClient httpClient;
    private CheckBox mRememberPswCheckBox;

    private static final String TAG = "LoginActivity";
    private ProgressDialog dialog;
    private RelativeLayout login_list_layout;
    private View personView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        // Must be built before initViews and the text watcher use it; the rounded displayer draws
        // the avatar with a corner radius of 200.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.login_defaultt)
                .showImageForEmptyUri(R.drawable.login_defaultt).showImageOnFail(R.drawable.login_defaultt)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(200)).build();
        getIntentData();
        initViews();
        initViewsEvents();
        initViewsValue();

    }

    private void initViewsValue()
    {
        // Any touch on the root layout hides the soft keyboard, then returns whatever the view's
        // own touch handling returns.
        findViewById(R.id.rela_login).setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                Utils.hideInputManager(LoginActivity.this);
                return view.onTouchEvent(event);
            }
        });
    }

    private void getIntentData()
    {
        mPassword = getIntent().getStringExtra("password");
        mUserName = getIntent().getStringExtra("username");
    }

    private void initViews()
    {
        wg_username = (EditText) findViewById(R.id.username);
        wg_password = (EditText) findViewById(R.id.password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tv_find_password = (TextView) findViewById(R.id.tv_find_password);
        tv_register = (TextView) findViewById(R.id.tv_register);
        wg_portrait = (ImageView) findViewById(R.id.wg_portrait);
        wg_portrait_border = (ImageView) findViewById(R.id.wg_portrait_border);
        login_list_layout = (RelativeLayout) findViewById(R.id.login_list_layout);
        personView = getLayoutInflater().inflate(R.layout.loginperson_list, null);
        login_list_layout.addView(personView);

        // With a saved username the saved profile image URL is loaded; otherwise the default
        // drawable is decoded and rounded with radius 120.
        if (!Utils.isEmpty(UserUtil.getUserName(this)))
        {
            ImageLoader.getInstance().displayImage(UserUtil.getPROFILOIMAGEURL(this), wg_portrait, options);
        } else
        {
            mHeadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.login_defaultt);
            mNewHeadBitmap = ImageUtils.toRoundCorner(mHeadBitmap, 120);
            wg_portrait.setImageBitmap(mNewHeadBitmap);
        }

        mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_img_bg_normal);
        ((ImageView) findViewById(R.id.login_bg)).setImageBitmap(mBgBitmap);

        mRememberPswCheckBox = (CheckBox) findViewById(R.id.remember_psw_CB);
        // The watcher is added after the saved username is filled in, so this prefill does not run
        // the watcher's avatar swap.
        wg_username.setText(UserUtil.getUserName(this));
        wg_password.setText(UserUtil.getPassword(this));
        wg_username.addTextChangedListener(mTextWatcher);
    }

    private void initViewsEvents()
    {
        btnLogin.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_find_password.setOnClickListener(this);
        wg_password.setOnEditorActionListener(this);
    }

    /**
     * Only IME_ACTION_SEND starts a login; returning false leaves the editor's default handling in
     * place.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        switch (actionId)
        {
            case EditorInfo.IME_ACTION_SEND:
                checkParam();
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_login)
        {
            checkParam();
        }
        // The register link opens ResetPsdActivity while keeping this screen on the back stack.
        if(view.getId() ==R.id.tv_register){
            ActivityIntentTools.gotoActivityNotFinish(LoginActivity.this, ResetPsdActivity.class);
        }
    }

    /**
     * On the network path it shows a transparent dialog that an outside touch cannot dismiss,
     * starts the rotation on the portrait border and switches the button text, then re-reads both
     * fields and calls doLogin only when each trimmed field has text.
     */
    private void login()
    {
        if (!Utils.isNetworkAvailable())
        {
            Utils.show(this, R.string.login_error_network);
        } else
        {
            translateDialog = new Dialog(this, R.style.dialog_transparent);
            translateDialog.setCanceledOnTouchOutside(false);
            // Dismissing the dialog, by whatever path, stops the border animation and restores the
            // button text.
            translateDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {

                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    wg_portrait_border.clearAnimation();
                    btnLogin.setText(R.string.login);

                }
            });
            translateDialog.show();
            AnimationUtil.runCWRolateAnimation(wg_portrait_border, 0, 1000);
            btnLogin.setText(R.string.login_ing);
            mUserName = wg_username.getText().toString().trim();
            mPassword = wg_password.getText().toString();

            if (!StringUtils.hasText(wg_password.getText().toString().trim()))
            {
                Utils.show(this, getResources().getString(R.string.login_username_empty));
            } else if (!StringUtils.hasText(wg_username.getText().toString().trim()))
            {
                Utils.show(this, getResources().getString(R.string.login_password_empty));
            } else
            {
                doLogin();
            }

        }
    }

    /**
     * Created on the activity's thread, so failure paths inside the HTTP callbacks use it to
     * dismiss the dialogs there; the transparent dialog is closed only when the progress dialog
     * exists too.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (dialog != null)
            {
                dialog.dismiss();
                if (translateDialog != null && translateDialog.isShowing())
                {
                    translateDialog.dismiss();
                }
            }
        }
    };

    /**
     * 处理登录的结果
     */
    private boolean flag = false;

    /**
     * Checks the network a second time through NetworkUtils, then shows a progress dialog and
     * posts username, password and the device id.
     */
    private void doLogin()
    {
        if (!NetworkUtils.isNetwork(this))
        {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
        } else
        {
            dialog = Utils.getDialog(this, getResources().getString(R.string.login_ing));
            // The same device id is sent as both deviceCode and deviceId and is later saved with
            // the user data.
            final String deviceId = Utils.getDeviceId();
            RequestParams params = new RequestParams();
            params.put("userName", mUserName);
            params.put("password", mPassword);
            params.put("deviceCode", deviceId);
            params.put("deviceId", deviceId);

            // A new client is made for each attempt and kept in the field so onDestroy can cancel
            // its requests.
            httpClient = new AsyncHttpClient();
            httpClient.post(LoginActivity.this, ClientApi.dologin, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    Log.i("hck", "onSuccess ");
                    // A non-200 status that still reaches onSuccess is handled as a failed login.
                    if (statusCode != 200)
                    {
                        handler.sendEmptyMessage(0);
                        Utils.show(LoginActivity.this, R.string.error_login_error);
                        onFailProcess();
                        flag = false;
                    } else
                    {

                        try
                        {
                            Log.i("STring", new String(response));
                            // UserDetail builds itself from the response body text; any exception
                            // here falls into the catch block and shows the generic login error.
                            UserDetail userDetail = new UserDetail(new String(response));
                            if (userDetail != null && userDetail.getState() != null && "true".equals(userDetail.getState()))
                            {
                                // Only staff types 1, 2 and 3 may log in; for example, a staff
                                // type of 4 shows error_login_new_error and leaves flag false, so
                                // no navigation happens.
                                if (userDetail.getStaffType() == 3 || userDetail.getStaffType() ==1 || userDetail.getStaffType() ==2 )
                                {
                                    // The password is saved only when the remember box is checked;
                                    // otherwise an empty string is stored in its place.
                                    UserUtil.saveUserData(LoginActivity.this, userDetail, mRememberPswCheckBox.isChecked() ? mPassword : "", deviceId);
                                    SharedPreferences sharedPreferences = getSharedPreferences("preview",
                                            Context.MODE_PRIVATE);
                                    // Records the login time in milliseconds under "time" in the
                                    // private "preview" preferences; commit writes it
                                    // synchronously.
                                    sharedPreferences.edit().putLong("time", System.currentTimeMillis()).commit();
                                    flag = true;
                                } else
                                {
                                    handler.sendEmptyMessage(0);
                                    Utils.show(LoginActivity.this, R.string.error_login_new_error);
                                    flag = false;
                                }
                            } else
                            {
                                handler.sendEmptyMessage(0);
                                Utils.show(LoginActivity.this, R.string.error_login_error);
                                flag = false;
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            Utils.show(LoginActivity.this, R.string.error_login_error);
                            flag = false;
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    handler.sendEmptyMessage(0);
                    Utils.show(LoginActivity.this, "系统异常，请稍后再登录！");
                    flag = false;
                }

                @Override
                public void onFinish() {
                    onFailProcess();
                }
            });

        }
    }

    /**
     * 用户名是否存在判断
     */
    private TextWatcher mTextWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            String username = s.toString();
            if (!Utils.isEmpty(username) && username.equals(UserUtil.getUserName(LoginActivity.this)))
            {
                ImageLoader.getInstance().displayImage(UserUtil.getPROFILOIMAGEURL(LoginActivity.this), wg_portrait,
                        options);
            } else
            {
                mHeadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.login_defaultt);
                mNewHeadBitmap = ImageUtils.toRoundCorner(mHeadBitmap, 120);
                wg_portrait.setImageBitmap(mNewHeadBitmap);
            }

        }
    };

    private DisplayImageOptions options;

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismisses any open dialog and cancels this context's pending requests with interruption
        // allowed, so their callbacks do not run against a destroyed activity.
        if (dialog != null)
            dialog.dismiss();
        if (translateDialog != null)
            translateDialog.dismiss();
        if (httpClient != null)
        {
            httpClient.cancelRequests(this, true);
        }

    }

    /**
     * Runs for success and failure alike: it always resets the dialogs, animation and button text,
     * and only when flag is true does it start MainActivity and finish this screen.
     */
    private void onFailProcess() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        if (translateDialog != null && translateDialog.isShowing()) translateDialog.dismiss();
        wg_portrait_border.clearAnimation();
        btnLogin.setText(R.string.login);
        if (flag) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            LoginActivity.this.finish();
        }
    }

    /**
     * Does nothing when either trimmed field is empty; otherwise it hides the keyboard for both
     * fields' windows and starts login.
     */
    private void checkParam()
    {
        if (StringUtils.hasText(wg_username.getText().toString().trim())
                && StringUtils.hasText(wg_password.getText().toString().trim()))
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(wg_password.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(wg_username.getWindowToken(), 0);
            login();
        }
    }

}
