/*
 * Runs a two-tab reminder screen: one tab lists in-store visit reminds and the other lists
 * birthday reminds, each in a pull-to-refresh list that loads pages from the server by POST
 * through one shared AsyncHttpClient. A pull-down reloads page one and a pull-up asks for the next
 * page. Direction flags set before each request tell the success handler whether to replace or
 * append the rows, and page counters step back when a page fails or comes back empty. The remind
 * tab keeps an unfiltered copy of every loaded row, so typed search text can filter the visible
 * list and later restore it. Adapter callbacks open detail screens, start SMS or phone calls, or
 * mark a row as dealt with and drop it locally.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.dialog.DialogBirthRemind;
import com.quadero.app.dialog.DialogBirthRemind.DialogBirthListener;
import com.quadero.app.dialog.DialogReminds;
import com.quadero.app.dialog.DialogReminds.DialogRemindsItemListener;
import com.quadero.app.domain.BirthRemindModel;
import com.quadero.app.domain.Reminds;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.RemindBirthAdapter;
import com.quadero.app.ui.adapter.RemindNewAdapter;
import com.quadero.app.ui.adapter.RemindNewAdapter.RemindConsumeListener;
import com.quadero.app.ui.adapter.RemindNewAdapter.RemindNextConsumeListener;
import com.quadero.app.util.ActivityIntentTools;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 到店提醒
 */
