/*
 * An Android activity, despite the fragment name, that builds the "more" settings screen and sends
 * each tapped row to another screen. Most rows first check for a network connection. Two rows post
 * the stored user identifiers with AsyncHttpClient, and only a response whose "state" is true is
 * turned into intent extras or a bundle that opens the next screen. Logging out clears the session
 * and the image caches, then returns to login. Progress dialogs are shared state: mHandler owns
 * nProgressDialog, and the cache-clearing dialogs own mProgressDialog. onDestroy cancels any
 * request the two clients still hold.
 */
package com.quadero.app.fragment;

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
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.act.EstimateActivity;
import com.quadero.app.ui.act.LoginActivity;
import com.quadero.app.ui.act.MyClientActivity;
import com.quadero.app.ui.act.SystemSettingActivity;
import com.quadero.app.ui.act.USActivity;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能设置
 * */
public class FeatureSettingFragment extends SwipeBackActivity implements View.OnClickListener{
	private static final String TAG = "FeatureSettingFragment";
	/*********************************************************************************/
	private AsyncHttpClient client11;
	private String t1;
	private String t2;
	private String t3;
	private String t4;
	private String t5;
	private String t6;
	RelativeLayout layout_clear_cache;
	RelativeLayout layout_new_feature;
	RelativeLayout layout_setting;
	RelativeLayout layout_update_user_index;
	private TextView tv_update_user_index_time;
	RelativeLayout layout_call_remind;
	RelativeLayout layout_app_recommendation;
	RelativeLayout linearAbout;
	RelativeLayout linearOpinion;
	private TextView logout;
	/**
	 * nProgressDialog is created and cleared only by mHandler, while mProgressDialog is replaced
	 * each time a cache dialog or clearCache starts work, so the two never share an instance.
	 */
	private ProgressDialog nProgressDialog;//定义进度条
	private ProgressDialog mProgressDialog;//定义进度条
	RelativeLayout layout_sche;
	/*********************************************************************************/
	static final int OPERATION_INIT_DATA = 0x10; // 初始化数据
	/**
	 * Only OPERATION_SHOW_LOADING and OPERATION_DISM_LOADING have a branch in mHandler; any other
	 * code sent to it falls to default and does nothing.
	 */
	static final int OPERATION_SHOW_LOADING = 0x11;//显示等待框
	static final int OPERATION_DISM_LOADING = 0x12;//关闭等待框
	static final int OPERATION_UPDATECALLBACK_REF = 0x13;
	static final int OPERATION_UPDATECALLBACK_COUNT_REF = 0x14;
	static final int OPERATION_UPDATE_INFO_TIME_REF = 0x15;
	/*********************************************************************************/
	/*
	 *初始化界面数据 
	 */
	private JSONObject json = null;
	/*
	 * 控制页面显示等待框或进度条
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPERATION_SHOW_LOADING:
				// String.valueOf turns a null obj into the text "null" instead of throwing.
				String msgDlg = String.valueOf(msg.obj);
				// The dialog is built only when none exists, so its text comes from the first SHOW
				// message; a second SHOW before a DISM re-shows the old dialog with its old text.
				if (nProgressDialog == null) {
					nProgressDialog = DialogFactory.getProgressDlg(FeatureSettingFragment.this, msgDlg);
				}
				nProgressDialog.show();
				break;
			case OPERATION_DISM_LOADING:
				if (nProgressDialog != null) {
					nProgressDialog.dismiss();
					// Clearing the reference makes the next SHOW build a fresh dialog carrying
					// that message's text.
					nProgressDialog = null;
				}
				break;
			default:
				break;
			}
		}
	};
	/****
	 * 显示计算缓存大小的等待框
	 */
	private void clearCache() {
		// Each call builds a new dialog and overwrites mProgressDialog, so only the latest one can
		// later be dismissed through the field.
		mProgressDialog = new ProgressDialog(FeatureSettingFragment.this);
       mProgressDialog.setMessage("正在计算缓存大小，请稍候...");
		mProgressDialog.show();
	}

