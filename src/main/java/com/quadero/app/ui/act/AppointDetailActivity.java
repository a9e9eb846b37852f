/*
 * Shows one appointment passed in through the launching Intent and lets the user check it in,
 * delete it, postpone it or open it for editing. onCreate runs findViews, which reads the
 * "appoint" extra and looks up the views, and then initListener, which fills the text and points
 * the buttons at one shared click listener. Check-in and delete both go through signIn, which
 * posts the appointment id and a state code of 2 or 3 to the same endpoint. Postponing takes two
 * requests: delay gets new start and end times from the server, and delay1 submits them. A
 * successful delete, or any return from the edit screen, sets result 130 and closes this screen.
 */
package com.quadero.app.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.domain.Appoint;
import com.quadero.app.domain.ItemsDetail;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class AppointDetailActivity extends SwipeBackActivity {
	
	private final static String TAG = "AppointDetailActivity";
	
	private TitleBar mTitleBar;
	private TextView nameText;
	private TextView timeText;
	private TextView itemsText;
	private TextView remarksText;

	private Button smsButton;
	private Button delayButton;
	private Button deleteButton;
	private Button editButton;
	private Button registrationButton;
	
	/**
	 * Holds each item name followed by a comma, for example "A,B,", before the trailing comma is
	 * cut off for display.
	 */
	private StringBuffer mString;
	/**
	 * Copied from the appointment; every network action is skipped while it is empty, and it stays
	 * null when no appointment was passed in.
	 */
	private String id;
	
	/**
	 * Deserialized from the "appoint" extra; when the extra is missing it is null, no text is
	 * filled in and id is never set.
	 */
	private Appoint appoint;
	private List<ItemsDetail> mList;
	
	private AsyncHttpClient delayClient;
	private AsyncHttpClient signInClient;
	
	private AsyncHttpClient secondaryClient;
	private AsyncHttpClient tertiaryClient;
	
	/**
	 * Must run after setContentView, because findViewById searches the layout that was inflated
	 * there.
	 */
	private void findViews() {
		
		appoint = (Appoint) getIntent().getSerializableExtra("appoint");
		
		nameText = (TextView) findViewById(R.id.appoint_detail_name);
		timeText = (TextView) findViewById(R.id.appoint_detail_time);
		itemsText = (TextView) findViewById(R.id.appoint_detail_items);
		remarksText = (TextView) findViewById(R.id.appoint_detail_remarks);
		
		registrationButton = (Button) findViewById(R.id.appoint_detail_registration);
		editButton = (Button) findViewById(R.id.appoint_detail_edit);
		deleteButton = (Button) findViewById(R.id.appoint_detail_delete);
		delayButton = (Button) findViewById(R.id.appoint_detail_delay);
		smsButton = (Button) findViewById(R.id.appoint_detail_sms);
		
	}
	
	/**
	 * Depends on findViews having run, since it reads the view fields and appoint; it also creates
	 * a new item buffer on each call.
	 */
	private void initListener(){
		
		mTitleBar = getTitleBar();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitle(R.string.appoint_detail);
		mTitleBar.setTitleBackGround();
		
		mString = new StringBuffer();
		
		if(appoint != null){
			
			nameText.setText(appoint.getCustomerName());
			
			// The date part is followed by the start and end times as HH:mm; a 09:00 to 10:30 slot
			// ends in " ,  09:00 - 10:30".
			timeText.setText(DateUtil.getTime("MM 月dd ", appoint.getBespeakTime()) + " ,  " +
					DateUtil.getTime("HH:mm", appoint.getStratTime()) + " - " + 
					DateUtil.getTime("HH:mm", appoint.getEndTime()));
			
			remarksText.setText(appoint.getRemarks());
			
			mList = appoint.getmAlist();
			
			// A null or empty item list leaves the buffer empty, so the check below fails and
			// itemsText keeps whatever the layout set.
			if(mList != null && mList.size()>0){
				for(ItemsDetail itemDetail:mList){
					String item = itemDetail.getItemName();
					mString.append(item + ",");
				}
			}
			
			// Removes the last comma, so items A and B show as "A,B" instead of "A,B,".
			if(!Utils.isEmpty(mString.toString().trim()) && mString.toString().trim().endsWith(",")){
				itemsText.setText(mString.toString().trim().substring(0, mString.toString().trim().length()-1));
			}
			
			id = appoint.getId();
		}
		
		registrationButton.setOnClickListener(_OnClickLister);
		editButton.setOnClickListener(_OnClickLister);
		deleteButton.setOnClickListener(_OnClickLister);
		delayButton.setOnClickListener(_OnClickLister);
		smsButton.setOnClickListener(_OnClickLister);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_appoint_detail);
		
		findViews();
		initListener();
	}
	
	/**
	 * A single listener serves every button and picks the action from the clicked view's id.
	 */
	View.OnClickListener _OnClickLister = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.appoint_detail_registration:
				
				if(!Utils.isEmpty(id)){
					// State code 2 marks a check-in; it posts to the same endpoint that delete
					// uses.
					signIn(id, 2);
				}
				
				break;
				
			case R.id.appoint_detail_edit://编辑
				
				Intent intent = new Intent(AppointDetailActivity.this,AppointEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("appoint", appoint);
				intent.putExtras(bundle);
				// Request code 103 is matched in onActivityResult, which closes this screen
				// whatever result the editor returns.
				startActivityForResult(intent, 103);
				
				break;
			case R.id.appoint_detail_delete://删除
				
				if(!Utils.isEmpty(id)){
					Log.i(TAG, "delete"+id);
					// State code 3 marks a delete; on success signIn sets the result and closes
					// the screen.
					signIn(id, 3);
				}
				
				break;
			case R.id.appoint_detail_delay://推迟
				Log.i(TAG, "delay");
				if(!Utils.isEmpty(id)){
					delay(id);
				}

				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Cancels outstanding requests that were registered with this activity as their context;
	 * passing true also interrupts requests that are already running.
	 */
	@Override
	public void onDestroy(){
	    super.onDestroy();
	    if(delayClient != null){
	    	delayClient.cancelRequests(this, true);
	    }
	    if(signInClient != null){
	    	signInClient.cancelRequests(this, true);
	    }
	    if(secondaryClient != null){
	    	secondaryClient.cancelRequests(this, true);
	    }
	}
	
	/**
	 * bespeakState is 2 for check-in and 3 for delete, and only those two values show a message on
	 * success. The other parameters are the stored staff, visit, tenant and device ids.
	 */
	private void signIn(String id, final int bespeakState) {
		
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			return;
		}

		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("bespeakId", id);
		params.put("bespeakState", bespeakState + "");
		params.put("deviceCode", UserUtil.getDeviceId(this));
		signInClient = new AsyncHttpClient();
		// The timeout is 10000 ms. A connect timeout arrives in onFailure as
		// ConnectTimeoutException and gets the long toast; any other failure gets the short one.
		signInClient.setTimeout(10000);

		// onStart shows the progress dialog and onFinish dismisses it; onFailure also dismisses it
		// straight away.
		signInClient.post(this, ClientApi.deleteAppoint, params,new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				ProgressDialogUtil.dismiss();
				Log.i("hck", "onFinish");
			}

			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogUtil.showCustomProgressDialog(AppointDetailActivity.this);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				Log.e("hck", " onFailure" + error.toString());

				ProgressDialogUtil.dismiss();

				if (error instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(AppointDetailActivity.this,"网络超时，请刷新！", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showMessage(AppointDetailActivity.this,"未获取到数据，请刷新！", Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {

				Log.i("hck", "onSuccess " + new String(responseBody));
				
				try {
					
					// The body must be a JSON object with a boolean "state". A parse error or a
					// missing key is caught below and only printed, so the user sees no message.
					JSONObject json = new JSONObject(new String(responseBody));
					
					if(json != null){
						
						boolean state = json.getBoolean("state");
						
						// When state is false, neither action shows anything.
						if(state){
							
							if(bespeakState==2){
								ToastUtils.showMessage(AppointDetailActivity.this,"签到成功！", Toast.LENGTH_SHORT);
							}
							
							if(bespeakState==3){
								ToastUtils.showMessage(AppointDetailActivity.this,"删除成功！", Toast.LENGTH_SHORT);
								
								// Sends the same code 130 that onActivityResult sends after an
								// edit, then closes the screen.
								setResult(130);
								finish();
							}
							
						}
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	/**
	 * First step of postponing. Only the appointment id is posted; a successful reply carries the
	 * new startTime and endTime, which are passed on to delay1.
	 */
	private void delay(String id) {

		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			return;
		}

		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("bespeakId", id);
		params.put("deviceCode", UserUtil.getDeviceId(this));
		delayClient = new AsyncHttpClient();
		delayClient.setTimeout(10000);

		delayClient.post(this, ClientApi.deplyAppoint, params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onFinish() {
				ProgressDialogUtil.dismiss();
				Log.i("hck", "onFinish");
			}

			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogUtil.showCustomProgressDialog(AppointDetailActivity.this);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				Log.e("hck", " onFailure" + error.toString());

				ProgressDialogUtil.dismiss();

				if (error instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(AppointDetailActivity.this,"网络超时，请刷新！", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showMessage(AppointDetailActivity.this,"未获取到数据，请刷新！", Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				Log.i("hck", "onSuccess " + new String(responseBody));

				// The dialog is dismissed here before parsing and again in onFinish.
				ProgressDialogUtil.dismiss();

				try {
					
					JSONObject json = new JSONObject(new String(responseBody));
					
					if(json != null){
						
						boolean state = json.getBoolean("state");
						
						if(state){
							
							long startTimeLong = json.getLong("startTime");
							long endTimeLong = json.getLong("endTime");
							
							// Both times are turned into "yyyy-MM-dd HH:mm" strings, the form that
							// delay1 posts to the server.
							String startTime = DateUtil.getTime("yyyy-MM-dd HH:mm",startTimeLong);
							String endTime = DateUtil.getTime("yyyy-MM-dd HH:mm",endTimeLong);
							
							// Passes the id field instead of the parameter; the two hold the same
							// value, because the click handler calls delay with that field.
							delay1(AppointDetailActivity.this.id, startTime, endTime);
							
						}else{
							ToastUtils.showMessage(AppointDetailActivity.this,"推迟时间失败！", Toast.LENGTH_SHORT);
						}
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 * Second step of postponing. It stores a new client in delayClient, replacing the client from
	 * the first step, and posts the id with the new time range.
	 */
	private void delay1(String bespeakId, String startTime, String endTime) {
		
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			return;
		}

		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("bespeakId", bespeakId);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		params.put("deviceCode", UserUtil.getDeviceId(this));
		delayClient = new AsyncHttpClient();
		delayClient.setTimeout(10000);

		delayClient.post(this, ClientApi.deplyAppoint1, params,new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				ProgressDialogUtil.dismiss();
				Log.i("hck", "onFinish");
			}

			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogUtil.showCustomProgressDialog(AppointDetailActivity.this);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				Log.e("hck", " onFailure" + error.toString());

				ProgressDialogUtil.dismiss();

				if (error instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(AppointDetailActivity.this,"网络超时，请刷新！", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showMessage(AppointDetailActivity.this,"未获取到数据，请刷新！", Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {

				Log.i("hck", "onSuccess " + new String(responseBody));
				
				try {
					
					JSONObject json = new JSONObject(new String(responseBody));
					
					if(json != null){
						
						boolean state = json.getBoolean("state");
						
						if(state){
							// On success it shows a confirmation and closes; when state is false
							// it shows a failure toast and the screen stays open.
							ToastUtils.showMessage(AppointDetailActivity.this,"推迟时间成功！", Toast.LENGTH_SHORT);
							finish();
						}else{
							ToastUtils.showMessage(AppointDetailActivity.this,"推迟时间失败！", Toast.LENGTH_SHORT);
						}
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	/**
	 * Only request code 103, from the edit screen, is handled, and resultCode is ignored; other
	 * codes fall to the default branch and do nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 103:
			setResult(130);
			finish();
			break;

		default:
			break;
		}
	}

}
