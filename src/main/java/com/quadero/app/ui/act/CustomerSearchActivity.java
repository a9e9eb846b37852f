/*
 * Implements a customer search screen that pages search results from the server into a
 * pull-to-refresh list and opens a customer's details when a row is tapped. Every load starts in
 * onPullDownListView or onPullUpListView, which set page and the isDown/isUp flags before calling
 * queryFromServer. That method posts the search text with the user's identifiers. Its handler then
 * either replaces the list on a pull-down or appends to it on a pull-up. The search button, the
 * keyboard search action and the first load all reset page to 1 and start a refresh from the top,
 * so they all take the pull-down path.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 顾客搜索页面
 */
public class CustomerSearchActivity extends SwipeBackActivity implements
		OnRefreshListener2, OnEditorActionListener, OnItemClickListener {

	private final static String TAG = "CustomerSearchActivity";

	/**
	 * Holds only the client of the latest request, because queryFromServer builds a new one each
	 * call.
	 */
	private AsyncHttpClient client;

	private PullToRefreshListView mPullRefreshListView;

	private EditText searchEdit;
	private Button searchButton;

	/**
	 * Shared with mAdapter, so a change here shows in the list only after notifyDataSetChanged.
	 */
	private LinkedList<Customers> mDatasComment;
	private LostCustomersAdapter mAdapter;
	private Context mContext;
	/**
	 * One-based page number sent to the server, with rows as the page size: page 3 asks for rows
	 * 31 to 45.
	 */
	private int page = 1;
	private int rows = 15;

	/**
	 * At most one of isDown and isUp is true after a pull, and it tells the response handler
	 * whether to replace or append results.
	 */
	private boolean isDown = false;
	private boolean isUp = false;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化控件
		setContentView(R.layout.customer_search_list);
		mContext = this;
		initLayout();
		initTitleBar();
	}

	protected void initLayout() {
		searchEdit = (EditText) findViewById(R.id.txtSearchedit);
		searchButton = (Button) findViewById(R.id.searchBtn);
		searchEdit.setHint("输入姓名、手机号、助记码、卡号查找");
		searchEdit.setOnEditorActionListener(CustomerSearchActivity.this);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.customer_search_pull_refresh_list);
		// Mode.BOTH set here is replaced by PULL_FROM_START in initDefaultViews, so the first load
		// can only be a pull-down.
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnItemClickListener(this);
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("顾客搜索");
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
	}

	/**
	 * 初始化列表
	 */
	private void initDefaultViews() {
		mDatasComment = new LinkedList<Customers>();
		mAdapter = new LostCustomersAdapter(this, mDatasComment);

		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		// Starts the initial refresh from the top, which runs the pull-down path with an empty
		// search text.
		mPullRefreshListView.setRefreshing();

		searchButton.setOnClickListener(_OnClickL);

	}

	/**
	 * 从服务器查询
	 */
	private void queryFromServer() {
		// Without a network no request is sent, and a pending pull-up page increment is undone so
		// the next pull-up asks for the same page again.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			if (isUp && page > 1) {
				page--;
			}
			return;
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("staffId", UserUtil.getStaffId(this));
		requestParams.put("visitId", UserUtil.getVisitId(this));
		requestParams.put("tenantId", UserUtil.getTenantId(this));
		requestParams.put("userId", UserUtil.getUserId(this));
		requestParams.put("orgId", UserUtil.getORGID(this));
		requestParams.put("deviceCode", UserUtil.getDeviceId(this));
		requestParams.put("searchMembersVariable", searchEdit.getEditableText()
				.toString().trim());
		requestParams.put("page", page + "");
		requestParams.put("rows", rows + "");

		// Passing the activity as the request context lets onDestroy cancel this request by that
		// context.
		client = new AsyncHttpClient();
		// 15秒的超时
		client.setTimeout(15000);
		client.post(CustomerSearchActivity.this, ClientApi.getSearchCustomer, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						// Runs after success or failure and re-enables pulling from both ends,
						// which also unlocks load-more after a search.
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						mPullRefreshListView.onRefreshComplete();
						Log.i("hck", "onFinish");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Log.e("hck", " onFailure" + error.toString());
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						mPullRefreshListView.onRefreshComplete();
						// A failed load-more takes the page back, so a failed request for page 4
						// leaves page at 3.
						if (isUp && page > 1) {
							page--;
						}
						if (error instanceof ConnectTimeoutException) {
							ToastUtils
									.showMessage(CustomerSearchActivity.this,
											"网络超时，请重新刷新！",
											Toast.LENGTH_LONG);
						} else {
							ToastUtils
									.showMessage(CustomerSearchActivity.this,
											"暂无数据，请重新刷新！",
											Toast.LENGTH_LONG);
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						mPullRefreshListView.onRefreshComplete();
						try {
							JSONObject datasJson = new JSONObject(new String(
									responseBody));
							List<Customers> dataList = null;
							// A list is parsed only when state is present and true and data is not
							// null; any other reply leaves dataList null and counts as no results.
							if (datasJson != null
									&& !datasJson.isNull("state")
									&& datasJson.getBoolean("state")
									&& !datasJson.isNull("data")) {
								dataList = Customers
										.constructStatuses(datasJson
												.getString("data"));
							}
							// A pull-down replaces the whole list, so an empty or rejected reply
							// clears earlier results and shows a no-data toast.
							if (isDown) {
								mDatasComment.clear();
								if (dataList != null && dataList.size() > 0) {
									mDatasComment.addAll(dataList);
								} else {
									ToastUtils.showMessage(
											CustomerSearchActivity.this,
											"暂无数据！", Toast.LENGTH_SHORT);
								}
								mAdapter.notifyDataSetChanged();
							}
							if (isUp) {
								if (dataList != null && dataList.size() > 0) {
									mDatasComment.addAll(dataList);
									mAdapter.notifyDataSetChanged();
								} else {
									// An empty load-more page means the end was reached, so page
									// is rolled back and the next pull-up requests the same page
									// again.
									if (page > 1) {
										page--;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A parse error is handled like a failed request: the load-more page
							// is undone and the user is asked to refresh.
							if (isUp && page > 1) {
								page--;
							}
							ToastUtils.showMessage(CustomerSearchActivity.this,
									"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
						}
					}
				});
	}

	@SuppressLint("NewApi")
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel(
						mContext.getResources().getString(
								R.string.refresh_loading_content));
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				mContext.getResources().getString(
						R.string.refresh_loading_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel(
						mContext.getResources().getString(
								R.string.refresh_loading_content_up));
		onPullDownListView();
	}

	public void onPullDownListView() {
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		// Resetting to page 1 and clearing isUp makes the response replace the list instead of
		// appending to it.
		page = 1;
		isDown = true;
		isUp = false;
		queryFromServer();
	}

	@SuppressLint("NewApi")
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						mContext.getResources().getString(
								R.string.refresh_loading_more_content));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				mContext.getResources().getString(
						R.string.refresh_loading_more_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				mContext.getResources().getString(
						R.string.refresh_loading_more_content_up));
		onPullUpListView();
	}

	public void onPullUpListView() {
		// Mode stays BOTH here, unlike a pull-down, so either gesture stays available while more
		// pages load.
		mPullRefreshListView.setMode(Mode.BOTH);
		isUp = true;
		isDown = false;
		// The page is advanced before the request. A failure takes it back.
		page++;
		queryFromServer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (client != null) {
			// Cancels any requests started with this activity as context, which keeps callbacks
			// from touching the list after the screen is gone.
			client.cancelRequests(this, true);
		}
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			// Only the search action starts a new search, and returning false lets the keyboard go
			// on with its default handling.
			page = 1;
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullRefreshListView.setRefreshing();
			break;
		}
		return false;
	}

	/**
	 * 按钮单击事件定义
	 */
	OnClickListener _OnClickL = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.searchBtn:
				// Does the same as the keyboard search action: it starts a fresh pull-down that
				// replaces the list.
				page = 1;
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, CustomerDetailsActivity.class);
		// List positions are one more than indexes in mDatasComment, so position 1 opens the first
		// customer.
		intent.putExtra("customerId", mDatasComment.get(position - 1)
				.getCustomerId()
				+ "");
		intent.putExtra("isFirst", true);
		startActivity(intent);
	}

}
