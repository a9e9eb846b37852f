/*
 * Shows a paged list of lost customers for the one loss-analysis category named by the
 * "analyseType" intent extra, and opens a customer's detail screen when a row is tapped. onCreate
 * maps that extra to the request variable and the title, then initDefaultViews starts a header
 * refresh, which loads page 1. A pull-down resets to page 1 and replaces the list, while a pull-up
 * moves to the next page and appends to it. The page counter and the isDown/isUp flags are shared
 * by the pull handlers and the asynchronous response handler. That handler steps the page back
 * when a pull-up fails or returns nothing, so the next pull-up asks for the same page again.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.domain.Customers;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.LostCustomersAdapter;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class LossCustomerAnalysisActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    private static final String TAG = "LossCustomerAnalysisActivity";
    private PullToRefreshListView mPullRefreshListView;
    private LinkedList<Customers> mDatasComment;
    private LostCustomersAdapter mAdapter;
    /**
     * One-based page number sent to the server: reset to 1 on pull-down, raised before each
     * pull-up request, lowered again when that pull-up brings no rows.
     */
    private int page = 1;
    /**
     * Page size sent with every request.
     */
    private int rows = 15;
    /**
     * Holds only the client of the latest request, because queryFromServer replaces it on each
     * call; onDestroy cancels through it.
     */
    private AsyncHttpClient client;
    /**
     * Marks which pull started the pending request; each pull handler sets one of these flags and
     * clears the other, so the response handler knows whether to replace or append.
     */
    private boolean isDown = false;
    private boolean isUp = false;
    /**
     * Stays empty when the extra matches none of the known keys, and then no lossAnalysisVariable
     * parameter is sent.
     */
    public String analysisType = "";
    private String analysisName = "";
    
    View.OnClickListener _OnClickL = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            switch (id)
            {
            
            }
        }
        
    };
    
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lostcustomer_analysis_list);
        // Each check compares the extra against one known key and sets both the request value and
        // the title; the keys are distinct, so at most one branch applies.
        if(getIntent().getStringExtra("analyseType").equals("countRefund"))
        {
            analysisType = "countRefund";
            analysisName = "45内退款";
        }
        if(getIntent().getStringExtra("analyseType").equals("count4590"))
        {
            analysisType = "count4590";
            analysisName = "45-90天内到店";
        }
        if(getIntent().getStringExtra("analyseType").equals("count90180"))
        {
            analysisType = "count90180";
            analysisName = "90-180天内到店";
        }
        if(getIntent().getStringExtra("analyseType").equals("count180"))
        {
            analysisType = "count180";
            analysisName = "180天以上到店";
        }
        if(getIntent().getStringExtra("analyseType").equals("countNever"))
        {
            analysisType = "countNever";
            analysisName = "未到店";
        }
        // initLayout must run before initTitleBar only for the list, but analysisName must already
        // be set here because initTitleBar copies it into the title.
        initLayout();
        initTitleBar();
    }
    
    protected void initLayout()
    {
        mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.lostcustomer_analysis_pull_refresh_list);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnItemClickListener(this);
        // The BOTH mode set above is replaced at once by initDefaultViews, which narrows it for
        // the first load.
        initDefaultViews();
    }
    
    @Override
    protected void initTitleBar()
    {
        super.initTitleBar();
        mTitleBar.setTopTitle(analysisName);
        mTitleBar.setLeftBtnStatus(0);
        mTitleBar.setRightBtnStatus(4);
        mTitleBar.setTitleBackGround();
    }
    
    private void initDefaultViews()
    {
        
        // The adapter shares this list, so the response handler changes rows by mutating it and
        // then calling notifyDataSetChanged.
        mDatasComment = new LinkedList<Customers>();
        mAdapter = new LostCustomersAdapter(this, mDatasComment);
        mPullRefreshListView.setAdapter(mAdapter);
        
        // With only the start edge enabled, the manual refresh below runs as a pull-down, so the
        // first load takes the replace path with page 1; onFinish restores BOTH afterwards.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        
        mPullRefreshListView.setRefreshing();
        
    }
    
    private void queryFromServer()
    {
        // When offline, no request is sent; the spinner is stopped here because no onFinish
        // callback will come.
        if (!NetworkUtils.isNetwork(this))
        {
            ToastUtils.show_net_prompt(this, this.getString(R.string.no_connection));
            mPullRefreshListView.onRefreshComplete();
            // Undoes the increment made by onPullUpListView. For example, pulling up while on page
            // 2 set page to 3, and going back to 2 here means the next pull-up asks for page 3
            // again.
            if (isUp && page > 1)
                page--;
        }
        else
        {
            RequestParams params = new RequestParams();
            
            params.put("staffId", UserUtil.getStaffId(this));
            params.put("visitId", UserUtil.getVisitId(this));
            params.put("tenantId", UserUtil.getTenantId(this));
            params.put("userId", UserUtil.getUserId(this));
            params.put("orgId", UserUtil.getORGID(this));
            params.put("deviceCode", UserUtil.getDeviceId(this));
            // The category filter is sent only when onCreate matched a known key.
            if (!Utils.isEmpty(analysisType))
            {
                params.put("lossAnalysisVariable", analysisType);
            }
            
            params.put("page", page + "");
            params.put("rows", rows + "");
            
            client = new AsyncHttpClient();
            // Timeout in milliseconds; when it expires, onFailure receives a
            // ConnectTimeoutException and shows the timeout message.
            client.setTimeout(15000);
            client.post(this, ClientApi.getLostCustomerAnalysis, params, new AsyncHttpResponseHandler()
            {
                
                // The HTTP library runs this after onSuccess or onFailure, so both edges are
                // re-enabled after every request whatever its outcome.
                @Override
                public void onFinish()
                {
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    mPullRefreshListView.onRefreshComplete();
                    Log.i("hck", "onFinish");
                }
                
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    Log.e("hck", " onFailure" + error.toString());
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    mPullRefreshListView.onRefreshComplete();
                    // A failed pull-up rolls the page back the same way as the offline case; a
                    // failed pull-down keeps page 1 and leaves the current rows in place.
                    if (isUp && page > 1)
                        page--;
                    if (error instanceof ConnectTimeoutException)
                    {
                        ToastUtils.showMessage(LossCustomerAnalysisActivity.this, "网络超时，请重新刷新！", 1);
                    }
                    else
                    {
                        ToastUtils.showMessage(LossCustomerAnalysisActivity.this, "暂无数据，请重新刷新！", 1);
                    }
                    
                }
                
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    Log.i("hck", "onSuccess ");
                    mPullRefreshListView.onRefreshComplete();
                    try
                    {
                        
                        Log.i("", new String(responseBody));
                        
                        JSONObject json = new JSONObject(new String(responseBody));
                        List<Customers> customers = null;
                        // customers stays null unless state is present and true and data is
                        // present; the branches below treat null the same as an empty page.
                        if (json != null && !json.isNull("state") && json.getBoolean("state") && !json.isNull("data"))
                        {
                            customers = Customers.constructStatuses(json.getString("data"));
                        }
                        
                        // Pull-down replaces the whole list, so a server answer with no rows
                        // empties the screen and shows the no-data message.
                        if (isDown)
                        {
                            mDatasComment.clear();
                            if (customers != null && customers.size() > 0)
                            {
                                mDatasComment.addAll(customers);
                            }
                            else
                            {
                                ToastUtils.showMessage(LossCustomerAnalysisActivity.this, "暂无数据！", 0);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        
                        if (isUp)
                        {
                            // Pull-up appends to the existing rows; an empty page leaves the list
                            // as it is.
                            if (customers != null && customers.size() > 0)
                            {
                                mDatasComment.addAll(customers);
                                mAdapter.notifyDataSetChanged();
                            }
                            else if (page > 1)
                            {
                                // Nothing more to load: step back to the last page that had data
                                page--;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // A response that cannot be parsed also rolls back a pull-up page, so the
                        // same page is asked for again.
                        if (isUp && page > 1)
                            page--;
                    }
                    
                }
            });
            
        }
    }
    
    @SuppressLint("NewApi")
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        // Sets the header labels (start edge only) before loading.
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getResources().getString(R.string.refresh_loading_content));
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getResources().getString(R.string.refresh_loading_content_down));
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getResources().getString(R.string.refresh_loading_content_up));
        onPullDownListView();
    }
    
    public void onPullDownListView()
    {
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Pull-down always restarts at page 1, whatever page the pull-ups had reached.
        page = 1;
        isDown = true;
        isUp = false;
        queryFromServer();
    }
    
    @SuppressLint("NewApi")
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.refresh_loading_more_content));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.refresh_loading_more_content_down));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.refresh_loading_more_content_up));
        onPullUpListView();
    }
    
    public void onPullUpListView()
    {
        // Both edges stay enabled so the footer can be pulled again once this load ends.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        isUp = true;
        isDown = false;
        // The page is raised before the request is sent: from page 1 this asks for page 2, and the
        // response handlers lower it again if no rows come back.
        page++;
        queryFromServer();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (client != null)
        {
            // Cancels requests started with this activity as their context, so their callbacks do
            // not reach views that have been destroyed.
            client.cancelRequests(this, true);
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(this, CustomerDetailsActivity.class);
        // The pull-to-refresh header occupies position 0
        intent.putExtra("customerId", "" + mDatasComment.get(position - 1).getCustomerId());
        intent.putExtra("isFirst", true);
        startActivity(intent);
    }
}
