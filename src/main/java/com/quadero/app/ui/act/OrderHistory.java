/*
 * Shows a paged, pull-to-refresh list of finished orders and a total-income figure, both fetched
 * with signed HTTP GET requests. onCreate builds the views and calls initData, which loads the
 * first page in DOWN mode and requests the income. Pulling down repeats that; pulling up asks for
 * pagebean's next page in UP mode and appends it. The shared list backs the adapter, so each
 * successful page changes it in place and then notifies the adapter. Each endpoint has its own
 * lazily created AsyncHttpClient, and onDestroy cancels their pending requests.
 */
package com.quadero.app.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quadero.app.R;
import com.quadero.app.common.JSONParser;
import com.quadero.app.common.PageBeanImpl;
import com.quadero.app.common.RequestSignParams;
import com.quadero.app.domain.FindPendingOrder;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.OrderHistoryAdapter;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class OrderHistory extends SwipeBackActivity implements PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener{

	private Context mContext;
	
	private OrderHistoryAdapter adapter;
	
	private PullToRefreshListView mPullRefreshListView;
	
	/**
	 * Backing list handed to the adapter in initView, so it must be cleared and filled in place
	 * rather than reassigned, or the adapter would keep showing the old list.
	 */
	private List<FindPendingOrder> list = new ArrayList<FindPendingOrder>();
	
	/**
	 * DOWN replaces the list with the parsed page; UP appends the parsed page to it.
	 */
	public static final int DOWN = 1;
	public static final int UP = 2;
	
	/**
	 * Last successfully parsed page, used for isLastPage and getNextPage; it stays null until a
	 * DOWN response parses, and pull-up falls back to initData while it is null.
	 */
	private PageBeanImpl<FindPendingOrder> pagebean;
	
	private TextView totalincome;
	
	private AsyncHttpClient client;
	private AsyncHttpClient incomeClient;
	/**
	 * Only the first request's onStart shows the progress dialog; later loads rely on the
	 * pull-to-refresh indicator.
	 */
	private boolean isFirst = true;
	private RelativeLayout zeroOrderLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.act_orderhistory);
		initTitleBar(); 
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		if (client != null) {
			// Cancels requests started with this context so their handlers stop updating views of
			// an activity that is going away.
			client.cancelRequests(mContext, true);
		}
		if (incomeClient != null) {
			incomeClient.cancelRequests(mContext, true);
		}
		super.onDestroy();
	}

	private void initData() {
		// DOWN mode makes the response clear the list, so a manual pull-down also restarts paging
		// from the first page.
		queryFromServer(PageBeanImpl.FIRSTPAGE, PageBeanImpl.LENGTH, DOWN);
		getIncome();
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar(); 
		mTitleBar.setTopTitle("订单");
		mTitleBar.setTitleBackGround();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setPopUpBtnStatus(View.GONE);
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
	}

	

	protected void initView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables the pull-down and pull-up callbacks below.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		totalincome = (TextView) findViewById(R.id.totalincome);
		zeroOrderLayout = (RelativeLayout) findViewById(R.id.orderlist_noorder);
		mPullRefreshListView.setOnItemClickListener(this);
		adapter = new OrderHistoryAdapter(this, list);
		mPullRefreshListView.setAdapter(adapter);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				mContext.getResources().getString(R.string.refresh_loading_content));
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				mContext.getResources().getString(R.string.refresh_loading_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				mContext.getResources().getString(R.string.refresh_loading_content_up));
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				mContext.getResources().getString(R.string.refresh_loading_more_content));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				mContext.getResources().getString(R.string.refresh_loading_more_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				mContext.getResources().getString(R.string.refresh_loading_more_content_up));
		// When there is no further page, no request is sent, so the refresh must be completed
		// here; the 500 ms delay ends the spinning indicator together with the toast.
		if (pagebean != null) {
			if (pagebean.isLastPage()) {
				mPullRefreshListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showMessage(mContext, "数据已加载完");
						mPullRefreshListView.onRefreshComplete();
					}
				}, 500);
			} else {
				queryFromServer(pagebean.getNextPage(), PageBeanImpl.LENGTH, UP);
			}
		} else {
			// With no page parsed yet, for example after a failed first load, there is no next
			// page to compute, so the first page is reloaded.
			initData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mContext,
					getString(R.string.no_connection));
		} else {
			// the pull-to-refresh header occupies position 0
			FindPendingOrder order = list.get(position - 1);
			long orderId = order.getOrderId();
			Intent intent = new Intent(mContext,
					OrderInfoHistoryActivity.class);
			intent.putExtra("key_orderid", orderId);
			startActivity(intent);
		}
	}
	
	private void queryFromServer(int page, int length, final int state) {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mContext,
					getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
		} else {
			RequestSignParams params = new RequestSignParams(mContext);
			params.put("page",page);
			params.put("length",length);
			params.addDeviceIdSign();
			if (client == null) {
				client = new AsyncHttpClient();
			}
			// This 15 second timeout is set on the order client only; incomeClient keeps its
			// default.
			client.setTimeout(15000);
			client.get(mContext, "http://api.example/order/findFinishedOrder", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							if (isFirst) {
								ProgressDialogUtil.showCustomProgressDialog(mContext);
								isFirst = false;
							}
						}

						@Override
						public void onFinish() {
							// onFinish runs after success and after failure alike, so the dialog
							// and the refresh indicator are always closed here.
							ProgressDialogUtil.dismiss();
							mPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] errorResponse,
								Throwable e) {
							if (e instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext, "网络超时，请刷新！", 1);
							} else {
								ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", 0);
							}
							mPullRefreshListView.onRefreshComplete();
						}

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(int statusCode,
								Header[] headers, byte[] response) {
							try {
								String s = new String(response);
								if(DOWN == state){
									// The list is cleared before parsing, so an unparsable DOWN
									// response leaves it empty and the zero-order layout appears.
									list.clear();
									pagebean = (PageBeanImpl<FindPendingOrder>) JSONParser
											.getContent(
													s,
													new TypeToken<PageBeanImpl<FindPendingOrder>>() {}
															.getType());
									if (pagebean != null) {
										list.addAll(pagebean.getList());
									}
								}else{
									// A blank UP response is ignored and pagebean is kept, so the
									// next pull-up asks for the same page again.
									if (!StringUtils.isBlank(s)) {
										PageBeanImpl<FindPendingOrder> pbean = (PageBeanImpl<FindPendingOrder>) JSONParser
												.getContent(
														s,
														new TypeToken<PageBeanImpl<FindPendingOrder>>() {}
																.getType());
										if (pbean != null) {
											// pagebean advances only on a parsed page, so
											// getNextPage moves one page per successful append;
											// after page 1, a pull-up requests page 2.
											pagebean = pbean;
											List<FindPendingOrder> lt = pagebean
													.getList();
											list.addAll(lt);
										}
									} 
								}
								// The empty-state layout tracks the list after every successful
								// response, in either mode.
								if(list.size() == 0){
									zeroOrderLayout.setVisibility(View.VISIBLE);
								}else{
									zeroOrderLayout.setVisibility(View.GONE);
								}
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								// Any parse error is only logged, leaving whatever list content
								// was already built.
								e.printStackTrace();
							}
						}
					});
		}
	}
	
	private void getIncome() {
		if (NetworkUtils.isNetwork(mContext)) {
			RequestSignParams params = new RequestSignParams(mContext);
			params.addDeviceIdSign();
			if (incomeClient == null) {
				incomeClient = new AsyncHttpClient();
			}
			// The income response is unrelated to paging and only updates the total text view.
			incomeClient.get(mContext, "http://api.example/tech/getIncome",params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] errorResponse, Throwable e) {
					if (e instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请刷新！", 1);
					} else {
						ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", 0);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] response) {
					try {
						String s = new String(response);
						// The string returned by JSONParser.getContent(s) is parsed as a JSON
						// object whose totalFee field is shown.
						String content = JSONParser.getContent(s);
						JSONObject jsonNews = new JSONObject(content);
						// getString throws when totalFee is absent; the catch below then leaves
						// the previous total on screen.
						String totalFee = jsonNews.getString("totalFee");
						totalincome.setText(totalFee + "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
