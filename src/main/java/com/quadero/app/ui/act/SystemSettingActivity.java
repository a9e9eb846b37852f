/*
 * A settings screen that wires the rows of the system_setting layout to its own onClick, which
 * dispatches on the clicked view's id. Rows that need the network first check connectivity. They
 * then either post a request for user info or schedule data and hand the parsed JSON to another
 * screen, or start the Umeng update check. Other rows show a cache-clearing confirmation or log
 * out. Progress is shown three ways: mHandler messages driving nProgressDialog for the update
 * check, mProgressDialog for cache clearing, and ProgressDialogUtil for the HTTP requests. The two
 * AsyncHttpClient fields keep the latest requests so onDestroy can cancel them.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.fragment.SettingFragment;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.ActivityIntentTools;
import com.quadero.app.util.AsyncTaskUtils;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DialogFactory;
import com.quadero.app.util.FileUtils;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统设置页面
 * 
 */
public class SystemSettingActivity extends SwipeBackActivity  implements View.OnClickListener{
	private TextView tv_update_user_index_time;
	RelativeLayout layout_clear_cache, layout_app_recommendation,
			layout_call_remind, layout_setting, linearOpinion, linearAbout, layout_new_feature, layout_sche;

	private TextView logout;
	static final int OPERATION_INIT_DATA = 16;
	static final int OPERATION_SHOW_LOADING = 17;
	static final int OPERATION_DISM_LOADING = 18;
	static final int OPERATION_UPDATECALLBACK_REF = 19;
	static final int OPERATION_UPDATECALLBACK_COUNT_REF = 20;
	static final int OPERATION_UPDATE_INFO_TIME_REF = 21;
	/**
	 * Replaced each time a cache-clear confirmation is accepted and dismissed later by that task's
	 * onPostExecute, so only the newest instance is tracked.
	 */
	private ProgressDialog mProgressDialog;
	private static final String TAG = "FeatureSettingFragment";
	private String t1;
	private String t2;
	private String t3;
	private String t4;
	private String t5;
	private String t6;
	/**
	 * client carries the schedule request and client11 the user-info request; each click replaces
	 * the field, so onDestroy cancels only the most recent client of each kind.
	 */
	private AsyncHttpClient client;
	private AsyncHttpClient client11;
	private JSONObject json = null;
	private ProgressDialog nProgressDialog;
	/**
	 * Created on the activity's thread, so the update listener can post show and dismiss requests
	 * here instead of touching the dialog itself. Only the show and dismiss codes have a case; any
	 * other what value passes through the switch with no effect.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPERATION_SHOW_LOADING:
				String text = String.valueOf(msg.obj);
				// The dialog is built only when none exists, so its text comes from the show
				// message that created it; a second show while it exists reuses the old text.
				if(nProgressDialog==null){
					nProgressDialog = DialogFactory.getProgressDlg(SystemSettingActivity.this,
						text);
				}
				nProgressDialog.show();
				break;
			case OPERATION_DISM_LOADING:
				if (nProgressDialog != null) {
					nProgressDialog.dismiss();
					// Clearing the reference after dismissal makes the next show message build a
					// new dialog with that message's text.
					nProgressDialog=null;
				}
				
				break;
			}
		}

	};

	private void clearCache() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在计算缓存大小，请稍候...");
		mProgressDialog.show();
	}

	/**
	 * Puts both size strings into the confirmation text; accepting runs FileUtils.ClearCache in
	 * the background and reports the result when it returns.
	 */
	private void deleteCacheFile(String imageCacheSize, String docCacheSize) {
		new AlertDialog.Builder(this)
				.setTitle("确定要清除缓存？")
				.setMessage(
						"预计清除" + imageCacheSize + "图片缓存和" + docCacheSize
								+ "文档缓存")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mProgressDialog = new ProgressDialog(
								SystemSettingActivity.this);
						mProgressDialog.setMessage("正在清理缓存，请稍候...");
						mProgressDialog.show();
						// Runs the clearing off the UI thread; the empty Object array is passed
						// because doInBackground ignores its parameters.
						AsyncTaskUtils.executeAsyncTask(
								new AsyncTask<Object, Void, Integer>() {
									@Override
									protected Integer doInBackground(Object... params) {
										return FileUtils.ClearCache();
									}

									@Override
									protected void onPostExecute(Integer result) {
										// A return of 0 from FileUtils.ClearCache counts as
										// success; any other value takes the failure toast branch.
										if (result == 0) {
											ToastUtils.showMessage(
													SystemSettingActivity.this, "清除缓存成功",
													0);
											if (mProgressDialog != null
													&& mProgressDialog
															.isShowing()) {
												mProgressDialog.dismiss();
											}
										} else {
											ToastUtils.showMessage(
													SystemSettingActivity.this, "清除缓存失败",
													0);
										}
									}
								}, new Object[0]);
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();

	}

