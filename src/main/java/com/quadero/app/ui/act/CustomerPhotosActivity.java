/*
 * Shows a customer's past photos in a list and opens a detail screen for a tapped photo. onCreate
 * reads the customer id extra and binds the list view. initViewsValue then gives the list an
 * adapter over a shared, initially empty list and starts one POST to the customer-detail endpoint.
 * If the response parses and its state flag is true, its photo entries are appended to that same
 * list and the adapter is told to redraw. Any request still running is cancelled in onDestroy.
 */
package com.quadero.app.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.domain.CustomerPhoto;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.CustomerWorksAdapter;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 客户历史照片
 */
public class CustomerPhotosActivity extends SwipeBackActivity {
	private static final String TAG = "CustomerPhotosActivity";

	private Context mContext;
	private ListView mListView;
	private CustomerWorksAdapter worksAdapter = null;
	private AsyncHttpClient client;
	//传参
	private String paramCustomerId;
	
	/**
	 * The adapter and the detail-screen intent use this same list. It is created in initViewsValue
	 * and only appended to in completeTask, so added photos show after notifyDataSetChanged.
	 */
	private ArrayList<CustomerPhoto> customerPhotos = null;

	public void initViewsValue() {
		customerPhotos  = new ArrayList<CustomerPhoto>();
		worksAdapter = new CustomerWorksAdapter(mContext,customerPhotos);
		mListView.setAdapter(worksAdapter);
		
		worksAdapter.setOnItemClickListener(new CustomerWorksAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// The whole list goes in as a Serializable extra, together with the tapped
				// position, so the detail screen gets every photo plus the index to start from.
				Intent intent = new Intent(mContext,CustomerWorksDetailActivity.class);
				intent.putExtra("worksList", customerPhotos);
				intent.putExtra("paramIndex", position);
				startActivity(intent);
			}
		});
		
		queryFromServer();
	}

	@Override
	public void onDestroy() {
		// client stays null when no request was started, for example with no network or an empty
		// customer id. Otherwise every request tied to this activity is cancelled, and running
		// ones may be interrupted.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.customer_works);
		mContext = this;
		
		// This may be null or empty, in which case queryFromServer sends nothing.
		paramCustomerId = getIntent().getStringExtra("memberId");
		
		// Order matters here: setContentView must run before initLayout can find the list, and
		// mListView must be set before initViewsValue gives it an adapter.
		initLayout();
		initViewsValue();
	}

	private void initLayout() {
		mListView = (ListView) findViewById(R.id.customer_photo_list);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		mTitleBar.setTopTitle("历史照片");
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		
		mTitleBar.setRightBtnStatus(View.INVISIBLE);

		mTitleBar.setTitleBackGround();

		mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_eidt);
	}

	/**
	 * 从server获取数据
	 */
	private void queryFromServer(){
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this,
					getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			// When the customer id is empty, no request is sent and no message is shown.
			if(!Utils.isEmpty(paramCustomerId)){
				params.put("memberId",paramCustomerId);
				
				client = new AsyncHttpClient();
				// 15 * 1000 = 15000 ms; a ConnectTimeoutException goes to onFailure and produces
				// the timeout toast.
				client.setTimeout(15 * 1000);
				client.post(mContext, ClientApi.getCustomerDetail, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
								ProgressDialogUtil
										.showCustomProgressDialog(mContext);
							}
		
							@Override
							public void onFinish() {
								ProgressDialogUtil.dismiss();
							}
		
							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								ProgressDialogUtil.dismiss();
								if (arg3 instanceof ConnectTimeoutException) {
									ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",
											Toast.LENGTH_LONG);
								} else {
									ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
											Toast.LENGTH_LONG);
								}
							}
		
							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] msg) {
								try {
									JSONObject json = new JSONObject(new String(msg));
									if (json != null) {
										boolean state = json.getBoolean("state");
										// A false state leaves the list unchanged without any
										// message. Parse errors, including a missing state key,
										// are only printed.
										if (state) {
											completeTask(json);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
		}
	}

	private void completeTask(JSONObject json) throws Exception {
		// getJSONObject throws when memberInfo is absent, and the caller's catch swallows that, so
		// such a response adds no photos.
		JSONObject infoJson = json.getJSONObject("memberInfo");
		if (infoJson != null) {
			// The photos come from the historyStyle string rather than from memberInfo. A null or
			// empty result leaves the list and the adapter untouched.
			List<CustomerPhoto> photoList = CustomerPhoto.constructStatuses(json.getString("historyStyle"));
			if(photoList != null && photoList.size() > 0){
				customerPhotos.addAll(photoList);
				worksAdapter.notifyDataSetChanged();
			}
		}
	}

}