	/**
	 *  实例化组件
	 */
	private void findViews() {
		//更多界面--设置
		this.layout_setting = (RelativeLayout) findViewById(R.id.layout_setting);	
		this.linearOpinion = (RelativeLayout) findViewById(R.id.layout_opinion);//应用评价
		this.layout_app_recommendation = (RelativeLayout) findViewById(R.id.layout_app_recommendation);//我的客户
		this.layout_call_remind=(RelativeLayout) findViewById(R.id.layout_call_remind);//客户评估
		this.layout_update_user_index=(RelativeLayout) findViewById(R.id.layout_update_user_index);//系统设置
		this.tv_update_user_index_time = (TextView) findViewById(R.id.tv_update_user_index_time);
	    this.logout=(TextView) findViewById(R.id.logout);
		// The view id here is layout_setting_sche, and that is the id onClick matches for the
		// schedule row.
		this.layout_sche = (RelativeLayout) findViewById(R.id.layout_setting_sche);
		}
    /**
     * 注册监听事件
     */
	private void initEvent() {
		// All seven views share this activity as listener, so every click is dispatched by view id
		// in onClick.
		this.layout_setting.setOnClickListener(this);
		this.linearOpinion.setOnClickListener(this);
		this.layout_app_recommendation.setOnClickListener(this);
		this.layout_call_remind.setOnClickListener(this);
		this.layout_update_user_index.setOnClickListener(this);
		this.logout.setOnClickListener(this);
		this.layout_sche.setOnClickListener(this);
	}
	/**
	 * Order matters: the main activity is finished and the user session cleared before the login
	 * screen starts, and both image caches are emptied so the next user does not see the old
	 * avatar. finish() comes last, after the login activity has been launched.
	 */
	private void logout(){
		MainActivity.finishSelf();
		UserUtil.logOut(FeatureSettingFragment.this);
        ImageLoader.getInstance().clearMemoryCache();//清除内存里面的头像缓存
		ImageLoader.getInstance().clearDiskCache();//清除硬盘里面的头像缓存
		Intent i = new Intent(this,LoginActivity.class);
		startActivity(i);
	    finish();
	}
	 @Override
	    protected void initTitleBar() {
	        // super.initTitleBar() must run first because it supplies mTitleBar, which the next
	        // lines configure.
	        super.initTitleBar();
	        mTitleBar.setTopTitle("更多");
	        mTitleBar.setRightBtnStatus(4);
	        mTitleBar.setTitleBackGround();
	    }
	@Override
	public void onClick(View v) {
		// Every row except logout is guarded: with no connection only a toast is shown, and no
		// request or activity is started.
		switch (v.getId()) {
		//设置
		case R.id.layout_setting:
			if(!NetworkUtils.isNetwork(this)){
				ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			}else{
				// Starts the user-info request; on a successful reply completeTask opens the
				// settings screen.
				initDatas();
			}
			break;
        //排班
		case R.id.layout_setting_sche:
			if(!NetworkUtils.isNetwork(this)){
				ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			}else{
			   // Starts the schedule request; on a successful reply completeTask1 opens the
			   // schedule screen.
			   getSchedule();;    
			}
		    break;
			//我的客户
		case R.id.layout_app_recommendation: 
			if(!NetworkUtils.isNetwork(this)){
				ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			}else{
				Intent performanceRankingsActivityIntent = new Intent();
				performanceRankingsActivityIntent.setClass(this, MyClientActivity.class);
				startActivity(performanceRankingsActivityIntent);
			  }
			break;
		    //客户评估
		case R.id.layout_call_remind:
			if(!NetworkUtils.isNetwork(this)){
				ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			}else{
				Intent client=new Intent();
				client.setClass(this, EstimateActivity.class);
				startActivity(client);
			   }
			 break;
			 //系统设置
		case R.id.layout_update_user_index:
			if(!NetworkUtils.isNetwork(this)){
				ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			}else{	
				Intent performanceRankingsActivityIntent2 = new Intent();
				performanceRankingsActivityIntent2.setClass(this, SystemSettingActivity.class);
				startActivity(performanceRankingsActivityIntent2);
			  }
			break;
		// Logout runs without a network check.
		case R.id.logout:
			logout();
            break;	      
       }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The layout must be inflated before findViews, because findViewById returns null
		// otherwise. initEvent must follow findViews because it dereferences the fields that
		// findViews assigns.
		this.setContentView(R.layout.feature_setting); 
		findViews();        //实例化组件
		initEvent();   //注册事件
	}

