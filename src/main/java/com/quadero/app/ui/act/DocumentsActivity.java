/*
 * Shows a paged list of evaluations that can be filtered by level, with a count for each level on
 * four radio buttons. Start-up fetches the counts first. When their sum is positive, checking the
 * "all" button triggers a refresh that loads page 1, so the first list load depends on the count
 * response. Pull-down reloads page 1 and replaces the list, while pull-up requests the next page
 * and appends it. The shared isDown/isUp flags tell the single list response handler which of the
 * two to do. Each query builds a fresh AsyncHttpClient into client or client1 so that later calls
 * can cancel it.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.domain.Estimate;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.EstimateAdapter;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class DocumentsActivity extends SwipeBackActivity implements PullToRefreshBase.OnRefreshListener2{
	private final static String TAG = "DocumentsActivity";
	
	/**
	 * Holds the client of the most recent count request, kept so setTempRefresh and onDestroy can
	 * cancel it.
	 */
	private AsyncHttpClient client;
	/**
	 * Holds the client of the most recent list request; it is replaced on every queryFromServer
	 * call.
	 */
	private AsyncHttpClient client1;
	private RadioGroup radioGroup;
	private RadioButton allRadio,betterRadio,goodRadio,badRadio;
	/**
	 * page is the 1-based page last requested. Pull-up advances it before the request, and every
	 * failed or empty load-more steps it back, so it stays on the last page that actually loaded.
	 * rows is the page size sent with every list request.
	 */
	private int page = 1, rows = 15;
	/**
	 * isDown and isUp are set as an exclusive pair by onPullDownListView and onPullUpListView. The
	 * list response replaces the data when isDown is set and appends when isUp is set.
	 */
	private boolean isDown = false;
	private boolean isUp = false;
	private EstimateAdapter mAdapter;
	private LinkedList<Estimate> mDatasComment;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Level value sent as commonentLevel. The radio listener sets it to "" for all, or to "2", "1"
	 * or "0". It persists across pages, so load-more stays within the chosen filter.
	 */
	private String paramStr = "";
	/**
	 * currentNum and currentPage record total and totalPage from the last successful list
	 * response; the other four hold the per-level counts written by queryCounts.
	 */
	private int currentNum = 0, currentPage = 0,totalNum=0,goodNum=0,betterNum=0,badNum=0;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estimate_list);
		mPullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
		// BOTH lets the user pull from either end. Queries narrow the mode while loading, and the
		// request callbacks restore it.
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		initLayout();
		initTitleBar();
	}
	
	protected void initLayout() {
		radioGroup = (RadioGroup)findViewById(R.id.estimate_radio_group);
		allRadio = (RadioButton)findViewById(R.id.estimate_comment_all);
		betterRadio = (RadioButton)findViewById(R.id.estimate_comment_better);
		goodRadio = (RadioButton)findViewById(R.id.estimate_comment_good);
		badRadio = (RadioButton)findViewById(R.id.estimate_comment_bad);
		
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.estimate));
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();		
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
		// The count request is asynchronous, so the adapter below is set before any response
		// arrives; the list is first filled only after the count response checks the "all" button.
		queryCounts();
		mDatasComment = new LinkedList<Estimate>();
		mAdapter = new EstimateAdapter(DocumentsActivity.this,mDatasComment);
		mPullRefreshListView.setAdapter(mAdapter);
		
		// Each filter sets the comment level sent to the server and reloads from page 1
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch ends any running refresh and cancels in-flight requests, then
				// restricts the list to pull-from-start and calls setRefreshing. That runs
				// onPullDownToRefresh, so page 1 is reloaded with the new paramStr.
				int radioButtonId = group.getCheckedRadioButtonId();
				if (radioButtonId == R.id.estimate_comment_all) {
					setTempRefresh();
					paramStr = "";
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					page = 1;
					mPullRefreshListView.setRefreshing();
				}
				if (radioButtonId == R.id.estimate_comment_better) {
					setTempRefresh();
					paramStr = "2";
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					page = 1;
					mPullRefreshListView.setRefreshing();
				}
				if (radioButtonId == R.id.estimate_comment_good) {
					setTempRefresh();
					paramStr = "1";
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					page = 1;
					mPullRefreshListView.setRefreshing();
				}
				if (radioButtonId == R.id.estimate_comment_bad) {
					setTempRefresh();
					paramStr = "0";
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					page = 1;
					mPullRefreshListView.setRefreshing();
				}				
			}
		});
	}
	
	/**
	 * 从服务器端获取当前页的评价列表
	 */		
	private void queryFromServer() {
		// With no network the load is undone at once: the mode returns to BOTH, a load-more's page
		// increment is reverted, and the refresh indicator is closed.
		if (!NetworkUtils.isNetwork(DocumentsActivity.this)) {
			ToastUtils.show_net_prompt(DocumentsActivity.this,getString(R.string.no_connection));
			mPullRefreshListView.setMode(Mode.BOTH);
			if (isUp && page > 1)
				page--;
			mPullRefreshListView.onRefreshComplete();	
		}else{
			RequestParams params = new RequestParams();
			params.put("staffId",UserUtil.getStaffId(DocumentsActivity.this));
			params.put("visitId",UserUtil.getVisitId(DocumentsActivity.this));
			params.put("tenantId",UserUtil.getTenantId(DocumentsActivity.this));
			params.put("userId", UserUtil.getUserId(DocumentsActivity.this));
			params.put("deviceCode", UserUtil.getDeviceId(DocumentsActivity.this));
			params.put("commonentLevel", paramStr);
			params.put("page", page+"");
			params.put("rows", rows+"");
			params.put("isStaff", "1");
			client1= new AsyncHttpClient();
			// The timeout is given in milliseconds, so this is 15 seconds; a
			// ConnectTimeoutException then produces the timeout toast in onFailure.
			client1.setTimeout(15*1000);
			client1.post(DocumentsActivity.this, ClientApi.getEstimeateList, params,new AsyncHttpResponseHandler(){
					@Override
					public void onFinish() {
						
						// onFinish runs after either success or failure, so restoring BOTH here
						// re-enables both pull directions however the request ended.
						mPullRefreshListView.setMode(Mode.BOTH);
						mPullRefreshListView.onRefreshComplete();						
						Log.i("hck","onFinish");
					}								
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {	
						Log.e("hck"," onFailure"+arg3.toString());
						mPullRefreshListView.setMode(Mode.BOTH);
						mPullRefreshListView.onRefreshComplete(); 
						// Reverts the page advanced by onPullUpListView so the next pull-up
						// retries the same page; for example, a failing page 4 goes back to 3.
						if (isUp && page > 1)
							page--;
						if(arg3 instanceof ConnectTimeoutException)
							ToastUtils.showMessage(DocumentsActivity.this,"网络超时，请重新刷新！",Toast.LENGTH_LONG);
						else
							ToastUtils.showMessage(DocumentsActivity.this,"暂无数据，请重新刷新！",Toast.LENGTH_LONG);							
					}
						
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						Log.i("hck","onSuccess ");
						mPullRefreshListView.onRefreshComplete();
						try {
							Log.i("", new String(arg2));
							JSONObject response = new JSONObject(new String(arg2));
							List<Estimate> comments = null;
							// A missing or false state leaves comments null, which is then handled
							// like an empty page.
							if(response!=null&&!response.isNull("state")){
								if(response.getBoolean("state")){
									if (!response.isNull("total")) 
										currentNum = response.getInt("total"); 		
									
									if(!response.isNull("totalPage"))
										currentPage = response.getInt("totalPage"); 
									
									if(!response.isNull("comments"))
										comments = Estimate.constructStatuses(response.getString("comments"));								
								}
							}				
							// A pull-down clears the list even when the response holds nothing, so
							// the list shows empty together with the no-data toast.
							if (isDown) {
								mDatasComment.clear();
								if (comments != null && comments.size() > 0) {
									mDatasComment.addAll(comments);						
								}else{
									ToastUtils.showMessage(DocumentsActivity.this, "暂无数据！", Toast.LENGTH_SHORT);
								}	
								mAdapter.notifyDataSetChanged();
							}
							if (isUp) {
								if (comments != null && comments.size() > 0) {
									mDatasComment.addAll(comments);
									mAdapter.notifyDataSetChanged();
								} else {
									// An empty load-more means no further page came back. Stepping
									// page back lets a later pull-up ask for that same page again
									// instead of skipping ahead.
									if (page > 1)
										page--;
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
							// A JSON or parse error undoes a load-more's page increment, as in the
							// failure path.
							if (isUp && page > 1)
								page--;
							ToastUtils.showMessage(DocumentsActivity.this,"暂无数据，请重新刷新！",Toast.LENGTH_LONG);
						}
					}				
				});	
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(DocumentsActivity.this, System.currentTimeMillis(),131584);
		// getLoadingLayoutProxy(true, false) addresses only the header layout, so these labels
		// apply to pull-down and leave the footer labels set in onPullUpToRefresh untouched.
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy (true, false).setReleaseLabel ("释放开始刷新");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
		onPullDownListView();
	}
	
	public void onPullDownListView() {
		// Limiting the mode to pull-from-start keeps a load-more from starting before page 1
		// returns; onFinish or the no-network path restores BOTH.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		page = 1;
		isDown = true;
		isUp = false;
		queryFromServer();
	}

	@SuppressLint("NewApi")
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(DocumentsActivity.this, System.currentTimeMillis(),131584);
		// (false, true) addresses only the footer layout, so these labels apply to load-more
		// alone.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy (false, true).setReleaseLabel ("释放开始加载");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
		onPullUpListView();
	}
	
	public void onPullUpListView() {
		mPullRefreshListView.setMode(Mode.BOTH);
		isUp = true;
		isDown = false;
		// Incremented before the request; queryFromServer and its callbacks decrement it again on
		// no network, failure, an empty page or a parse error.
		page++;
		queryFromServer();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Cancels both requests with interruption, so no callback reaches the views after the
		// activity is destroyed.
		if (client != null) {
			client.cancelAllRequests(true);
		}
		if (client1 != null) {
			client1.cancelAllRequests(true);
		}
	}
	
	private void queryCounts() {
		if (!NetworkUtils.isNetwork(DocumentsActivity.this)) {
			ToastUtils.show_net_prompt(DocumentsActivity.this,getString(R.string.no_connection));
			// Ends a refresh indicator if one is showing. No counts are loaded here, so the list
			// is not filled automatically either.
			mPullRefreshListView.onRefreshComplete();	
		}else{
			RequestParams params = new RequestParams();
			params.put("staffId",UserUtil.getStaffId(DocumentsActivity.this));
			params.put("visitId",UserUtil.getVisitId(DocumentsActivity.this));
			params.put("tenantId",UserUtil.getTenantId(DocumentsActivity.this));
			params.put("userId", UserUtil.getUserId(DocumentsActivity.this));
			params.put("deviceCode", UserUtil.getDeviceId(DocumentsActivity.this));
			params.put("isStaff", "1");
			Log.i(TAG, "staffId"+UserUtil.getStaffId(DocumentsActivity.this));
			client= new AsyncHttpClient();
			client.setTimeout(15*1000);
			client.post(DocumentsActivity.this, ClientApi.getEstimeateCount,params,new AsyncHttpResponseHandler(){
					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog covers the count request from its start until
						// onFinish dismisses it.
						ProgressDialogUtil.showCustomProgressDialog(DocumentsActivity.this);
					}
					
					@Override
					public void onFinish() {
						ProgressDialogUtil.dismiss();						
						Log.i("hck","onFinish");
					}								
					@Override
					public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {	
						Log.e("hck"," onFailure"+arg3.toString());
						ProgressDialogUtil.dismiss();
						if(arg3 instanceof ConnectTimeoutException)
							ToastUtils.showMessage(DocumentsActivity.this,"网络超时，请重新刷新！",Toast.LENGTH_LONG);
						else
							ToastUtils.showMessage(DocumentsActivity.this,"暂无数据，请重新刷新！",Toast.LENGTH_LONG);							
					}						
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						Log.i("hck","onSuccess "+new String(arg2));
						try {
							JSONObject response = new JSONObject(new String(arg2));
							// The key "common" fills goodNum (shown on goodRadio), "good" fills
							// betterNum and "bad" fills badNum; a missing key keeps the earlier
							// value.
							if(response!=null&&!response.isNull("common")) 
								goodNum = response.getInt("common"); 	
							if(response!=null&&!response.isNull("good")) 
								betterNum = response.getInt("good"); 		
							if(response!=null&&!response.isNull("bad")) 
								badNum = response.getInt("bad"); 	
							// Only a positive sum updates totalNum and checks the "all" button,
							// which starts the first list load. For example, common 3, good 5 and
							// bad 1 give a total of 9 on the all label. With all counts zero, the
							// labels are written with totalNum unchanged and no list request is
							// made.
							if((goodNum+betterNum+badNum) > 0){
								totalNum = goodNum+betterNum+badNum;
								allRadio.setText("全部 "+totalNum);
								betterRadio.setText("好评 "+betterNum);
								goodRadio.setText("中评 "+goodNum);
								badRadio.setText("差评 "+badNum);
								radioGroup.check(R.id.estimate_comment_all);
							}else{							
								allRadio.setText("全部 "+totalNum);
								betterRadio.setText("好评 "+betterNum);
								goodRadio.setText("中评 "+goodNum);
								badRadio.setText("差评 "+badNum);
							}							
						}catch (Exception e) {
							e.printStackTrace();
							// Dismisses the dialog on a parse error too; onFinish also dismisses
							// it.
							ProgressDialogUtil.dismiss();
						}
					}				
				});	
		}
	}
	
	private void setTempRefresh() {
		// Ends a refresh in progress so that the following setRefreshing takes effect.
		if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView.onRefreshComplete();
		}
		// Cancelling both clients keeps a response requested under the previous filter from
		// landing in the list that the new filter loads.
		if (client != null) 
			client.cancelAllRequests(true);
		if (client1 != null) 
			client1.cancelAllRequests(true);
	}
}
