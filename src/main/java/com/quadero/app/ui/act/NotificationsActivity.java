/*
 * Shows a paged list of locally stored notification topics that can be pulled at both ends, and
 * opens the appointment linked to a tapped row. Each pull sets the page number and the isDown or
 * isUp flag, then GetDataTask reads that page from TopicDaoHelper in the background. Its
 * onPostExecute either replaces or extends mDatasComment, the same list the adapter draws. A tap
 * posts the row's tag id to the single-appointment endpoint. From the reply's end time and state,
 * it then opens the detail screen, opens the edit screen, or shows a toast.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.dao.TopicDaoHelper;
import com.quadero.app.domain.Appoint;
import com.quadero.app.domain.Topic;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.NotificationsAdapter;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 通知消息
 */
public class NotificationsActivity extends SwipeBackActivity implements OnRefreshListener2 {

    private PullToRefreshListView mPullRefreshListView;
    private NotificationsAdapter mAdapter;
    /**
     * Owned here but handed to NotificationsAdapter, so changes to it show up only after
     * notifyDataSetChanged.
     */
    private LinkedList<Topic> mDatasComment;
    private TopicDaoHelper mTopicDaoHelper;
    private String paramStr = "";
    /**
     * One-based page number; it moves before each query and is read by the background task.
     */
    private int page = 1;
    /**
     * Page size, also used as the offset step: page 3 skips (3 - 1) * 15 = 30 rows.
     */
    private int rows = 15;
    private boolean isFirst;
    /**
     * Exactly one of isDown and isUp is set before each query, and onPostExecute uses it to choose
     * between replacing and appending.
     */
    private boolean isDown = false;
    private boolean isUp = false;
    private static final String TAG = "NotificationsActivity";
    private AsyncHttpClient client;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications_list);
        initLayout();
        initTitleBar();
    }

    protected void initLayout() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setMode(Mode.BOTH);
        // The activity receives both the pull-down and the pull-up callbacks.
        mPullRefreshListView.setOnRefreshListener(this);
        mTopicDaoHelper = new TopicDaoHelper("");
        initDefaultViews();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.notifications_titles));
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTitleBackGround();
    }

    /**
     * Must run after mPullRefreshListView is found, since it attaches the adapter and starts the
     * first load.
     */
    private void initDefaultViews() {
        mDatasComment = new LinkedList<Topic>();
        mAdapter = new NotificationsAdapter(this, mDatasComment);
        mPullRefreshListView.setAdapter(mAdapter);
        mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list size is checked before get() so a tap on an empty list does nothing. The
                // pull-to-refresh header is row 0, so the topic is at position - 1.
                if (mDatasComment != null && mDatasComment.size() > 0) {
                    Topic paramTopic = mDatasComment.get(position - 1);
                    if (paramTopic != null) {
                        // The topic's tag id is sent as the appointment id for the lookup.
                        queryAppointDetails(paramTopic.getTagId());
                    }
                }
            }
        });
        // Puts the list into its refreshing state so the first page is requested through the
        // refresh listener rather than by a direct call.
        mPullRefreshListView.setRefreshing();
    }

    private void queryFromServer() {
        new GetDataTask().execute();
    }

    @SuppressLint("NewApi")
    private class GetDataTask extends AsyncTask<Void, Void, List<Topic>> {
        @Override
        protected List<Topic> doInBackground(Void... params) {
            // This runs off the UI thread and reads the current page and rows fields at that
            // moment. queryAll takes the rows to skip, so page 1 starts at row 0.
            return mTopicDaoHelper.queryAll((page - 1) * rows, rows);
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(List<Topic> result) {
            super.onPostExecute(result);
            Log.i(TAG, "" + result.size());
            // Ends the loading indicator, then re-enables both pull directions, which the
            // pull-down path had narrowed to the header only.
            mPullRefreshListView.onRefreshComplete();
            mPullRefreshListView.setMode(Mode.BOTH);
            // A pull-down clears the list even when the page is empty, so an empty store leaves an
            // empty list instead of stale rows.
            if (isDown) {
                mDatasComment.clear();
                if (result != null && result.size() > 0) {
                    mDatasComment.addAll(result);
                }
                mAdapter.notifyDataSetChanged();
            }
            if (isUp) {
                if (result != null && result.size() > 0) {
                    mDatasComment.addAll(result);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Undoes the increment from onPullUpListView when a page comes back empty. For
                    // example, if page 2 returns nothing, page drops back to 1 and the next
                    // pull-up asks for page 2 again. The guard keeps the page at 1 or more.
                    if (page > 1) {
                        page--;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), 131584);
        // The (true, false) proxy changes only the header labels, leaving the footer labels set in
        // onPullUpToRefresh untouched.
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");// 下拉刷新过程提示
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("释放开始刷新");
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
        onPullDownListView();
    }

    /**
     * 下拉刷新
     */
    public void onPullDownListView() {
        // Only the header can be pulled while the first page loads; onPostExecute restores BOTH.
        mPullRefreshListView.setMode(Mode.PULL_FROM_START);
        // Resetting to page 1 makes the query skip no rows and reload from the start.
        page = 1;
        isDown = true;
        isUp = false;
        queryFromServer();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), 131584);
        // The (false, true) proxy changes only the footer labels.
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");// 上拉加载过程提示
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
        onPullUpListView();
    }

    /**
     * 上拉刷新
     */
    public void onPullUpListView() {
        mPullRefreshListView.setMode(Mode.BOTH);
        isUp = true;
        isDown = false;
        // The page is advanced before the query, so page 1 becomes 2 and the task skips 15 rows.
        // onPostExecute steps it back if nothing came back.
        page++;
        queryFromServer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume===");
        // Only when no load is running, the list is limited to pull from start and the listener is
        // registered again. Pull-up comes back once the next load finishes.
        if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
            mPullRefreshListView.setMode(Mode.PULL_FROM_START);
            mPullRefreshListView.setOnRefreshListener(this);
        }
    }
    
    private void queryAppointDetails(String appointId){
        // Without a network only a toast is shown, and no request is made.
        if (!NetworkUtils.isNetwork(this)) {//当前无网络
        	ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
        }else{
        	RequestParams params = new RequestParams();
    		params.put("staffId",UserUtil.getStaffId(this));
    		params.put("visitId", UserUtil.getVisitId(this));
    		params.put("tenantId",UserUtil.getTenantId(this));
    		params.put("bespeakId", appointId);
    		params.put("deviceCode",UserUtil.getDeviceId(this));
    		// A new client with a 15 second timeout is created for every tap and replaces the one
    		// in the field.
    		client = new AsyncHttpClient();
    		client.setTimeout(15000);
    		client.post(ClientApi.getSingleAppoint, params, new AsyncHttpResponseHandler() {
    			@Override
    			public void onFinish() {
    				// The progress dialog shown in onStart is dismissed here once the request
    				// ends, and also in onFailure.
    				ProgressDialogUtil.dismiss();
    				Log.i("hck", "onFinish");
    			}
    			@Override
    			public void onStart() {
    			    super.onStart();
    				ProgressDialogUtil.showCustomProgressDialog(NotificationsActivity.this);
    			}
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure"+error.toString());
    				ProgressDialogUtil.dismiss();
					// A connect timeout gets its own longer message; any other failure gets a
					// generic retry prompt.
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(NotificationsActivity.this, "网络超时，请刷新！", Toast.LENGTH_LONG);
					}else {							
						ToastUtils.showMessage(NotificationsActivity.this, "未获取到数据，请刷新！", Toast.LENGTH_SHORT);
					}
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i(TAG, "onSuccess " + new String(responseBody));
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						if (json != null) {
							// A missing state or data key throws and lands in the catch below,
							// which shows the generic toast. A false state shows nothing at all.
							boolean state = json.getBoolean("state");
							if (state) {
								String paramData = json.getString("data");
								Appoint paramAppoint = Appoint.constructAddressBook(paramData);
								Log.i(TAG, "paramAppoint==="+paramAppoint);
								if (paramAppoint != null) {
									Long currentTime = new Date().getTime();
									Log.i(TAG, "time===" + currentTime + "endTime==" + paramAppoint.endTime);
									// Both values are epoch milliseconds; an appointment whose end
									// time has passed only shows a toast and opens no screen.
									if (currentTime > paramAppoint.endTime) {
										ToastUtils.showMessage(NotificationsActivity.this,"此预约时间已过！",Toast.LENGTH_LONG);
									} else {
										// Only "1" opens the detail screen and only "4" opens the
										// edit screen. "2" and every other value only show the
										// toast messages below, and a null state throws into the
										// catch.
										String mBespeakState = paramAppoint.getBespeakState();
										if (mBespeakState.equals("1")) {
											gotoAppointDetail(paramAppoint);
										} else if (mBespeakState.equals("2")) {//客户到
											ToastUtils.showMessage(NotificationsActivity.this, "客户已到！", Toast.LENGTH_SHORT);
										} else if (mBespeakState.equals("4")) {
											gotoAppointEdit(paramAppoint);
										} else {
											ToastUtils.showMessage(NotificationsActivity.this, "预约已取消", Toast.LENGTH_SHORT);
										}
									}
								}else {
									ToastUtils.showMessage(NotificationsActivity.this, "无法获取数据，请查看网络！",Toast.LENGTH_LONG);
								}
							}
						}
					} catch (Exception e) {
						// Parse errors and exceptions thrown while handling the reply are caught
						// here, so the user sees a toast instead of a crash.
						e.printStackTrace();
						ToastUtils.showMessage(NotificationsActivity.this, "未获取到数据，请刷新！", Toast.LENGTH_SHORT);
					}
				}
    		});
        }
	}
    
    /**
     * The appointment travels as a Serializable extra under the key "appoint", the same key
     * gotoAppointEdit uses.
     */
    private void gotoAppointDetail(Appoint appoint) {
		Intent intent = new Intent(NotificationsActivity.this,
				AppointDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("appoint", appoint);
		intent.putExtras(bundle);
		startActivity(intent);
	}
    
    private void gotoAppointEdit(Appoint appoint) {
		Intent intent = new Intent(NotificationsActivity.this,
				AppointEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("appoint", appoint);
		intent.putExtras(bundle);
	    startActivity(intent);
	}
}
