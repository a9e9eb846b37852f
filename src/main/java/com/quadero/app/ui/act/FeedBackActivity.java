/*
 * Collects feedback text and an optional contact number, which starts prefilled with the stored
 * mobile number. The title bar's right button checks that the trimmed feedback is not empty;
 * comment() then posts it with the user's identity fields to addComment. A response whose state is
 * true shows a success toast and closes the page two seconds later. A false state or an unparsable
 * body shows a failure toast.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import org.apache.http.Header;
import org.json.JSONObject;

public class FeedBackActivity extends SwipeBackActivity {
	private final static String TAG = FeedBackActivity.class.getSimpleName();
	
	private AsyncHttpClient client;
	
	private EditText feedBackEdit,concactEdit;
	/**
	 * Created during construction on the main thread, so the delayed finish below runs on the UI
	 * thread.
	 */
	Handler handler = new Handler();
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		initLayout();
		initTitleBar();
	}
	
	protected void initLayout() {
		feedBackEdit = (EditText)findViewById(R.id.edit_feedback_content);
		concactEdit = (EditText)findViewById(R.id.edit_feedback_contact);
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("意见反馈");
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.VISIBLE);
		mTitleBar.setTopTitleSubState(View.VISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setRightBtnText("发表");
		mTitleBar.setRightBtnTextColor();
		mTitleBar.setTopRightClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// The check uses the trimmed text, but comment() sends the untrimmed text, so
				// leading and trailing spaces reach the server.
				if(Utils.isEmpty(feedBackEdit.getEditableText().toString().trim()))
					ToastUtils.showMessage(FeedBackActivity.this, "意见不能为空！", 1);
				else	
					comment();
					
			}		
		});
	}
	
	View.OnClickListener _OnClickL = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			
			default:
				break;
			}
		}
	};
	
	private void initDefaultViews() {
		// Prefills only when a stored mobile number exists; otherwise the contact field keeps its
		// layout default.
		if(!Utils.isEmpty(UserUtil.getMobileNumber(FeedBackActivity.this)))
			concactEdit.setText(UserUtil.getMobileNumber(FeedBackActivity.this));
	}	
		
	protected void onDestroy() {
		super.onDestroy();
	}

	private void comment() {
		// Without network only a prompt is shown and nothing is sent.
		if (!NetworkUtils.isNetwork(FeedBackActivity.this)) 
			ToastUtils.show_net_prompt(FeedBackActivity.this,getString(R.string.no_connection));
		else{
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(FeedBackActivity.this));
			params.put("visitId",UserUtil.getVisitId(FeedBackActivity.this));
			params.put("tenantId",UserUtil.getTenantId(FeedBackActivity.this));
			params.put("deviceCode", UserUtil.getDeviceId(FeedBackActivity.this));
			// content and phone are added only when non-empty, so a blank contact field leaves
			// phone out of the request entirely.
			if(!Utils.isEmpty(feedBackEdit.getEditableText().toString()))
				params.put("content", feedBackEdit.getEditableText().toString());
			if(!Utils.isEmpty(concactEdit.getEditableText().toString()))
				params.put("phone", concactEdit.getEditableText().toString());
			client= new AsyncHttpClient();
			client.post(ClientApi.addComment,params,new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						ProgressUtil.showCustomProgressDialog(FeedBackActivity.this);
					}
					
					@Override
					public void onFinish() {
						ProgressUtil.dismiss();						
						Log.i("hck","onFinish");
					}								
					@Override
					public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {	
						// A network or HTTP failure only logs and dismisses the dialog; no toast
						// is shown.
						Log.e("hck"," onFailure"+arg3.toString());
						ProgressUtil.dismiss();
					}						
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						Log.i("hck","onSuccess "+new String(arg2));
						try {
							// An empty body, or one without state, ends silently with no toast;
							// only a parse exception shows the failure message.
							if(!Utils.isEmpty(new String(arg2))){
								JSONObject response = new JSONObject(new String(arg2));	
								if(response!=null&&!response.isNull("state")) {
									if(response.getBoolean("state")){
										ToastUtils.showMessage(FeedBackActivity.this, "发表成功", 0);									
										// Close the page shortly after a successful submit
										handler.postDelayed(new Runnable() {
											public void run() {
												finish();
											}
										}, 2*1000);
									} else
										ToastUtils.showMessage(FeedBackActivity.this, "发表失败，请重新提交", 0);									
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showMessage(FeedBackActivity.this, "发表失败，请重新提交", 0);
						}
					}				
				});	
		}
	}
}