	/**
	 * Must run before initEvent, which attaches listeners to the fields set here; note that the id
	 * layout_setting_sche fills layout_sche.
	 */
	private void findViews() {
		layout_setting = (RelativeLayout) findViewById(R.id.layout_setting);
		linearOpinion = (RelativeLayout) findViewById(R.id.layout_opinion);
		layout_app_recommendation = (RelativeLayout) findViewById(R.id.layout_app_recommendation);
		layout_clear_cache = (RelativeLayout) findViewById(R.id.layout_clear_cache);
		layout_call_remind = (RelativeLayout) findViewById(R.id.layout_call_remind);
		linearAbout = (RelativeLayout) findViewById(R.id.layout_about);
		layout_new_feature = (RelativeLayout) findViewById(R.id.layout_new_feature);
		tv_update_user_index_time = (TextView) findViewById(R.id.tv_update_user_index_time);
		logout = (TextView) findViewById(R.id.logout);
		layout_sche = (RelativeLayout) findViewById(R.id.layout_setting_sche);
	}

	/**
	 * Every listener is this activity, so handling is centralised in onClick by view id; a row
	 * whose id has no case there does nothing when tapped.
	 */
	private void initEvent() {
		layout_setting.setOnClickListener(this);
		linearOpinion.setOnClickListener(this);
		layout_app_recommendation.setOnClickListener(this);
		layout_clear_cache.setOnClickListener(this);
		layout_call_remind.setOnClickListener(this);
		linearAbout.setOnClickListener(this);
		layout_new_feature.setOnClickListener(this);
		logout.setOnClickListener(this);
		layout_sche.setOnClickListener(this);
	}

	/**
	 * Finishes the main activity and clears the stored user state and both image caches before
	 * opening LoginActivity. It then finishes itself, so going back cannot return to this
	 * signed-in screen.
	 */
	private void logout() {
		MainActivity.finishSelf();
		UserUtil.logOut(this);
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		startActivity(new Intent(this, LoginActivity.class));
		this.finish();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("更多");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
	}

