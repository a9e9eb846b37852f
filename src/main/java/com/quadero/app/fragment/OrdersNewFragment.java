/*
 * Shows a paged, pull-to-refresh list of pending bookings for the signed-in staff member and lets
 * the user act on each row according to its serve state. queryFromServer fills the shared list,
 * which the adapter also reads: a pull-down replaces it with the first page, and a pull-up appends
 * the page after the one held in pagebean. Accepting, starting or ending a booking posts to the
 * server, and a success sets the list back to pull-from-start and calls setRefreshing, which
 * starts a first-page reload through the refresh listener. Row taps open a detail screen chosen by
 * booking type, and returning from it can trigger the same reload. While the fragment is started
 * it is registered on the event bus, so a new-booking event can raise a dialog that either reloads
 * the list or accepts the booking.
 */
package com.quadero.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.loopj.android.http.RequestParams;
import com.quadero.app.BusEvent.NewOrderEvent;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.common.JSONParser;
import com.quadero.app.common.PageBeanImpl;
import com.quadero.app.common.RequestSignParams;
import com.quadero.app.dialog.DialogNewOrderBuilder;
import com.quadero.app.domain.FindPendingOrder;
import com.quadero.app.domain.Orders;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.squareup.otto.Subscribe;
import com.quadero.app.ui.WMBaseFragment;
import com.quadero.app.ui.act.CustomerDetailsActivity;
import com.quadero.app.ui.act.OrderDetailActivity;
import com.quadero.app.ui.act.OrderDetailNewActivity;
import com.quadero.app.ui.adapter.OrdersNewAdapter;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.util.BusProvider;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the refresh listener for both pull directions in onActivityCreated.
 */
