/*
 * Lists remote messages page by page in a pull-to-refresh list and opens the appointment linked to
 * a tapped message. A pull-down resets page to 1 and replaces the list, while a pull-up advances
 * page and appends, with isDown and isUp telling the shared response handler which of the two to
 * do. The list mode is narrowed during a reload and set back to BOTH when the request finishes.
 * Tapping a message fetches a single appointment by its service id and opens either the edit
 * screen or the detail screen depending on its bespeak state. One HTTP client serves both requests
 * and is cancelled in onDestroy.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.domain.Appoint;
import com.quadero.app.domain.RemoteMsg;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.MsgAdapter;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class RemoteMesActivity extends SwipeBackActivity implements
        OnRefreshListener2 {

    private final static String TAG = "RemoteMesActivity";
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Backing list shared with MsgAdapter; it is changed here and then followed by
     * notifyDataSetChanged so the adapter sees the new rows.
     */
    private LinkedList<RemoteMsg> mDatasComment;
    /**
     * One-based page number sent to the server; pull-down sets it to 1 and pull-up increments it
     * before the request is sent.
     */
    private int page = 1;
    /**
     * Page size sent with every list request.
     */
    private int rows = 15;
    private MsgAdapter mAdapter;
    private AsyncHttpClient client;
    /**
     * Exactly one of isDown and isUp is set by the last pull, and that choice decides whether a
     * successful response replaces or appends rows.
     */
    private boolean isDown = false;
    private boolean isUp = false;
    private Context mContext;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.remote_msg_list);


            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.msg_pull_refresh_list);
            // initDefaultViews, called next, narrows this to PULL_FROM_START for the first load.
            mPullRefreshListView.setMode(Mode.BOTH);
            mPullRefreshListView.setOnRefreshListener(this);

        // 初始化布局
                initLayout();
                initTitleBar();
    }

    protected void initLayout() {
        initDefaultViews();
        //点击ListView
        mPullRefreshListView
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0,
                                            View arg1, int arg2, long arg3) {
                        // The position passed in counts a header row at 0, so it is shifted down
                        // by one to index the data: tapping the first message gives arg2 = 1 and
                        // reads index 0.
                        RemoteMsg data = mDatasComment
                                .get(arg2 - 1);

                        // Messages with no service id open nothing.
                        if(data!=null&&!Utils.isEmpty(data.getServiceId())){
                            querySingleAppointFromServer(data.getServiceId());
                        }

                    }
                });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("消息中心");
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTitleBackGround();
        mTitleBar
                .setRightBtnIcon(R.drawable.appoint_date_normal);

    }

    private void initDefaultViews() {
        mDatasComment = new LinkedList<RemoteMsg>();
        mAdapter=new MsgAdapter(this,mDatasComment,false);
        mPullRefreshListView.setAdapter(mAdapter);
        // Only pull-down is allowed during the first load, so a pull-up cannot start a second page
        // before page 1 has arrived.
        mPullRefreshListView.setMode(Mode.PULL_FROM_START);
        // Putting the list into its refreshing state starts a pull-down load through the listener
        // registered in onCreate.
        mPullRefreshListView.setRefreshing();
    }

    /**
     * 从服务器获取列表
     */
    private void queryFromServer() {
        // Without a network, the pull is ended at once and the page advance from a pull-up is
        // undone, so the next pull-up asks for the same page again.
        if(!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
            mPullRefreshListView.setMode(Mode.BOTH);
            // The page > 1 check keeps page from dropping below 1.
            if (isUp && page > 1) {
                page--;
            }
            mPullRefreshListView.onRefreshComplete();
        }else{
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(this));
            params.put("visitId", UserUtil.getVisitId(this));
            params.put("tenantId", UserUtil.getTenantId(this));
            params.put("userId", UserUtil.getUserId(this));
            params.put("deviceCode", UserUtil.getDeviceId(this));
            params.put("page", page + "");
            params.put("rows", rows + "");
            // The client is created once and shared with querySingleAppointFromServer.
            if (client == null) {
                client = new AsyncHttpClient();
            }
            client.setTimeout(15 * 1000); // 设置链接超时
            client.get(RemoteMesActivity.this, ClientApi.getRemoteMes,params,new AsyncHttpResponseHandler(){
                @Override
                public void onFinish() {
                    // Ends the refresh animation and re-enables pulling from both ends whatever
                    // the outcome of the request.
                    mPullRefreshListView.onRefreshComplete();
                    mPullRefreshListView.setMode(Mode.BOTH);
                    Log.i("hck", "onFinish");
                }

                @Override
                public void onFailure(int statusCode, Header[] arg1, byte[] arg2, Throwable error) {
                    Log.e("hck", " onFailure" + error.toString());
                    mPullRefreshListView.onRefreshComplete();
                    // Undoes the increment made by onPullUpListView so a failed page can be
                    // requested again.
                    if (isUp && page > 1) {
                        page--;
                    }
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(RemoteMesActivity.this, "网络超时，请刷新！", 1);
                    } else {
                        ToastUtils.showMessage(RemoteMesActivity.this, "未获取到数据，请刷新！", 0);
                    }
                }

                @Override
                public void onSuccess(int arg0, Header[] headers, byte[] bytes) {
                    Log.i("hck", "onSuccess ");
                    // Stays null when state is false or "data" cannot be read; on a pull-down that
                    // empties the list and shows the "no data" toast.
                    List<RemoteMsg> mList=null;
                    try{
                        Log.i("", new String(bytes));
                        JSONObject obj=new JSONObject(new String(bytes));
                        if(obj!=null){
                            boolean state=obj.getBoolean("state");
                            if(state){
                                String data=obj.getString("data");
                                if(data!=null) {
                                    mList= RemoteMsg.constructStatuses(data);
                                }
                            }
                        }
                        // Pull-down: the list is cleared before the new rows are added, so stale
                        // rows never remain even when the response is empty.
                        if(isDown){
                            mDatasComment.clear();
                            if (mList != null && mList.size() > 0) {
                                mDatasComment.addAll(mList);

                            } else {
                                ToastUtils.showMessage(RemoteMesActivity.this, "暂无数据！",0);
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                        // Pull-up: rows are appended, and an empty page moves page back so the end
                        // of the list is not skipped past; for example page 3 returning nothing
                        // puts page back to 2.
                        if(isUp){
                            if (mList != null && mList.size() > 0) {
                                mDatasComment.addAll(mList);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                if (page > 1) {
                                    page--;
                                }

                            }

                        }

                    }catch(Exception e){
                        // Parse errors show a toast; the list and page stay as they were.
                        e.printStackTrace();
                        if (isUp && page > 1) {
                            page--;
                        }
                        ToastUtils.showMessage(RemoteMesActivity.this, "未获取到数据，请刷新！", 0);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending list and appointment requests for this activity so their callbacks do
        // not run after it is destroyed.
        if (client != null){
            client.cancelRequests(this, true);
        }
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(this,
                System.currentTimeMillis(), 131584);
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("释放开始刷新");
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
        onPullDownListView();

    }

    /**
     * Resets paging and marks the next response as a replacement of the whole list.
     */
    public void onPullDownListView() {
        // Pull-up is disabled while the first page reloads.
        mPullRefreshListView.setMode(Mode.PULL_FROM_START);
        page = 1;
        isDown = true;
        isUp = false;
        queryFromServer();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(this,
                System.currentTimeMillis(), 131584);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
        onPullUpListView();

    }

    public void onPullUpListView() {
        // Keeps both directions enabled while more rows are loading.
        mPullRefreshListView.setMode(Mode.BOTH);
        isUp = true;
        isDown = false;
        // The page is advanced before the request; a failure, a parse error or an empty page
        // undoes this.
        page++;
        queryFromServer();
    }

    /**
     * Each return to this screen restarts from page 1 and triggers a fresh refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPullRefreshListView.setMode(Mode.PULL_FROM_START);
        page=1;
        mPullRefreshListView.setRefreshing();
    }

    /**
     * 从服务器获取单条预约
     */
    private void querySingleAppointFromServer(String serviceid) {

        // Uses mContext, which is this activity, for the network check, the identity fields and
        // the client.
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
        } else {
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(mContext));
            params.put("visitId", UserUtil.getVisitId(mContext));
            params.put("tenantId", UserUtil.getTenantId(mContext));
            params.put("bespeakId", serviceid);
            params.put("deviceCode", UserUtil.getDeviceId(mContext));

            // This reuses the client field, so onDestroy cancels every request sent here.
            if (client == null) {
                // Shared with the list request, so one cancelRequests call in onDestroy covers
                // both.
                client = new AsyncHttpClient();
            }
            client.setTimeout(15 * 1000); // 设置链接超时

            client.post(mContext, ClientApi.getSingleAppoint, params,
                    new AsyncHttpResponseHandler() {

                        // The progress dialog shown here is dismissed in onFinish, and also in
                        // onFailure.
                        @Override
                        public void onStart() {
                            super.onStart();
                            ProgressDialogUtil.showCustomProgressDialog(mContext);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialogUtil.dismiss();
                            Log.i("hck", "onFinish");
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable error) {
                            Log.e("hck", " onFailure" + error.toString());
                            ProgressDialogUtil.dismiss();
                            if (error instanceof ConnectTimeoutException) {
                                ToastUtils.showMessage(mContext, "网络超时，请刷新！", 1);
                            } else {
                                ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", 0);
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                            Log.i("hck", "onSuccess " + new String(bytes));
                            try {
                                JSONObject obj = new JSONObject(new String(bytes));
                                if (obj != null) {
                                    boolean state = obj.getBoolean("state");
                                    if (state) {
                                        String data = obj.getString("data");
                                        Appoint paramAppoint = Appoint.constructAddressBook(data);
                                        Log.i(TAG, "paramAppoint===" + paramAppoint);
                                        if (paramAppoint != null) {
                                            // Bespeak state "4" opens the edit screen, and every
                                            // other state opens the read-only detail screen; a
                                            // null state would throw here and be caught below.
                                            if (paramAppoint.getBespeakState().equals("4")) {
                                                gotoAppointEdit(paramAppoint);

                                            } else {
                                                gotoAppointDetail(paramAppoint);
                                            }
                                        } else {
                                            // Reached when the server reports success but the
                                            // "data" value cannot be turned into an Appoint.
                                            ToastUtils.showMessage(mContext, "无法获取数据，请查看网络！", 1);
                                        }

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }


    /**
     * 预约详情
     */
    private void gotoAppointDetail(Appoint paramAppoint) {
        // The appointment is passed as a Serializable under the key "appoint".
        Intent intent = new Intent(mContext, MsgAppointDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("appoint", paramAppoint);
        intent.putExtras(bundle);
        this.startActivity(intent);// 跳转到预约详情Activity

    }

    /**
     * 预约编辑
     */
    private void gotoAppointEdit(Appoint paramAppoint) {

        // Uses the same "appoint" extra key as the detail screen, so both targets read it the same
        // way.
        Intent intent = new Intent(mContext, AppointEditNotificationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("appoint", paramAppoint);
        intent.putExtras(bundle);
        this.startActivity(intent);// 跳转到预约编辑Activity

    }

    /**
     * Every click falls to the default branch, which does nothing.
     */
    View.OnClickListener _OnClickL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                default:
                    break;
            }

        }
    };


}
