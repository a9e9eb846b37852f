/*
 * Settings screen that shows the cache size and app version and lets the user dial the number on
 * screen, clear the internal cache, check for an update, open the password screen or log out.
 * onCreate sets up the title bar and binds each row to onClick, which dispatches by view id. Cache
 * clearing runs confirm dialog, then progress dialog, then GetDataTask, whose onPostExecute
 * refreshes the size label and dismisses the dialog. The update check posts show and dismiss
 * messages to mHandler around the asynchronous update listener, so both loading-dialog changes run
 * on the main thread.
 */
package com.quadero.app.ui.act;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.common.DataCleanManager;
import com.quadero.app.util.Utils;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.ActivityIntentTools;
import com.quadero.app.util.DialogFactory;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;

public class SettingSettingActivity extends SwipeBackActivity implements
		View.OnClickListener {

	/**
	 * Message what codes; mHandler acts only on OPERATION_SHOW_LOADING and OPERATION_DISM_LOADING.
	 */
	static final int OPERATION_INIT_DATA = 16;

	static final int OPERATION_SHOW_LOADING = 17;

	static final int OPERATION_DISM_LOADING = 18;

	static final int OPERATION_UPDATECALLBACK_REF = 19;

	static final int OPERATION_UPDATECALLBACK_COUNT_REF = 20;

	static final int OPERATION_UPDATE_INFO_TIME_REF = 21;

	private RelativeLayout ss_layout_phone, ss_layout_cache, ss_layout_version,
			ss_layout_password, ss_layout_about;
	private TextView ss_phone, ss_cache, ss_version,ss_logout;

	private Context mContext;
	
	/**
	 * mProgressDialog belongs to cache clearing; nProgressDialog is the update-check loading
	 * dialog, created lazily and set back to null when dismissed.
	 */
	private ProgressDialog mProgressDialog;
	private ProgressDialog nProgressDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before initLayout because setCache and setVersion read mContext.
		mContext = this;
		setContentView(R.layout.setting_setting);

		initTitleBar();
		initLayout();
	}

	@Override
	protected void onDestroy() {
		// Drops the listener registered in checkTarget so a late update result no longer reaches
		// this activity's handler and dialogs.
		UmengUpdateAgent.setUpdateListener(null);
		super.onDestroy();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("设置");
		mTitleBar.setTitleBackGround();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setPopUpBtnStatus(View.GONE);
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
	}

	protected void initLayout() {
		ss_layout_phone = (RelativeLayout) findViewById(R.id.ss_layout_phone);
		ss_layout_cache = (RelativeLayout) findViewById(R.id.ss_layout_cache);
		ss_layout_version = (RelativeLayout) findViewById(R.id.ss_layout_version);
		ss_layout_password = (RelativeLayout) findViewById(R.id.ss_layout_password);
		ss_layout_about = (RelativeLayout) findViewById(R.id.ss_layout_about);

		ss_phone = (TextView) findViewById(R.id.ss_phone);
		ss_cache = (TextView) findViewById(R.id.ss_cache);
		ss_version = (TextView) findViewById(R.id.ss_version);
		ss_logout = (TextView) findViewById(R.id.ss_logout);

		ss_layout_phone.setOnClickListener(this);
		ss_layout_cache.setOnClickListener(this);
		ss_layout_version.setOnClickListener(this);
		ss_layout_password.setOnClickListener(this);
		ss_layout_about.setOnClickListener(this);
		ss_logout.setOnClickListener(this);
		
		// Labels are filled once here; setCache runs again after a clear to show the new size.
		setCache();
		setVersion();
	}

	private void setVersion() {
		String version = Utils.getVersionName(mContext);
		
		// Concatenation turns a null version name into the text "null" instead of passing null to
		// setText.
		ss_version.setText(version + "");
	}

	private void setCache() {
		// The byte count from DataCleanManager is turned into a readable size string with a unit.
		ss_cache.setText(Formatter.formatFileSize(mContext, DataCleanManager.getInternalCacheSize(mContext)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ss_layout_phone:
			callPhone();
			break;
		case R.id.ss_layout_cache:
			// Only opens the confirm dialog; nothing is deleted unless the user confirms.
			deleteCache(null, null);
			break;
		case R.id.ss_layout_about:
		// About and version rows share the same update check, and both require a network first.
		case R.id.ss_layout_version:
			if (!NetworkUtils.isNetwork(this))
				ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			else
				checkTarget();
			break;
		case R.id.ss_layout_password:
			if (!NetworkUtils.isNetwork(mContext))
				ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
			else ActivityIntentTools.gotoActivityNotFinish(mContext, UPActivity.class);
			break;
		case R.id.ss_logout:
			goOut();
			break;
		}
	}

	// 清除缓存
	private void ClearCache() {
		DataCleanManager.cleanInternalCache(mContext);
	}

	// 更新检测
	private void CheckVersion() {
		UmengUpdateAgent.forceUpdate(mContext);
	}

	// 拨打电话
	private void callPhone() {
		// The number dialed is whatever text the phone label holds, so it comes from the layout.
		String phonenumber = ss_phone.getText().toString();
		// 实现一键拨号
		Utils.CallPhone(mContext, phonenumber);
	}
	
	private void goOut() {
		// Logout order: close MainActivity, clear stored login data, clear image caches in memory
		// and on disk, re-register push with the account "*", open the login screen, then turn off
		// auto-login so StartActivity.gotoWhere sends the next launch to the login screen.
		MainActivity.finishSelf();
		UserUtil.logOut(mContext);
		// 清除图片缓存
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		//注销推送关闭
		XGPushManager.registerPush(mContext, "*");
		startActivity(new Intent(mContext, LoginNewActivity.class));
		UserUtil.setUserIsAutoLogin(this, false);
		finish();
	}
	
	private void deleteCache(String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(SettingSettingActivity.this).setTitle(
				"确定要清除缓存？").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Created per confirmation and kept in a field so
						// GetDataTask.onPostExecute can dismiss it.
						mProgressDialog = new ProgressDialog(SettingSettingActivity.this);
						mProgressDialog.setMessage("正在清理缓存，请稍候...");
						mProgressDialog.show();
						new GetDataTask().execute();
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		alertDialog.show();
	}
	/**
	 * Deletes the internal cache off the main thread, then sleeps one second before returning
	 * null, so onPostExecute runs at least a second after the clear finishes.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			//等待1秒
			try {
				ClearCache();
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the main thread; re-reads the cache size so the label reflects the cleared
			// cache.
			setCache();
			ToastUtils.showMessage(SettingSettingActivity.this, "清除缓存成功", 0);
			
			// Guards against a dialog that was never created or is already closed.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Created in a field initializer of the activity, so messages are handled on the main thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case OPERATION_SHOW_LOADING:
				String title = String.valueOf(msg.obj);
	            // An existing dialog is reused and the title applies only on creation; since
	            // dismissal nulls it, the next show builds one with the new title.
	            if (nProgressDialog == null) {
	            	nProgressDialog = DialogFactory.getProgressDlg(SettingSettingActivity.this, title);
				}
				nProgressDialog.show();
				break;

			case OPERATION_DISM_LOADING:
	            if (nProgressDialog != null) {
	            	nProgressDialog.dismiss();
	            	nProgressDialog = null;
	            }
				break;

			}
		}
	};

	// 检查更新
	private void checkTarget() {
		// Loading is shown before the check starts; the listener's first step dismisses it
		// whatever the result.
		mHandler.obtainMessage(SettingSettingActivity.OPERATION_SHOW_LOADING, "正在检查新版本\n请稍候...").sendToTarget();
		// Checks over any network and suppresses the automatic popup, so the listener below
		// decides what to show.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				mHandler.obtainMessage(SettingSettingActivity.OPERATION_DISM_LOADING).sendToTarget();
				// Statuses 0 to 3 are mapped as commented; any other value only dismisses the
				// loading dialog.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(SettingSettingActivity.this, updateInfo);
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
		// Delta updates are disabled, then update(this) starts the asynchronous check that ends in
		// onUpdateReturned.
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.update(this);
	}
	/**
	 * 显示提示框
	 * 
	 * @param content
	 */
	private void showDialog(String content) {
		// Plain alert whose button only dismisses it; the last argument passes no second listener.
		DialogFactory.showAlert(SettingSettingActivity.this, content,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, null);
	}

}