	/**
	 * Does no file work itself: the background step only waits about one second and returns null,
	 * and onPostExecute reports success and closes mProgressDialog on the UI thread.
	 */
	@SuppressLint("NewApi")
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// An interrupt is swallowed, so it only shortens the wait.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}
		@SuppressLint("NewApi") @Override
		protected void onPostExecute(String[] result) {
			ToastUtils.showMessage(FeatureSettingFragment.this, "清除缓存成功", 0);
			// The check covers a dialog that was never created or was already dismissed.
			if (mProgressDialog !=null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}
	 @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	// Both clients are created only when their row is tapped, so either may still be null.
	    	// cancelRequests with true cancels the requests tied to this context and allows
	    	// running ones to be interrupted.
	    	if (client11 != null) {// 关闭异步请求
	    		client11.cancelRequests(this, true);
	    	}
	    	if (client != null) {// 关闭异步请求
	    		client.cancelRequests(this, true);
	    	}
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
	 * 检查更新
	 */
	private void checkTarget() {
		// The loading dialog is requested through mHandler, and the listener below posts the
		// matching dismiss message.
		mHandler.obtainMessage(OPERATION_SHOW_LOADING,
				"正在检查新版本\n请稍候...").sendToTarget();

		// 是否只在Wifi下进行更新
		UmengUpdateAgent.setUpdateOnlyWifi(false); 
		// 是否自动弹出更新界面
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// The listener must be registered before update(this) starts the check, or the result
		// would not reach this screen.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Dismissing before the switch closes the loading dialog for every status,
				// including ones no case handles, which otherwise show nothing.
				mHandler.obtainMessage(OPERATION_DISM_LOADING).sendToTarget();
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(FeatureSettingFragment.this,
							updateInfo); // 立即更新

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
		// Delta updates are turned off just before the check starts.
		UmengUpdateAgent.setDeltaUpdate(false); // 不使用增量更新
		UmengUpdateAgent.update(this);
	}

	private void showDialog(String msg) {
		// The dialog's only handler closes it; null is passed as the last argument.
		DialogFactory.showAlert(this, msg,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, null);
	}

	private void deleteCache(final String cacheSize, final String cacheSize2) {
		// Confirming replaces mProgressDialog with a new dialog and starts GetDataTask, whose
		// onPostExecute dismisses it; cancelling only closes the prompt.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("确定要清除缓存？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mProgressDialog = new ProgressDialog(FeatureSettingFragment.this);
						mProgressDialog.setMessage("正在清理缓存，请稍候...");
						mProgressDialog.show();
						new GetDataTask().execute();
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void deleteCacheFile(String size1, String size2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("确定要清除缓存？");
		// The sizes are inserted as given, e.g. "2.3MB" and "120KB" make the message read
		// 预计清除2.3MB图片缓存和120KB文档缓存.
		builder.setMessage("预计清除"+size1+"图片缓存和"+size2+"文档缓存")
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mProgressDialog = new ProgressDialog(FeatureSettingFragment.this);
						mProgressDialog.setMessage("正在清理缓存，请稍候...");
						mProgressDialog.show();
						// FileUtils.ClearCache runs on a background thread via AsyncTaskUtils, and
						// onPostExecute handles its integer result on the UI thread.
						AsyncTaskUtils.executeAsyncTask(new AsyncTask<Object, Integer,Integer>() {
							@Override
							protected Integer doInBackground(Object... params) {
								return FileUtils.ClearCache();
							}

							@Override
							protected void onPostExecute(Integer result) {
								// A result of 0 counts as success; any other value shows the
								// failure toast.
								if (result == 0) {
									ToastUtils.showMessage(FeatureSettingFragment.this, "清除缓存成功",0);
									if (mProgressDialog != null
											&& mProgressDialog.isShowing()) {
										mProgressDialog.dismiss();
									}
								} else {
									ToastUtils.showMessage(FeatureSettingFragment.this, "清除缓存失败",0);
								}
							}
						});
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 请求用户信息，成功后进入设置页面
	 */
	private  void initDatas() {
		json=null;
		RequestParams params = new RequestParams();
		// The request carries userId, staffId, visitId, tenantId and deviceCode, all read from
		// UserUtil.
		params.put("userId", UserUtil.getUserId(this));
		params.put("staffId", UserUtil.getStaffId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId",UserUtil.getTenantId(this));
		Log.i("FeatureSettingFragment","userId="+UserUtil.getUserId(FeatureSettingFragment.this)+"&staffId="+UserUtil.getStaffId(this)+"&visitId="+UserUtil.getVisitId(this)+"&deviceCode="+UserUtil.getDeviceId(this)+"&tenantId="+UserUtil.getTenantId(this));
		 params.put("deviceCode", UserUtil.getDeviceId(this));
		 // A new client is stored on each tap so onDestroy can cancel the latest request.
		 client11 = new AsyncHttpClient();
		 client11.post(this, ClientApi.getUserInfo, params,new AsyncHttpResponseHandler() {
			    @Override
				public void onFinish() {
		            ProgressDialogUtil.dismiss();
		            Log.i("hck","onFinish");
				}
				@Override
				public void onStart() {
		 			ProgressDialogUtil.showCustomProgressDialog(FeatureSettingFragment.this);
		 		}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					ProgressDialogUtil.dismiss();
					ToastUtils.showMessage(FeatureSettingFragment.this,"用户信息获取不到！",1);
					Log.e("hck", " onFailure" + error.toString());
				}
				@SuppressWarnings("static-access")
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					Log.i("hck", "onSuccess "+ new String(responseBody));	
					try{
						if(new String(responseBody)!=null){
							// The body is expected as {"state":true,"setting":{...}}. A missing
							// "state" or "setting" key throws JSONException, which the catch turns
							// into the failure toast. A false state ends silently with no toast
							// and no new screen.
							JSONObject json=new JSONObject(new String(responseBody));
							if(json!=null){
                                boolean b= json.getBoolean("state");
                                Log.i("True===",String.valueOf(b));
                                if(b){
                                	JSONObject userJson=json
											.getJSONObject("setting");
									if(userJson!=null){
										completeTask(userJson);
                                       }
								}
							}						
						}
					}catch(Exception e){
				        Log.e("hck", e.toString());
				        ToastUtils.showMessage(FeatureSettingFragment.this, "用户信息获取不到！",1);
					}
				}
			});
	}

	/**
	 * 解析Json获取返回拿到的用户信息
	 */
	@SuppressWarnings("static-access")
	private boolean completeTask(JSONObject setting) {
		Intent intent = new Intent();
		try {
			String name=setting.getString("realName");// 用户名称
			if(!Utils.isEmpty(name)){
				intent.putExtra("name", name);
			}		
			String nikeName=setting.getString("nickName");// 昵称
			if(!Utils.isEmpty(nikeName)){
				intent.putExtra("nickName", nikeName);
			}		
			String phone=setting.getString("mobile");// 电话
			if(!Utils.isEmpty(phone)){
				intent.putExtra("phone", phone);
			}	
			String email=setting.getString("email");// 邮箱
			if(!Utils.isEmpty(email)){
				intent.putExtra("email", email);
			}		
			String skill=setting.getString("skill");// 擅长技能
			if(!Utils.isEmpty(skill)){
				intent.putExtra("skill", skill);
			}		
			String introduce=setting.getString("introduce");//简介
			if(!Utils.isEmpty(introduce)){
				intent.putExtra("introduce", introduce);
			}
			String Profile=setting.getString("imageStr");//头像 
			if(!Utils.isEmpty(Profile)){
				UserUtil.setPROFILOIMAGEURL(FeatureSettingFragment.this, Profile);
			}
			// SettingFragment.class is the explicit target class of the intent.
			intent.setClass(FeatureSettingFragment.this, SettingFragment.class);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showMessage(FeatureSettingFragment.this, "用户信息获取不到！",1);
			return false;
		}
		return true;
	}

	/**
	 * Holds the schedule request's client so onDestroy can cancel it.
	 */
	private AsyncHttpClient client;
	/**
	 * 查看排班
	 * */
	private void getSchedule(){	 
		// Unlike the user-info request, no staffId is sent here.
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(this));
	    params.put("visitId",UserUtil.getVisitId(this));
	    params.put("tenantId", UserUtil.getTenantId(this));
		params.put("deviceCode", UserUtil.getDeviceId(this));
		client = new AsyncHttpClient();
		client.post(this, ClientApi.getArrange,params, new AsyncHttpResponseHandler() {
			   @Override
				public void  onFinish() {
				 	ProgressDialogUtil.dismiss();
				 	 Log.i("hck","onFinish");
				}
				@Override
				public void onStart() {
			    	ProgressDialogUtil.showCustomProgressDialog(FeatureSettingFragment.this);		
				}
				public void onFailure(Throwable error) {
					ProgressDialogUtil.dismiss();
					ToastUtils.showMessage(FeatureSettingFragment.this, "获取信息失败",1 );
					Log.e("hck", " onFailure" + error.toString());
				}
		  		// Parses the string body the same way as the byte-array onSuccess below: a non-200
		  		// status gives a toast, and a true state passes "scheduling" to completeTask1.
		  		public void onSuccess(int statusCode, String content) {
		  			Log.i("hck","onSuccess "+content+"---"+statusCode); 
					if (statusCode!= 200) {
						ToastUtils.showMessage(FeatureSettingFragment.this,"获取信息失败！");
					} else{
						try {
							JSONObject json = new JSONObject(content);
							if (json != null) {
								boolean isC= json.getBoolean("state");
								if (isC) {
									JSONObject userJson = json.getJSONObject("scheduling");
									completeTask1(userJson);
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
					ToastUtils.showMessage(FeatureSettingFragment.this, "获取信息失败",1 );
					Log.e("hck", " onFailure" + error.toString());
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					 Log.i("hck", "onSuccess "+ new String(responseBody)+"---"+statusCode);
						// Any status other than 200, e.g. 204, shows the failure toast without
						// parsing the body.
						if (statusCode!= 200) {
							ToastUtils.showMessage(FeatureSettingFragment.this,"获取信息失败！");
						} else{
							try {
								JSONObject json = new JSONObject(new String(responseBody));
								if (json != null) {
									boolean isC= json.getBoolean("state");
									if (isC) {
										// getJSONObject throws when "scheduling" is missing, and
										// the catch below shows the failure toast.
										JSONObject userJson = json.getJSONObject("scheduling");
										completeTask1(userJson);
									}
								}
							} catch (Exception e) {
							ToastUtils.showMessage(FeatureSettingFragment.this, "获取信息失败",1 );
					
							e.printStackTrace();
							}
						}	
				}
		});		
}
	/**
	 * 解析排班数据并跳转到排班页面
	 */
	private void completeTask1(JSONObject userJson){	
		// A null object does nothing, with no toast.
		if(userJson!=null){
			try {
				// All seven flags are required: getBoolean throws on a missing key, so the bundle
				// is never built and the failure toast appears instead. Each flag is copied under
				// the same key name it was read from.
				boolean one=userJson.getBoolean("one");
				boolean two=userJson.getBoolean("two");
			    boolean three=userJson.getBoolean("three");
			    boolean four=userJson.getBoolean("four");
				boolean five=userJson.getBoolean("five");
				boolean six=userJson.getBoolean("six");
				boolean seven=userJson.getBoolean("seven");
				Bundle b = new Bundle();
				b.putBoolean("one", one);
				b.putBoolean("two", two);
				b.putBoolean("three", three);
				b.putBoolean("four", four);
				b.putBoolean("five", five);
				b.putBoolean("six", six);
				b.putBoolean("seven", seven);	
				// Opens USActivity with the seven flags as its bundle.
				ActivityIntentTools.gotoActivityNotFinishWithBundle(FeatureSettingFragment.this,
						USActivity.class, b);
			} catch (JSONException e) {	
				e.printStackTrace();
				ToastUtils.showMessage(FeatureSettingFragment.this, "获取信息失败",1 );
			}
		}
	}
 }