public class RemindNewActivity extends SwipeBackActivity implements
		OnRefreshListener2, TextView.OnEditorActionListener{
	private static final String TAG = "RemindNewActivity";

	private PullToRefreshListView mPullRefreshListView;

	private DialogReminds mDialogMoreMenu = null;// 提醒更多菜单

	/**
	 * Value sent as dayCount with the remind query. An empty string leaves that parameter out of
	 * the request. The radio buttons set it, and picking a date in the menu dialog clears it.
	 */
	private String paramStr = "";// 提醒类型

	/**
	 * One-based page of reminds. A pull-down resets it to 1, and a pull-up raises it before the
	 * request and lowers it again when the request fails or returns no rows.
	 */
	private int page = 1;// 当前页
	private int rows = 15;// 每页条数

	private AsyncHttpClient client;
	
	/**
	 * List the remind adapter shows. While search text is present it holds only the matching
	 * subset of tempList.
	 */
	private LinkedList<Reminds> mDatasComment;
	private RemindNewAdapter mAdapter;
	/**
	 * Direction of the current remind load: the success handler clears and refills the lists when
	 * isDown is set, and appends when isUp is set. Each pull sets one flag and clears the other.
	 */
	private boolean isDown = false;
	private boolean isUp = false;
	
	private RadioGroup remindRadioGroup;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	private RadioButton radioButton4;
	/**
	 * Date picked in the menu dialog, sent as remindDate only when it is not empty.
	 */
	private String remindDate;
	
	private EditText searchEdit;
	private Button searchButton;
	private RelativeLayout searchHeaderLayout;
	
	/**
	 * Every remind loaded so far, across all pages and never filtered. Search filters from this
	 * list and restores from it.
	 */
	private LinkedList<Reminds> tempList;
	
	private int birthPage = 1;// 当前页
	private int birthRows = 15;// 每页条数
	private LinkedList<BirthRemindModel> mBirthReminds;
	private RemindBirthAdapter birthRemindAdapter;
	private PullToRefreshListView birthDayListView;
	/**
	 * Birthday-list counterparts of isDown and isUp, read by queryBirthsFromServer in the same
	 * way.
	 */
	private boolean isDownBirth = false;
	private boolean isUpBirth = false;
	/**
	 * True while the remind tab is visible. The top-right button reads it to decide which dialog
	 * to open.
	 */
	private boolean isRemindOrBirth = true;
	private DialogBirthRemind mDialogBirthRemind = null;// 生日提醒
	
	private LinearLayout remindLayout;
	private LinearLayout birthLayout;
	
	/**
	 * Birthday range sent as birthdayStartDate and birthdayEndDate. Each bound is omitted from the
	 * request when it is empty.
	 */
	private String birthStartDate;
	private String birthEndDate;
	
	private boolean isFirst;
	
	/**
	 * Stays false until the left title button has been clicked once. That first click only sets
	 * the flag and changes no view.
	 */
	private boolean isFirstLunch = false;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both lists allow pulling from either end and share this activity as their refresh
		// listener. The pull callbacks tell them apart by their refreshable view. The lists are
		// looked up before initLayout because initDefaultViews attaches adapters to them and can
		// start the first load.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_new_list);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.remind_pull_refresh_list);
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		
		birthDayListView = (PullToRefreshListView) findViewById(R.id.birthday_pull_refresh_list);
		birthDayListView.setMode(Mode.BOTH);
		birthDayListView.setOnRefreshListener(this);
		initLayout();
		initTitleBar();
	}

	/**
	 * Wires the search box to the text watcher and the editor action. initDefaultViews runs last
	 * because it needs the radio group and both tab layouts found here.
	 */
	protected void initLayout() {
		remindRadioGroup = (RadioGroup) findViewById(R.id.reminds_radio_group);
		searchEdit = (EditText) findViewById(R.id.txtSearchedit);
		searchButton = (Button) findViewById(R.id.searchBtn);
		searchEdit.addTextChangedListener(mTextWatcher);
		searchEdit.setHint("输入姓名、手机号、助记码、卡号查找");
		searchEdit.setOnEditorActionListener(this);
		searchHeaderLayout = (RelativeLayout) findViewById(R.id.search_header_re);
		
		remindLayout = (LinearLayout) findViewById(R.id.remind_linear_layout);
		birthLayout = (LinearLayout) findViewById(R.id.birthday_linear_layout);
		initDefaultViews();
	}

	/** 初始化标题栏 */
	@Override
	protected void initTitleBar() {
		// Sets up the title bar as a three-button switcher whose left and right buttons select the
		// remind and birthday tabs. The top-right button opens a filter dialog for whichever tab
		// is showing.
		super.initTitleBar(); 
		mTitleBar.setTopTitle(getString(R.string.reminds));   
		mTitleBar.setLeftBtnStatus(View.GONE);
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setRightBtnIcon(R.drawable.appoint_date_normal);
		mTitleBar.setMLineStatus(View.GONE);
		mTitleBar.setNLinearStatus(View.VISIBLE);
		mTitleBar.setLeftButton("到店提醒");
		mTitleBar.setCenterButton2("区域");
		mTitleBar.setRightButton("生日提醒");
		mTitleBar.setCenter2State(View.GONE);
		if(null != mTitleBar){
		mTitleBar.setTitleLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Every click after the first shows the remind tab. It loads from the server only
				// when no reminds have been loaded yet, so switching back keeps rows already
				// shown.
				if(isFirstLunch){
					remindLayout.setVisibility(View.VISIBLE);
					birthLayout.setVisibility(View.GONE);
					isRemindOrBirth = true;
					mTitleBar.setRightBtnIcon(R.drawable.appoint_date_normal);
					if(mDatasComment == null || mDatasComment.size() == 0){
						queryFromServer();
					}
				}
				isFirstLunch = true;
			}
		});
		mTitleBar.setTitleRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				remindLayout.setVisibility(View.GONE);
				birthLayout.setVisibility(View.VISIBLE);
				// Shows the birthday tab and swaps the top-right icon. The tab's first refresh
				// starts only when its list is still empty.
				isRemindOrBirth = false;
				mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_create);
				Log.i(TAG, "------------------------------------------------------------------------" + mBirthReminds.size());
				
				if(mBirthReminds == null || mBirthReminds.size() == 0){
					// Setting PULL_FROM_START before setRefreshing makes the library report this
					// as a pull-down, so onPullDownToRefresh reloads birthday page one.
					birthDayListView.setMode(Mode.PULL_FROM_START);
					birthDayListView.setRefreshing();
				}
				
			}
		});
		
		mTitleBar.mR.performClick();
		}
		
		//右键点击事件
		mTitleBar.setTopRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.i(TAG, "right===");
				// A dialog opens only when the visible list is not mid-refresh, so a filter change
				// cannot start while a load is in flight.
				if(isRemindOrBirth){
					if(mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
						showMoreMenuDialog();
					}
				} else {
					if(birthDayListView != null && !birthDayListView.isRefreshing()) {
						showBirthDialog();
					}
				}
				
			}
		});
	}

	/**
	 * Builds both adapters over the lists this activity owns and then mutates in place. Adapter
	 * callbacks only hold the row object, or the row and its index, so each listener reads what it
	 * needs from that object.
	 */
	private void initDefaultViews() {
		mDatasComment = new LinkedList<Reminds>();
		tempList = new LinkedList<Reminds>();

		mAdapter = new RemindNewAdapter(this, mDatasComment);
		mPullRefreshListView.setAdapter(mAdapter);
		mAdapter.setItemConsumeListeners(new RemindConsumeListener() {
			@Override
			public void onItemClick(Reminds reminds) {
				Bundle bundle = new Bundle();
				// The bill id is passed as its decimal string under the key "billId".
				bundle.putString("billId", new StringBuilder(String.valueOf(reminds.getBillId())).toString());
				ActivityIntentTools.gotoActivityNotFinishWithBundle(RemindNewActivity.this,BillDetailsActivity.class, bundle);
			}
		});
		
		mAdapter.setItemNextConsumeListeners(new RemindNextConsumeListener() {
			@Override
			public void onItemClick(Reminds reminds) {
				// The whole Reminds object goes to the detail screen as a Serializable extra.
				if(reminds != null){
					Bundle bundle = new Bundle();
					bundle.putSerializable("remind", reminds);
					ActivityIntentTools.gotoActivityNotFinishWithBundle(RemindNewActivity.this,RemindDetailsActivity.class, bundle);
				}
			}
		});
		
		mAdapter.setItemDealListeners(new RemindNewAdapter.RemindDealListener() {
			@Override
			public void onItemClick(Reminds reminds, int row) {
				if(reminds != null){
					// Only the remind id is used to find the row later, because dealRemind removes
					// rows by id rather than by position.
					dealRemind(reminds.getRemindId(), row);
				}
			}
		});
		
		mAdapter.setItemSMSListener(new RemindNewAdapter.RemindSMSListener() {
			@Override
			public void onItemClick(Reminds reminds) {
				// The messaging app opens only when the row has a mobile number. ACTION_SENDTO
				// with an smsto: URI addresses a message to that number.
				if(!Utils.isEmpty(reminds.getClientMobile())){
					Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+reminds.getClientMobile()));
					RemindNewActivity.this.startActivity(smsIntent);
				}
			}
		});
		
		mAdapter.setItemCallListener(new RemindNewAdapter.RemindCallListener() {
			@Override
			public void onItemClick(Reminds reminds) {
				if(!Utils.isEmpty(reminds.getClientMobile())){
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// Android allows only when the app holds the CALL_PHONE permission.
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + reminds.getClientMobile()));
					RemindNewActivity.this.startActivity(callIntent);
				}
			}
		});
		remindRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// get selected radio button from radioGroup
				int selectedId = group.getCheckedRadioButtonId();
				// Each button stores its own dayCount value and starts a fresh load from page one.
				// For example, the first button sends dayCount 7 and clears any picked date.
				if(selectedId == R.id.reminds_radio_1){
					paramStr = "7";
					remindDate ="";
					// Setting PULL_FROM_START before setRefreshing routes the refresh into
					// onPullDownListView, which sets isDown so the results replace the current
					// rows.
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					page = 1;
					mPullRefreshListView.setRefreshing();
				}
				if(selectedId == R.id.reminds_radio_2){
					paramStr = "3";
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					page = 1;
					remindDate ="";
					mPullRefreshListView.setRefreshing();
				}
				if(selectedId == R.id.reminds_radio_3){
					paramStr = "1";
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					page = 1;
					remindDate ="";
					mPullRefreshListView.setRefreshing();
				}
				if(selectedId == R.id.reminds_radio_4){
					paramStr = "31";
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					page = 1;
					mPullRefreshListView.setRefreshing();
				}
			}
		});
		// Checking the first button fires the listener above when it changes the selection, which
		// starts the initial load with dayCount 7.
		remindRadioGroup.check(R.id.reminds_radio_1);
		// The default birthday range comes from DateUtil and is used until something changes these
		// two fields.
		birthStartDate = DateUtil.getFirstDayOfCMonth();
		birthEndDate = DateUtil.getLastDayOfCMonth();
		mBirthReminds = new LinkedList<BirthRemindModel>();
		birthRemindAdapter = new RemindBirthAdapter(this, mBirthReminds);
		birthDayListView.setAdapter(birthRemindAdapter);
		birthRemindAdapter.setItemDealListeners(new RemindBirthAdapter.RemindBirthDealListener() {
			@Override
			public void onItemClick(BirthRemindModel reminds, int row) {
				// The row index is passed along because dealBirthRemind removes birthday rows by
				// position.
				dealBirthRemind(reminds.getCustomerId(),row);
			}
		});
		birthRemindAdapter.setItemSMSListener(new RemindBirthAdapter.RemindBirthSMSListener() {
			@Override
			public void onItemClick(BirthRemindModel reminds) {
				if(!Utils.isEmpty(reminds.getMobile())){
					Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+reminds.getMobile()));
					RemindNewActivity.this.startActivity(smsIntent);
				}
			}
		});
		
		birthRemindAdapter.setItemCallListener(new RemindBirthAdapter.RemindBirthCallListener() {
			@Override
			public void onItemClick(BirthRemindModel reminds) {
				if(!Utils.isEmpty(reminds.getMobile())){
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + reminds.getMobile()));
					RemindNewActivity.this.startActivity(callIntent);
				}
			}
		});
	}

	/**
	 * Posts the remind list query for the current page, dayCount and remindDate together with the
	 * user identity fields. The shown list changes only in onSuccess, according to isDown and
	 * isUp.
	 */
	private void queryFromServer() {
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			// With no network nothing is sent, so the refresh is ended here and both pull
			// directions are enabled again.
			mPullRefreshListView.setMode(Mode.BOTH);
			// Undoes the increment made by onPullUpListView, so the next pull-up asks for the same
			// page again. For example, page 2 becomes 3 on the pull and goes back to 2 here.
			if (isUp && page > 1)
				page = page - 1;
			mPullRefreshListView.onRefreshComplete();
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil
					.getStaffId(this));
			params.put("visitId", UserUtil
					.getVisitId(this));
			params.put("tenantId", UserUtil
					.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode", UserUtil
					.getDeviceId(this));
			// Numeric values are sent as decimal strings.
			params.put("staffType", new StringBuilder(String.valueOf(UserUtil
					.getStaffType(this))).toString());
			params.put("page", new StringBuilder(String.valueOf(page))
					.toString());
			params.put("rows", new StringBuilder(String.valueOf(rows))
					.toString());
			params.put("isStaff", "1");
			params.put("isDeal", "0");
			Log.i(TAG, "page==" + page + "rows=" + rows);
			if (!Utils.isEmpty(paramStr)) {
				params.put("dayCount", paramStr);
			}
			if (!Utils.isEmpty(remindDate)) {
				params.put("remindDate", remindDate);
			}
			Log.i(TAG, "remindDate=" + remindDate + "dayCount==" + paramStr + "userId" + UserUtil.getUserId(this));
			// One client is reused and every request is tagged with this activity, so onDestroy
			// cancels all pending requests.
			if (client == null) {
				client = new AsyncHttpClient();
			}
			// A 15000 ms timeout, that is 15 seconds. A connect timeout reaches onFailure as
			// ConnectTimeoutException and shows the longer toast.
			client.setTimeout(15000);
			client.post(this, ClientApi.getRemindsList, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFinish() {
							// onFinish runs after either success or failure, so this is where the
							// spinner stops and both pull directions come back.
							mPullRefreshListView.onRefreshComplete();
							mPullRefreshListView.setMode(Mode.BOTH);
							Log.i("hck", "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e("hck", " onFailure" + error.toString());
							mPullRefreshListView.onRefreshComplete();
							// Same page rollback as the offline branch, so a failed pull-up does
							// not skip a page.
							if (isUp && page > 1)
								page = page - 1;
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(
										RemindNewActivity.this,
										"网络超时，请刷新！", Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(
										RemindNewActivity.this,
										"未获取到数据，请刷新！", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i("hck", "onSuccess ");
							try {
								Log.i("", new String(responseBody));
								JSONObject jso = new JSONObject(new String(
										responseBody));
								// 解析网络请求数据
								List<Reminds> mList = null;
								if (jso != null) {
									// A missing state or reminds key throws a JSONException into
									// the catch below. The lists then stay as they were, and
									// onFinish still ends the refresh.
									boolean state = jso.getBoolean("state");
									if (state) {
										String data = jso.getString("reminds");
										if (data != null) {
											mList = Reminds
													.constructStatuses(data);
										}
									}
								}
								// 将结果更新至界面展示
								if (isDown) {
									// A pull-down replaces both lists. Pages appended by a pull-up
									// go into both lists, so the search filter and its reset work
									// over every loaded page.
									mDatasComment.clear();
									tempList.clear();
									// An empty first page leaves both lists cleared and shows a
									// no-data toast.
									if (mList != null && mList.size() > 0) {
										mDatasComment.addAll(mList);
										tempList.addAll(mList);
									} else {
										ToastUtils.showMessage(
												RemindNewActivity.this,
												"暂无数据！", Toast.LENGTH_SHORT);
									}
									mAdapter.notifyDataSetChanged();
								}

								if (isUp) {
									if (mList != null && mList.size() > 0) {
										mDatasComment.addAll(mList);
										tempList.addAll(mList);
										mAdapter.notifyDataSetChanged();
									} else {
										// An empty next page means the end has been reached.
										// Stepping back keeps page on the last page that had rows,
										// so the next pull-up asks for the same next page again.
										if (page > 1)
											page = page - 1;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		if (client != null) {
			// Passing true lets requests already running be interrupted, not only ones still
			// waiting in the queue.
			client.cancelRequests(this, true);
		}

		super.onDestroy();
	}
	
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Does nothing until some reminds are loaded. Otherwise it rebuilds the visible list
			// from tempList, so each keystroke filters the full set and not the previous result.
			String strKeyWord = s.toString();
			if(null != tempList && tempList.size() > 0){
				if(!StringUtils.isBlank(strKeyWord)){
					mDatasComment.clear();
					for(Reminds member : tempList){
						// A row matches when any of name, mobile, code or mnemonics contains the
						// text as a plain, case-sensitive substring. For example, typing 138 keeps
						// every row whose mobile contains 138.
						if(member.getClientName().contains(strKeyWord) || member.getClientMobile().contains(strKeyWord) || member.getCode().contains(strKeyWord) || member.getMnemonics().contains(strKeyWord)){
							mDatasComment.add(member);
						}
					}
					mAdapter.notifyDataSetChanged();
				} else {
					// Blank text, whitespace included, hides the search button and shows every
					// loaded remind again.
					searchButton.setVisibility(View.GONE);
					mDatasComment.clear();
					mDatasComment.addAll(tempList);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	
	OnClickListener _OnClickL = new OnClickListener() {
		@Override
		public void onClick(View v) {
			v.getId();
		}
	};

	/**
	 * The dialog is created once and reused. The listener is set again on each call, replacing the
	 * previous one.
	 */
	private void showMoreMenuDialog(){
		if(mDialogMoreMenu == null){
			mDialogMoreMenu = new DialogReminds(this, R.style.dialog_transparent);
		}
		mDialogMoreMenu.setItemsListeners(new DialogRemindsItemListener() {
			@Override
			public void onItemClick(String str) {
				// Picking a date filters by remindDate alone: dayCount is cleared so it is not
				// sent with the date, and the list reloads from page one.
				remindDate = str;
				Log.i(TAG, str); 
				paramStr = "";
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				page = 1;
				mPullRefreshListView.setRefreshing();
			}
		});
	}
	
	/** 输入框完成*/
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves the editor action to the default handling, so the search box does
		// nothing special on the keyboard's action key.
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Current time formatted by DateUtils with the given flags, used for the last-updated
		// label.
		String label = DateUtils.formatDateTime(RemindNewActivity.this,
				System.currentTimeMillis(),
				131584);
		// The proxy for the start end only, so these texts apply to the pull-down header and not
		// the pull-up footer.
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("释放开始刷新");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后更新时间:" + label);
		Log.i(TAG, "true=================" + (refreshView.getRefreshableView() == mPullRefreshListView));
		// Both lists call into this one method, so comparing the refreshable views decides which
		// tab to reload.
		if (refreshView.getRefreshableView() == mPullRefreshListView.getRefreshableView()) {
			onPullDownListView();
		} else {
			onPullDownListViewBirth();
		}
	}
	
	/**
	 * Restricting the mode to the start end during the reload blocks a pull-up until onFinish
	 * restores BOTH.
	 */
	public void onPullDownListView() {
		// 数据清除 下拉执行第一页
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		// Set page and isDown before the query, because queryFromServer reads both when it builds
		// the request and again when it handles the response.
		page = 1;
		isDown = true;
		isUp = false;
		queryFromServer();
	}
	
	public void onPullDownListViewBirth() {
		birthDayListView.setMode(Mode.PULL_FROM_START);
		birthPage = 1;
		isDownBirth = true;
		isUpBirth = false;
		queryBirthsFromServer();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(RemindNewActivity.this,
				System.currentTimeMillis(),
				131584);

		// The proxy for the end only, so these texts apply to the pull-up footer.
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"释放开始加载");
		refreshView.getLoadingLayoutProxy()
				.setLastUpdatedLabel("最后加载时间:" + label);
		if (refreshView.getRefreshableView() == mPullRefreshListView.getRefreshableView()) {
			onPullUpListView();
		} else {
			onPullUpListViewBirth();
		}
	}

	public void onPullUpListView() {
		// 上拉加载后就又变成双向拉动了
		mPullRefreshListView.setMode(Mode.BOTH);
		isUp = true;
		isDown = false;
		// The page is raised before the request, and every path that fails or returns no rows
		// lowers it again.
		page = page + 1;
		queryFromServer();
	}
	
	public void onPullUpListViewBirth() {
		birthDayListView.setMode(Mode.BOTH);
		isUpBirth = true;
		isDownBirth = false;
		birthPage = birthPage + 1;
		queryBirthsFromServer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume===");
	}
	
	private void queryBirthsFromServer() {
		// Same no-network handling as queryFromServer, applied to birthPage and the birthday list.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			birthDayListView.setMode(Mode.BOTH);
			if (isUpBirth && birthPage > 1)
				birthPage = birthPage - 1;
			birthDayListView.onRefreshComplete();
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil
					.getStaffId(this));
			params.put("visitId", UserUtil
					.getVisitId(this));
			params.put("tenantId", UserUtil
					.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode", UserUtil
					.getDeviceId(this));
			params.put("page", new StringBuilder(String.valueOf(birthPage))
					.toString());
			// The birthday query always asks for 20 rows per page; the birthRows field is not
			// sent.
			params.put("rows", new StringBuilder("20")
					.toString());		
			if (!Utils.isEmpty(birthStartDate)) {
				params.put("birthdayStartDate", birthStartDate);
			}	
			if (!Utils.isEmpty(birthEndDate)) {
				params.put("birthdayEndDate", birthEndDate);
			}
			Log.i(TAG, "remindDate=" + remindDate + "dayCount==" + paramStr + "userId" + UserUtil.getUserId(this));
			if (client == null) {
				client = new AsyncHttpClient();
			}
			client.setTimeout(15000);
			client.post(this, ClientApi.getBirthReminds, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFinish() {
							birthDayListView.onRefreshComplete();
							birthDayListView.setMode(Mode.BOTH);
							Log.i("hck", "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e("hck", " onFailure" + error.toString());
							birthDayListView.onRefreshComplete();
							if (isUpBirth && birthPage > 1)
								birthPage = birthPage - 1;
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(
										RemindNewActivity.this,
										"网络超时，请刷新！", Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(
										RemindNewActivity.this,
										"未获取到数据，请刷新！", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i("hck", "onSuccess ");
							try {
								Log.i("", new String(responseBody));
								JSONObject jso = new JSONObject(new String(
										responseBody));
								// 解析网络请求数据
								List<BirthRemindModel> mList = new ArrayList<BirthRemindModel>();
								// mList starts empty rather than null, and a null data value is
								// skipped through isNull. A state without rows therefore counts as
								// an empty page.
								if (jso != null) {
									boolean state = jso.getBoolean("state");
									if (state && !jso.isNull("data")) {
										String data = jso.getString("data");
										mList = BirthRemindModel.constructStatuses(data);
									}
								}
								// 将结果更新至界面展示
								if (isDownBirth) {
									// A pull-down always clears the birthday rows first, so an
									// empty first page leaves the list empty and shows the no-data
									// toast.
									mBirthReminds.clear();
									if (mList != null && mList.size() > 0) {
										mBirthReminds.addAll(mList);
									} else {
										ToastUtils.showMessage(
												RemindNewActivity.this,
												"暂无数据！", Toast.LENGTH_SHORT);
									}
									birthRemindAdapter.notifyDataSetChanged();
								}

								if (isUpBirth) {
									if (mList != null && mList.size() > 0) {
										mBirthReminds.addAll(mList);
										birthRemindAdapter.notifyDataSetChanged();
									} else {
										// Same end-of-list rollback as the remind pages, so the
										// next pull-up asks for the same page again.
										if (birthPage > 1)
											birthPage = birthPage - 1;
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
	 * Removes every entry whose remind id matches, not just the first. It uses Iterator.remove so
	 * the list can change while it is being walked without a ConcurrentModificationException.
	 */
	private void removeRemindById(List<Reminds> list, int remindId) {
		for (Iterator<Reminds> it = list.iterator(); it.hasNext();) {
			if (it.next().getRemindId() == remindId) {
				it.remove();
			}
		}
	}

	/**
	 * Marks one remind as dealt with on the server. On a true state the remind is dropped locally
	 * by its id, with no reload.
	 */
	private void dealRemind(final int remindId,final int row) {
		// With no network nothing is sent and no row is removed.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil
					.getStaffId(this));
			params.put("visitId", UserUtil
					.getVisitId(this));
			params.put("tenantId", UserUtil
					.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode", UserUtil
					.getDeviceId(this));
			// Only the remind id identifies the row on the server. The user identity fields are
			// the same ones every query here sends.
			params.put("remindId", remindId);
			Log.i(TAG, "remindId==" + remindId);
			if (client == null) {
				client = new AsyncHttpClient();
			}
			client.setTimeout(15000);
			client.post(this, ClientApi.dealRemind, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFinish() {
							Log.i("hck", "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e("hck", " onFailure" + error.toString());
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(
										RemindNewActivity.this,
										"网络超时，请刷新！", Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(
										RemindNewActivity.this,
										"未获取到数据，请刷新！", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i("hck", "onSuccess ");
							try {
								Log.i("", new String(responseBody));
								JSONObject jso = new JSONObject(new String(
										responseBody));
								// 解析网络请求数据
								if (jso != null) {
									boolean state = jso.getBoolean("state");
									if (state) {
										// The dealt remind is removed by its id from both lists,
										// so a later search reset does not bring it back.
										removeRemindById(mDatasComment, remindId);
										removeRemindById(tempList, remindId);
										mAdapter.notifyDataSetChanged();
										ToastUtils.showMessage(
												RemindNewActivity.this,
												"处理完成！", Toast.LENGTH_SHORT);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
	
	private void showBirthDialog(){
		// The birthday dialog is created once and reused, and its listener is set again on every
		// call.
		if(mDialogBirthRemind == null){
			mDialogBirthRemind = new DialogBirthRemind(this, R.style.dialog_transparent);
		}
		mDialogBirthRemind.setItemBirthListeners(new DialogBirthListener() {
			@Override
			public void onItemStrClick(String beginDate, String endDate) {
				// Picking a range only switches the list to start-only pulling and registers this
				// activity as the refresh listener again. It does not store beginDate or endDate
				// or start a reload.
				birthDayListView.setMode(Mode.PULL_FROM_START);
				birthDayListView.setOnRefreshListener(RemindNewActivity.this);
			}
		});
	}
	
	/**
	 * Marks one customer's birthday remind as dealt with on the server, sending the customer id as
	 * memberId. On a true state the row at the given index is removed locally, with no reload.
	 */
	private void dealBirthRemind(int customerId,final int row) {
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil
					.getStaffId(this));
			params.put("visitId", UserUtil
					.getVisitId(this));
			params.put("tenantId", UserUtil
					.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode", UserUtil
					.getDeviceId(this));
			params.put("memberId", customerId);
			Log.i(TAG, "remindId==" + customerId);
			if (client == null) {
				client = new AsyncHttpClient();
			}
			client.setTimeout(15000);
			client.post(this, ClientApi.dealBirthRemind, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFinish() {
							Log.i("hck", "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e("hck", " onFailure" + error.toString());
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(
										RemindNewActivity.this,
										"网络超时，请刷新！", Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(
										RemindNewActivity.this,
										"未获取到数据，请刷新！", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i("hck", "onSuccess ");
							try {
								Log.i("", new String(responseBody));
								JSONObject jso = new JSONObject(new String(
										responseBody));
								// 解析网络请求数据
								if (jso != null) {
									boolean state = jso.getBoolean("state");
									if (state) {
										// row indexes mBirthReminds at the time the response
										// arrives.
										mBirthReminds.remove(row);
										birthRemindAdapter.notifyDataSetChanged();
										ToastUtils.showMessage(
												RemindNewActivity.this,
												"处理完成！", Toast.LENGTH_SHORT);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
}
