/*
 * Implements the "me" tab of a settings-style screen: it inflates a list of rows, sends every row
 * tap to one click handler, and either logs the user out or opens another screen. Most taps first
 * check for a network connection, and a failed check shows a prompt and stops there. Two rows
 * first fetch data from the server. Each request posts the user's identity values from UserUtil,
 * parses the JSON reply on success, and copies fields into an Intent or Bundle through
 * completeTask or completeTask1 before starting the next screen. The Android lifecycle sets the
 * order: onCreateView stores mContext and onViewCreated binds the rows, and both run before
 * onActivityCreated attaches the listeners.
 */
package com.quadero.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.ui.WMBaseFragment;
import com.quadero.app.ui.act.EstimateActivity;
import com.quadero.app.ui.act.FeedBackActivity;
import com.quadero.app.ui.act.LoginActivity;
import com.quadero.app.ui.act.MyClientActivity;
import com.quadero.app.ui.act.ScheduleActivity;
import com.quadero.app.ui.act.SchedulingActivity;
import com.quadero.app.ui.act.UPActivity;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.util.ActivityIntentTools;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class MeFragment extends WMBaseFragment implements View.OnClickListener {

    private static final String TAG = "MeFragment";
    /**
     * Row views used as tap targets; onViewCreated assigns only some of them, and
     * onActivityCreated then registers this fragment as their click listener.
     */
    RelativeLayout feedbackLayout, layout_app_recommendation, layout_call_remind, layout_clear_cache,
            layout_update_user_index, linearAbout, linearOpinion,
            layout_new_feature, layout_setting, layout_sche;
    private TextView logout;//退出按钮
    private TitleBar mTitleBar;
    /**
     * Holds the client for the schedule request; getSchedule replaces it with a new instance on
     * every call.
     */
    private AsyncHttpClient client;
    /**
     * Holds the client for the user-info request; initDatas replaces it with a new instance on
     * every call.
     */
    private AsyncHttpClient client11;

    private RelativeLayout aimSettingLayout;
    /**
     * The host activity, captured in onCreateView and used by every request, toast and navigation
     * below, so these must not run before the view is created.
     */
    private Context mContext;
    RelativeLayout modifyPasswordLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        layout_setting.setOnClickListener(this);
        linearOpinion.setOnClickListener(this);
        layout_app_recommendation.setOnClickListener(this);
        layout_call_remind.setOnClickListener(this);
        logout.setOnClickListener(this);
        layout_sche.setOnClickListener(this);
        aimSettingLayout.setOnClickListener(this);
        modifyPasswordLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cached so the asynchronous response handlers can reach a Context after getActivity() has
        // been called once.
        mContext = getActivity();
        final View view = inflater.inflate(R.layout.me_setting, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onShowInParentActivity(Activity activity) {
        // Both side buttons are hidden and the pop-up button is removed from layout, so only the
        // title stays visible on this tab.
        final MainActivity mainActivity = (MainActivity) activity;
        mTitleBar = mainActivity.getTitleBar();
        mTitleBar.setTopTitle("我");
        mTitleBar.setTitleBackGround();
        mTitleBar.setLeftBtnStatus(View.INVISIBLE);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_add);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layout_setting = (RelativeLayout) view.findViewById(R.id.layout_setting);
        linearOpinion = (RelativeLayout) view.findViewById(R.id.layout_opinion);
        layout_app_recommendation = (RelativeLayout) view.findViewById(R.id.layout_app_recommendation);
        layout_call_remind = (RelativeLayout) view.findViewById(R.id.layout_call_remind);
        logout = (TextView) view.findViewById(R.id.logout);
        layout_sche = (RelativeLayout) view.findViewById(R.id.layout_setting_sche);
        aimSettingLayout = (RelativeLayout) view.findViewById(R.id.layout_setting_aim);
        modifyPasswordLayout = (RelativeLayout) view.findViewById(R.id.layout_modify_password);
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.layout_feedback);
    }

    private void logout() {
        // Calls UserUtil.logOut before opening the login screen, so stored user data is cleared
        // first.
        MainActivity.finishSelf();
        UserUtil.logOut(mContext);
        // 清空图片缓存
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        // 跳转到登录界面
        startActivity(new Intent(mContext, LoginActivity.class));
        // Finishes the host activity after starting the login screen, so Back does not return to
        // the signed-in UI.
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_setting://设置个人信息
                if (!NetworkUtils.isNetwork(mContext)) {
                    ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
                } else {
                    // This branch and the schedule branch send a request and navigate only after a
                    // successful reply; the other branches navigate at once.
                    initDatas();
                }
                break;
            case R.id.layout_setting_sche:
                if (!NetworkUtils.isNetwork(mContext)) {
                    ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
                } else {
                    getSchedule();
                }
                break;
            case R.id.layout_app_recommendation:
                if (!NetworkUtils.isNetwork(mContext)) {
                    ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
                } else {
                    Intent performanceRankingsActivityIntent = new Intent();
                    performanceRankingsActivityIntent.setClass(mContext, MyClientActivity.class);
                    startActivity(performanceRankingsActivityIntent);
                }
                break;
            case R.id.layout_call_remind:
                if (!NetworkUtils.isNetwork(mContext)) {
                    ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, EstimateActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_modify_password:
                if (!NetworkUtils.isNetwork(mContext)) {
                    ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
                } else {
                    ActivityIntentTools.gotoActivityNotFinish(mContext, UPActivity.class);
                }
                break;
            case R.id.logout:
                logout();
                break;
            case R.id.layout_setting_aim:
                if (!NetworkUtils.isNetwork(mContext)) {
                    ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
                } else {
                    ActivityIntentTools.gotoActivityNotFinish(mContext, SchedulingActivity.class);
                }
                break;
            case R.id.layout_feedback:
                ActivityIntentTools.gotoActivityNotFinish(mContext, FeedBackActivity.class);
                break;
        }
    }

    private void initDatas() {

        RequestParams params = new RequestParams();
        params.put("userId", UserUtil.getUserId(mContext));
        params.put("staffId", UserUtil.getStaffId(mContext));
        params.put("visitId", UserUtil.getVisitId(mContext));
        params.put("tenantId", UserUtil.getTenantId(mContext));
        params.put("deviceCode", UserUtil.getDeviceId(mContext));
        client11 = new AsyncHttpClient();
        client11.post(ClientApi.getUserInfo,
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onFinish() {
                        ProgressDialogUtil.dismiss();
                    }

                    @Override
                    public void onStart() {
                        ProgressDialogUtil.showCustomProgressDialog(mContext);
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        ProgressDialogUtil.dismiss();
                        ToastUtils.showMessage(mContext, "用户信息获取不到！", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        // Unlike the schedule handler, this one does not check the status code. If
                        // "state" is false, nothing happens besides the dialog closing. A missing
                        // "state" or "setting" key, or a body that is not JSON, throws and leads
                        // to the toast in the catch block.
                        try {
                            if (new String(arg2) != null) {
                                final JSONObject json = new JSONObject(
                                        new String(arg2));
                                if (json != null) {
                                    final boolean state = json.getBoolean("state");
                                    if (state) {
                                        final JSONObject settingJson = json.getJSONObject("setting");
                                        if (settingJson != null) {
                                            completeTask(settingJson);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            ToastUtils.showMessage(mContext, "用户信息获取不到！", Toast.LENGTH_LONG);
                        }

                    }
                });
    }

    /**
     * Copies profile fields from the "setting" object into Intent extras and starts the next
     * screen. getString throws on any missing key, so one absent field ends the method with a
     * toast, no navigation and false; true means every key was present. For example,
     * {"realName":"","nickName":"Jo",...} attaches nickName but not name.
     */
    private boolean completeTask(JSONObject json) {
        boolean result = false;

        final Intent intent = new Intent();

        try {

            String name = json.getString("realName");
            if (!Utils.isEmpty(name)) {
                intent.putExtra("name", name);
            }

            String nikeName = json.getString("nickName");
            if (!Utils.isEmpty(nikeName)) {
                intent.putExtra("nickName", nikeName);
            }

            String phone = json.getString("mobile");
            if (!Utils.isEmpty(phone)) {
                intent.putExtra("phone", phone);
            }

            String email = json.getString("email");
            if (!Utils.isEmpty(email)) {
                intent.putExtra("email", email);
            }

            String skill = json.getString("skill");
            if (!Utils.isEmpty(skill)) {
                intent.putExtra("skill", skill);
            }

            String introduce = json.getString("introduce");
            if (!Utils.isEmpty(introduce)) {
                intent.putExtra("introduce", introduce);
            }

            // The head image is not put on the Intent; when non-empty it is saved through UserUtil
            // for later use.
            String headImage = json.getString("imageStr");
            if (!Utils.isEmpty(headImage)) {
                UserUtil.setPROFILOIMAGEURL(getActivity(), headImage);
            }

            intent.setClass(mContext, SettingFragment.class);
            startActivity(intent);

            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showMessage(mContext, "用户信息获取不到！", Toast.LENGTH_LONG);
        }

        return result;
    }

    /**
     * Posts the same identity values as initDatas except staffId, this time to the schedule
     * endpoint, with the same progress-dialog handling.
     */
    private void getSchedule() {
        RequestParams params = new RequestParams();
        params.put("userId", UserUtil.getUserId(mContext));
        params.put("visitId", UserUtil.getVisitId(mContext));
        params.put("tenantId", UserUtil.getTenantId(mContext));
        params.put("deviceCode", UserUtil.getDeviceId(mContext));
        client = new AsyncHttpClient();
        client.post(ClientApi.getArrange,
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onFinish() {
                        ProgressDialogUtil.dismiss();
                    }

                    @Override
                    public void onStart() {
                        ProgressDialogUtil.showCustomProgressDialog(mContext);
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        ProgressDialogUtil.dismiss();
                        ToastUtils.showMessage(mContext, "获取信息失败", Toast.LENGTH_LONG);

                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        // Any success code other than 200 shows the toast. A 200 reply whose body
                        // cannot be parsed is logged and also shows a toast.
                        if (arg0 == HttpURLConnection.HTTP_OK) {
                            try {
                                final JSONObject json = new JSONObject(
                                        new String(arg2));
                                if (json != null) {
                                    final boolean isSuccess = json
                                            .getBoolean("state");
                                    // When "state" is false, the handler does nothing further. A
                                    // missing or non-object "scheduling" value throws and falls
                                    // into the catch toast.
                                    if (isSuccess) {

                                        final JSONObject schedulingJson = json
                                                .getJSONObject("scheduling");
                                        completeTask1(schedulingJson);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showMessage(mContext, "获取信息失败", Toast.LENGTH_LONG);
                            }
                        } else {
                            ToastUtils.showMessage(mContext, "获取信息失败！");
                        }
                    }
                });
    }

    /**
     * Converts the "scheduling" object into a Bundle for ScheduleActivity, reusing every JSON key
     * as the Bundle key, so the receiving screen reads the same names. A null argument is a silent
     * no-op. Any of the 23 keys missing or of the wrong type throws before navigation, and the
     * user sees the failure toast instead.
     */
    private void completeTask1(JSONObject json) {
        if (json != null) {
            try {
                // Seven flags keyed "one" to "seven", each paired below with a "Begin" and an
                // "End" string. For example, "one":true with "oneBegin" and "oneEnd" becomes a
                // Bundle holding one=true and both strings unchanged.
                boolean one = json.getBoolean("one");
                boolean two = json.getBoolean("two");

                boolean three = json.getBoolean("three");
                boolean four = json.getBoolean("four");
                boolean five = json.getBoolean("five");
                boolean six = json.getBoolean("six");
                boolean seven = json.getBoolean("seven");

                Bundle bundle = new Bundle();

                bundle.putBoolean("one", one);
                bundle.putBoolean("two", two);
                bundle.putBoolean("three", three);
                bundle.putBoolean("four", four);
                bundle.putBoolean("five", five);
                bundle.putBoolean("six", six);
                bundle.putBoolean("seven", seven);
                // Both rest-day counts are read with getString and passed as strings, so a numeric
                // JSON value reaches the next screen as its text form.
                bundle.putString("lastMonthRestDays", json.getString("lastMonthRestDays"));
                bundle.putString("thisMonthRestDays", json.getString("thisMonthRestDays"));
                bundle.putString("oneBegin", json.getString("oneBegin"));
                bundle.putString("twoBegin", json.getString("twoBegin"));
                bundle.putString("threeBegin", json.getString("threeBegin"));
                bundle.putString("fourBegin", json.getString("fourBegin"));
                bundle.putString("fiveBegin", json.getString("fiveBegin"));
                bundle.putString("sixBegin", json.getString("sixBegin"));
                bundle.putString("sevenBegin", json.getString("sevenBegin"));
                bundle.putString("oneEnd", json.getString("oneEnd"));
                bundle.putString("twoEnd", json.getString("twoEnd"));
                bundle.putString("threeEnd", json.getString("threeEnd"));
                bundle.putString("fourEnd", json.getString("fourEnd"));
                bundle.putString("fiveEnd", json.getString("fiveEnd"));
                bundle.putString("sixEnd", json.getString("sixEnd"));
                bundle.putString("sevenEnd", json.getString("sevenEnd"));
                ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, ScheduleActivity.class, bundle);
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showMessage(mContext, "获取信息失败", Toast.LENGTH_LONG);
            }
        }
    }

}
