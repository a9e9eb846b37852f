/*
 * Shows a paged performance ranking list, fetched from ClientApi.getTopsList by HTTP POST and
 * drawn through RankItemAdapter inside a pull-to-refresh list. Buttons, the title bar, a popup of
 * rank types and a sort-value dialog only change shared filter fields (org_range, rank_type,
 * index, time_range, custom dates) and the paging flags. They then call setRefreshing, which sends
 * control through onPullDownToRefresh and onPullDownListView into loadData. loadData posts the
 * filters plus a start and end row window. Its response handler uses isFirst, pull, down and all
 * to decide whether rows replace, extend or prefix the list, and where paramStart, the base of the
 * next window, moves. Any new filter must set isFirst to true before refreshing, or the response
 * is merged into the rows of the previous filter.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.dialog.DialogPerformanceRankings;
import com.quadero.app.dialog.StatusPopUpWindow;
import com.quadero.app.domain.Members;
import com.quadero.app.domain.RangeItem;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.RankItemAdapter;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener2, so both pull directions and code-driven setRefreshing calls land
 * in onPullDownToRefresh or onPullUpToRefresh.
 */
public class RankingActivity extends SwipeBackActivity implements PullToRefreshBase.OnRefreshListener2{
	
	private static final String TAG = "RankingActivity";	//调试日志标志量
    private Context mContext;	//上下文对象
    private TextView mTextView;	//TextView组件
	private Button mButton;		//返回按钮
	private Button nButton;		//切换为公司排名按钮
	private Button oButton;		//切换为区域排名按钮
	private Button pButton;		//切换为门店排名按钮
	private TextView mImageView;
	private TextView nImageView;//顶部tabbar控件标题，全部及我的控件集合
	/**
	 * Rows per page; each window computed in onPullDownListView and onPullUpListView spans
	 * PAGESIZE rows, e.g. start 1 to end 15.
	 */
	private int PAGESIZE = 15;
	private PullToRefreshListView mPullRefreshListView;	//列表控件
    private LinkedList<RangeItem> mDatasComment;	//列表数据集合对象
    private RankItemAdapter mAdapter;	//列表项适配器
	private Button rankingRightBtn;	//排序值菜单按钮
    private LinearLayout actualValueLinearLayout;//实销
    private LinearLayout completionRateLinearLayout;//完成率
    private LinearLayout monthOnMonthLinearLayoutr;//环比
    private LinearLayout yearToYearLinearLayout;//同比
    private ImageView actualValueImageView;
    private ImageView completeRateImageView;
    private ImageView yearToYearImageView;//同比
    private ImageView monthToMonthImageView;//环比
    private DialogPerformanceRankings mDialogMoreMenu = null;
    private int screenHeight = 0;
    private int screenWidth = 0;
    private View nodataView = null;
    /**
     * Sent as rank_field. The default labour is the staffId of the first entry built in
     * setMemberList, and the dialog callback replaces it with its paramIndex.
     */
    private String index = "labour";//排序参数
    /**
     * Sent as time_range and also, unless isDry is set, as app_dateRange; the dialog callback
     * overwrites it.
     */
    private String time_range = "date_thisM";//时间
    /**
     * Sent as orgType; the company, region and store controls set app_company, app_cell and
     * app_branch, with app_branch as the default.
     */
    private String org_range = "app_branch";//公司部门
    /**
     * Set from the type popup to actual, completion, mom or yoy; it is also handed to the adapter
     * through setSelectedStr after a replacing or pull-down load.
     */
    private String rank_type = "actual";//实销完成率等
    /**
     * When true, the request carries flag=true and the response replaces the whole list and resets
     * paramStart. It is cleared only after a response whose data and position both parsed.
     */
    private boolean isFirst = true;//是否是第一次请求；默认为第一次；
    /**
     * Row window sent as start and end. onPullDownListView and onPullUpListView recompute both
     * just before each loadData call, so values set elsewhere are overwritten.
     */
    private int start = 1;//请求起始位置
    private int end = 3;//请求结束位置
    /**
     * First row position reported by the server in position.start. Pull-down windows end just
     * before it, and pull-up windows continue after it plus the loaded row count. With the default
     * 2 and no server value yet, a pull-down asks for rows -13 to 1.
     */
    private int paramStart = 2;//网络传值起始
    private int paramEnd;//网络传值结束
    private int curIndex;//列表当前索引值
	/**
	 * When true, the request sends startDate and endDate instead of app_dateRange.
	 */
	private boolean isDry;//是否设置自定义日期
	private boolean isC;
    /**
     * The two pull handlers set exactly one of down and pull before each load, and onSuccess reads
     * them when isFirst is false. all makes a pull-down replace the list with rows 1 to PAGESIZE
     * instead of prefixing it, and is reset after one such load.
     */
    private boolean down = false;//刷新
    private boolean pull = false;//加载
    private boolean all = false;//全部
    /**
     * Replaced by a new AsyncHttpClient on each request in loadData; kept so clearDate and the
     * title bar buttons can cancel the latest requests.
     */
    private AsyncHttpClient client;
    private boolean self=false;
    private boolean isD=false,isF=false,isS=false;
	private List<Members> membersList;
	private String startDate=DateUtil.getFirstDayOfCMonth();	//当月第一天
	private String endDate=DateUtil.getLastDayOfCMonth();
	private String markName="";
	