public class OrdersNewFragment extends WMBaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
	public static final String TAG = "OrdersNewFragment";
	/**
	 * Static, so it is shared by every instance: set true in onStart and false in onStop, and in
	 * between it tracks the hidden state reported to onHiddenChanged.
	 */
	public static boolean isShow = false;
	private PullToRefreshListView mPullRefreshListView;
	private RelativeLayout orderlistNoorder;
	private RelativeLayout relaPull;
	/**
	 * The same instance is handed to the adapter, so it must be changed in place (clear/addAll)
	 * and followed by notifyDataSetChanged, never reassigned.
	 */
	private List<FindPendingOrder> list = new ArrayList<FindPendingOrder>();
	private OrdersNewAdapter adapter;
	/**
	 * The last page parsed from the server; it stays null until a first page parses, and
	 * onPullUpToRefresh uses it to pick the next page or to stop at the last one.
	 */
	private PageBeanImpl<FindPendingOrder> pagebean;
	private Context mContext;
	/**
	 * Replaced by a new client on every request, so it only refers to the most recent call.
	 */
	private AsyncHttpClient client;
	/**
	 * Values for the state argument of queryFromServer: DOWN clears the list and replaces it with
	 * the loaded page, UP appends the loaded page.
	 */
	public static final int DOWN = 1;
	public static final int UP = 2;
	private TitleBar mTitleBar;
	/**
	 * Created lazily on the first new-booking dialog and then reused for later ones.
	 */
	private DialogNewOrderBuilder mDialogBuilder;


	/**
	 * The cast means this must only be shown inside MainActivity; it sets up the title bar, then
	 * forces a first-page reload if the list view already exists (it is null before
	 * onViewCreated).
	 */
	@Override
	public void onShowInParentActivity(Activity activity) {
		MainActivity activity_ = ((MainActivity) activity);
		mTitleBar = activity_.getTitleBar();
		mTitleBar.setTopTitle("预约");
		mTitleBar.setTitleBackGround();
		mTitleBar.setLeftBtnStatus(View.INVISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setPopUpBtnStatus(View.GONE);
		mTitleBar.setSearchLayoutStatus(View.GONE);
		mTitleBar.setMLineStatus(View.VISIBLE);
		
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mPullRefreshListView.setRefreshing();
		}
	}

	/**
	 * Repeats only the title bar setup from onShowInParentActivity, without reloading the list.
	 */
	@Override
	public void onShowRepeat(Activity activity) {
		MainActivity activity_ = ((MainActivity) activity);
		mTitleBar = activity_.getTitleBar();
		mTitleBar.setTopTitle("预约");
		mTitleBar.setTitleBackGround();
		mTitleBar.setLeftBtnStatus(View.INVISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setPopUpBtnStatus(View.GONE);
		mTitleBar.setSearchLayoutStatus(View.GONE);
		mTitleBar.setMLineStatus(View.VISIBLE);
	}

	/**
	 * Stores the context and the inherited mActivity field for the request and toast helpers, and
	 * inflates the layout with no parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mActivity = ((MainActivity) getActivity());
		View rootView = inflater.inflate(R.layout.fragment_order_list, null);
		return rootView;
	}

	/**
	 * Looks up the empty-state layout, the pull container and the list; later methods use these
	 * fields without null checks, so they need this to have run first.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		orderlistNoorder = (RelativeLayout) view
				.findViewById(R.id.orderlist_noorder);
		relaPull = (RelativeLayout) view.findViewById(R.id.rela_pull);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.order_pull_refresh_list);
	}

	/**
	 * Wires the list to the shared data and listeners, allowing both pull directions; the
	 * setRefreshing call starts the first load.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		adapter = new OrdersNewAdapter(mContext, list);
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setRefreshing();
		// The position here is used directly as an index into list, with no offset.
		adapter.setOnclickreceivinglistener(new OrdersNewAdapter.OnClickReceivingListener() {

			@Override
			public void onClick(View v, int position) {
				FindPendingOrder order = list.get(position);
				int serviceState = order.getServeState();
				// Serve state 4 goes to confirmOrder, state 1 to startServiceOrder and state 2 to
				// endServiceOrder; any other state does nothing.
				if (serviceState==4){//接单
					confirmOrder(order.getBespeakId());
				} else if (serviceState==1){//出发
					startServiceOrder(order.getBespeakId() + "");
				} else if (serviceState==2){//结束服务
					endServiceOrder(order.getBespeakId() + "");
				}
			}
		});
		// Passes the booking id and booking type to getOrderDetail, whose result decides which
		// detail screen opens.
		adapter.setOnclickMainLayoutlistener(new OrdersNewAdapter.OnClickMainLayoutListener() {

			@Override
			public void onClick(View v, String id, int orderType) {
				//点击事件
				getOrderDetail(id,orderType);
			}
		});

		// The long argument is sent as the customerId extra, turned into a string, together with
		// isFirst set to true.
		adapter.setOnClickPortraitLayoutListener(new OrdersNewAdapter.OnClickPortraitLayoutListener() {

			@Override
			public void onClick(View v, long position) {
				
				Intent intent = new Intent(mContext,
						CustomerDetailsActivity.class);
				intent.putExtra("customerId", position + "");
				intent.putExtra("isFirst", true);
				mContext.startActivity(intent);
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
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		isShow = false;
		BusProvider.getInstance().unregister(this);
	}

	public void onHiddenChanged(boolean hidden) {
		isShow = !hidden;
	}

	/**
	 * Starts a pull-down reload on each resume unless a refresh is already running, so two loads
	 * are not started together.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView
					.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mPullRefreshListView.setRefreshing();
		}
	}

	/**
	 * Sets the header (start-side) labels, then always loads the first page in DOWN mode, which
	 * replaces the list.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// 设置正在加载时候显示的文字内容
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel(
						mContext.getResources().getString(
								R.string.refresh_loading_content));
		// 设置下拉刷新是显示的文字内容
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				mContext.getResources().getString(
						R.string.refresh_loading_content_down));
		// 设置释放刷新的时候显示的内容
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel(
						mContext.getResources().getString(
								R.string.refresh_loading_content_up));
		queryFromServer(PageBeanImpl.FIRSTPAGE, PageBeanImpl.LENGTH, DOWN);

	}

	/**
	 * Sets the footer (end-side) labels, then picks one of three cases based on pagebean.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// 设置正在加载时候显示的文字内容
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						mContext.getResources().getString(
								R.string.refresh_loading_more_content));
		// 设置上拉加载更多是显示的文字内容
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				mContext.getResources().getString(
						R.string.refresh_loading_more_content_down));
		// 设置释放加载更多的时候显示的内容
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				mContext.getResources().getString(
						R.string.refresh_loading_more_content_up));
		// With no page loaded yet, for example after a failed first load, the first page is
		// requested in UP mode and is appended to whatever the list already holds.
		if (pagebean != null) {
			if (pagebean.isLastPage()) {
				// On the last page nothing is requested; after 500 ms a toast says all data is
				// loaded and the footer spinner is closed.
				mPullRefreshListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						ToastUtils.showMessage(mContext, "数据已加载完");
						mPullRefreshListView.onRefreshComplete();
					}
				}, 500);
			} else {
				// Asks for the page that pagebean reports as next, to be appended to the list.
				queryFromServer(pagebean.getNextPage(), PageBeanImpl.LENGTH, UP);
			}
		} else {
			queryFromServer(PageBeanImpl.FIRSTPAGE, PageBeanImpl.LENGTH, UP);
		}
	}

	/**
	 * The click position is shifted down by one before indexing list, so position 1 maps to the
	 * first order.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mContext,
					getString(R.string.no_connection));
			return;
		}
		FindPendingOrder order = list.get(position-1);
		order.getBespeakId();
	}

	/**
	 * Request code used when opening OrderDetailNewActivity for type 2 bookings.
	 */
	public static final int REQUESTCODE_ORDERDETAIL = 1;

	/**
	 * A type 2 detail screen (request code 1) causes a reload only when it returns result code
	 * 100; a type 1 screen (request code 6001) causes a reload whatever it returns.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUESTCODE_ORDERDETAIL:
			if (resultCode == 100) {
				mPullRefreshListView.setRefreshing();
			}
			break;
		case 6001:
		   mPullRefreshListView.setRefreshing();
            break;
		default:
			break;
		}

	}

	/**
	 * Loads one page of bookings, 15 rows, for this staff member and tenant; the page number is
	 * sent as a string.
	 */
	private void queryFromServer(int page, int length, final int state) {
		// When offline the spinner is closed right away, because no response callback will ever do
		// it.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mActivity,
					getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(mContext));
		params.put("rows", "15");
		params.put("tenantId", UserUtil.getTenantId(mContext));
		params.put("page", page + "");
		client = new AsyncHttpClient();
		client.post(ClientApi.getOrderList, params,
				new AsyncHttpResponseHandler() {

					// Restores pull in both directions, because reloads started by code first
					// limit the list to pull-from-start, and then closes the spinner.
					@Override
					public void onFinish() {
						mPullRefreshListView
								.setMode(PullToRefreshBase.Mode.BOTH);
						mPullRefreshListView.onRefreshComplete();
					}

					// A connect timeout and other failures get different toasts; the list is left
					// as it was.
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						if (error instanceof ConnectTimeoutException) {
							ToastUtils.showMessage(getActivity(),
									"网络超时，请刷新！", 1);
						} else {
							ToastUtils.showMessage(getActivity(),
									"未获取到数据，请刷新！",
									0);
						}
						mPullRefreshListView.onRefreshComplete();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							String result = new String(responseBody);
							// A pull-down clears the list before parsing, so if parsing gives null
							// the list stays empty and pagebean becomes null, and the next pull-up
							// will ask for the first page again.
							if (DOWN == state) {
								list.clear();
								pagebean = (PageBeanImpl<FindPendingOrder>) JSONParser
										.getContent(
												result,
												new TypeToken<PageBeanImpl<FindPendingOrder>>() {
												}.getType());
								if (pagebean != null) {
									list.addAll(pagebean.getList());
								}
							} else {
								// A pull-up skips a blank body and a null parse, keeping the old
								// pagebean; otherwise pagebean advances to this page, so the next
								// pull-up asks for the page after it.
								if (!StringUtils.isBlank(result)) {
									PageBeanImpl<FindPendingOrder> pbean = (PageBeanImpl<FindPendingOrder>) JSONParser
											.getContent(
													result,
													new TypeToken<PageBeanImpl<FindPendingOrder>>() {
													}.getType());
									if (pbean != null) {
										pagebean = pbean;
										List<FindPendingOrder> lt = pagebean
												.getList();
										list.addAll(lt);
									}
								}
							}
							// The empty-state layout is shown only when no bookings remain after
							// this response.
							if (list.size() == 0) {
								orderlistNoorder.setVisibility(View.VISIBLE);
							} else {
								orderlistNoorder.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
						}

						catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	private void ConfirmOrder(FindPendingOrder order, long orderid) {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mActivity,
					getString(R.string.no_connection));
			return;
		}
		RequestSignParams params = new RequestSignParams(mContext);
		params.put("orderId", orderid);
		params.addDeviceIdSign();
		client = new AsyncHttpClient();
		client.post("http://api.example/order/confirm", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						ProgressDialogUtil.showCustomProgressDialog(mContext);
					}

					@Override
					public void onFinish() {
						ProgressDialogUtil.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						if (error instanceof ConnectTimeoutException) {
							ToastUtils.showMessage(getActivity(),
									"网络超时，请刷新！", 1);
						} else {
							ToastUtils.showMessage(getActivity(),
									"未获取到数据，请刷新！",
									0);
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {

							String result = new String(responseBody);
							String msg = JSONParser.getMsg(result);
							ToastUtils.showMessage(mContext, msg + "");
							if (JSONParser.getRet(result) == 0) {
								mPullRefreshListView.setRefreshing();
							}
						}

						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Acts only on type 2 events with a non-null, non-zero bespeakId in the custom content; a
	 * custom content that is not valid JSON throws JSONException out of this handler.
	 */
	@Subscribe
	public void onShowNewOrderEvent(NewOrderEvent event) throws JSONException {
		if (event != null && event.getType() == 2) {
			String customContent = event.getConsumContent();
			final String content = event.getContent();
			JSONObject json = new JSONObject(customContent);
			if (!json.isNull("bespeakId")) {
				long bespeakId = json.getLong("bespeakId");
				if (bespeakId!=0){
					showSettingDialog(content, bespeakId);
				}
			}
		}
		Log.d("cym", "onShowNewOrderEvent");
	}
	/**
	 * The listeners are set again on each call, so the buttons always act on the latest bespeakId;
	 * the first button closes the dialog and reloads the list, the second closes it and accepts
	 * the booking through dealOrder.
	 */
	public void showSettingDialog(String message,final long bespeakId) {
		if (mDialogBuilder == null) {
			mDialogBuilder = DialogNewOrderBuilder.getInstance(mContext);
		}
		mDialogBuilder.setButton1Click(new View.OnClickListener() {
			public void onClick(View v) {
				mDialogBuilder.dismiss();
				Log.i(TAG, "------setButton1Click-----------");
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();

			}
		}).setButton2Click(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i(TAG, "------setButton2Click-----------");
				mDialogBuilder.dismiss();
				if (bespeakId != 0) {
					dealOrder(bespeakId);
				}
			}
		}).withMessageNew(message).withEffect(Effectstype.Slidetop)
				.isCancelableOnTouchOutside(false).show();
	}


	/**
	 * Fetches one booking by id with a progress dialog shown; on success the body and the type are
	 * passed to completeTask, and parse errors are only printed.
	 */
	private void getOrderDetail(String orderid,final int orderType) {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mContext,
					getString(R.string.no_connection));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tenantId", UserUtil.getTenantId(mContext));
		params.put("bespeakId", orderid);
		client = new AsyncHttpClient();
		client.post(ClientApi.getOrderDetail, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						ProgressDialogUtil.showCustomProgressDialog(mContext);
					}

					@Override
					public void onFinish() {
						ProgressDialogUtil.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						if (error instanceof ConnectTimeoutException) {
							ToastUtils.showMessage(mContext, "网络超时，请刷新！",
									1);
						} else {
							ToastUtils.showMessage(mContext, "未获取到数据，请刷新！",
									0);
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {

							String result = new String(responseBody);
							Log.i(TAG, "---------------------" + result);
							completeTask(result,orderType);
						}

						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * isAllow defaults to false when the key is missing or null. Type 1 builds an Orders from the
	 * "content" field and opens OrderDetailActivity with request code 6001. Type 2 parses the
	 * whole response as a FindPendingOrder and opens OrderDetailNewActivity with
	 * REQUESTCODE_ORDERDETAIL. Any other type opens nothing.
	 */
	private void completeTask(String jsonString,int orderType) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		boolean isAllow = false;
		if (!json.isNull("isAllow")) {
			isAllow = json.getBoolean("isAllow");
		}

        int bespeakType=orderType;
		if (bespeakType==1){
			Orders order = Orders.fromJson(json.getString("content"));
			Intent intent = new Intent(mContext, OrderDetailActivity.class);
			intent.putExtra("order", order);
			intent.putExtra("isAllow", isAllow);
			startActivityForResult(intent, 6001);
		}else if (bespeakType==2){
			FindPendingOrder findPendingOrder = (FindPendingOrder) JSONParser.getContent(jsonString,FindPendingOrder.class);
			Intent intent = new Intent(mContext, OrderDetailNewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", findPendingOrder);
			bundle.putBoolean("isAllow", isAllow);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUESTCODE_ORDERDETAIL);
		}

	}

	/*接单*/
	private void dealOrder(long bespeakId) {
		// Accepts a booking from the new-order dialog. On success the list is reloaded from the
		// first page, and the server message is shown as a toast either way.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mContext,
					getString(R.string.no_connection));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tenantId", UserUtil.getTenantId(mContext));
		params.put("bespeakId", bespeakId + "");
		client = new AsyncHttpClient();
		// Sets a 10-second timeout, given in milliseconds.
		client.setTimeout(10 * 1000);
		client.post(ClientApi.dealOrder, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						ProgressDialogUtil.dismiss();
						Log.i("hck", "onFinish");
					}

					@Override
					public void onStart() {
						super.onStart();
						ProgressDialogUtil.showCustomProgressDialog(mContext);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Log.e("hck", " onFailure" + error.toString());
						ProgressDialogUtil.dismiss();
						if (error instanceof ConnectTimeoutException) {
							ToastUtils.showMessage(mContext, "网络超时，请刷新！",
									1);
						} else {
							ToastUtils.showMessage(mContext, "未获取到数据，请刷新！",
									0);
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						Log.i("hck", "onSuccess " + new String(responseBody));
						try {

							JSONObject json = new JSONObject(new String(responseBody));
							if (json != null) {
								// ret is read as a string, so a numeric 0 in the response reads as
								// "0" and counts as success. A missing ret or msg throws
								// JSONException, which is caught, so no toast is shown and no
								// reload happens.
								String state = json.getString("ret");
								String msg = json.getString("msg");
								if (state.equals(0+"")||state==0+"") {
									mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									mPullRefreshListView.setRefreshing();
								}
								ToastUtils.showMessage(mContext, msg,
										1);
							}

						}

						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Used for rows in serve state 4. It posts to the same dealOrder endpoint as dealOrder, but
	 * reads the message and code through JSONParser, showing the message before checking for code
	 * 0.
	 */
	private void confirmOrder(String bespeakId) {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mActivity,
					getString(R.string.no_connection));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tenantId", UserUtil.getTenantId(mContext));
		params.put("bespeakId", bespeakId + "");
		client = new AsyncHttpClient();
		client.setTimeout(10 * 1000);
		client.post(ClientApi.dealOrder, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						ProgressDialogUtil.showCustomProgressDialog(mContext);
					}

					@Override
					public void onFinish() {
						ProgressDialogUtil.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (error instanceof ConnectTimeoutException) {
							ToastUtils.showMessage(getActivity(), "网络超时，请刷新！",
									1);
						} else {
							ToastUtils.showMessage(getActivity(),
									"未获取到数据，请刷新！",
									0);
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {

							String result = new String(responseBody);
							String msg = JSONParser.getMsg(result);
							ToastUtils.showMessage(mContext, msg);
							if (JSONParser.getRet(result) == 0) {
								mPullRefreshListView
										.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								mPullRefreshListView.setRefreshing();
							}
						}

						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Used for rows in serve state 1. It posts the booking id to the start-service endpoint and
	 * applies the same ret-equals-"0" test as dealOrder before reloading.
	 */
	private void startServiceOrder(String bespeakId) {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mContext,
					getString(R.string.no_connection));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tenantId", UserUtil.getTenantId(mContext));
		params.put("bespeakId", bespeakId);
		client = new AsyncHttpClient();
		client.setTimeout(10 * 1000);
		client.post(ClientApi.startServiceOrder, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						ProgressDialogUtil.dismiss();
						Log.i("hck", "onFinish");
					}

					@Override
					public void onStart() {
						super.onStart();
						ProgressDialogUtil.showCustomProgressDialog(mContext);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Log.e("hck", " onFailure" + error.toString());
						ProgressDialogUtil.dismiss();
						if (error instanceof ConnectTimeoutException) {
							ToastUtils.showMessage(mContext, "网络超时，请刷新！",
									1);
						} else {
							ToastUtils.showMessage(mContext, "未获取到数据，请刷新！",
									0);
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						Log.i("hck", "onSuccess " + new String(responseBody));
						try {

							JSONObject json = new JSONObject(new String(responseBody));
							if (json != null) {
								String state = json.getString("ret");
								String msg = json.getString("msg");
								if (state.equals(0+"")||state==0+"") {
									mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									mPullRefreshListView.setRefreshing();
								}
								ToastUtils.showMessage(mContext, msg,
										1);
							}

						}

						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Used for rows in serve state 2. Unlike the other actions, the result is judged by the
	 * boolean "state" field instead of ret.
	 */
	private void endServiceOrder(String bespeakId) {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mContext,
					getString(R.string.no_connection));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tenantId", UserUtil.getTenantId(mContext));
		params.put("bespeakId", bespeakId);
		client = new AsyncHttpClient();
		client.setTimeout(10 * 1000);
		client.post(ClientApi.endServiceOrder, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						ProgressDialogUtil.dismiss();
						Log.i("hck", "onFinish");
					}

					@Override
					public void onStart() {
						super.onStart();
						ProgressDialogUtil.showCustomProgressDialog(mContext);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Log.e("hck", " onFailure" + error.toString());
						ProgressDialogUtil.dismiss();
						if (error instanceof ConnectTimeoutException) {
							ToastUtils.showMessage(mContext, "网络超时，请刷新！",
									1);
						} else {
							ToastUtils.showMessage(mContext, "未获取到数据，请刷新！",
									0);
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						Log.i("hck", "onSuccess " + new String(responseBody));
						try {

							JSONObject json = new JSONObject(new String(responseBody));
							if (json != null) {
								// optBoolean gives false when "state" is missing, so {"msg":"x"}
								// toasts and reloads, while {"state":true,"msg":"x"} only toasts.
								// A missing msg throws JSONException, so neither happens.
								boolean state = json.optBoolean("state");
								String msg = json.getString("msg");
								if (state==false) {
									ToastUtils.showMessage(mContext, msg,
											1);
									mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									mPullRefreshListView.setRefreshing();
								}else{
									ToastUtils.showMessage(mContext, msg,
											1);
								}
								
							}

						}

						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}
}