	/**
	 * Four rows return early with a no-connection toast when offline; logout and cache clearing
	 * run without the network check.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.layout_setting:
			if(!NetworkUtils.isNetwork(this)){
				ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
				return;
			}
			initDatas();
			break;
		case R.id.layout_setting_sche:
			if(!NetworkUtils.isNetwork(this)){
				ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
				return;
			}
			getSchedule();
			break;
		case R.id.layout_call_remind:
			if(!NetworkUtils.isNetwork(this)){
				ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
				return;
			}
			Intent intent = new Intent();
			intent.setClass(this, UPActivity.class);
			startActivity(intent);
			
			break;

		case R.id.logout:
			logout();
			break;

		case R.id.layout_clear_cache:
			deleteCache(null, null);
			break;

		case R.id.layout_about:
			if(!NetworkUtils.isNetwork(this)){
				ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
				return;
			}
			checkTarget();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_setting);
		findViews();
		initEvent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null checks cover the case where the matching row was never tapped, so no client was
		// created.
		if(client11!=null){
			client11.cancelRequests(this, true);
		}
		if(client!=null){
			client.cancelRequests(this, true);
		}
		// Removes the listener registered in checkTarget, whose callbacks reference this activity.
		UmengUpdateAgent.setUpdateListener(null);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Shows the loading dialog through mHandler and turns off the agent's own popup so that the
	 * listener decides what to show. It requests a full, non-delta update and then calls update.
	 * The listener always dismisses the loading dialog first; a status outside 0 to 3 only
	 * dismisses it.
	 */
	private void checkTarget() {
		mHandler.obtainMessage(OPERATION_SHOW_LOADING,"正在检查新版本\n请稍候...").sendToTarget();
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi网络下也检查更新
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				mHandler.obtainMessage(OPERATION_DISM_LOADING).sendToTarget();
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(SystemSettingActivity.this, updateInfo);
					break;
				case 1: // has no update
					showDialog("当前已是最新版本");
					break;
				case 2: // none wifi
					showDialog("没有wifi连接， 只在wifi下更新");
					break;
				case 3: // time out
					showDialog("连接超时");
					break;
				}
			}
		});
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.update(this);
	}
	/**
	 * Shows an alert whose button only dismisses it; used for the no-update, no-Wi-Fi and timeout
	 * statuses of the update check.
	 */
	private void showDialog(String message) {
		DialogFactory.showAlert(SystemSettingActivity.this, message,
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, null);
	}

	/**
	 * The size arguments are not used in the dialog text. Accepting shows mProgressDialog and
	 * starts GetDataTask; this path makes no FileUtils call and reports success once the task's
	 * delay ends.
	 */
	private void deleteCache(String imageCacheSize, String docCacheSize) {
		new AlertDialog.Builder(this)
				.setTitle("确定要清除缓存？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mProgressDialog = new ProgressDialog(
								SystemSettingActivity.this);
						mProgressDialog.setMessage("正在清理缓存，请稍候...");
						mProgressDialog.show();
						new GetDataTask().execute();
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();

	}

	/**
	 * 延时一秒后提示缓存已清除并关闭进度框
	 * 
	 */
	@SuppressLint("NewApi")
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * The interruption is swallowed and the null result is never read; onPostExecute still
		 * runs on the UI thread after roughly one second.
		 */
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String[] result) {

			ToastUtils.showMessage(SystemSettingActivity.this, "清除缓存成功", 0);
			// Checks the dialog still exists and is showing before dismissing it, since it may
			// already be gone.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			super.onPostExecute(result);
		}


	}

	/**
	 * Posts the user, staff, visit, tenant and device identifiers to ClientApi.getUserInfo. A true
	 * state with a setting object opens the user-info screen via completeTask; a false state shows
	 * nothing beyond the loading dialog's dismissal.
	 */
	private void initDatas() {

		json = null;
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(this));
		params.put("staffId", UserUtil.getStaffId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("deviceCode", UserUtil.getDeviceId(this));
		Log.i("FeatureSettingFragment", UserUtil.getUserId(this)+"-----"+UserUtil
				.getStaffId(this)+"-------"+UserUtil.getVisitId(this)+"----"+UserUtil.getDeviceId(this)+"------"+UserUtil.getTenantId(this));
		// A new client for each tap, stored so onDestroy can cancel it.
		client11 = new AsyncHttpClient();
		client11.post(this, ClientApi.getUserInfo, params,
				new AsyncHttpResponseHandler() {

					// The loading dialog opens when the request starts and is dismissed in
					// onFinish; onFailure dismisses it as well.
					@Override
					public void onStart() {
						ProgressDialogUtil
								.showCustomProgressDialog(SystemSettingActivity.this);// 显示加载框
					}

					@Override
					public void onFinish() {
						ProgressDialogUtil.dismiss();
						Log.i("hck", "onFinish");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Log.i("hck", "onSuccess " + new String(responseBody));

						try {
							if(new String(responseBody) != null){
								JSONObject json = new JSONObject(new String(responseBody));
								if (json != null) {
									// getBoolean and getJSONObject throw when the key is missing;
									// the catch below turns that into the same toast as a failed
									// request.
									boolean state = json.getBoolean("state");
									Log.i("True===", state + "");
									if (state == true) {
										JSONObject tasklistJson = json
												.getJSONObject("setting");
										if (tasklistJson != null) {
											completeTask(tasklistJson);
										}
									}
								}
							}
						} catch (Exception e) {
							Log.e("hck",e.toString());
							ToastUtils.showMessage(SystemSettingActivity.this,
									"用户信息获取不到！", 1 );
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ProgressDialogUtil.dismiss();
						// A connection timeout gets its own prompt to refresh; every other failure
						// shows the generic message.
						if (error instanceof ConnectTimeoutException) {
							ToastUtils.showMessage(SystemSettingActivity.this,
									"网络超时，请刷新！", 1);
						} else {
							ToastUtils.showMessage(SystemSettingActivity.this,
									"用户信息获取不到！", 0 );
						}
						Log.e("hck", " onFailure" + error.toString());

					}

				});

	}

	/**
	 * Each of the seven keys is read with getString, which throws when the key is absent, so a
	 * single missing key skips the navigation entirely and returns false after a toast. Empty
	 * values are left out of the intent; for example a realName of "" adds no name extra while a
	 * nickName of "a" is still passed. imageStr is stored through UserUtil instead of being put in
	 * the intent; because it is read last, a missing earlier key means it is not stored.
	 */
	private boolean completeTask(JSONObject json) {
		boolean flag = true;
		Intent intent = new Intent();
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

			String headImage = json.getString("imageStr");
			if (!Utils.isEmpty(headImage)) {
				UserUtil.setPROFILOIMAGEURL(SystemSettingActivity.this, headImage);
			}
			intent.setClass(SystemSettingActivity.this, SettingFragment.class);
			startActivity(intent);

		} catch (JSONException e) {
			flag = false ;
			e.printStackTrace();
			ToastUtils.showMessage(SystemSettingActivity.this,
					"用户信息获取不到！", 1 );
		}

		return flag;

	}
	
	
	
	/**
	 * Posts the same identifiers as initDatas except staffId to ClientApi.getArrange. A true state
	 * hands the scheduling object to completeTask1.
	 */
	private void getSchedule(){
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("deviceCode", UserUtil.getDeviceId(this));
		client = new AsyncHttpClient();
		client.post(this, ClientApi.getArrange, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						ProgressDialogUtil
								.showCustomProgressDialog(SystemSettingActivity.this);// 显示加载框
					}

					@Override
					public void onFinish() {
						ProgressDialogUtil.dismiss();
						Log.i("hck", "onFinish");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Log.i("hck", "onSuccess " + new String(responseBody)+"---"+statusCode);

						// A success callback with a non-200 code shows the failure toast and skips
						// parsing.
						if(statusCode != 200){
							ToastUtils.showMessage(SystemSettingActivity.this,
									"获取信息失败！");
						}else{
							try {
								JSONObject json = new JSONObject(new String(responseBody));
								if (json != null) {
									boolean state = json.getBoolean("state");
									if (state) {
										JSONObject scheduleJson = json
												.getJSONObject("scheduling");
										completeTask1(scheduleJson);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ProgressDialogUtil.dismiss();
						ToastUtils.showMessage(SystemSettingActivity.this,
								"获取信息失败", 1);
						Log.e("hck", " onFailure" + error.toString());

					}

					// These String-based handlers repeat the parsing and failure handling of the
					// byte-array callbacks above.
					public void onSuccess(int statusCode, String content) {
						Log.i("hck", "onSuccess " + content+"---"+statusCode);
						if(statusCode != 200){
							ToastUtils.showMessage(SystemSettingActivity.this,
									"获取信息失败！");
						}else{
							try {
								JSONObject json = new JSONObject(content);
								if (json != null) {
									boolean state = json.getBoolean("state");
									if (state) {
										JSONObject scheduleJson = json
												.getJSONObject("scheduling");
										completeTask1(scheduleJson);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					public void onFailure(Throwable error) {
						ProgressDialogUtil.dismiss();
						ToastUtils.showMessage(SystemSettingActivity.this,
								"获取信息失败", 1);
						Log.e("hck", " onFailure" + error.toString());
					}

				});		

	}
	
	/**
	 * Reads seven booleans named one to seven and copies them into a Bundle under the same keys
	 * for USActivity. getBoolean throws when a key is absent, so one missing value means nothing
	 * opens; a null object is skipped without any message.
	 */
	private void completeTask1(JSONObject json){
		if(json != null){
			try {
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
				ActivityIntentTools.gotoActivityNotFinishWithBundle(this, USActivity.class, bundle);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		
	}

}
