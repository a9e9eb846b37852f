/*
 * Shows a paged list of consumption records for one card account, loaded from the server through a
 * pull-to-refresh list. onActivityCreated builds the list and adapter, then starts a programmatic
 * pull-down that loads page 1. A pull-down resets the page to 1 and replaces the list; a pull-up
 * moves to the next page and appends to it. The isDown and isUp flags are shared with the
 * asynchronous response handler and decide between replacing and appending. When a pull-up fails
 * or comes back empty, the page number is stepped back so the next pull-up asks for the same page
 * again.
 */
package com.quadero.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.domain.ConsumeHistory;
import com.quadero.app.ui.WMBaseFragment;
import com.quadero.app.ui.adapter.ConsumeRecordAdapter;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Implementing OnRefreshListener2 gives separate callbacks for pulling from the header and from
 * the footer.
 */
public class ConsumeRecordFragment extends WMBaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    private static final String TAG = "ConsumeRecordFragment";
    /**
     * This is the argument key that newInstance writes the card id under and onCreate reads it
     * back from.
     */
    private static final String SINGLECARDID = "cardId";
    //网络请求
    private AsyncHttpClient client;
    private Context mContext;
    //下拉刷新
    private PullToRefreshListView mPullRefreshListView;
    private List<ConsumeHistory> mDatasComment;
    //adapter
    private ConsumeRecordAdapter mAdapter;
    /**
     * The page number is 1-based and sent as "page". A pull-down resets it to 1, a pull-up raises
     * it before the request, and the error and empty paths lower it again.
     */
    private int page = 1;
    /**
     * This fixed page size is sent as "rows".
     */
    private int rows = 15;
    //是否为上拉或者是下拉
    private boolean isDown = false;
    /**
     * After any pull exactly one of isDown and isUp is true, and the response handler reads them
     * when the reply arrives.
     */
    private boolean isUp = false;
    private String cardId;

    /**
     * The card id goes into the fragment arguments, which the framework keeps when it recreates
     * the fragment.
     */
    public static ConsumeRecordFragment newInstance(String cardId) {
        ConsumeRecordFragment f = new ConsumeRecordFragment();
        Bundle b = new Bundle();
        b.putString(SINGLECARDID, cardId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This line depends on the fragment being built through newInstance; otherwise
        // getArguments() is null.
        cardId = getArguments().getString(SINGLECARDID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        return inflater.inflate(R.layout.consume_record, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(this);
        mDatasComment = new LinkedList<ConsumeHistory>();
        mAdapter = new ConsumeRecordAdapter(mContext, mDatasComment);
        mPullRefreshListView.setAdapter(mAdapter);
        //开始下拉刷新
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setRefreshing();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list view is looked up here because onActivityCreated, which runs after
        // onViewCreated, configures it.
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 获取服务器数据
     */
    private void queryFromServer() {
        //判断网络是否链接
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
            // There is no request to roll back, so the page raised by the pull-up is undone here.
            // For example, 3 goes back to 2.
            if (isUp && page > 1)
                page -= 1;
            // The refresh spinner must be ended here because no handler callback will end it.
            mPullRefreshListView.onRefreshComplete();
        } else {
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(mContext));
            params.put("visitId", UserUtil.getVisitId(mContext));
            params.put("tenantId", UserUtil.getTenantId(mContext));
            params.put("userId", UserUtil.getUserId(mContext));
            params.put("deviceCode", UserUtil.getDeviceId(mContext));
            params.put("page", page + "");
            params.put("rows", rows + "");
            params.put("cardAccountId", cardId);

            // Each query creates a new client with a 15-second timeout.
            client = new AsyncHttpClient();
            client.setTimeout(15000);

            client.post(ClientApi.getConsumeRecord, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFinish() {
                    mPullRefreshListView.onRefreshComplete();
                    // BOTH is restored because a pull-down narrowed the mode to pull-from-start
                    // while it was loading, and this re-enables pull-up.
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    JSONObject json;
                    try {
                        json = new JSONObject(new String(responseBody));
                        // mList stays null when "state" is false or "data" is missing, and both
                        // branches below treat that as no data.
                        List<ConsumeHistory> mList = null;
                        if (json != null) {
                            boolean state = json.getBoolean("state");
                            if (state) {
                                String data = json.getString("data");
                                if (data != null) {
                                    mList = ConsumeHistory.constructStatuses(data);
                                }
                            }
                        }
                        // A pull-down clears the list first, so an empty reply leaves the list
                        // empty and shows the no-data toast.
                        if (isDown) {
                            mDatasComment.clear();
                            if (mList != null && mList.size() > 0) {
                                mDatasComment.addAll(mList);
                            } else {
                                ToastUtils.showMessage(mContext, "暂无数据！", 0);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        if (isUp) {
                            if (mList != null && mList.size() > 0) {
                                mDatasComment.addAll(mList);
                                mAdapter.notifyDataSetChanged();
                            } else {//执行到这里确定特殊情况下 无数据
                                // An empty page means the end of the records was reached. For
                                // example, page 4 coming back empty sets page to 3, and the next
                                // pull-up requests 4 again.
                                if (page > 1)
                                    page -= 1;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure on a pull-up rolls the page back in the same way as an
                        // empty reply.
                        if (isUp && page > 1)
                            page -= 1;
                        ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", 0);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The spinner is ended here as well; onFinish still runs afterwards and
                    // restores the BOTH mode.
                    mPullRefreshListView.onRefreshComplete();
                    if (isUp && page > 1)
                        page -= 1;
                    // A connect timeout gets its own message and a different duration flag from
                    // other failures.
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(mContext, "网络超时，请刷新！", 1);
                    } else {
                        ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", 0);
                    }
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        //下拉的时候设置监听
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getResources().getString(R.string.refresh_loading_content));
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getResources().getString(R.string.refresh_loading_content_down));
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getResources().getString(R.string.refresh_loading_content_up));
        onPullDownListView();
    }

    public void onPullDownListView() {
        //下拉事件
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        page = 1;
        isDown = true;
        isUp = false;
        queryFromServer();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        //上拉的时候设置监听
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.refresh_loading_more_content));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.refresh_loading_more_content_down));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.refresh_loading_more_content_up));
        onPullUpListView();
    }

    public void onPullUpListView() {
        //上拉事件
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        isUp = true;
        isDown = false;
        // The page is raised before the request, so 1 becomes 2 and page 2 is fetched and
        // appended.
        page++;
        queryFromServer();
    }


}