    /**
     * Passed to the dialog: true only when showMoreMenuDialog has just created it, false on each
     * later reuse.
     */
    private boolean paramIsFirst = true;
    /**
	 * 设置事件监听处理
	 */
	View.OnClickListener _OnClickL = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// A tap on a rank-type header cancels the running request and shows the type popup
			// anchored at that header with up arrows. Taps on the list tabs and scope buttons are
			// ignored while a refresh runs; otherwise they set the filter and start a refresh.
			switch (arg0.getId()) {
			// clearDate runs first so the request still in flight for the old type is cancelled;
			// the arrows go back to down in the popup's dismiss listener.
			case R.id.top_actual_value_linear://直接点击弹出悬浮窗口
				clearDate();
				setImageViewSelected(false);//上箭头
				mTitleBar.getPopUpWindow().showwindow(actualValueLinearLayout);
				break;
			case R.id.top_completion_rate_linear://直接点击弹出悬浮窗口
				clearDate();
				setImageViewSelected(false);//上箭头
				mTitleBar.getPopUpWindow().showwindow(completionRateLinearLayout);
				break;
			case R.id.top_month_on_month_linear://直接点击弹出悬浮窗口
				clearDate();
				setImageViewSelected(false);//上箭头
				mTitleBar.getPopUpWindow().showwindow(monthOnMonthLinearLayoutr);				
				break;
			case R.id.top_year_to_year_linear://直接点击弹出悬浮窗口
				clearDate();
				setImageViewSelected(false);//上箭头
				mTitleBar.getPopUpWindow().showwindow(yearToYearLinearLayout);
				break;
				
			// Switches to the full list. With all set, onPullDownListView asks for rows 1 to
			// PAGESIZE. Because isFirst is false, the response goes through the down branch, which
			// clears and refills the list and then resets all.
			case R.id.group_index://所有成员
				if(mPullRefreshListView==null||mPullRefreshListView.isRefreshing()){
					return;
				}
				all=true;
				isFirst = false;
				start = 1;
				end = PAGESIZE;
				mImageView.setVisibility(View.GONE);
				nImageView.setVisibility(View.VISIBLE);
				// With the mode set to PULL_FROM_START, setRefreshing ends in onPullDownToRefresh
				// rather than the pull-up handler.
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
				break;
			// Switches back to the user's own window: isFirst makes the next response replace the
			// list, and all being false makes onPullDownListView derive the window from
			// paramStart.
			case R.id.my_index://我的
				if(mPullRefreshListView==null||mPullRefreshListView.isRefreshing()){
					return;
				}
				isFirst = true;
				all=false;
				mImageView.setVisibility(View.VISIBLE);
				nImageView.setVisibility(View.GONE);
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
				break;
				
			case R.id.top_btn_right://排序值菜单
				showMoreMenuDialog();
				break;
			// Restyles the segmented buttons so only the company button shows the selected color
			// and pressed background.
			case R.id.sorting_company://公司
				if(mPullRefreshListView==null||mPullRefreshListView.isRefreshing()){
					return;
				}
				setSelectState(nButton, R.color.timeline_text_selected,
						R.drawable.segmented_button_left_pressed);
				setSelectState(oButton, R.color.white,
						R.drawable.segmented_button_center);
				setSelectState(pButton, R.color.white,
						R.drawable.segmented_button_right);
				org_range = "app_company";
				isFirst = true;
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
				break;
			case R.id.sorting_region:// 区域
				if(mPullRefreshListView==null||mPullRefreshListView.isRefreshing()){
					return;
				}
				setSelectState(nButton, R.color.white,
						R.drawable.segmented_button_left);
				setSelectState(oButton, R.color.timeline_text_selected,
						R.drawable.segmented_button_center_pressed);
				setSelectState(pButton, R.color.white,
						R.drawable.segmented_button_right);
				org_range = "app_cell";
				isFirst = true;
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
				break;
			// Store scope shares its setup with initGetValues.
			case R.id.sorting_cell://门店
				if(mPullRefreshListView==null||mPullRefreshListView.isRefreshing()){
					return;
				}
				initGetValues();
				break;
			default:
				break;
			}
		}
	};
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_body);
		mContext=this;
		// initLayout must run before the other two calls, because they register listeners on the
		// views it looks up; initDefaultViews also clicks the title bar's rankRightBtn.
		initLayout();
		initTitleBar();
		initDefaultViews();
	}


	/**组件绑定*/
	protected void initLayout() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		//设置默认支持刷新的模式
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		nodataView = findViewById(R.id.fag_nodata_view);
		nodataView.setVisibility(View.GONE);
		// mImageView and nImageView are bound to the group_index and my_index tabs; tapping one
		// hides it and shows the other.
		mImageView = (TextView) findViewById(R.id.group_index);
		nImageView = (TextView) findViewById(R.id.my_index);
		mImageView.setOnClickListener(_OnClickL);
		nImageView.setOnClickListener(_OnClickL);

		mTextView = (TextView) findViewById(R.id.results);
		mButton = (Button) findViewById(R.id.top_btn_left);
		nButton = (Button) findViewById(R.id.sorting_company);
		oButton = (Button) findViewById(R.id.sorting_region);
		pButton = (Button) findViewById(R.id.sorting_cell);
		rankingRightBtn = (Button) findViewById(R.id.top_btn_right);
		
		actualValueLinearLayout=(LinearLayout)findViewById(R.id.top_actual_value_linear);
		completionRateLinearLayout=(LinearLayout)findViewById(R.id.top_completion_rate_linear);
		monthOnMonthLinearLayoutr=(LinearLayout)findViewById(R.id.top_month_on_month_linear);
		yearToYearLinearLayout=(LinearLayout)findViewById(R.id.top_year_to_year_linear);
		actualValueImageView=(ImageView)findViewById(R.id.top_actual_value_image);
		completeRateImageView=(ImageView)findViewById(R.id.top_completion_rate_image);
		yearToYearImageView=(ImageView)findViewById(R.id.top_year_to_year_image);
		monthToMonthImageView=(ImageView)findViewById(R.id.top_month_on_month_image);  
		
	}

	/**设置标题状态*/
	@Override
	protected void initTitleBar() {
		// Runs after super.initTitleBar(), so these settings apply on top of the base title bar.
		// The ranking segment with company, region and store labels is shown, and the pop-up
		// button opens the sort-value dialog.
		super.initTitleBar();
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.VISIBLE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_create);
		mTitleBar.setMLineStatus(View.GONE);
		mTitleBar.setNLinearStatus(View.GONE);
		mTitleBar.setRankingLayoutStatus(View.VISIBLE);
		mTitleBar.setTwoLineLayoutStatus(View.GONE);
		mTitleBar.setRankingLeftButton("公司");
		mTitleBar.setRankingCenterButton("区域");
		mTitleBar.setRankingRightButton("门店");
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setTopPopClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMoreMenuDialog();
			}
		});
	}
	/**初始化组件数据
	 *
	 *功能描述：
	 */
	private void initDefaultViews() {
		
		mButton.setOnClickListener(_OnClickL);
		nButton.setOnClickListener(_OnClickL);
		oButton.setOnClickListener(_OnClickL);
		pButton.setOnClickListener(_OnClickL);
		rankingRightBtn.setOnClickListener(_OnClickL);
		actualValueLinearLayout.setOnClickListener(_OnClickL);
		completionRateLinearLayout.setOnClickListener(_OnClickL);
		monthOnMonthLinearLayoutr.setOnClickListener(_OnClickL);
		yearToYearLinearLayout.setOnClickListener(_OnClickL);
		
		Log.i(TAG, "isCen"+UserUtil.getCELLRANKSTATE(mContext));
		// The region button is shown only when UserUtil.getCELLRANKSTATE returns true.
		if(UserUtil.getCELLRANKSTATE(mContext)){
			oButton.setVisibility(View.VISIBLE);
		}else {
			oButton.setVisibility(View.GONE);
		}
		//使返回按钮左对齐	
		Drawable drawable= getResources().getDrawable(R.drawable.selector_common_btn_back);//获取图片对象
		// setCompoundDrawables draws with the drawable's current bounds, so they are set to its
		// minimum size first; without them the icon would have empty bounds.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置图片坐标和大小
		mButton.setCompoundDrawables(drawable, null, null, null);// 第一个
		mButton.setText("");//清空文本内容
		
		//创建列表数据集合对象并绑定列表适配器
		mDatasComment = new LinkedList<RangeItem>();
		// The show_boolean extra, false when absent, is passed to the adapter unchanged.
		isC = getIntent().getBooleanExtra("show_boolean", false);
		mAdapter = new RankItemAdapter(mContext, mDatasComment,isC);
		mPullRefreshListView.setAdapter(mAdapter);
		mTextView.setText("实销");//初始设置TextView组件初始化设置
		membersList =new ArrayList<Members>();
		// Must run after membersList is created and only once, since it appends without clearing.
		setMemberList();//设置排序值列表
		if (mTitleBar != null) {
			// Unlike the segmented buttons, the title bar scope buttons do not wait for a running
			// refresh: they end it and cancel the pending request before starting a new load.
			mTitleBar.setRankingLeftBtnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (mPullRefreshListView != null
									&& mPullRefreshListView.isRefreshing()) {
								mPullRefreshListView.onRefreshComplete();
								if(client!=null){
									client.cancelAllRequests(true);
								}
							}
							org_range = "app_company";
							isFirst = true;
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							mPullRefreshListView.setRefreshing();
						}
					});

			// Same as the other two, but it ends the refresh and cancels requests whether or not a
			// refresh is running.
			mTitleBar.setRankingCenterBtnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mPullRefreshListView.onRefreshComplete();
							if(client!=null){
								client.cancelAllRequests(true);
							}
							org_range = "app_cell";
							isFirst = true;
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							mPullRefreshListView.setRefreshing();
						}
					});

			mTitleBar.setRankingRightBtnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (mPullRefreshListView != null
									&& mPullRefreshListView.isRefreshing()) {
								mPullRefreshListView.onRefreshComplete();
								if(client!=null){
									client.cancelAllRequests(true);
								}
							}
							org_range = "app_branch";
							isFirst = true;
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							mPullRefreshListView.setRefreshing();
						}
					});
			// Clicking it here runs its listener during onCreate, after the three listeners above
			// are registered.
			mTitleBar.rankRightBtn.performClick();
		}
		
		// The LinkedHashMap keeps these four rank types in insertion order when iterated; each
		// maps a label string to the down-arrow drawable.
		LinkedHashMap<Integer,Integer> itemMap=new LinkedHashMap<Integer,Integer>();
		itemMap.put(R.string.pop_actural_num, R.drawable.navigationbar_arrow_down);
		itemMap.put(R.string.pop_complete_rate, R.drawable.navigationbar_arrow_down);
		itemMap.put(R.string.pop_month_to_month, R.drawable.navigationbar_arrow_down);
		itemMap.put(R.string.pop_year_to_year, R.drawable.navigationbar_arrow_down);
		mTitleBar.getPopUpWindow().setItem(this, itemMap, new StatusPopUpWindow.StatusPopUpWindowItemClickListener() {
	        @Override
	        public void onitemclick(int settingState) {       	
	            // Each choice shows only the header for that type, stores the rank_type value sent
	            // to the server and dismisses the popup, whose dismiss listener resets the arrows.
	            // It then reloads from scratch.
	            if(settingState==R.string.pop_actural_num){
	            	//类型
                	actualValueLinearLayout.setVisibility(View.VISIBLE);
                	completionRateLinearLayout.setVisibility(View.GONE);
                	monthOnMonthLinearLayoutr.setVisibility(View.GONE);
                	yearToYearLinearLayout.setVisibility(View.GONE);
                	rank_type = "actual";
                	isFirst = true;
            		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mTitleBar.getPopUpWindow().dismiss();
            		mPullRefreshListView.setRefreshing();	            	
	            }else if(settingState==R.string.pop_complete_rate){
	            	//类型
                	actualValueLinearLayout.setVisibility(View.GONE);
                	completionRateLinearLayout.setVisibility(View.VISIBLE);
                	monthOnMonthLinearLayoutr.setVisibility(View.GONE);
                	yearToYearLinearLayout.setVisibility(View.GONE);
                	rank_type = "completion";
                	isFirst = true;
            		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mTitleBar.getPopUpWindow().dismiss();
            		mPullRefreshListView.setRefreshing();  
	            }else if(settingState==R.string.pop_month_to_month){
	            	//类型
                	actualValueLinearLayout.setVisibility(View.GONE);
                	completionRateLinearLayout.setVisibility(View.GONE);
                	monthOnMonthLinearLayoutr.setVisibility(View.VISIBLE);
                	yearToYearLinearLayout.setVisibility(View.GONE);
                	rank_type = "mom";
                	isFirst = true;
            		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mTitleBar.getPopUpWindow().dismiss();
            		mPullRefreshListView.setRefreshing();  
	            }else if(settingState==R.string.pop_year_to_year){
	            	//类型
                	actualValueLinearLayout.setVisibility(View.GONE);
                	completionRateLinearLayout.setVisibility(View.GONE);
                	monthOnMonthLinearLayoutr.setVisibility(View.GONE);
                	yearToYearLinearLayout.setVisibility(View.VISIBLE);
                	rank_type = "yoy";
                	isFirst = true;
            		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mTitleBar.getPopUpWindow().dismiss();
            		mPullRefreshListView.setRefreshing();  
	            }
	        }
	    });
		
		// Whenever the popup closes, by a choice or otherwise, all four header arrows go back to
		// down.
		mTitleBar.getPopUpWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
		
			@Override
			public void onDismiss() {
				setImageViewSelected(true);//下箭头
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
	}
	
	/**
	 * 
	 * loadData:(刷新返回数据. 
	 * @param flag 
	 * 标记量
	 */
	private void loadData(int flag) {

		
		// Only flag 0 skips the request and just ends the refresh indicator; any other value posts
		// the current filters.
		if (flag == 0) {//加载数据位置
			mPullRefreshListView.onRefreshComplete();
			return;
		} else {
			RequestParams params = new RequestParams();
			params.put("time_range", time_range);//时间范围
			params.put("orgType", org_range);//组织范围
			params.put("rank_field", index);//排序值
			params.put("start",start+"");//从start位置开始查询
			params.put("end", end+"");//查询到end位置
			// Sent as the text true or false.
			params.put("flag", isFirst+"");//请求是否首次（true是首次）
			params.put("staffId", UserUtil.getStaffId(this));//登陆人Id
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			// A custom date range replaces app_dateRange with explicit startDate and endDate.
			if(!isDry){
				params.put("app_dateRange", time_range);
			}else {
				params.put("startDate", startDate);
				params.put("endDate", endDate);
			}
			//实销完成率等
			params.put("rank_type", rank_type);	
			Log.i(TAG, "rank_type==="+rank_type);
			// A new client per request is stored in client so cancellation reaches the latest one;
			// the timeout is 1000*15 ms, i.e. 15 seconds.
			client = new AsyncHttpClient();
			client.setTimeout(1000*15);
			client.post(mContext, ClientApi.getTopsList, params, new AsyncHttpResponseHandler() {
				@Override
                public void onFinish() {
					// Runs after success or failure: ends the indicator, restores BOTH after a
					// PULL_FROM_START refresh and hides nodataView.
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					nodataView.setVisibility(View.GONE);
					Log.i("hck", "onFinish");
				}
				@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.e("hck", " onFailure" + error.toString());
						// A connect timeout gets its own message; any other failure, including a
						// non-2xx status, gets the generic one.
						if(error instanceof ConnectTimeoutException){
							ToastUtils.showMessage(RankingActivity.this, "网络超时，请刷新！", 1);
						}else{
							ToastUtils.showMessage(RankingActivity.this, "未获取到数据，请刷新！", 0);
						}
						mPullRefreshListView.onRefreshComplete();
					}
				@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Log.i("hck","onSuccess " + new String(responseBody));
					try {
							mPullRefreshListView.onRefreshComplete();
							// The body is parsed as a JSON object whose boolean state decides
							// between using data and showing an error toast; a parse or
							// missing-key error here is only logged.
							JSONObject object = new JSONObject(new String(responseBody));
							boolean state = object.getBoolean("state");
							Log.i(TAG,"");
							
							if(state){
								String dataJson = object.getString("data");
								try {
									// RangeItem.constructStatuses turns the data string into rows;
									// each branch below treats a null or empty result as no data.
									LinkedList<RangeItem> details = RangeItem.constructStatuses(dataJson);
									
									// 先判断是更新，还是下拉，还是上拉
									if(isFirst){
										mDatasComment.clear();
										if(details!=null&&details.size()>0){
											mDatasComment.addAll(details);
										}else{
											ToastUtils.showMessage(RankingActivity.this, "暂无数据！", 0);
										}
										
										//更新列表数据
										mAdapter.setSelectedStr(rank_type);
										mAdapter.notifyDataSetChanged();
									
										// position.start becomes the new paramStart unless it is
										// the text null. If reading position throws, the catch
										// below keeps the refreshed list but leaves paramStart as
										// it was and isFirst true, so the next load replaces the
										// list again.
										String postitonStr = object.getString("position");
										if (postitonStr != null) {
											JSONObject postitonJson = new JSONObject(postitonStr);
											if(!postitonJson.getString("start").equals("null"))
												paramStart = postitonJson.getInt("start");
										}
										isFirst = false;
									}else if(pull){
										//上拉加载时 刷新逻辑
										Log.e("hck", " pull=="+new String(responseBody).toString());
										// Pull-up rows are appended; an empty page only shows the
										// all-loaded toast.
										if(details!=null&&details.size()>0){
											mDatasComment.addAll(details);
											//更新列表数据
											mAdapter.notifyDataSetChanged();
										}else{
											ToastUtils.showMessage(RankingActivity.this, "数据已加载完！", 0);
										}
									}else if(down){//下拉刷新时 刷新逻辑
										Log.e("hck", " down==="+new String(responseBody).toString());
										// With all set, the pull-down asked for rows 1 to
										// PAGESIZE, so the list is replaced rather than merged.
										if (all) {
											mDatasComment.clear();
											if (details != null && details.size() > 0) {
												mDatasComment.addAll(details);
											} else {
												ToastUtils.showMessage(RankingActivity.this,"暂无数据！", 0);
											}
										} else {
											// 我的排名 刷新逻辑
											if (details != null && details.size() > 0) {
												// Iterating from the last row and calling addFirst
												// keeps the server order at the top: details a, b, c
												// are inserted as c, then b, then a, giving a, b, c
												// ahead of the existing rows.
												for (int i = details.size() - 1; i > -1; i--) {
													mDatasComment.addFirst(details.get(i));
												}
											} else {
												ToastUtils.showMessage(RankingActivity.this, "暂无数据！", 0);
											}
										}
										//更新列表数据
										mAdapter.setSelectedStr(rank_type);
										mAdapter.notifyDataSetChanged();
										// all lasts for one pull-down only; the next pull-down
										// uses the paramStart window.
										all = false;
										
										// 下拉后的数据查询之后，更新当前数据的查询位置
										String postitonStr = object.getString("position");
										if (postitonStr != null) {
											JSONObject postitonJson = new JSONObject(postitonStr);
											if(!postitonJson.getString("start").equals("null"))
												paramStart = postitonJson.getInt("start");
										}
									}
									Log.e("hck", " paramStart==="+paramStart+"paramEnd==="+paramEnd+"---"+isFirst);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								ToastUtils.showMessage(RankingActivity.this, "error:"+state+" type:" + object.optString(""), 0);
							}
						} catch (Exception e) {
							Log.e("hck", e.toString());
						}
					}
				});
		}
	}
	
	/**
	 * 显示排序值弹出对话框
	 */
	private void showMoreMenuDialog() {
		Log.i(TAG, "=="+org_range);
		// The dialog is created on first use and the same instance is reused afterwards. Each
		// showing passes membersList, paramIsFirst and the current index and time_range.
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogPerformanceRankings(this, R.style.dialog_transparent);
			paramIsFirst = true;
		} else {
			paramIsFirst = false;
		}
		//调用对话框注册设置监听方法，传值         成员列表、 是否第一次 、业绩
		mDialogMoreMenu.setItemPerfListeners(membersList,paramIsFirst,new DialogPerformanceRankings.MembersItemListener() {
			@Override
			public void onItemClick(String paramIndex,String paramTextName,String paramRange, boolean isCustomized,
					String startDateCustomized,String endDateCustomized) {
				Log.i(TAG, "paramIndex=="+paramIndex+"----time_range--"+paramRange);
				
				// The callback copies each choice into the shared filter fields before reloading,
				// so loadData reads the new sort key, date mode, dates and range; a blank
				// paramTextName keeps the old label.
				index = paramIndex;//设置主页面排序参数名
				if(!Utils.isEmpty(paramTextName)){
					mTextView.setText(paramTextName);
				}
				isDry = isCustomized;//当前日期是否有定义范围
				startDate = startDateCustomized;//自定义起始日期
				endDate = endDateCustomized;//自定义结束日期
				time_range = paramRange;//重新设置时间范围
				
				isFirst = true;
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		},index, time_range);
	}
	
    @Override
    @SuppressLint("NewApi") public void onPullDownToRefresh(
			PullToRefreshBase refreshView) {
		// The current time is formatted by DateUtils.formatDateTime for the header's last-updated
		// label.
		String updateTime = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), 131584);
		// getLoadingLayoutProxy(true, false) targets only the top header, so these labels leave
		// the pull-up footer unchanged.
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("释放开始刷新");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后更新时间:" + updateTime);
		// 处理下拉刷新
		onPullDownListView();
	}

	public void onPullDownListView() {
		// In all mode the window is rows 1 to PAGESIZE. Otherwise it is the PAGESIZE rows just
		// before paramStart, e.g. paramStart 31 gives start 16 and end 30.
		if (all) {
			start = 1;
			end = PAGESIZE;
		}else{
			end = paramStart -1;
			start = paramStart - PAGESIZE;
		}	
		// down and pull are set before loadData so onSuccess picks the right branch when isFirst
		// is false.
		down = true;
		pull = false;
		Log.i("Down", "Down====="+start+"--"+end+org_range);
		loadData(1);
		// loadData only queues the request, so BOTH is restored right away; onFinish sets it again
		// when the response arrives.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		Log.i("Down", "Down====="+start+"--"+end);
	}
	
    @Override
    @SuppressLint("NewApi") public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		String updateTime = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), 131584);
		// getLoadingLayoutProxy(false, true) targets only the footer.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后加载时间:" + updateTime);
		onPullUpListView();
	}
	
	public void onPullUpListView() {
		pull = true;
		// Continues after the rows already shown, counted from paramStart. Example: paramStart 16
		// with 15 rows loaded gives start 31 and end 45.
		start = paramStart+mDatasComment.size();
		end = paramStart+mDatasComment.size()  +PAGESIZE - 1;
		Log.i("UP", "UP====="+start+"--"+end);
		// Clearing down makes the response append, unless a filter change has set isFirst.
		down = false;
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		loadData(1);
		Log.i("UP", "UP====="+start+"--"+end);
	}
	
	/**
	 * Selects the store scope: resets org_range to the app_branch default, highlights only the
	 * right segmented button and reloads from scratch.
	 */
	private void initGetValues() {
		org_range = "app_branch";
		isFirst = true;
		setSelectState(nButton, R.color.white, R.drawable.segmented_button_left);
		setSelectState(oButton, R.color.white,
				R.drawable.segmented_button_center);
		setSelectState(pButton, R.color.timeline_text_selected,
				R.drawable.segmented_button_right_pressed);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.setRefreshing();
	}

	/**
	 * colorIndex is a color resource id and resourceIndex a drawable resource id, both resolved
	 * through getResources.
	 */
	private void setSelectState(Button btn, int colorIndex, int resourceIndex) {
		btn.setTextColor(getResources().getColor(colorIndex));
		btn.setBackgroundResource(resourceIndex);
	}
	/**设置排序值列表 并保存为一个中间临时对象为membersList*/
	private void setMemberList(){
		// Builds the sort values offered by the dialog: each entry's display name is its label and
		// its staffId the key later sent as rank_field. Twenty entries are always added in the
		// order shown, plus hotDyeRate when UserUtil.getHotDryRate allows it.
		if(membersList!=null){
			Members members = new Members();
			members.setDisplayName("实销");
			members.setStaffId("labour");
			membersList.add(members);
			
			members = new Members();
			members.setDisplayName("现金");
			members.setStaffId("cash");
			membersList.add(members);
			
			members = new Members();
			members.setDisplayName("实销客单价");
			members.setStaffId("labourCustomerAverage");
			membersList.add(members);
			
			members = new Members();
			members.setDisplayName("现金客单价");
			members.setStaffId("cashCustomerAverage");
			membersList.add(members);
			
			members = new Members();
			members.setDisplayName("疗程");
			members.setStaffId("courseTotal");
			membersList.add(members);
			
			members = new Members();
			members.setDisplayName("客数");
			members.setStaffId("customerCount");
			membersList.add(members);
			
			members = new Members();
			members.setDisplayName("办卡率");
			members.setStaffId("transactCardRate");
			membersList.add(members);
			
			members = new Members();
			members.setDisplayName("续卡率");
			members.setStaffId("rechargeCardRate");
			membersList.add(members);
			
			members = new Members();
			members.setDisplayName("单点率");
			members.setStaffId("singlePointRate");
			membersList.add(members);
			
			
			//是否有染烫率权限
			if(UserUtil.getHotDryRate(RankingActivity.this)){
				members = new Members();
				members.setDisplayName("染烫率");
				members.setStaffId("hotDyeRate");
				membersList.add(members);
			}
			
			
			members = new Members();
			members.setDisplayName("外卖产品");
			members.setStaffId("takeoutProduct");
			membersList.add(members);
			
			members = new Members();
			members.setDisplayName("单点数");
			members.setStaffId("singlePointCount");
			membersList.add(members);
			
			members = new Members();
			members.setDisplayName("新客数");
			members.setStaffId("newCustomerCount");
			membersList.add(members);
			
			members = new Members();
			members.setDisplayName("女客数");
			members.setStaffId("femaleCustomerCount");
			membersList.add(members);
			
			members = new Members();
			members.setDisplayName("女客业绩");
			members.setStaffId("femaleCustomerPerf");
			membersList.add(members);
			
			members = new Members();
			members.setDisplayName("办卡数");
			members.setStaffId("transactCardCount");
			membersList.add(members);
			
			members = new Members();
			members.setDisplayName("续卡数");
			members.setStaffId("rechargeCount");
			membersList.add(members);
			
			members = new Members();
			members.setDisplayName("办卡业绩");
			members.setStaffId("transactCardPerf");
			membersList.add(members);
			
			members = new Members();
			members.setDisplayName("续卡业绩");
			members.setStaffId("rechargeCardPerf");
			membersList.add(members);
			
			members = new Members();
			members.setDisplayName("基础项目");
			members.setStaffId("basicItemPerf");
			membersList.add(members);
			
			members = new Members();
			members.setDisplayName("大项目");
			members.setStaffId("bigItemPerf");
			membersList.add(members); 
			
		}
	}
	/**
	 * 设置箭头SetImage
	 * @param flag
	 */
	private void setImageViewSelected(boolean flag){
		// false shows up arrows on all four headers while the type popup is open; true restores
		// down arrows when it closes.
		if(!flag){//上箭头
			actualValueImageView.setImageResource(R.drawable.navigationbar_arrow_up);
			completeRateImageView.setImageResource(R.drawable.navigationbar_arrow_up);
			yearToYearImageView.setImageResource(R.drawable.navigationbar_arrow_up);
			monthToMonthImageView.setImageResource(R.drawable.navigationbar_arrow_up);			
		}else{//下箭头
			actualValueImageView.setImageResource(R.drawable.navigationbar_arrow_down);
			completeRateImageView.setImageResource(R.drawable.navigationbar_arrow_down);
			yearToYearImageView.setImageResource(R.drawable.navigationbar_arrow_down);
			monthToMonthImageView.setImageResource(R.drawable.navigationbar_arrow_down);
		}
	}
	//清除数据
	private void clearDate(){
		// Ends the visible refresh if one is running, and cancels the latest client's requests
		// even when no refresh is showing.
		if (mPullRefreshListView != null
				&& mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView.onRefreshComplete();
		}
		if(client!=null){
			client.cancelAllRequests(true);
		}
	}
	
	/**
	 * 设置屏幕宽和高
	 */
	private void setScreenWidthandHeight(){
		// Reads the default display's pixel size into screenWidth and screenHeight.
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
	}

	
}
