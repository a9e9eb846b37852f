/*
 * Edits one profile text field, chosen by the launching intent's "flag" extra, and saves it to the
 * server. The flag decides the title, the request key and the endpoint, and for two fields a
 * character limit. A counter beside the field shows the remaining budget, where each link costs 10
 * units and every two single-byte characters cost one. Saving, from the title bar or the button,
 * checks the network, non-empty text and email format, then posts the value with the user's
 * identity fields. On a confirmed save, the text goes back to the caller under the flag key.
 */
package com.quadero.app.ui.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class USIActivity extends SwipeBackActivity{
    public static final String TAG = "USIActivity";
    private Activity mAct = null;
    private EditText et_content;
    private TextView tv_num;
    private String titleStr ;
    /**
     * Budget the counter subtracts from: 20 unless initListener raises it to 25 for adept or 140
     * for introduce.
     */
    private int statusMaxLength = 20;
    private AsyncHttpClient client;
    private Button taskCreateButton;
    private ProgressDialog mProgressDialog ;
    /**
     * Request parameter key for the value, set from flag in initListener to nickName, mobile,
     * email, skill or introduce.
     */
    private String  mFlag;
    private String url;
    /**
     * content starts as the intent's prefill and is replaced by the field's text on each save
     * attempt; flag is the incoming key, reused as the result extra's key.
     */
    private String content,flag;

    /**
     * Stores the flag and prefill extras; a null intent finishes the activity.
     */
    protected void initIntentDatas(Intent intent) {
        if (intent == null) {
            finish();
        }else {
        	flag=getIntent().getStringExtra("flag");
        	content=getIntent().getStringExtra("content");
        }
    }

    protected void initLayout() {
        et_content = (EditText) findViewById(R.id.content);
        tv_num = (TextView) findViewById(R.id.tv_num);
        taskCreateButton = (Button) findViewById(R.id.btn_task_create);
        // The filter caps the raw character count, while the counter measures weighted units, so
        // the two limits differ. For adept, 25 Chinese characters use the whole budget of 25, but
        // 25 Latin letters use only 13.
        if (flag=="adept" || flag.equals("adept")) {
  			et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
  		}
        if (flag=="introduce" || flag.equals("introduce")) {
  			et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
  		}
    }

    protected void initListener() {
        et_content.addTextChangedListener(mTextWatcher);
        // Any touch on the scroll view hides the keyboard, and the event is still handed to the
        // view's own handler so scrolling keeps working.
        findViewById(R.id.task_new_scrollview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideInputManager(USIActivity.this);
                return v.onTouchEvent(event);
            }
        });
        taskCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTask();
            }
        });
        // Prefilled text gets the cursor at its end. The count computed here still uses the
        // default budget of 20.
        if (content!=null) {
        	 et_content.setText(content);
		     et_content.setSelection(et_content.getText().length());
		     tv_num.setText(getNumLeftStr());
		}
        // Each recognised flag sets the screen title, the request key mFlag and the endpoint URL;
        // adept and introduce also raise the budget.
        if (flag.equals("nike_name")) {
			titleStr="昵称设置";
			mFlag="nickName";
			url=ClientApi.updateNikeName;
		}
        if (flag.equals("phone")) {
			titleStr="手机设置";
			mFlag="mobile";
			url=ClientApi.updatePhone;
		}
        if (flag.equals("email")) {
        	titleStr="邮箱设置";
			mFlag="email";
			url=ClientApi.updateMail;
		}
        if (flag.equals("adept")) {
        	statusMaxLength=25;
        	titleStr="擅长设置";
			mFlag="skill";
			url=ClientApi.updateAdept;
		}
        if (flag.equals("introduce")) {
        	statusMaxLength=140;
        	titleStr="介绍设置";
			mFlag="introduce";
			url=ClientApi.updateIntroduce;
		}
        // Recomputed because adept and introduce change statusMaxLength after the prefill was
        // counted. With an introduce prefill of 100 single-byte characters, the counter reads -30
        // above and 90 here.
        tv_num.setText(getNumLeftStr());
        // Runs last so the title bar shows the titleStr chosen above.
        initTitleBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        setContentView(R.layout.task_new);
        initIntentDatas(getIntent());
        initLayout();//初始化控件
        initListener();
    }
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnText(R.string.status_save);
        mTitleBar.setTopTitle(titleStr);
        mTitleBar.setTitleBackGround();

        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTask();
            }
        });
    }

    /**
     * Only the after-change hook does anything: it refreshes the counter on every edit.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            tv_num.setText(getNumLeftStr());
        }
    };

    /**
     * A blank field shows the full budget and leaves the colour unchanged. Otherwise the result is
     * the budget minus shortLink's weighted length, drawn grey at zero or above and red below
     * zero.
     */
    private CharSequence getNumLeftStr() {
        if (Utils.isEmptyString(et_content.getText().toString().trim())) {
            return String.valueOf(statusMaxLength);
        }
        int shortLinkCount = shortLink();
        int numleft = statusMaxLength - shortLinkCount;
        if (numleft > -1) {
            tv_num.setTextColor(Color.rgb(190, 190, 190));
        } else {
            tv_num.setTextColor(Color.rgb(0xff, 0x0, 0x0));
        }
        return String.valueOf(numleft);
    }
    private int shortLink() {
        String tempStr = et_content.getText().toString().trim();
        // 需要缩短的链接数
        int linkNum = 0;
        Pattern pattern = Pattern.compile("(http[s]?://[a-zA-Z0-9!\"#$%&'()*+,-./:;<=>?@[\\\\]^_`{|}~]*)(\\s)*");
        Matcher matcher = pattern.matcher(tempStr);
        while (matcher.find()) {
            tempStr = tempStr.replace(matcher.group(1), "");
            linkNum++;
        }
        int leftNum = getCount(tempStr);
        return leftNum + linkNum * 10;
    }
    /**
     * Counts each GBK double-byte character as one unit and single-byte characters as half a unit
     * each, with the total rounded up. GBK byte length minus char length gives the double-byte
     * count: for "ab中" that is 4 − 3 = 1, and the two single-byte characters add 1 more, so 2.
     * Text made only of double-byte characters takes the else branch at one unit per character. An
     * encoding exception yields 0.
     */
    private int getCount(String str) {
        int count = 0;
        int strLength = 0;
        try {
            int byteCount = String.valueOf(str).getBytes("GBK").length;
            int lengthCount = str.length();
            int bytes2CharacterCount = byteCount - lengthCount;
            if (lengthCount - bytes2CharacterCount > 0) {
                count = bytes2CharacterCount + (lengthCount - bytes2CharacterCount) / 2 + (lengthCount - bytes2CharacterCount) % 2;
            } else {
                count = bytes2CharacterCount;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return count;
    }

    private void createTask() {
    	// The text is read fresh from the field here; saveTask posts this value and completeTask
    	// returns it.
    	content = et_content.getText().toString();
        // 判断网络
        if (!NetworkUtils.isNetConnect(this)) {
            ToastUtils.showMessage(this, getString(R.string.no_connection), 0);
            return;
        }
        if (!StringUtils.hasText(content)) {
            ToastUtils.showMessage(this, getString(R.string.status_notnull), 0);
            return;
        }else{
            Log.i(TAG, "--------"+content.length()+mFlag);
        	if ((mFlag.equals("adept") ||  mFlag=="adept") && content.length()>25 ) 
			{
			}
			else if ((mFlag.equals("introduce") || mFlag=="introduce")&& content.length()>140 )
		    {
			}
			else {
				// Only the email key is format-checked; a bad address shows an error and nothing
				// is sent.
				if ((mFlag.equals("email") || mFlag=="email") && !Utils.isEmail(content)) {
		    		ToastUtils.showMessage(this, getString(R.string.setting_mail_error), 0);
				}
				else
				{
					saveTask();				
				}
			}
        }
    }

    private void saveTask() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在保存，请稍候...");
        mProgressDialog.show();
        RequestParams params = new RequestParams();
        // The value goes under mFlag, so the endpoint picked by flag receives its own field name
        // next to the identity fields.
        params.put(mFlag,content);
        params.put("userId", UserUtil.getUserId(this));
        params.put("visitId", UserUtil.getVisitId(this));
        params.put("tenantId", UserUtil.getTenantId(this));
        params.put("deviceCode", UserUtil.getDeviceId(this));

        Log.i(TAG, mFlag+"-------"+content+"-------"+url);

        client = new AsyncHttpClient();
        // A connection or read stalled for more than 15000 ms ends in onFailure with the
        // update-error toast.
        client.setTimeout(15000);
        client.post(this, url, params, new AsyncHttpResponseHandler() {

           @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.i("hck", "onFail " + error);
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
             ToastUtils.showMessage(USIActivity.this, R.string.setting_update_error, 0);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i("hck", "onSuccess " + (new String(responseBody)));
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                try {
                    JSONObject json=new JSONObject(new String(responseBody));
                    Boolean state=json.getBoolean("state");
                    // A false state only closes the dialog: the screen stays open with no message.
                    // A body that is not JSON, or has no boolean state, shows the update-error
                    // toast.
                    if (state) {
                    	completeTask();
					}
                } catch (Exception e) {
                	ToastUtils.showMessage(USIActivity.this, R.string.setting_update_error, 0);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (client != null) {
            client.cancelRequests(mAct, true);
        }
        // Also closes a dialog still showing if the screen is destroyed mid-save.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void completeTask() {
    	// Returns result code 1 with the saved text under the incoming flag value, such as
    	// "email", rather than under the request key.
    	Intent intent=new Intent();
        intent.putExtra(flag, content);
        setResult(1,intent);
        ToastUtils.showMessage(this, R.string.setting_update_secc, 0);
        // 收缩软键盘
        Utils.hideInputManager(USIActivity.this);
        this.finish();
    }

}
