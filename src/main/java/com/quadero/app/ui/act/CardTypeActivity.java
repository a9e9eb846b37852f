/*
 * Shows the movement records of one card account in a pull-to-refresh list. The cardType extra
 * picks the title, the header label and which of three server endpoints is queried. Pulling down
 * reloads page 1 and replaces the list, while pulling up requests the next page of rows records
 * and appends it. The pull handlers set page, isDown and isUp, queryFromServer posts with them,
 * and the response callbacks read them to decide between replacing and appending. The callbacks
 * also step page back after a pull-up that brings nothing.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.domain.CardType;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.CardTypeAdapter;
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

public class CardTypeActivity extends SwipeBackActivity
		implements PullToRefreshBase.OnRefreshListener2 {
	private static final String TAG = "CardTypeActivity";
	/**
	 * page is the page that was last requested, and rows is the page size sent with every request.
	 * After page 2 loads, a pull-up asks for page 3. If page 3 fails or comes back empty, page
	 * drops back to 2, so the next pull-up asks for page 3 again.
	 */
	private int page = 1;
	private int rows = 15; 
	private int cardType;//卡类型：0为储值账户，1为欠款，2为积分
	private String cardId;
	private String customerId;
	private String cardAccount;
	private String cardName;
	private String titleString;
	private TextView nameTextView,accountTextView;
	
	private LinkedList<CardType> mDatasComment;
	private CardTypeAdapter mAdapter;
	private PullToRefreshListView mPullRefreshListView;
	
	/**
	 * The two pull handlers set these flags so that exactly one is true. Both stay false until the
	 * first pull callback runs.
	 */
	private boolean isDown = false;
	private boolean isUp = false;
	private AsyncHttpClient client ;

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.getId();
		}
	};
	
	@SuppressLint("NewApi") 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_type_list);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.card_type_pull_refresh_list);
		// The mode is narrowed to pull-from-start again in initDefaultViews, and onFinish restores
		// it to both directions. Paging from the bottom therefore stays off until the first load
		// has finished.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		// When the cardType extra is missing, it defaults to 0.
		cardType =getIntent().getIntExtra("cardType",0);
		cardId =getIntent().getStringExtra("cardId");
		customerId =getIntent().getStringExtra("customerId");
		cardAccount =getIntent().getStringExtra("cardAccount");
		cardName =getIntent().getStringExtra("cardName");
		initLayout();
		initTitleBar();
	}

	protected void initLayout() {

		nameTextView = (TextView) findViewById(R.id.cart_type_content_name);
		accountTextView = (TextView) findViewById(R.id.cart_type_account);
		// A cardType other than 0, 1 or 2 leaves titleString null and the name label unchanged.
		if(cardType==0){

			titleString = "储值账户查询";
			if (!Utils.isEmpty(cardName))
				nameTextView.setText(cardName);
			else
				nameTextView.setText("账户");
		}else if(cardType==1){

			titleString = "欠款查询";

			nameTextView.setText("当前欠款");
		}else if(cardType==2){

			titleString = "积分账户查询";

			nameTextView.setText("可用积分");
		}

		// This may show null or empty here; onSuccess then fills the header from the newest
		// record.
		accountTextView.setText(cardAccount);
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// titleString is set in initLayout, which is why onCreate calls initLayout before
		// initTitleBar.
		mTitleBar.setTopTitle(titleString);
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setRightBtnIcon(R.drawable.appoint_date_normal);
	}
	
	
	
	private void initDefaultViews() {
		mDatasComment = new LinkedList<CardType>();
		mAdapter = new CardTypeAdapter(CardTypeActivity.this,mDatasComment,cardType);
		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Because the mode is pull-from-start, this programmatic refresh fires the pull-down
		// callback, so the first load fetches page 1 and replaces the list.
		mPullRefreshListView.setRefreshing();
	}
	
	//加载数据
	private void queryFromServer( ) {
		if (NetworkUtils.isNetwork(CardTypeActivity.this)) {
			// The balances endpoint is the default, so cardType 0 and any unrecognised type both
			// use it.
			String Url = ClientApi.getCardBalances;
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(CardTypeActivity.this));
			params.put("visitId", UserUtil.getVisitId(CardTypeActivity.this));
			params.put("tenantId", UserUtil.getTenantId(CardTypeActivity.this));
			params.put("userId", UserUtil.getUserId(CardTypeActivity.this));
			params.put("deviceCode", UserUtil.getDeviceId(CardTypeActivity.this));
			params.put("page", page + "");
			params.put("rows", rows + "");
			params.put("cardAccountId", cardId);
			params.put("memberId", customerId);
			if(cardType==1){
				Url=ClientApi.getCardDebt;
			}else if(cardType==2){
				Url=ClientApi.getCardPoints;
			}
			// A new client is created for each request and kept in the field, so onDestroy can
			// cancel the request bound to this activity. The timeout is in milliseconds, 15
			// seconds here.
			client = new AsyncHttpClient();
			client.setTimeout(15000);
			client.post(CardTypeActivity.this, Url, params,new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {
					// onFinish runs after both success and failure, so the spinner always stops
					// and pulling in both directions comes back.
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					mPullRefreshListView.onRefreshComplete();
					// This undoes the page++ from onPullUpListView, so a retry asks for the same
					// page again.
					if (isUp && page > 1)
						page -= 1;
					// A connect timeout gets its own long toast; every other failure gets a short
					// generic one.
					if (arg3 instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(CardTypeActivity.this, "网络超时，请刷新！",
								Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(CardTypeActivity.this, "未获取到数据，请刷新！",
								Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						Log.i("",new String(arg2));
						JSONObject responseObj = new JSONObject(new String(arg2));// 转换成json
						List<CardType> list = null;
						if (responseObj != null) {

						    // The response must hold a boolean "state" and a string "data". If
						    // either key is missing, a JSONException goes to the catch below. When
						    // state is false, list stays null and is treated like an empty page.
						    boolean hasData = responseObj.getBoolean("state");
							if (hasData) {
								String data = responseObj.getString("data");
								if (data != null) {
									list  = CardType.constructStatuses(data);
								}
							}
						}
						// A pull-down always clears the list before adding, so a failed or empty
						// reload leaves the list empty.
						if(isDown){//下拉刷新
							mDatasComment.clear();
							if (list != null && list.size() > 0) {
								mDatasComment.addAll(list);
								// With no figure handed in, the header shows the account's figure after
								// its newest movement.
								if (Utils.isEmpty(cardAccount)) {
									// The header figure is chosen by cardType: debt for 1, points
									// for 2 and the total for anything else.
									CardType newest = list.get(0);
									accountTextView.setText(cardType == 1 ? newest.getLeftDebtAmount()
											: cardType == 2 ? newest.getLeftScore() : newest.getLeftTotalAmount());
								}
							} else {
								ToastUtils.showMessage(CardTypeActivity.this,"暂无数据！", Toast.LENGTH_SHORT);
							}
							mAdapter.notifyDataSetChanged();
						}
						if(isUp){//上拉加载
							if (list != null && list.size() > 0) {
								mDatasComment.addAll(list);
								mAdapter.notifyDataSetChanged();
							}else{
								// When a pull-up returns nothing, page goes back, so the next
								// pull-up asks for the same page again.
								if(page>1)
									page-=1;
							}
						}
					} catch (Exception e) {
						// Any failure while parsing or building records, including in
						// CardType.constructStatuses, ends here. It is handled like a network
						// failure: the page rolls back on a pull-up and the user sees a toast.
						e.printStackTrace();
						if (isUp && page > 1)
							page -= 1;
						ToastUtils.showMessage(CardTypeActivity.this, "未获取到数据，请刷新！",
								Toast.LENGTH_SHORT);
					}
				}
			});
		} else {
			// Without a network, no request is made, so the refresh has to be completed here and
			// the pull-up's page increment undone.
			ToastUtils.show_net_prompt(CardTypeActivity.this,getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			if (isUp && page > 1)
				page -= 1;
		}
	}
	
	@Override
	protected void onDestroy() {
		// client is null if no request was ever started. Passing true lets running requests be
		// interrupted, and only requests posted with this activity as context are cancelled.
		if(client!=null)
			client.cancelRequests(CardTypeActivity.this, true);
		super.onDestroy();
	}

	/**
	 * @函数名 :onPullDownToRefresh
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// These proxies change only the labels of the top loading layout, leaving the bottom one
		// as it is.
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel(
						getResources().getString(
								R.string.refresh_loading_content));
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel(
						getResources().getString(
								R.string.refresh_loading_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel(
						getResources().getString(
								R.string.refresh_loading_content_up));
		onPullDownListView();
	}

	/**
	 * @函数名 :onPullDownListView
	 */
	public void onPullDownListView() {
		// Pull-up is disabled while page 1 reloads. Resetting page to 1 makes paging start over
		// from the first page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		page = 1;
		isDown = true;
		isUp = false;
		queryFromServer( );
		
	}

	/**
	 * @函数名 :onPullUpToRefresh
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		mPullRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getResources().getString(
								R.string.refresh_loading_more_content));
		mPullRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setPullLabel(
						getResources().getString(
								R.string.refresh_loading_more_content_down));
		mPullRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getResources().getString(
								R.string.refresh_loading_more_content_up));
		onPullUpListView();
	}

	/**
	 * @函数名 :onPullUpListView
	 */
	public void onPullUpListView() {
		// page is increased before the request, and every failure path above decreases it again.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		isUp = true;
		isDown = false;
		page++;
		queryFromServer();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
