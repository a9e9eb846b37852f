/*
 * Shows a pull-to-refresh list of pending orders fetched page by page from a server, and lets the
 * user open an order's detail screen or confirm an order from its row. Pulling down, or a
 * programmatic setRefreshing, calls queryFromServer with DOWN, which clears the shared list and
 * replaces the page state. Pulling up asks for the next page with UP and appends it. The list
 * field is owned here and shared by reference with OrderAdapter, so each change to it is followed
 * by notifyDataSetChanged. A successful confirmation, or the detail screen returning code 100,
 * triggers a fresh pull-down load.
 */
package com.quadero.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.common.JSONParser;
import com.quadero.app.common.PageBeanImpl;
import com.quadero.app.common.RequestSignParams;
import com.quadero.app.dialog.DialogNewOrderBuilder;
import com.quadero.app.domain.FindPendingOrder;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.quadero.app.ui.WMBaseFragment;
import com.quadero.app.ui.act.OrderInfoActivity;
import com.quadero.app.ui.adapter.OrderAdapter;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.util.BusProvider;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

public class OrderFragment extends WMBaseFragment 
	implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2{
	/**
	 * Request code for the detail screen; onActivityResult reacts only to results carrying it.
	 */
	public static final int REQUESTCODE_ORDERDETAIL = 1;
	/**
	 * Load modes passed to queryFromServer: DOWN replaces the list with the fetched page, UP
	 * appends the fetched page after the current rows.
	 */
	public static final int DOWN = 0x01;
	public static final int UP = 0x02;
	/**
	 * Last page descriptor parsed from the server. onPullUpToRefresh reads it to decide whether
	 * more pages exist and which one to ask for. It stays null until a first page has been parsed.
	 */
	private PageBeanImpl<FindPendingOrder> pagebean;
	private DialogNewOrderBuilder mDialogBuilder;
	private TitleBar mTitleBar;
	/**
	 * Backing rows for the adapter; it is mutated in place and never reassigned, so the adapter
	 * keeps seeing the same instance.
	 */
	private List<FindPendingOrder> list;
	private RelativeLayout orderlistNoorder;
	private RelativeLayout relaPull;
	private OrderAdapter adapter;
	private AsyncHttpClient client;
    private Context mContext;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Static visibility flag: set by onStart, cleared by onStop, and flipped by onHiddenChanged
	 * when the fragment is hidden or shown.
	 */
	public  static boolean isShow = false;
	/**
	 * The list and HTTP client are built here so both exist before onActivityCreated hands the
	 * list to the adapter.
	 */
	public OrderFragment() {
		list = new ArrayList<FindPendingOrder>();
		client = new AsyncHttpClient();
	}

	@Override
	public void onShowInParentActivity(Activity context) {
		// Configures the hosting activity's shared title bar; the cast assumes the host is
		// MainActivity, and both side buttons and the popup button are hidden.
		MainActivity localMainActivity = (MainActivity) context;
		mTitleBar = localMainActivity.getTitleBar();
		mTitleBar.setTopTitle("预约");
		mTitleBar.setTitleBackGround();
		mTitleBar.setLeftBtnStatus(View.INVISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}

	@Override
	public void onShowRepeat(Activity context) {
		// Same setup as onShowInParentActivity, differing only in the title text.
		MainActivity localMainActivity = (MainActivity) context;
		mTitleBar = localMainActivity.getTitleBar();
		mTitleBar.setTopTitle("订单列表");
		mTitleBar.setTitleBackGround();
		mTitleBar.setLeftBtnStatus(View.INVISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The context is captured here because the network checks, the adapter and the request
        // params below all use it.
        mContext = getActivity();
		mActivity = (MainActivity)getActivity();
		return inflater.inflate(R.layout.fragment_order_list, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		orderlistNoorder = (RelativeLayout) view.findViewById(R.id.orderlist_noorder);
		relaPull = (RelativeLayout) view.findViewById(R.id.rela_pull);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.order_pull_refresh_list);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// BOTH enables pull-down refresh and pull-up paging on the same list.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		adapter = new OrderAdapter(mContext, list);
		mPullRefreshListView.setAdapter(adapter);
		// Starts a refresh programmatically so the first page loads as soon as the list is ready.
		mPullRefreshListView.setRefreshing();
		mPullRefreshListView.setOnItemClickListener(this);
		
		// The receive button inside a row confirms that row's order; unlike onItemClick, the
		// adapter position is used directly as the list index.
		adapter.setOnclickreceivinglistener(new OrderAdapter.OnClickReceivingListener() {
			@Override
			public void onClick(View view, int position) {
				//确认抢单
				FindPendingOrder order = list.get(position);
				long orderId = order.getOrderId();
				ConfirmOrder(order,orderId);
			}	
		});
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		isShow = true;
		// Registration is paired with unregister in onStop, so the bus does not hold this fragment
		// while it is stopped.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		isShow = false;
		BusProvider.getInstance().unregister(this);
	}
		
	@Override
	public void onHiddenChanged(boolean hidden) {
		isShow = !hidden;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// 下拉刷新
		String dateText = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(),
				131584);
		// Labels for the top loading layout; the last-updated label shows the current time
		// formatted by DateUtils.
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");// 刷新时
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 下来达到一定距离时，显示的提示
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("释放开始刷新");// 释放时
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+ dateText);
		// Always restarts from the first page, whatever page was shown before.
		queryFromServer(PageBeanImpl.FIRSTPAGE, PageBeanImpl.LENGTH, DOWN);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// 上拉刷新
		String dateText = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(),
				131584);
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");// 刷新时
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");// 下来达到一定距离时，显示的提示
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");// 释放时
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"+ dateText);
		if (pagebean != null) {
			if (pagebean.isLastPage()) {
				// On the last page no request is sent; the toast and onRefreshComplete are posted
				// with a 500 ms delay to end the pending pull-up.
				mPullRefreshListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showMessage(mContext, "数据已加载完");
						mPullRefreshListView.onRefreshComplete();
					}

				}, 500);// 发送一个延时任务
			} else {
				// Asks for the page after the last one received.
				queryFromServer(pagebean.getNextPage(), PageBeanImpl.LENGTH,UP);
			}
		} else {
			// With no page descriptor yet, the first page is loaded in UP mode, so its rows are
			// appended rather than replacing the list.
			queryFromServer(PageBeanImpl.FIRSTPAGE, PageBeanImpl.LENGTH,UP);
		}
	}
	
	/**
	 * 跳转订单详情
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View container, int position,
			long data) {
			// 无网络模式
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
		} else {
			// Positions from the pull-to-refresh list are shifted by its header row, so row 1 maps
			// to list index 0.
			FindPendingOrder order = list.get(position - 1);
			long orderId = order.getOrderId();
			Intent intent = new Intent(mContext,OrderInfoActivity.class);
			// The detail screen receives the order id and the unfinish type tag.
			intent.putExtra("key_orderid",orderId);
			intent.putExtra("key_type","unfinish");
			startActivityForResult(intent, REQUESTCODE_ORDERDETAIL);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 详情页返回后刷新列表
		if (requestCode == REQUESTCODE_ORDERDETAIL) {
			// Result code 100 from the detail screen starts a reload through the refresh path.
			if (resultCode == 100) {
				mPullRefreshListView.setRefreshing();
			}
		}
	}

	/**
	 * 未完成订单
	 * 
	 * @param page
	 * @param length
	 * @param state
	 */
	private void queryFromServer(int page, int length, final int state) {
		// 判断是否连网
		if (!NetworkUtils.isNetwork(mContext)) {
			// With no connection nothing is sent, but the refresh indicator is still ended so the
			// list does not stay in its loading state.
			ToastUtils.show_net_prompt(mActivity, getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
		} else {
			// Page number and length are sent with a device-id signature added by
			// RequestSignParams.
			RequestSignParams params = new RequestSignParams(mContext);
			params.put("page", page);
			params.put("length", length);
			params.addDeviceIdSign();
			client.get("http://app.shop.example/order/findPendingOrder", params,new AsyncHttpResponseHandler() {
				@Override
				public void onFinish() {
					// Runs after success or failure and ends the refresh indicator.
					mPullRefreshListView.onRefreshComplete();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
					if (e instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(getActivity(), "网络超时，请刷新！", 1);
					} else {
						ToastUtils.showMessage(getActivity() , "未获取到数据，请刷新！", 0);
					}
					mPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] response) {
					try {
						String s = new String(response);
						//下拉刷新，清空数据
						if (DOWN == state) {
							// 请求成功
							list.clear();
							// In DOWN mode pagebean is replaced even by a null parse result. That
							// leaves the list empty and makes the next pull-up start from the
							// first page again.
							pagebean = (PageBeanImpl<FindPendingOrder>) JSONParser.getContent(s, new TypeToken<PageBeanImpl<FindPendingOrder>>() {}.getType());
							if (pagebean != null) {
								list.addAll(pagebean.getList());
							}
						}else {
							if (!StringUtils.isBlank(s)) {
								// In UP mode a blank body or a failed parse keeps the previous
								// pagebean and rows. Otherwise the new page becomes current and
								// its rows are appended; for example, page 2 adds up to LENGTH
								// rows after page 1.
								PageBeanImpl<FindPendingOrder> pbean = (PageBeanImpl<FindPendingOrder>) JSONParser.getContent(s, new TypeToken<PageBeanImpl<FindPendingOrder>>() {}.getType());
								if (pbean != null) {
									pagebean = pbean;
									List<FindPendingOrder> lt = pagebean.getList();
									list.addAll(lt);

								}
							}
						}
						//结果为空时提示
						if (list.size() == 0) {
							// The empty-state layout is shown only when no rows remain after this
							// response.
							orderlistNoorder.setVisibility(View.VISIBLE);
						}else {
							orderlistNoorder.setVisibility(View.GONE);
						}	
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 抢单
	 * @param order
	 * @param orderid
	 */
	private void ConfirmOrder(final FindPendingOrder order,long orderid) {
		// 是否有网络连接
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mActivity, getString(R.string.no_connection));
		} else {
			RequestSignParams params = new RequestSignParams(mContext);
			// Only the order id is sent, signed with the device id in the same way as the list
			// request.
			params.put("orderId", orderid);
			params.addDeviceIdSign();
			client.post("http://app.shop.example/order/confirm", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							// A progress dialog covers the request from onStart until onFinish
							// dismisses it.
							ProgressDialogUtil.showCustomProgressDialog(mContext);
						}
						
						@Override
						public void onFinish() {
							ProgressDialogUtil.dismiss();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							if (e instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(getActivity(), "网络超时，请刷新！", 1);
							} else {
								ToastUtils.showMessage(getActivity(), "未获取到数据，请刷新！",0);
							}
						}
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,byte[] response) {
							try {
								String s = new String(response);
								// The server message is shown whatever the outcome; ret 0 marks
								// success and reloads the list from the first page.
								String msg = JSONParser.getMsg(s);
								ToastUtils.showMessage(mContext, ""+msg);
								int ret = JSONParser.getRet(s);
								if (ret==0) {
									//刷新订单列表显示
									mPullRefreshListView.setRefreshing();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
	
	/**
	 * 显示新订单提示框
	 *
	 * @param message
	 */
	public void showSettingDialog(String message){
		// The dialog builder is created on the first call and reused on later calls.
		if(mDialogBuilder == null){
			mDialogBuilder = DialogNewOrderBuilder.getInstance(mContext);
		}
		//弹出抢单按钮提示框
		mDialogBuilder.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogBuilder.dismiss();
			}
		}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogBuilder.dismiss();
			}
		}).withMessageNew(message).withEffect(Effectstype.Slidetop).show();
		
	}
}
