/*
 * Shows the signed-in staff member's clients as a paged list that is filled from a server query.
 * Pulling down reloads page 1 and replaces the list, and pulling up asks for the next page and
 * appends it. The search box, the filter dialog and onResume only change shared fields (page,
 * cardCode, isSearch, queryType and the filter dates), narrow the mode to PULL_FROM_START and call
 * setRefreshing. That routes through onPullDownToRefresh into queryFromServer. The HTTP callbacks
 * then undo the page change when a fetch yields nothing and restore Mode.BOTH.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.dialog.DialogClients;
import com.quadero.app.domain.Clients;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.ClientsAdapter;
import com.quadero.app.util.ActivityIntentTools;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class MyClientActivity extends SwipeBackActivity implements
		OnRefreshListener2, OnEditorActionListener {
	
	private static final String TAG = "MyClientActivity";
	private EditText mSearchEdit;
	private Button mClearButton;
	private PullToRefreshListView mPullRefreshListView;
	
	/**
	 * Backing list shared with mAdapter. It is mutated in place, by clear/addAll on success and by
	 * remove/add on item taps, so the adapter keeps the same instance.
	 */
	private LinkedList<Clients> mDatasComment;
	private ClientsAdapter mAdapter;
	
	/**
	 * 1-based page number sent to the server. rows is the page size, so pull-up number n requests
	 * rows 10·n+1 to 10·(n+1).
	 */
	private int page = 1;
	private int rows = 10;
	/**
	 * Direction of the current fetch. After any pull exactly one of isDown and isUp is true, and
	 * onSuccess uses them to choose between replacing and appending.
	 */
	private boolean isDown = false;
	private boolean isUp = false;
	private AsyncHttpClient client;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButtonOne;
	private RadioButton mRadioButtonTwo;
	private RadioButton mRadioButtonThree;
	private RadioButton mRadioButtonFour;
	private String beginDate;
	private String paramStr = "";
	private String cardCode = "";
	/**
	 * 0 sends no filter parameters. The values 1, 2 and 3 come from the filter dialog and each
	 * adds its own set of filter parameters in queryFromServer.
	 */
	private int queryType = 0;
	private boolean isSearch = false;//搜索
	
	private String lastConsumeMoney;
	private String average;
	private String startDate;
	private String endDate;
	private String birthBeginDate;
	
	private String birthEndDate;
	private String itemTypeId;
	
	private boolean isFirst;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_client_list);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down reload and pull-up paging, and this activity receives both
		// callbacks.
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);

		initLayout();
		initTitleBar();
	}
	
	protected void initLayout() {
		mSearchEdit = (EditText) findViewById(R.id.txtSearchedit);
		mClearButton = (Button) findViewById(R.id.searchBtn);
		initDefaultViews();
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.my_clients));
		mTitleBar.setLeftBtnStatus(0);
		mTitleBar.setRightBtnStatus(0);
		mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_option);
		
		mTitleBar.setTitleBackGround();
		// The filter dialog is refused while a refresh is running, because its listener would
		// reset page and start another refresh on top of it.
		mTitleBar.setTopRightClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {//刷新时不允许点击
					showMoreMenuDialog();
				}
			}
		});
	}
	
	private void initDefaultViews() {
		mSearchEdit.setHint("输入姓名、手机号、助记码、卡号查找");
		mSearchEdit.setOnEditorActionListener(this);
		//加载默认的数据
		mDatasComment = new LinkedList<Clients>(); 
		mAdapter = new ClientsAdapter(this, mDatasComment);
		mPullRefreshListView.setAdapter(mAdapter);
		// A tap flips the item's checked flag and puts it back at the same index so the adapter
		// redraws it. The size check keeps remove() from running on an empty list.
		mAdapter.setItemStrsAndListeners(new ClientsAdapter.ClientsItemListener() {
			
			@Override
			public void onItemClick(Clients item, int position) {
				if (item != null) {
					Log.i(TAG, "mAdapter==" + position);
					if (item.isChecked()) {
						item.setChecked(false);
					} else {
						item.setChecked(true);
					}
				}
				
				if (mDatasComment != null && mDatasComment.size() > 0) {
					mDatasComment.remove(position);
					mDatasComment.add(position, item);
					
					mAdapter.setDataSet(mDatasComment);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		//点击进入会员详情
		mAdapter.setItemsDetailsListeners(new ClientsAdapter.ClientsDetailListener() {
			
			@Override
			public void onItemClick(Clients item, int position) {
				if (item != null) {
					// Only clients with a card account id open the detail screen. The whole
					// Clients object travels under the key "client".
					if(!Utils.isEmpty(item.getCardAccountId())) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("client", item);
						ActivityIntentTools.gotoActivityNotFinishWithBundle(MyClientActivity.this,ClientDetailsActivity.class, bundle);
					}
				}
			}
		});

		
		mClearButton.setOnClickListener(_OnClickL);
		mSearchEdit.addTextChangedListener(mTextWatcher);
		// Default beginDate used by queryType 1 until the filter dialog supplies another one.
		beginDate = DateUtil.getWeekDay(-2);
		
		// The first load is triggered through the list widget rather than by calling
		// queryFromServer directly, so the refresh header and isDown/page are set up the same way
		// as for a manual pull.
		mPullRefreshListView.setRefreshing();
	}

	View.OnClickListener _OnClickL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.searchBtn:
				// Searching stores the trimmed text and raises isSearch. The pull-down that
				// setRefreshing triggers then keeps cardCode instead of clearing it.
				cardCode = mSearchEdit.getEditableText().toString()
						.trim();

				page = 1;
				isSearch = true;
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
				break;

			default:
				break;
			}

		}
	};

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String editStr = s.toString().trim();
			// The search button appears only when the box holds non-blank text.
			if (StringUtils.isBlank(editStr)) {
				mClearButton.setVisibility(View.GONE);
			} else {
				mClearButton.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private void queryFromServer() {
		// Offline: the pull-up's page++ is undone so the next pull-up asks for the same page
		// again. The header is closed and both pull directions are re-enabled.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			mPullRefreshListView.setMode(Mode.BOTH);
			if (isUp && page > 1) {
				page--;
			}
			mPullRefreshListView.onRefreshComplete();
		} else {
			RequestParams params = new RequestParams();
			// Identity parameters are read from UserUtil on every request.
			params.put("staffId", UserUtil.getStaffId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));	
			params.put("deviceCode", UserUtil.getDeviceId(this));	
			
			params.put("page", page + "");
			params.put("rows", rows + "");
			
			// cardCode is sent on the request that follows a search and on the pull-ups after it;
			// onFinish and onFailure clear isSearch afterwards, and any other pull-down clears cardCode.
			if (isDown && !isSearch) {
				cardCode = "";
			}
			if (isSearch || !Utils.isEmpty(cardCode)) {
				try {
					params.put("cardCode", URLEncoder.encode(cardCode, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			Log.i(TAG, "cardCode==" + cardCode);
			
			// queryType 1 sends beginDate and itemTypeId as chosen in the dialog, or the default
			// beginDate if the dialog has not run.
			if (queryType == 1) {
				params.put("queryType", "1");
				params.put("beginDate", beginDate);
				params.put("itemTypeId", itemTypeId);
			}
			
			if (queryType == 2) {
				params.put("queryType", "2");
				if (!Utils.isEmpty(startDate)) {//开始时间
					params.put("endDate", startDate);
				}
				
				if (!Utils.isEmpty(endDate)) {//结束时间
					params.put("beginDate", endDate);
				}

				Log.i(TAG, "2========endDate==" + startDate + "==beginDate=="
						+ endDate + "--queryType----" + queryType);
			}
			
			// Birth-date range filter. Both bounds are sent as given, even when null.
			if (queryType == 3) {//按会员生日时间查询
				params.put("queryType", "3");//按会员生日时间查询
				params.put("birthBegin", birthBeginDate);//会员生日开始时间
				params.put("birthEnd", birthEndDate);//会员生日结束时间
			}
			
			Log.i(TAG, "tenantId=" + UserUtil.getTenantId(this) + "userId=" + UserUtil.getUserId(this) + "--queryType----" + queryType);
			// Each query builds its own client with a 15-second timeout. A connect timeout reaches
			// onFailure as ConnectTimeoutException and shows the timeout toast instead of the
			// generic one.
			client = new AsyncHttpClient();
			client.setTimeout(15 * 1000);
			client.get(MyClientActivity.this, ClientApi.getVipList, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFinish() {
					// Runs after onSuccess or onFailure. It clears the one-shot search flag and
					// re-enables both pull directions, which the search and filter paths narrowed
					// to PULL_FROM_START.
					isSearch = false;
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(Mode.BOTH);
					Log.i("hck", "onFinish");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure" + error.toString());
					mPullRefreshListView.onRefreshComplete();
					isSearch = false;
					mPullRefreshListView.setMode(Mode.BOTH);
					// Same rollback as the offline branch. A failed pull-up from page 2 returns
					// page to 1.
					if (isUp && page > 1) {
						page--;
					}
					if (error instanceof ConnectTimeoutException) {
						ToastUtils
								.showMessage(MyClientActivity.this,
										"网络超时，请重新刷新！", 1);
					} else {
						ToastUtils.showMessage(MyClientActivity.this,
								"暂无数据，请重新刷新！",
								1);

					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					Log.i("hck", "onSuccess ");
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						List<Clients> clients = null;
						// clients stays null unless "state" is true and "memberList" is present. A
						// false state, a missing list and an empty list are all handled as "no
						// rows".
						if (json != null) {
							if (!json.isNull("state")) {
								boolean isState = json.getBoolean("state");
								if (isState && !json.isNull("memberList")) {
									String memberList = json.getString("memberList");
									clients =  Clients.constructStatuses(memberList);
								}

							}
						}
						
						// Pull-down replaces the list, so an empty result leaves it empty and
						// shows the no-data toast.
						if (isDown) {//下拉刷新清除
							mDatasComment.clear();
							if(clients != null && clients.size() > 0) {
								mDatasComment.addAll(clients);
							}else {
								ToastUtils.showMessage(MyClientActivity.this, "暂无数据！", 1);
							}
							mAdapter.notifyDataSetChanged();
						}

						// Pull-up appends. For example, from page 3 the request asks for page 3;
						// if it comes back empty, page returns to 2 and an end-of-data toast is
						// shown.
						if (isUp) {
							if(clients != null && clients.size() > 0) {
								mDatasComment.addAll(clients);
								mAdapter.notifyDataSetChanged();
							}else {
								ToastUtils.showMessage(MyClientActivity.this, "数据加载完！", 1);
								if (page > 1) {
									page--;
								}
							}
							mPullRefreshListView.onRefreshComplete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Timestamp for the header's "last updated" label, formatted with DateUtils.
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), 131584);
		// Only the start-side loading layout gets the refresh labels; the end side is set in
		// onPullUpToRefresh.
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("释放开始刷新");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后更新时间:" + label);
		onPullDownListView();
	}
	
	/**
	 * Every pull-down restarts from page 1 and marks the fetch as a replacement. While the request
	 * runs, the mode is narrowed so a pull-up cannot start a second fetch.
	 */
	public void onPullDownListView() {
		isDown = true;
		isUp = false;
		page = 1;
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		queryFromServer();
	}

	@SuppressLint("NewApi")
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), 131584);
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放开始加载");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后加载时间:" + label);
		onPullUpListView();
	}
	/**
	 * page is raised before the request; onSuccess lowers it again if that page comes back empty,
	 * and onFailure lowers it if the request fails.
	 */
	public void onPullUpListView() {
		isUp = true;
		isDown = false;
		page++;
		// Both directions stay enabled during a load-more.
		mPullRefreshListView.setMode(Mode.BOTH);
		queryFromServer();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels in-flight requests that the most recent client tied to this activity, so their
		// callbacks do not touch the list after destroy.
		if (client != null) {
			client.cancelRequests(this, true);
		}
		super.onDestroy();
	}
	
	private DialogClients mDialogMoreMenu = null;
	private void showMoreMenuDialog() {
		// The dialog is built once and reused, but the listener is installed again on each open.
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogClients(MyClientActivity.this, R.style.dialog_transparent);
		}
		mDialogMoreMenu.setItemsListeners(new DialogClients.DialogClientsItemListener() {

			@Override
			public void onItemRightStrClick(int type, String beginDate, String itemType, String lastConsumeMoney,
					String average, String startDate, String endDate, String birthBeginDate, String birthEndDate) {
				Log.i(TAG, "type===" + type);
				// Copies every value the dialog reports into the fields queryFromServer reads.
				// Nulls simply overwrite the previous filter.
				queryType = type;
				MyClientActivity.this.beginDate = beginDate;
				MyClientActivity.this.itemTypeId = itemType;
				MyClientActivity.this.lastConsumeMoney = lastConsumeMoney;
				MyClientActivity.this.average = average;
				
				MyClientActivity.this.startDate = startDate;
				MyClientActivity.this.endDate = endDate;
				MyClientActivity.this.birthBeginDate = birthBeginDate;
				MyClientActivity.this.birthEndDate = birthEndDate;
				
				Log.i(TAG, "beginDate=" + MyClientActivity.this.beginDate + "paramSttt=" + itemType 
						+ "paramStr4==" + startDate
						+ "paramStr5==" + endDate 
						+ "paramStr6==" + birthBeginDate
						+ "paramStr7" + birthEndDate);
				
				// A new filter always starts from page 1, and the list is reloaded through the
				// pull-down path.
				page = 1;
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		});
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action runs a query; it follows the same steps as the search
		// button.
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			
			cardCode = mSearchEdit.getEditableText().toString()
					.trim();

			page = 1;
			isSearch = true;
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullRefreshListView.setRefreshing();
			
			break;

		default:
			break;
		}
		// Returning true consumes every editor action, including ones other than search.
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each time the activity returns to the foreground, the list reloads from page 1 with the
		// current search and filter state.
		page = 1;
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullRefreshListView.setRefreshing();
	}
}
