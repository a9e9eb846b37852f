/*
 * Edits a weekly schedule made of seven tappable day rows, each with an on/off icon and one
 * boolean flag behind it. The starting flags come from the launching intent's "one" through
 * "seven" extras. A tap on a row flips that day's flag and redraws every icon through checkState.
 * The title bar's save button posts the whole week to the server, the screen finishes itself only
 * after the server confirms the save, and onDestroy cancels any post still in flight.
 */
package com.quadero.app.ui.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class USActivity extends SwipeBackActivity{
    private static final String TAG = "USActivity";
    /**
     * Holds this activity so the response callbacks and onDestroy can pass it as the context for
     * toasts and for cancelling requests.
     */
    private Activity mAct = null;
    /**
     * Tappable day rows; the clicked row's id decides which flag _OnClick flips.
     */
    private RelativeLayout mondayLayout;
    private RelativeLayout tuesdayLayout;
    private RelativeLayout wednesdayLayout;
    private RelativeLayout thursdayLayout;
    private RelativeLayout fridayLayout;
    private RelativeLayout saturdayLayout;
    private RelativeLayout sundayLayout;

    /**
     * Per-day icons that checkState switches between the on and off drawables.
     */
    private ImageView mondayImage;
    private ImageView tuesdayImage;
    private ImageView wednesdayImage;
    private ImageView thursdayImage;
    private ImageView fridayImage;
    private ImageView saturdayImage;
    private ImageView sundayImage;

    /**
     * These true values never reach the screen: onCreate runs setInitSchedule before any listener
     * is attached, and it overwrites all seven from the intent, so a missing extra means the day
     * starts unchecked.
     */
    private boolean   mondayChecked = true;
    private boolean   tuesdayChecked = true;
    private boolean   wednesdayChecked = true;
    private boolean   thursdayChecked = true;
    private boolean   fridayChecked = true;
    private boolean   saturdayChecked = true;
    private boolean   sundayChecked = true;

    private AsyncHttpClient client;
    /**
     * A new client is built on each save and kept here so onDestroy can cancel its pending post.
     */
    private AsyncHttpClient updateClient;
    /**
     * Shown for the length of a save; both response callbacks dismiss it before acting on the
     * result.
     */
    private ProgressDialog mProgressDialog ;

    public static final int EMAIL_BIND_FROMWHERE_DEFAULT = 0;
    public static final int EMAIL_BIND_FROMWHERE_USERINFO = 101;
    public static final int REQUEST_CODE = 402;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        // The layout must be inflated before initLayout, because findViewById finds nothing until
        // then. initLayout in turn must come before initListener, which draws the icons and
        // attaches listeners to the views it looked up.
        setContentView(R.layout.schedule_setting);
        initLayout();//初始化控件
        initListener();
    }

    /**
     * Sends the whole week in one request, each day as "1" or "0", Monday under "one" through
     * Sunday under "seven". The screen closes only when the response has state true; a false state
     * or an unparsable body leaves it open and shows a failure toast.
     */
    private void updateSche(){

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在保存，请稍候...");
        mProgressDialog.show();

        RequestParams params = new RequestParams();
        params.put("userId", UserUtil.getUserId(this));
        String monday = mondayChecked?"1":"0";
        String tuesday = tuesdayChecked?"1":"0";
        String wednesday = wednesdayChecked?"1":"0";
        String thursday = thursdayChecked?"1":"0";
        String friday = fridayChecked?"1":"0";
        String saturday = saturdayChecked?"1":"0";
        String sunday = sundayChecked?"1":"0";
        params.put("one",monday);
        params.put("two",tuesday);
        params.put("three", wednesday);
        params.put("four",thursday);
       	params.put("five", friday);
       	params.put("six",saturday);
       	params.put("seven",sunday);

        // These four identity values also go with the single-field save in USIActivity.
        params.put("visitId", UserUtil.getVisitId(this));
        params.put("tenantId", UserUtil.getTenantId(this));
        params.put("deviceCode", UserUtil.getDeviceId(this));

        updateClient = new AsyncHttpClient();
        // A connection or read stalled for more than 10000 ms ends in onFailure, which closes the
        // dialog and shows the failure toast.
        updateClient.setTimeout(10000);

        updateClient.post(mAct, ClientApi.updateArrange, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                   mProgressDialog.dismiss();

                ToastUtils.showMessage(USActivity.this,"保存信息失败",1);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();

                // A success callback with any status other than 200 is still reported as a failed
                // save, and the screen stays open.
                if (statusCode!=200){
                    ToastUtils.showMessage(mAct, "保存信息失败！");
                }else {
                    try {
                        // The body is decoded with the platform default charset before being
                        // parsed as a JSON object.
                        JSONObject json = new JSONObject(new String(responseBody));
                        if(json != null){
                            // getBoolean throws if "state" is missing or not a boolean; the catch
                            // below reports it as a failed save.
                            boolean isC = json.getBoolean("state");
                            if(isC){
                                ToastUtils.showMessage(mAct, "保存成功！");
                                // The screen closes without setting a result, so the caller gets
                                // no data back from this screen.
                                finish();
                            }else {
                                ToastUtils.showMessage(mAct, "保存信息失败！");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showMessage(mAct, "保存信息失败！");
                    }
                }
            }
        });
    }

    /**
     * Looks up the seven rows and seven icons from schedule_setting. The rest of the class depends
     * on these ids, since checkState and initListener call methods on every one of these fields.
     */
    protected void initLayout() {
        mondayLayout = (RelativeLayout) findViewById(R.id.layout_schedule_Monday);
        tuesdayLayout = (RelativeLayout) findViewById(R.id.layout_schedule_Tuesday);
        wednesdayLayout = (RelativeLayout) findViewById(R.id.layout_schedule_Wednesday);
        thursdayLayout = (RelativeLayout) findViewById(R.id.layout_schedule_Thursday);
        fridayLayout = (RelativeLayout) findViewById(R.id.layout_schedule_Friday);
        saturdayLayout = (RelativeLayout) findViewById(R.id.layout_schedule_Saturday);
        sundayLayout = (RelativeLayout) findViewById(R.id.layout_schedule_Sunday);

        mondayImage = (ImageView) findViewById(R.id.schedule_Monday);
        tuesdayImage = (ImageView) findViewById(R.id.schedule_Tuesday);
        wednesdayImage = (ImageView) findViewById(R.id.schedule_Wednesday);
        thursdayImage = (ImageView) findViewById(R.id.schedule_Thursday);
        fridayImage = (ImageView) findViewById(R.id.schedule_Friday);
        saturdayImage = (ImageView) findViewById(R.id.schedule_Saturday);
        sundayImage = (ImageView) findViewById(R.id.schedule_Sunday);

    }

    /**
     * The saved schedule is loaded and drawn before the rows get their click listeners, so every
     * icon already shows the intent's values before the first tap can toggle anything.
     */
    protected void initListener() {
       setInitSchedule();

        mondayLayout.setOnClickListener(_OnClick);
        tuesdayLayout.setOnClickListener(_OnClick);
        wednesdayLayout.setOnClickListener(_OnClick);
        thursdayLayout.setOnClickListener(_OnClick);
        fridayLayout.setOnClickListener(_OnClick);
        saturdayLayout.setOnClickListener(_OnClick);
        sundayLayout.setOnClickListener(_OnClick);
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.setting_arrange);
        mTitleBar.setRightBtnText(R.string.status_save);
        mTitleBar.setTitleBackGround();

        // The right button, labelled save, is the only place updateSche is called from.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	updateSche();
            }
        });
        mTitleBar.setTopTitle(R.string.setting_arrange);
    }

    /**
     * One listener shared by all seven rows, and ids of other views are ignored. For example, with
     * Monday on, a tap on its row sets mondayChecked to false, and checkState swaps its icon to
     * mini_table_off.
     */
    View.OnClickListener _OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_schedule_Monday: {

                  if (mondayChecked){
                      mondayChecked = false;
                  }else {
                      mondayChecked = true;
                  }

                  checkState();
                }
                break;
                case R.id.layout_schedule_Tuesday: {

                    if (tuesdayChecked){
                        tuesdayChecked = false;
                    }else {
                        tuesdayChecked = true;
                    }

                    checkState();

                }
                break;
                case R.id.layout_schedule_Wednesday: {

                    if (wednesdayChecked){
                        wednesdayChecked = false;
                    }else {
                        wednesdayChecked = true;
                    }

                    checkState();
                }
                break;
                case R.id.layout_schedule_Thursday: {

                    if (thursdayChecked){
                        thursdayChecked = false;
                    }else {
                        thursdayChecked = true;
                    }

                    checkState();

                }
                break;
                case R.id.layout_schedule_Friday: {

                    if (fridayChecked){
                        fridayChecked = false;
                    }else {
                        fridayChecked = true;
                    }

                    checkState();
                }
                break;
                case R.id.layout_schedule_Saturday: {

                    if (saturdayChecked){
                        saturdayChecked = false;
                    }else {
                        saturdayChecked = true;
                    }

                    checkState();

                }
                break;
                case R.id.layout_schedule_Sunday: {

                    if (sundayChecked){
                        sundayChecked = false;
                    }else {
                        sundayChecked = true;
                    }

                    checkState();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Redraws all seven icons from the flags, not just the one that changed, so the same call
     * serves as the first draw in setInitSchedule. Each icon is forced visible first, whatever
     * visibility the layout gave it.
     */
    private void checkState(){
        mondayImage.setVisibility(View.VISIBLE);
        tuesdayImage.setVisibility(View.VISIBLE);
        wednesdayImage.setVisibility(View.VISIBLE);
        thursdayImage.setVisibility(View.VISIBLE);
        fridayImage.setVisibility(View.VISIBLE);
        saturdayImage.setVisibility(View.VISIBLE);
        sundayImage.setVisibility(View.VISIBLE);

        if (mondayChecked){
            mondayImage.setImageResource(R.drawable.mini_table_on);
        }else {
            mondayImage.setImageResource(R.drawable.mini_table_off);
        }

        if (tuesdayChecked){
            tuesdayImage.setImageResource(R.drawable.mini_table_on);
        }else {
            tuesdayImage.setImageResource(R.drawable.mini_table_off);
        }

        if (wednesdayChecked){
            wednesdayImage.setImageResource(R.drawable.mini_table_on);
        }else {
            wednesdayImage.setImageResource(R.drawable.mini_table_off);
        }

        if (thursdayChecked){
            thursdayImage.setImageResource(R.drawable.mini_table_on);
        }else {
            thursdayImage.setImageResource(R.drawable.mini_table_off);
        }

        if (fridayChecked){
            fridayImage.setImageResource(R.drawable.mini_table_on);
        }else {
            fridayImage.setImageResource(R.drawable.mini_table_off);
        }

        if (saturdayChecked){
            saturdayImage.setImageResource(R.drawable.mini_table_on);
        }else {
            saturdayImage.setImageResource(R.drawable.mini_table_off);
        }

        if (sundayChecked){
            sundayImage.setImageResource(R.drawable.mini_table_on);
        }else {
            sundayImage.setImageResource(R.drawable.mini_table_off);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending posts started with this activity as the context, interrupting any that are
        // already running.
        if (client != null) {
            client.cancelRequests(mAct, true);
        }
        if (updateClient!=null){
            updateClient.cancelRequests(mAct, true);
        }
    }

    /**
     * Reads each day from a boolean extra whose key matches the one updateSche posts for that day,
     * "one" for Monday through "seven" for Sunday; an absent extra reads as false. The redraw at
     * the end is what first shows the state.
     */
    private void setInitSchedule(){
        Intent intent = getIntent();

        mondayChecked = intent.getBooleanExtra("one",false);
        tuesdayChecked = intent.getBooleanExtra("two",false);
        wednesdayChecked = intent.getBooleanExtra("three",false);
        thursdayChecked = intent.getBooleanExtra("four",false);
        fridayChecked = intent.getBooleanExtra("five",false);
        saturdayChecked = intent.getBooleanExtra("six",false);
        sundayChecked = intent.getBooleanExtra("seven",false);

        checkState();
    }

}
