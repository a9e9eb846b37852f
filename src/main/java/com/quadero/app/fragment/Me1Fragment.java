/*
 * Runs the "me" tab inside MainActivity: it sets up the shared title bar, binds the rows of a
 * settings layout, and sends each row tap to another screen. When the host activity is created, it
 * posts the stored user identifiers to the user-info endpoint and fills in the name, org name and
 * avatar. Tapping the avatar row sends the same request, but the fields are forwarded to an edit
 * screen. The schedule row posts to the arrange endpoint and passes a seven-day schedule to
 * ScheduleActivity. Every row tap first checks connectivity and shows a prompt when offline.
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
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.images.ImageLoaderUtils;
import com.quadero.app.ui.WMBaseFragment;
import com.quadero.app.ui.act.FeedBackActivity;
import com.quadero.app.ui.act.OrderHistory;
import com.quadero.app.ui.act.RemoteMesActivity;
import com.quadero.app.ui.act.ScheduleActivity;
import com.quadero.app.ui.act.SchedulingActivity;
import com.quadero.app.ui.act.SettingSettingActivity;
import com.quadero.app.ui.view.CircleImageView;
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

public class Me1Fragment extends WMBaseFragment implements View.OnClickListener {
	private static final String TAG = "Me1Fragment";

	private TitleBar         mTitleBar;
	/**
	 * The schedule request and the user-info request each replace their own client field with a
	 * new instance, so only the latest request of each kind stays referenced.
	 */
	private AsyncHttpClient  client;
	private AsyncHttpClient  client11;
	/**
	 * Set from getActivity() in onCreateView; all callbacks and utility calls below use it, so the
	 * fragment depends on onCreateView having run first.
	 */
	private Context          mContext;
	private RelativeLayout   me1settingLayoutHeadimg;
	private RelativeLayout   me1settingLayoutJob;
	private RelativeLayout   me1settingLayoutAim;
	private RelativeLayout   me1settingLayoutMyorder;
	private RelativeLayout   me1settingLayoutNotify;
	private RelativeLayout   me1settingLayoutSetting;
	private CircleImageView me1settingHeadimg;
	private TextView         me1settingName;
	private TextView         me1settingPosition;
	private TextView         me1settingJob;
	private TextView         me1settingAim;
	private TextView         me1settingMyorder;
	private TextView         me1settingNotify;
	private TextView         me1settingSetting;

	@Override
	public void onShowInParentActivity(Activity activity) {
		// The cast throws ClassCastException if the fragment is shown in any activity other than
		// MainActivity.
		MainActivity mainActivity = (MainActivity) activity;
		mTitleBar = mainActivity.getTitleBar();
		mTitleBar.setTopTitle("我");
		mTitleBar.setTitleBackGround();
		mTitleBar.setLeftBtnStatus(View.INVISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		// The popup button is hidden here, yet its icon is still set on the next line, so it is
		// ready if another screen makes it visible.
		mTitleBar.setPopUpBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_add);
		mTitleBar.setSearchLayoutStatus(View.GONE);
		mTitleBar.setMLineStatus(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 添加Fragment内容的View视图
		mContext = getActivity();
		return inflater.inflate(R.layout.me1_setting, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Each lookup needs its id in me1_setting; a missing id leaves its field null, and the
		// first setOnClickListener in onActivityCreated would then throw NullPointerException.
		super.onViewCreated(view, savedInstanceState);
		me1settingLayoutHeadimg = (RelativeLayout) view
				.findViewById(R.id.me1setting_layout_headimg);
		me1settingHeadimg = (CircleImageView) view
				.findViewById(R.id.me1setting_headimg);
		me1settingName = (TextView) view.findViewById(R.id.me1setting_name);
		me1settingPosition = (TextView) view
				.findViewById(R.id.me1setting_position);
		me1settingLayoutJob = (RelativeLayout) view
				.findViewById(R.id.me1setting_layout_job);
		me1settingJob = (TextView) view.findViewById(R.id.me1setting_job);
		me1settingLayoutAim = (RelativeLayout) view
				.findViewById(R.id.me1setting_layout_aim);
		me1settingAim = (TextView) view.findViewById(R.id.me1setting_aim);
		me1settingLayoutMyorder = (RelativeLayout) view
				.findViewById(R.id.me1setting_layout_myorder);
		me1settingMyorder = (TextView) view
				.findViewById(R.id.me1setting_myorder);
		me1settingLayoutNotify = (RelativeLayout) view
				.findViewById(R.id.me1setting_layout_notify);
		me1settingNotify = (TextView) view.findViewById(R.id.me1setting_notify);
		me1settingLayoutSetting = (RelativeLayout) view
				.findViewById(R.id.me1setting_layout_setting);
		me1settingSetting = (TextView) view
				.findViewById(R.id.me1setting_setting);
		// The feedback row's field is declared further down, but it is bound here together with
		// the other rows.
		faceBackLayout = (RelativeLayout) view.findViewById(R.id.setting_layout_faceback);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onViewCreated, so every row field is already bound when the listeners are
		// attached; initDatas(true) then fills the header rather than opening the edit screen.
		super.onActivityCreated(savedInstanceState);
		me1settingLayoutHeadimg.setOnClickListener(this);
		me1settingLayoutJob.setOnClickListener(this);
		me1settingLayoutAim.setOnClickListener(this);
		me1settingLayoutMyorder.setOnClickListener(this);
		me1settingLayoutNotify.setOnClickListener(this);
		me1settingLayoutSetting.setOnClickListener(this);
		faceBackLayout.setOnClickListener(this);
		initDatas(true);
	}

	private RelativeLayout faceBackLayout;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5001) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");

		}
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
		// Reloads the avatar from the stored URL, so a URL saved by complete or completeTask, or
		// by another screen, appears when the user returns to this tab.
		super.onResume();
		// 加载网络头像
		ImageLoaderUtils.displayImage(UserUtil.getPROFILOIMAGEURL(mContext),
				me1settingHeadimg, R.drawable.new_portrait, false, 100);
	}

	@Override
	public void onClick(View v) {
		// Every branch follows the same pattern: with no network only the prompt is shown,
		// otherwise the target runs. Two rows make a request first; the others open an activity
		// directly.
		switch (v.getId()) {
		case R.id.me1setting_layout_headimg:
			if (!NetworkUtils.isNetwork(mContext)) {
				ToastUtils.show_net_prompt(getActivity(),
						getString(R.string.no_connection));
			} else {
				// Passing false sends the response to completeTask, which opens the edit screen,
				// instead of updating the header.
				initDatas(false);
			}
			break;
		case R.id.me1setting_layout_myorder:
			if (!NetworkUtils.isNetwork(mContext)) {
				ToastUtils.show_net_prompt(getActivity(),
						getString(R.string.no_connection));
			} else {
				ActivityIntentTools.gotoActivityNotFinish(mContext,
						OrderHistory.class);
			}
			break;
		case R.id.me1setting_layout_job:
			if (!NetworkUtils.isNetwork(mContext)) {
				ToastUtils.show_net_prompt(getActivity(),
						getString(R.string.no_connection));
			} else {
				// Unlike the aim row, which opens SchedulingActivity directly, this row fetches
				// the schedule first and opens ScheduleActivity only if the request succeeds.
				getSchedule();
			}
			break;
		case R.id.me1setting_layout_aim:
			if (!NetworkUtils.isNetwork(mContext)) {
				ToastUtils.show_net_prompt(getActivity(),
						getString(R.string.no_connection));
			} else {
				ActivityIntentTools.gotoActivityNotFinish(mContext,
						SchedulingActivity.class);
			}
			break;
		case R.id.me1setting_layout_notify:
			if (!NetworkUtils.isNetwork(mContext)) {
				ToastUtils.show_net_prompt(getActivity(),
						getString(R.string.no_connection));
			} else {
				ActivityIntentTools.gotoActivityNotFinish(mContext,
						RemoteMesActivity.class);
			}
			break;
		case R.id.setting_layout_faceback:
			if (!NetworkUtils.isNetwork(mContext)) {
				ToastUtils.show_net_prompt(getActivity(),
						getString(R.string.no_connection));
			} else {
				ActivityIntentTools.gotoActivityNotFinish(mContext,
						FeedBackActivity.class);
			}
			break;
		case R.id.me1setting_layout_setting:
			if (!NetworkUtils.isNetwork(mContext)) {
				ToastUtils.show_net_prompt(getActivity(),
						getString(R.string.no_connection));
			} else {
				ActivityIntentTools.gotoActivityNotFinish(mContext,
						SettingSettingActivity.class);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts five identifiers read from UserUtil. isInit chooses who consumes the returned
	 * "setting" object: true makes complete update this screen in place, false makes completeTask
	 * open the edit screen.
	 */
	private void initDatas(final boolean isInit) {
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(mContext));
		params.put("staffId", UserUtil.getStaffId(mContext));
		params.put("visitId", UserUtil.getVisitId(mContext));
		params.put("tenantId", UserUtil.getTenantId(mContext));
		params.put("deviceCode", UserUtil.getDeviceId(mContext));
		client11 = new AsyncHttpClient();
		// The handler's calls run in order: onStart shows the progress dialog, then onSuccess or
		// onFailure runs, then onFinish dismisses the dialog.
		client11.post(ClientApi.getUserInfo, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						ProgressDialogUtil.dismiss();
					}

					@Override
					public void onStart() {
						ProgressDialogUtil.showCustomProgressDialog(mContext);
					}

					@Override
					public void onFailure(int arg0, Header[] headers,
							byte[] response, Throwable e) {
						ProgressDialogUtil.dismiss();
						ToastUtils.showMessage(mContext, "用户信息获取不到！", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(int arg0, Header[] headers,
							byte[] response) {
						// A body such as {"state":true,"setting":{...}} reaches complete or
						// completeTask. {"state":false} ends with no message. A body that is not
						// JSON, or a missing "state" or "setting" key, throws into the catch and
						// shows the toast.
						try {
							String resultStr = new String(response);
							if (resultStr != null) {
								JSONObject objectRet = new JSONObject(
										new String(response));
								if (objectRet != null
										&& objectRet.getBoolean("state")) {
									objectRet = objectRet.getJSONObject("setting");
									if (objectRet != null) {
										if (isInit) {
											complete(objectRet);
										} else {
											completeTask(objectRet);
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

	// 获取用户信息，以初始化
	private void complete(JSONObject object) {
		// Both keys are read before any view changes, so a missing nickName or imageStr leaves the
		// name, org and avatar unchanged. The JSONException is only logged, with no toast.
		String nikeName = "";
		String headImage = "";
		try {
			nikeName = object.getString("nickName");
			headImage = object.getString("imageStr");
			me1settingName.setText(nikeName + "");

			// orgName is optional: the position view is made visible and filled only when the key
			// is present and not JSON null; otherwise it keeps its layout default.
			if (!object.isNull("orgName")) {
				me1settingPosition.setVisibility(View.VISIBLE);
				me1settingPosition.setText(object.optString("orgName"));
			}
			// The URL is stored so that the next onResume shows the same avatar even before this
			// request is made again.
			UserUtil.setPROFILOIMAGEURL(mContext, headImage);
			ImageLoaderUtils.displayImage(headImage,
					me1settingHeadimg, R.drawable.new_portrait,
					false, 100);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取用户信息，转发到修改提交信息界面
	private boolean completeTask(JSONObject object) {
		// Each of the six text keys must be present, because getString throws on a missing key and
		// the whole forward is then cancelled with a toast. Only non-empty values become extras,
		// and some are renamed: realName goes to "name" and mobile goes to "phone". Returns true
		// once the activity has been started, and false after a JSON failure.
		boolean boolRet = false;
		Intent intent = new Intent();
		try {
			String realName = object.getString("realName");
			if (!Utils.isEmpty(realName)) {
				intent.putExtra("name", realName);
			}

			String nikeName = object.getString("nickName");
			if (!Utils.isEmpty(nikeName)) {
				intent.putExtra("nickName", nikeName);
			}

			String mobile = object.getString("mobile");
			if (!Utils.isEmpty(mobile)) {
				intent.putExtra("phone", mobile);
			}

			String email = object.getString("email");
			if (!Utils.isEmpty(email)) {
				intent.putExtra("email", email);
			}

			String skill = object.getString("skill");

			if (!Utils.isEmpty(skill)) {
				intent.putExtra("skill", skill);
			}

			String introduce = object.getString("introduce");
			if (!Utils.isEmpty(introduce)) {
				intent.putExtra("introduce", introduce);
			}
			String headImage = object.getString("imageStr");
			// An empty imageStr keeps the previously stored avatar URL instead of clearing it.
			if (!Utils.isEmpty(headImage)) {
				UserUtil.setPROFILOIMAGEURL(getActivity(), headImage);
			}
			intent.setClass(mContext, SettingFragment.class);
			startActivity(intent);
			boolRet = true;
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showMessage(mContext, "用户信息获取不到！", Toast.LENGTH_LONG);
		}
		return boolRet;
	}

	// 获取排班信息
	private void getSchedule() {
		// Sends the same identifiers as initDatas except staffId.
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(mContext));
		params.put("visitId", UserUtil.getVisitId(mContext));
		params.put("tenantId", UserUtil.getTenantId(mContext));
		params.put("deviceCode", UserUtil.getDeviceId(mContext));
		client = new AsyncHttpClient();
		client.post(ClientApi.getArrange, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						ProgressDialogUtil.dismiss();
					}

					@Override
					public void onStart() {
						ProgressDialogUtil.showCustomProgressDialog(mContext);
					}

					@Override
					public void onFailure(int arg0, Header[] headers,
							byte[] response, Throwable e) {
						ProgressDialogUtil.dismiss();
						ToastUtils.showMessage(mContext, "获取信息失败",Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(int arg0, Header[] headers,
							byte[] response) {
						// A success callback with a status other than 200 shows the short toast
						// and does not try to parse the body.
						if (arg0 != 200) {
							ToastUtils.showMessage(mContext, "获取信息失败！");
						} else {
							try {
								JSONObject objectRet = new JSONObject(
										new String(response));
								if (objectRet != null) {
									// A "state" of false ends silently. A missing "scheduling"
									// object shows the toast in the catch below.
									boolean isC = objectRet.getBoolean("state");
									if (isC) {
										JSONObject object = objectRet
												.getJSONObject("scheduling");
										completeTask1(object);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showMessage(mContext, "获取信息失败",Toast.LENGTH_LONG);
							}
						}
					}

				});
	}

	// 获取排班信息转发到排班界面
	private void completeTask1(JSONObject object) {
		// A null object does nothing. Every listed key is required: one missing key throws, shows
		// the toast and stops navigation, so ScheduleActivity is opened only with a complete
		// bundle. The bundle keys repeat the JSON keys, so the receiver reads the same names.
		if (object != null) {
			try {
				// The seven flags are read one per weekday slot, from "one" through "seven", each
				// matching its own Begin and End strings below.
				boolean one = object.getBoolean("one");
				boolean two = object.getBoolean("two");
				boolean three = object.getBoolean("three");
				boolean four = object.getBoolean("four");
				boolean five = object.getBoolean("five");
				boolean six = object.getBoolean("six");
				boolean seven = object.getBoolean("seven");

				Bundle bundle = new Bundle();

				bundle.putBoolean("one", one);
				bundle.putBoolean("two", two);
				bundle.putBoolean("three", three);
				bundle.putBoolean("four", four);
				bundle.putBoolean("five", five);
				bundle.putBoolean("six", six);
				bundle.putBoolean("seven", seven);
				// getString converts non-string values, so a numeric lastMonthRestDays of 4
				// becomes "4"; appending "" does not change the result.
				bundle.putString("lastMonthRestDays",
						object.getString("lastMonthRestDays") + "");
				bundle.putString("thisMonthRestDays",
						object.getString("thisMonthRestDays") + "");

				bundle.putString("oneBegin", object.getString("oneBegin") + "");
				bundle.putString("twoBegin", object.getString("twoBegin") + "");
				bundle.putString("threeBegin",
						object.getString("threeBegin") + "");
				bundle.putString("fourBegin", object.getString("fourBegin")
						+ "");
				bundle.putString("fiveBegin", object.getString("fiveBegin")
						+ "");
				bundle.putString("sixBegin", object.getString("sixBegin") + "");
				bundle.putString("sevenBegin",
						object.getString("sevenBegin") + "");

				bundle.putString("oneEnd", object.getString("oneEnd") + "");
				bundle.putString("twoEnd", object.getString("twoEnd") + "");
				bundle.putString("threeEnd", object.getString("threeEnd") + "");
				bundle.putString("fourEnd", object.getString("fourEnd") + "");
				bundle.putString("fiveEnd", object.getString("fiveEnd") + "");
				bundle.putString("sixEnd", object.getString("sixEnd") + "");
				bundle.putString("sevenEnd", object.getString("sevenEnd") + "");

				// Opens ScheduleActivity with the bundle while keeping the host activity, so the
				// back button returns to this tab.
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext,
						ScheduleActivity.class, bundle);

			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showMessage(mContext, "获取信息失败",Toast.LENGTH_LONG);
			}
		}
	}
}
