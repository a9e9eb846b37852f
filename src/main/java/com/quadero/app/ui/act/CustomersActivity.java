/*
 * Shows a customer screen with two parts: an overview of member counts, lapsed-customer buckets
 * and satisfaction totals, and a paged customer list that can be filtered and sorted. onCreate
 * builds the views, and initGetValues then fires the overview request and the first list refresh.
 * The filter dialogs and sort buttons only change shared fields such as conditionType, the
 * preferred-type strings, the sy bounds and sortType, and then restart the pull-to-refresh widget.
 * The widget's callbacks set isDown or isUp and page, and queryFromServer turns all of that state
 * into one POST. The three request methods share one AsyncHttpClient, which onDestroy cancels, and
 * their handlers write results straight into the views.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.charting.PieGraph;
import com.quadero.app.charting.PieSlice;
import com.quadero.app.dialog.CardAccountDialogBuilder;
import com.quadero.app.dialog.CardlevelDialogBuilder;
import com.quadero.app.dialog.DialogPer;
import com.quadero.app.dialog.MoreConditionDialogBuilder;
import com.quadero.app.dialog.PerCustomerTransactionDialogBuilder;
import com.quadero.app.domain.CardLevel;
import com.quadero.app.domain.Customers;
import com.quadero.app.effects.CustomDialogBuilder;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.LostCustomersAdapter;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own item-click listener and pull-to-refresh listener, so list taps and pulls
 * in both directions land in the methods below.
 */
public class CustomersActivity extends SwipeBackActivity implements OnItemClickListener, OnRefreshListener2 {

	private Context mContext;
	private static final String TAG = "CustomersActivity";

	/**
	 * Every list reload goes through this widget. Code calls setRefreshing, and the widget's
	 * refresh callbacks then send the request, so the mode set just before decides which callback
	 * runs.
	 */
	private PullToRefreshListView mPullRefreshListView; // 下拉刷新列表

	// 会员         //
	private LinearLayout cardLevelLayout;//卡级别线条
	private LinearLayout cardAccountLayout;//卡余额
	private LinearLayout perCusLayout;//单均消费
	private TextView cardLevelText;//卡级别
	private TextView cardAccountText;//卡余额
	private TextView perCusText;//单均消费
	private Button moreBtn;//更多条件
	private Button lastComeBtn;//最近登场时间
	private Button frequencyBtn;//登场频率
	private Button averagePerfBtn;//客平价
	private Button consumeTotalBtn;//消费总额

	/**
	 * Each flag flips on every tap of its own button and is left alone when another sort is
	 * picked, so returning to a sort continues from its last direction.
	 */
	private boolean sortOrderA; //lastComeBtn排序方式(true:倒序，false:升序)
	private boolean sortOrderB; //frequencyBtn排序方式(true:升序，false:倒序)
	private boolean sortOrderC; //averagePerfBtn排序方式(true:升序，false:倒序)
	private boolean sortOrderD; //consumeTotalBtn排序方式(true:升序，false:倒序)
	private LinearLayout customerHeaderLayout;//客户搜索控件
	private RelativeLayout drawRelative;
	private PieGraph totalMemberPie;
	private PieGraph activeMemberPie;
	private PieGraph customerPie;

	private TextView totalMembers;//总会员数量
	private TextView activeMembers;//活跃会员数量
	private TextView activeMemberPercent;
	private LinearLayout activeLayout;
	private ScrollView overviewScrollView;


	private TextView value45;
	private TextView value4590;
	private TextView value90180;
	private TextView value180;
	private TextView valueNever;
	private TextView percent45;
	private TextView percent4590;
	private TextView percent90180;
	private TextView percent180;
	private TextView percentNever;

	private TextView goodNum;//满意
	private TextView badNum;//不满意
	private TextView commonNum;//一般
	private TextView totalNum;//评论总数
	private RelativeLayout commentlayout;//评分条线
	private LinearLayout commentDetailLayout;//评论详情

	//丢失客户
	private RelativeLayout layout45;//0~45
	private RelativeLayout layout4590;//45~90
	private RelativeLayout layout90180;//90~180
	private RelativeLayout layout180;//大于180
	private RelativeLayout layoutNever;//从来没来
	private EditText searchEditText;
	private RadioGroup group;

	private RelativeLayout customersLayout;//会员
	private MainActivity mActivity;//Activity

	private AsyncHttpClient client;	//http 客户端
	private LostCustomersAdapter mAdapter = null; // 会员信息集合adapter
	/** 刷新类型 down 下拉刷新 up 上拉刷新 */
	private boolean isDown;
	/**
	 * Once a pull starts, exactly one of isDown and isUp is true. onSuccess clears and refills
	 * customersList for isDown and appends for isUp, and restoreUpPage acts only when isUp is set.
	 */
	private boolean isUp;
	/** 列表信息集合 */
	private LinkedList<String> mListItems; 
	/**
	 * The code changes this list in place and then notifies mAdapter, which was built from it in
	 * initLayout. Replacing the field with a new list would leave the adapter showing the old one.
	 */
	private List<Customers> customersList = null;

	/**
	 * 1-based page index sent to the server. Pull-down resets it to 1; pull-up adds one and takes
	 * it back if the page comes back empty or the load fails.
	 */
	private int page;
	/**
	 * Set only when the more-condition dialog reports a nonzero visit count, so a blank entry
	 * keeps the last value, which is sent again with conditionType 6.
	 */
	private String direcDays;//直接提交-到店天数
	/**
	 * 0 sends no filter, 1 card level, 2 card balance, 3 per-customer spend, 4 consumption total,
	 * 5 composite ranges and 6 direct submit. Each request carries at most one filter group,
	 * chosen by this value.
	 */
	private int conditionType;//查询类型
	/**
	 * Must be non-null before queryFromServer runs, because it is compared with equals there;
	 * initGetValues sets it to lastCome. It is also sent unchanged as sort_field.
	 */
	private String sortType;//查询方式
	private String startDate;//开始日期
	private String endDate;//结束日期
	private String consumeId;//直接提交-消费项目
	private String time_range="app_month";
	//会员
	private List<CardLevel> cardLevelList = null;
	/**
	 * Holds the chosen card level's id and is sent as cardLevelId only when conditionType is 1.
	 */
	private String cardLevelPreferredType;//会员卡级别
	/**
	 * A, B, C, or an empty string for all classes. Sent as preferredType when conditionType is 2.
	 */
	private String cardAccountPreferredType;//卡余额类型

	/**
	 * The eight sy fields are the low and high bounds for the composite filter (conditionType 5).
	 * A value of 0 means the bound is left out of the request, so a bound of exactly 0 cannot be
	 * sent.
	 */
	private int syCardAccountA;//卡余额前项
	private int syCardAccountB;//卡余额后项
	private int syPerCusTranA;//平均客单价前项
	private int syPerCusTranB;//平均客单价后项
	private int syConsumeTotalA;//消费总额前项
	private int syConsumeTotalB;//消费总额后项
	private int syToShopA;//到店提醒项前项
	private int syToShopB;//到店提醒项后项

	/**
	 * Copied from the more-condition dialog only on a valid composite submit, and sent as
	 * cardLevelId whenever conditionType is 5.
	 */
	private String paramCardLevelId;
	/**
	 * A, B, C or empty; sent as preferredType for conditionType 3, and consumeTotalPreferredType
	 * plays the same role for conditionType 4.
	 */
	private String perCustomerPreferredType;//单价上选中状态
	private String consumeTotalPreferredType;//消费总额上选中状态 

	private TextView yearTextView;

	DialogPer mDialogMoreMenu;

	/**
	 * Each dialog builder is created the first time its dialog opens and is reused after that,
	 * while its click listeners are set again on every open.
	 */
	private CustomDialogBuilder dialogBuilder;  //日期弹出框
	private CardAccountDialogBuilder dialogBuilderA; //卡金弹出框
	private PerCustomerTransactionDialogBuilder dialogBuilderB; //单均消费弹出框
	private CardlevelDialogBuilder dialogBuilderC; //卡级别弹出框
	private MoreConditionDialogBuilder dialogBuilderD; //更多条件对话框

	//会员管理点击事件
	OnClickListener _OnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id. Navigation rows start other screens, filter
			// rows open dialogs, and the four sort buttons change sortType and restart the list.
			switch (v.getId()) {
			case R.id.customer_title_linear://搜索信息
				Intent customerIntent  = new Intent(mContext, CustomerSearchActivity.class);
				startActivity(customerIntent);
				break;
			case R.id.customer_active_linearlayout: //活跃会员搜索
				dialogShow();
				break;
			case R.id.customer_comment_layout:
				Intent commentIntent  = new Intent(mContext, EstimateActivity.class);
				startActivity(commentIntent);
				break;
			case R.id.customer_comment_detail_layout:
				Intent commentDetailIntent  = new Intent(mContext, EstimateActivity.class);
				startActivity(commentDetailIntent);				
				break;
			case R.id.missing_layout_45:
				Intent localIntent = new Intent(mContext,LossCustomerAnalysisActivity.class);
				// Each lapsed-customer row passes its bucket's JSON key as analyseType, the same
				// key completeMemberOverView reads for that row's count.
				localIntent.putExtra("analyseType", "countRefund");
				startActivity(localIntent);
				break;
			case R.id.missing_layout_45_90:
				Intent local4590Intent = new Intent(mContext,LossCustomerAnalysisActivity.class);
				local4590Intent.putExtra("analyseType", "count4590");
				startActivity(local4590Intent);
				break;
			case R.id.missing_layout_90_180:
				Intent local90180Intent = new Intent(mContext,LossCustomerAnalysisActivity.class);
				local90180Intent.putExtra("analyseType", "count90180");
				startActivity(local90180Intent);
				break;
			case R.id.missing_layout_180:
				Intent local180Intent = new Intent(mContext,LossCustomerAnalysisActivity.class);
				local180Intent.putExtra("analyseType", "count180");
				startActivity(local180Intent);
				break;
			case R.id.missing_layout_never:
				Intent neverIntent = new Intent(mContext,LossCustomerAnalysisActivity.class);
				neverIntent.putExtra("analyseType", "countNever");
				startActivity(neverIntent);
				break;
			case R.id.card_level_Linearlayout://卡级别查找
				showCardLevelDialog();
				break;
			case R.id.card_account_linearlayout://卡余额查找
				showCardAccountDialog();
				break;
			case R.id.per_customer_transaction_linearlayout://单均消费
				showPerCustomerDialog();
				break;
			case R.id.more_condition_btn://更多条件
				showMoreConditionDialog();
				break;
			case R.id.customer_lastcome_btn://最近登场时间
				// A tap flips this sort's direction even when another sort was active. For
				// lastCome a true flag sends DESC and shows the up arrow, because
				// setSortedSelected is given false; the first tap makes the flag true, so the
				// first lastCome sort is descending.
				sortType = "lastCome";
				sortOrderA = !sortOrderA;
				if(sortOrderA) {
					setSortedSelected(lastComeBtn,false);
				} else {
					setSortedSelected(lastComeBtn,true);
				}
				// Only the selected sort button keeps an arrow and the highlight color; the other
				// three return to plain.
				setSortedNormal(averagePerfBtn);
				setSortedNormal(frequencyBtn);
				setSortedNormal(consumeTotalBtn);
				// Pull-from-start mode makes the refresh started next take the pull-down path,
				// which resets page to 1 and replaces the list instead of appending.
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
				break;
			case R.id.customer_frequency_btn://登场频率
				// Here a true flag sends ASC and still shows the up arrow. sortOrderB starts false
				// and the first tap makes it true, so the first frequency sort is ascending.
				sortType = "frequency";
				sortOrderB = !sortOrderB;
				if(sortOrderB) {
					setSortedSelected(frequencyBtn,false);
				} else {
					setSortedSelected(frequencyBtn,true);
				}
				setSortedNormal(averagePerfBtn);
				setSortedNormal(lastComeBtn);
				setSortedNormal(consumeTotalBtn);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
				break;
			case R.id.customer_per_trans_btn://客平价
				// Same handling as frequency: a true sortOrderC sends ASC, a false one DESC.
				sortType = "averagePerf";
				sortOrderC = !sortOrderC;
				if(sortOrderC) {
					setSortedSelected(averagePerfBtn,false);
				} else {
					setSortedSelected(averagePerfBtn,true);
				}
				setSortedNormal(frequencyBtn);
				setSortedNormal(lastComeBtn);
				setSortedNormal(consumeTotalBtn);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
				break;
			case R.id.customer_consume_totalnum_btn://消费总额
				// Same handling as frequency: a true sortOrderD sends ASC, a false one DESC.
				sortType = "consumeTotal";
				sortOrderD = !sortOrderD;
				if(sortOrderD) {
					setSortedSelected(consumeTotalBtn,false);
				} else {
					setSortedSelected(consumeTotalBtn,true);
				}
				setSortedNormal(averagePerfBtn);
				setSortedNormal(lastComeBtn);
				setSortedNormal(frequencyBtn);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 初始化顾客信息界面
	 */
	protected void initLayout() {
		//初始化会员
		cardLevelLayout = (LinearLayout)findViewById(R.id.card_level_Linearlayout);
		cardAccountLayout = (LinearLayout)findViewById(R.id.card_account_linearlayout);
		perCusLayout = (LinearLayout)findViewById(R.id.per_customer_transaction_linearlayout);
		cardLevelText = (TextView)findViewById(R.id.card_level_textview);
		cardAccountText = (TextView)findViewById(R.id.card_account_textview);
		perCusText = (TextView)findViewById(R.id.per_customer_transaction_textview);
		moreBtn = (Button)findViewById(R.id.more_condition_btn);
		
		moreBtn.setOnClickListener(_OnClickListener);
		cardLevelLayout.setOnClickListener(_OnClickListener);
		cardAccountLayout.setOnClickListener(_OnClickListener);
		perCusLayout.setOnClickListener(_OnClickListener);
		lastComeBtn = (Button)findViewById(R.id.customer_lastcome_btn);
		frequencyBtn = (Button)findViewById(R.id.customer_frequency_btn);
		averagePerfBtn = (Button)findViewById(R.id.customer_per_trans_btn);
		consumeTotalBtn = (Button)findViewById(R.id.customer_consume_totalnum_btn);
		lastComeBtn.setOnClickListener(_OnClickListener);
		frequencyBtn.setOnClickListener(_OnClickListener);
		averagePerfBtn.setOnClickListener(_OnClickListener);
		consumeTotalBtn.setOnClickListener(_OnClickListener);
		// 赋值操作
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.customer_pull_refresh_list);
		// 设置刷新模式
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);

		// Item clicks reach onItemClick below, which maps the reported position back into
		// customersList.
		mPullRefreshListView.setOnItemClickListener(this);
		View separatorView = new View(mContext);
		separatorView.setBackgroundColor(getResources().getColor(R.color.common_bg_frame_line));
		separatorView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_bg_frame_line)));
		// The list has to exist before the adapter is built from it; onSuccess later fills it and
		// calls notifyDataSetChanged.
		customersList = new ArrayList<Customers>();
		mAdapter = new LostCustomersAdapter(mContext, customersList);
		mPullRefreshListView.setAdapter(mAdapter);
		// The refresh listener must be registered before initGetValues, because the setRefreshing
		// call there has to reach onPullDownToRefresh to run the first query.
		mPullRefreshListView.setOnRefreshListener(this);
		// Starts empty and is handed to CardlevelDialogBuilder the first time the card-level
		// dialog opens.
		cardLevelList = new ArrayList<CardLevel>();

		//取得所有TextView
		value45 = (TextView)findViewById(R.id.layout_45_value);
		value4590 = (TextView)findViewById(R.id.layout_45_90_value);
		value90180 = (TextView)findViewById(R.id.layout_90_180_value);
		value180 = (TextView)findViewById(R.id.layout_180_value);
		valueNever = (TextView)findViewById(R.id.never_layout_value);
		percent45 = (TextView)findViewById(R.id.layout_45_percent);
		percent4590 = (TextView)findViewById(R.id.layout_45_90_percent);
		percent90180 = (TextView)findViewById(R.id.layout_90_180_percent);
		percent180 = (TextView)findViewById(R.id.layout_180_percent);
		percentNever = (TextView)findViewById(R.id.never_layout_percent);

		goodNum = (TextView)findViewById(R.id.comment_good_num);
		badNum = (TextView)findViewById(R.id.comment_negative_num);
		commonNum = (TextView)findViewById(R.id.comment_common_num);
		totalNum = (TextView)findViewById(R.id.customer_comment_num);

		customerPie = (PieGraph)findViewById(R.id.customer_piegraph);
		totalMembers = (TextView)findViewById(R.id.total_members_number);
		activeMembers = (TextView)findViewById(R.id.active_members_number);
		drawRelative = (RelativeLayout)findViewById(R.id.customer_draw_layout);

		totalMemberPie = (PieGraph)findViewById(R.id.customer_total_member_pie);
		activeMemberPie = (PieGraph)findViewById(R.id.customer_active_member_pie);
		activeMemberPercent = (TextView)findViewById(R.id.active_member_percent);
		activeLayout = (LinearLayout)findViewById(R.id.customer_active_linearlayout);

		overviewScrollView = (ScrollView)findViewById(R.id.customer_over_view);
		customersLayout = (RelativeLayout)findViewById(R.id.customer_list_relativeLayout);

		layout45 = (RelativeLayout)findViewById(R.id.missing_layout_45);
		layout4590 = (RelativeLayout)findViewById(R.id.missing_layout_45_90);
		layout90180 = (RelativeLayout)findViewById(R.id.missing_layout_90_180);
		layout180 = (RelativeLayout)findViewById(R.id.missing_layout_180);
		layoutNever = (RelativeLayout)findViewById(R.id.missing_layout_never);
		layout45.setOnClickListener(_OnClickListener);
		layout4590.setOnClickListener(_OnClickListener);
		layout90180.setOnClickListener(_OnClickListener);
		layout180.setOnClickListener(_OnClickListener);
		layoutNever.setOnClickListener(_OnClickListener);

		commentlayout = (RelativeLayout)findViewById(R.id.customer_comment_layout);
		commentDetailLayout = (LinearLayout)findViewById(R.id.customer_comment_detail_layout);
		commentlayout.setOnClickListener(_OnClickListener);
		commentDetailLayout.setOnClickListener(_OnClickListener);
		customerHeaderLayout = (LinearLayout)findViewById(R.id.customer_title_linear);
		customerHeaderLayout.setOnClickListener(_OnClickListener);

		yearTextView = (TextView)findViewById(R.id.tv_year_normal);
		
		
		// Runs last because it adds a slice to totalMemberPie, binds activeLayout and starts both
		// requests, and all of these need the views and adapter set up above.
		initGetValues();
	}

	/**
	 * 初始化监听 
	 */
	protected void initListener() {

	}

	/*设置标题*/
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("客户");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
	}

	/**
	 * 获取到Activity创建时调用
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here: initLayout uses mContext for the adapter, the separator and the
		// pies, and findViewById needs setContentView first, so both are set before initTitleBar
		// and initLayout.
		mContext = this;
		setContentView(R.layout.fag_customer_body);
		initTitleBar();
		initLayout();
		initListener();
	}

	/*列表点击事件*/
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		Intent localIntent = new Intent(mContext,CustomerDetailsActivity.class);
		// The code treats the reported position as one ahead of customersList, so position 1 opens
		// the first customer. The id is sent as a string by appending an empty string.
		localIntent.putExtra("customerId", customersList.get(i-1).getCustomerId()+"");
		localIntent.putExtra("isFirst", true);//第一次进客户详情
		startActivity(localIntent);
	}

	/**
	 * 从服务器获取会员列表信息
	 */
	private void queryFromServer() {
		// Without a connection no request is made. The spinner is stopped and a pending pull-up's
		// page step is undone, so the next pull-up asks for the same page again.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			restoreUpPage();
		}else {
			// The identity fields are read from UserUtil on every call. page and a fixed page size
			// of 15 rows select which slice of the list comes back.
			RequestParams params = new RequestParams();
			params.put("staffId",UserUtil.getStaffId(mContext));
			params.put("visitId",UserUtil.getVisitId(mContext));
			params.put("tenantId",UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("orgId", UserUtil.getORGID(mContext));
			params.put("page", page + "");
			params.put("rows", "15");
			// At most one filter group is added, picked by conditionType. 0 adds none, and a value
			// outside 1 to 6 also adds none.
			if(conditionType != 0) {
				if(conditionType == 1) {//卡级别
					params.put("cardLevelId", cardLevelPreferredType);
					params.put("conditionType", conditionType);
				} else if(conditionType == 2){ //卡金	
					params.put("preferredType", cardAccountPreferredType);
					params.put("conditionType", conditionType);
				} else if(conditionType == 3) { //单均消费
					params.put("preferredType", perCustomerPreferredType);
					params.put("conditionType", conditionType);
				} else if(conditionType == 4) { //消费总额
					params.put("preferredType", consumeTotalPreferredType);
					params.put("conditionType", conditionType);
				} else if(conditionType == 5) {//综合排序
					// Only nonzero bounds are sent, each under its own low or high key.
					// cardLevelId is always added and holds whatever the dialog last reported,
					// possibly null.
					if(syCardAccountA != 0){
						params.put("lowCashAmount", syCardAccountA);
					}
					if(syCardAccountB != 0 ){
						params.put("highCashAmount", syCardAccountB);
					}
					if(syPerCusTranA != 0 ){
						params.put("lowAveragePerf", syPerCusTranA);
					}
					if(syPerCusTranB != 0 ){
						params.put("highAveragePerf", syPerCusTranB);
					}
					if(syConsumeTotalA != 0 ){
						params.put("lowAddConsumeAmount", syConsumeTotalA);
					}
					if(syConsumeTotalB != 0){
						params.put("highAddConsumeAmount", syConsumeTotalB);
					}
					if(syToShopA != 0){
						params.put("lowFrequency", syToShopA);
					}
					if( syToShopB != 0){
						params.put("highFrequency", syToShopB);
					}
					params.put("cardLevelId", paramCardLevelId);
					params.put("conditionType", conditionType);
				} else if(conditionType == 6) { //直接提交
					// Direct submit sends the visit-day count and the consumption item id only
					// when each is non-empty.
					if(!Utils.isEmpty(direcDays)){
						params.put("toStoreDays", direcDays);
					}
					if(!Utils.isEmpty(consumeId)){
						params.put("itemTypeId", consumeId);
					}
					params.put("conditionType", conditionType);
				}
			}
			// sortType matches at most one of these checks, so at most one order value is added.
			// For example, sortType frequency with sortOrderB true gives order=ASC.
			if (sortType.equals("lastCome")) {
				if(sortOrderA) { 
					params.put("order","DESC");
				} else { 
					params.put("order", "ASC");
				}
			}
			if (sortType.equals("frequency")) {
				if(!sortOrderB) {
					params.put("order","DESC");
				} else {
					params.put("order", "ASC");
				}
			}
			if (sortType.equals("averagePerf")) {
				if(!sortOrderC) {
					params.put("order","DESC");
				} else {
					params.put("order", "ASC");
				}
			} if (sortType.equals("consumeTotal")) {
				if(!sortOrderD) {
					params.put("order","DESC");
				} else {
					params.put("order", "ASC");
				}
			}

			// sort_field is sent even when sortType matches none of the four names, and in that
			// case no order is sent.
			params.put("sort_field", sortType);

			// One client is shared by all requests; onDestroy cancels through it.
			if (client == null)
				client = new AsyncHttpClient();
			// The 15000 ms timeout is set again on each call because all three request methods
			// share this client.
			client.setTimeout(15000);
			client.post(mContext, ClientApi.getMembersList, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {
					// Runs after success or failure. It turns on pulling in both directions again,
					// since the sort and filter handlers narrowed it to pull-from-start, and stops
					// the refresh animation.
					mPullRefreshListView.setMode(Mode.BOTH);
					mPullRefreshListView.onRefreshComplete();
					Log.i("hck", "onFinish");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure" + error.toString());
					// Undoes the page step only for a pull-up; a pull-down stays at page 1. A
					// connect timeout gets its own message, and every other failure gets the
					// generic one.
					mPullRefreshListView.setMode(Mode.BOTH);
					mPullRefreshListView.onRefreshComplete();
					restoreUpPage();
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", 1);
					} else {
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", 1);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					Log.i("hck", "onSuccess "); 
					mPullRefreshListView.onRefreshComplete();
					try {  
						Log.i("", new String(responseBody));  
						// A page counts only when state is true and data is present. Otherwise
						// list stays null and is treated like an empty page below.
						JSONObject json = new JSONObject(new String(responseBody));
						List<Customers> list = null;
						if (json != null && !json.isNull("state") && json.getBoolean("state")
								&& !json.isNull("data")) {
							list = Customers.constructStatuses(json.getString("data"));
						}

						// A pull-down replaces the whole list even when the new page is empty, so
						// an empty result clears the old rows before the no-data toast appears.
						if (isDown) {
							customersList.clear();
							if (list != null && list.size() > 0) {
								customersList.addAll(list);
							} else {
								ToastUtils.showMessage(mContext, "暂无数据！", 0);
							}
							mAdapter.notifyDataSetChanged();
						}
						// A pull-up appends. An empty page steps page back so the next pull-up
						// tries it again: if page 2 was requested and came back empty, page
						// returns to 1 and the next pull asks for 2 again.
						if (isUp) {
							if (list != null && list.size() > 0) {
								customersList.addAll(list);
								mAdapter.notifyDataSetChanged();
							} else if (page > 1) {
								page--;
							}
						}

					} catch (Exception e) {
						// Parsing happens before the list is touched, so a malformed body leaves
						// the list unchanged; a pull-up's page step is then undone.
						e.printStackTrace();
						restoreUpPage();
					}
				}
			});

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// client stays null when no request was ever made; otherwise the requests started through
		// it by all three query methods are cancelled.
		if (client != null) {
			// Cancels every request of the shared client, interrupting any that are running.
			client.cancelAllRequests(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 显示更多菜单DIALOG
	 */
	private void showMoreMenuDialog() {
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogPer(mContext, R.style.dialog_transparent);

		}
		mDialogMoreMenu
		.setItemListeners(new DialogPer.DialogPerListener() {
			@Override
			public void onItemClick(String start, String end) {
				startDate = start;
				endDate = end;
				//重新查询
				mPullRefreshListView.setRefreshing();
			}
		});
	}

	private void setSelectState(Button btn, int textColor, int drawable) {
		btn.setTextColor(mContext.getResources().getColor(textColor));
		btn.setBackgroundResource(drawable);
	}

	/**
	 * 初始化参数
	 */
	private void initGetValues() {
		//时间区间默认显示最后一天
		startDate = DateUtil.getLastDay();
		endDate = DateUtil.getLastDay();
		// Start as a pull-down at page 1 with no filter, so the first load replaces the empty
		// list.
		isDown = true;
		isUp = false;
		page = 1;
		conditionType = 0;
		//默认最近进店
		sortType = "lastCome";
		// The total-members pie gets one slice of value 1 and is drawn as a full circle; later
		// loads size activeMemberPie against this pie's layout.
		PieSlice slices = new PieSlice();
		slices.setValue(1);
		slices.setColor(mContext.getResources().getColor(R.color.customer_total_num));
		slices.setSelectedColor(getResources().getColor(R.color.transparent_orange));
		totalMemberPie.addSlice(slices);
		activeLayout.setOnClickListener(_OnClickListener);

		yearTextView.setText("( "+DateUtil.getThisYear()+" )");
		// The overview request and the list refresh run at the same time on the shared client, and
		// neither waits for the other.
		queryMemberOverViewFromServer();
		mPullRefreshListView.setRefreshing();
	}

	//刷新
	private void setTempRefresh() {
		if (client != null) {
			client.cancelAllRequests(true);// 取消异步请求
		}
		if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView.onRefreshComplete();// 使刷新复位
		}

	}

	/**
	 * 从服务器获取会员概览信息
	 */
	private void queryMemberOverViewFromServer() {
		// Sends fewer identity fields than the list request, without userId, orgId or paging. With
		// no connection it only shows a toast.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
		}else {
			RequestParams params = new RequestParams();
			params.put("staffId",UserUtil.getStaffId(mContext));
			params.put("visitId",UserUtil.getVisitId(mContext));
			params.put("tenantId",UserUtil.getTenantId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));

			if (client == null)
				client = new AsyncHttpClient();
			client.setTimeout(15000);
			client.post(mContext, ClientApi.getMemberManageOverview, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {
					Log.i("hck", "onFinish");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure" + error.toString());
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", 1);
					} else {
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", 1);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					Log.i("hck", "onSuccess "); 
					try {  
						Log.i("", new String(responseBody));  
						JSONObject json = new JSONObject(new String(responseBody));
						// Views are filled only when state is true; a false state keeps the
						// earlier values. A JSON error is logged and dropped, and any views filled
						// before the error keep their new values.
						if(json != null){
							boolean state = json.getBoolean("state");
							if(state){
								completeMemberOverView(json);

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
	 * 填充会员概览
	 * @param json
	 * @throws JSONException
	 */
	private void completeMemberOverView(JSONObject json) throws JSONException {

		// Each section and each key is optional, and a missing or null key leaves its view as it
		// was. Counts are shown as plain integers, and percents go through Utils.fmtMicrometerNew2
		// with a percent sign added.
		if(json != null){
			JSONObject lossJson;

			if(!json.isNull("lossAnalysis")){
				lossJson =json.getJSONObject("lossAnalysis");
				if (lossJson != null) {
					// countRefund fills the first bucket and the other four counts use their own
					// keys; the percent rows read the same keys with a p prefix.
					if(!lossJson.isNull("countRefund")){
						value45.setText(lossJson.getInt("countRefund")+"");
					}
					if(!lossJson.isNull("count4590")){
						value4590.setText(lossJson.getInt("count4590")+"");
					}
					if(!lossJson.isNull("count90180")){
						value90180.setText(lossJson.getInt("count90180")+"");
					}
					if(!lossJson.isNull("count180")){
						value180.setText(lossJson.getInt("count180")+"");
					}
					if(!lossJson.isNull("countNever")){
						valueNever.setText(lossJson.getInt("countNever")+"");
					}
					if(!lossJson.isNull("pcount4590")){
						percent4590.setText(Utils.fmtMicrometerNew2(lossJson.getDouble("pcount4590"))+"%");
					}
					if(!lossJson.isNull("pcount90180")){
						percent90180.setText(Utils.fmtMicrometerNew2(lossJson.getDouble("pcount90180"))+"%");
					}
					if(!lossJson.isNull("pcount180")){
						percent180.setText(Utils.fmtMicrometerNew2(lossJson.getDouble("pcount180"))+"%");
					}
					if(!lossJson.isNull("pcountNever")){
						percentNever.setText(Utils.fmtMicrometerNew2(lossJson.getDouble("pcountNever"))+"%");
					}
				}
			}

			JSONObject commentJson;
			if(!json.isNull("satisfaction")){
				commentJson =json.getJSONObject("satisfaction");
				if (commentJson != null) {
					// Slices are cleared first, so a repeated overview load redraws the pie
					// instead of adding to it. Slices go in good, middle, bad order and only for
					// keys that are present.
					customerPie.removeSlices();
					if(!commentJson.isNull("goodCount")){
						goodNum.setText(commentJson.getInt("goodCount")+"");
						PieSlice slice = new PieSlice();
						slice.setValue(commentJson.getInt("goodCount"));
						slice.setColor(mContext.getResources().getColor(R.color.customer_comment_good));
						slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
						customerPie.addSlice(slice);
					}
					if(!commentJson.isNull("middelCount")){
						commonNum.setText(commentJson.getInt("middelCount")+"");
						PieSlice slice = new PieSlice();
						slice.setValue(commentJson.getInt("middelCount"));
						slice.setColor(mContext.getResources().getColor(R.color.customer_comment_common));
						slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
						customerPie.addSlice(slice);
					}
					if(!commentJson.isNull("badCount")){
						badNum.setText(commentJson.getInt("badCount")+"");
						PieSlice slice = new PieSlice();
						slice.setValue(commentJson.getInt("badCount"));
						slice.setColor(mContext.getResources().getColor(R.color.customer_comment_bad));
						slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
						customerPie.addSlice(slice);
					}
					if(!commentJson.isNull("totalCount")){
						totalNum.setText(commentJson.getInt("totalCount")+"");
					}
				}
			}

			JSONObject membersJson;
			if(!json.isNull("accountCount")){
				membersJson =json.getJSONObject("accountCount");
				if (membersJson != null) {
					int activeCount=0;
					int totalCount=0;

					if(!membersJson.isNull("activeAccountCount")){
						activeMembers.setText(membersJson.getInt("activeAccountCount")+"");
						activeCount = membersJson.getInt("activeAccountCount");
					}
					if(!membersJson.isNull("totalAccountCount")){
						totalMembers.setText(membersJson.getInt("totalAccountCount")+"");
						totalCount = membersJson.getInt("totalAccountCount");
					}

					if(!membersJson.isNull("pactiveAccountCount")){
						// DecimalFormat with pattern 0 rounds half-even to a whole number, and the
						// text is parsed back to int: 37.6 shows 38% and 36.5 shows 36%.
						int percent=Integer.parseInt(new DecimalFormat("0").format(membersJson.getDouble("pactiveAccountCount")));
						activeMemberPercent.setText(percent+"%");
					}
					// Both counts must be nonzero, so the divisions below never divide by zero.
					if(activeCount != 0 && totalCount != 0){
						// percent only acts as a gate. Integer math makes
						// activeCount*150/totalCount equal 0 when activeCount*150 is less than
						// totalCount, so with 3 active out of 500 nothing is resized, while 4 out
						// of 500 gives 600/500 = 1 and the pie is drawn.
						int percent=Integer.parseInt(new DecimalFormat("0").format(activeCount * 150/totalCount));//这种方式取0位小数
						if(percent !=0){
							RelativeLayout.LayoutParams totalLayoutParams = (RelativeLayout.LayoutParams)totalMemberPie.getLayoutParams();
							RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)activeMemberPie.getLayoutParams();
							// The active pie takes activeCount/totalCount of the total pie's
							// layout size, in integer math with the multiplication done first: a
							// 300 px total with 40 of 200 active gives 300*40/200 = 60 px.
							linearParams.height=totalLayoutParams.height*activeCount/totalCount;
							linearParams.width=totalLayoutParams.width*activeCount/totalCount;
							activeMemberPie.setLayoutParams(linearParams);

							PieSlice slice = new PieSlice();
							slice.setValue(1);
							slice.setColor(mContext.getResources().getColor(R.color.customer_active_num));
							slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
							activeMemberPie.addSlice(slice);
						}
					}
				}
			}
		}

	}

	/**
	 * 活跃用户对话框
	 */
	public void dialogShow(){
		// The builder is created once and reused, and both button listeners are set again on every
		// show.
		if(dialogBuilder==null)
			dialogBuilder = CustomDialogBuilder.getInstance(mContext);
		dialogBuilder.setButton1Click(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input must be non-blank and pass Utils.isInteger. On either failure a toast
				// appears and the dialog stays open; only valid input closes it and starts the
				// query.
				String numString = dialogBuilder.numberEdit.getText().toString();
				if(StringUtils.isBlank(numString)){
					Toast.makeText(v.getContext(), "天数不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}else if(!Utils.isInteger(numString)){
					Toast.makeText(v.getContext(), "请输入数字！", Toast.LENGTH_SHORT).show();
					return;
				}else{
					dialogBuilder.dismiss();
					queryActiveMembersFromServer(numString);
				}
			}
		}).setButton2Click(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		})
		.show();
	}

	/**
	 * 从服务器获取活跃会员信息
	 */
	private void queryActiveMembersFromServer(String days) {
		// The day count the user typed is sent as activeDays, and the result updates the member
		// counts, the percent text and the active pie.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
		}else {
			RequestParams params = new RequestParams();
			params.put("staffId",UserUtil.getStaffId(mContext));
			params.put("visitId",UserUtil.getVisitId(mContext));
			params.put("tenantId",UserUtil.getTenantId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("activeDays", days);

			if (client == null)
				client = new AsyncHttpClient();
			client.setTimeout(15000);
			client.post(mContext, ClientApi.getActiveMembers, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {
					Log.i("hck", "onFinish");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure" + error.toString());
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", 1);
					} else {	
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", 1);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					Log.i("hck", "onSuccess "); 
					try {  
						Log.i("", new String(responseBody));  
						JSONObject json = new JSONObject(new String(responseBody));
						if(json != null){
							boolean state = json.getBoolean("state");
							if(state){
								// The whole response object is passed on, so the count keys are
								// read from its top level, not from an accountCount child as in
								// the overview.
								completeActiveMember(json);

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
	 * 填充活跃会员信息
	 * @param membersJson
	 * @throws JSONException
	 */
	private void completeActiveMember(JSONObject membersJson) throws JSONException {

		// Uses the same rules as the accountCount part of completeMemberOverView: optional keys, a
		// half-even rounded percent, and a resize only when both counts and the gate value are
		// nonzero.
		if(membersJson != null){
			if (membersJson != null) {
				int activeCount=0;
				int totalCount=0;

				if(!membersJson.isNull("activeAccountCount")){
					activeMembers.setText(membersJson.getInt("activeAccountCount")+"");
					activeCount = membersJson.getInt("activeAccountCount");
				}
				if(!membersJson.isNull("totalAccountCount")){
					totalMembers.setText(membersJson.getInt("totalAccountCount")+"");
					totalCount = membersJson.getInt("totalAccountCount");
				}

				if(!membersJson.isNull("pactiveAccountCount")){
					int percent=Integer.parseInt(new DecimalFormat("0").format(membersJson.getDouble("pactiveAccountCount")));
					activeMemberPercent.setText(percent+"%");
				}
				if(activeCount != 0 && totalCount != 0){
					int percent=Integer.parseInt(new DecimalFormat("0").format(activeCount * 150/totalCount));//这种方式取0位小数
					if(percent !=0){
						RelativeLayout.LayoutParams totalLayoutParams = (RelativeLayout.LayoutParams)totalMemberPie.getLayoutParams();
						RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)activeMemberPie.getLayoutParams();
						linearParams.height=totalLayoutParams.height*activeCount/totalCount;
						linearParams.width=totalLayoutParams.width*activeCount/totalCount;
						activeMemberPie.setLayoutParams(linearParams);

						PieSlice slice = new PieSlice();
						slice.setValue(1);
						slice.setColor(mContext.getResources().getColor(R.color.customer_active_num));
						slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
						activeMemberPie.addSlice(slice);
					}
				}
			}
		}

	}

	/**
	 * 下拉刷新更新数据
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// 显示下拉
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
		.setRefreshingLabel(mContext.getResources().getString(R.string.refresh_loading_content));
		// Labels are set only on the start-side loading layout (true, false) before the pull-down
		// load runs.
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
		.setPullLabel(mContext.getResources().getString(R.string.refresh_loading_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
		.setReleaseLabel(mContext.getResources().getString(R.string.refresh_loading_content_up));
		onPullDownListView();
	}

	public void onPullDownListView() {
		// Resets to page 1 and marks a replace load. Mode BOTH is set after the request is sent,
		// so pulling up can then load further pages.
		isDown = true;
		isUp = false;
		page = 1; 
		queryFromServer();
		mPullRefreshListView.setMode(Mode.BOTH);
	}

	/**
	 * 上拉加载数据
	 */
	@Override
	@SuppressLint("NewApi")
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// 显示上拉
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
		.setRefreshingLabel(mContext.getResources().getString(R.string.refresh_loading_more_content));
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
		.setPullLabel(mContext.getResources().getString(R.string.refresh_loading_more_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
		.setReleaseLabel(mContext.getResources().getString(R.string.refresh_loading_more_content_up));
		// The labels above apply only to the end-side loading layout (false, true); the next page
		// is loaded after them.
		onPullUpListView();

	}
	private void onPullUpListView() {
		// Setting isUp before the request makes onSuccess append instead of replace, and lets
		// restoreUpPage undo the page step.
		isDown = false;
		isUp = true;
		// Raised before the request is sent; it is lowered again if the page is empty or the
		// load fails.
		page++;
		queryFromServer();
		mPullRefreshListView.setMode(Mode.BOTH);
	}

	/**
	 * Undoes only pull-up steps and never takes page below 1: after a failed request for page 3,
	 * page returns to 2. On a pull-down nothing changes.
	 */
	private void restoreUpPage() {
		if (isUp && page > 1) {
			page--;
		}
	}

	/**
	 * 卡金弹出框
	 */
	private void showCardAccountDialog(){
		// Every option sets conditionType 2 and resets the other filters' labels to all, so the
		// card-balance filter replaces any earlier one. The chosen row is highlighted in the
		// dialog and the list reloads from page 1.
		if(dialogBuilderA==null)
			dialogBuilderA = CardAccountDialogBuilder.getInstance(mContext);
		dialogBuilderA.setConditionAClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A selects the first balance class; the B and C handlers below take the same
				// steps with their own letter and label.
				cardAccountPreferredType = "A";
				conditionType = 2;
				dialogBuilderA.allTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.aTextView.setTextColor(getResources().getColor(R.color.customer_total_num));
				dialogBuilderA.bTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.dismiss();
				cardAccountText.setText(getResources().getString(R.string.customer_condition_type_a));
				cardAccountText.setTextColor(getResources().getColor(R.color.customer_total_num));		
				cardLevelText.setText(getResources().getString(R.string.customer_condition_all));		
				cardLevelText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));	
				perCusText.setText(getResources().getString(R.string.customer_condition_all));	
				perCusText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));	
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setAllConditionClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The empty preferredType is still sent with conditionType 2 and stands for the
				// all-classes choice.
				cardAccountPreferredType = "";//不分类
				conditionType = 2;
				dialogBuilderA.allTextView.setTextColor(getResources().getColor(R.color.customer_total_num));
				dialogBuilderA.aTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.bTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.dismiss();
				cardAccountText.setText(getResources().getString(R.string.customer_condition_all));
				cardAccountText.setTextColor(getResources().getColor(R.color.customer_total_num));		
				cardLevelText.setText(getResources().getString(R.string.customer_condition_all));		
				cardLevelText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));	
				perCusText.setText(getResources().getString(R.string.customer_condition_all));	
				perCusText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));	
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setConditionBClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cardAccountPreferredType = "B";
				conditionType = 2;
				dialogBuilderA.allTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.aTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.bTextView.setTextColor(getResources().getColor(R.color.customer_total_num));
				dialogBuilderA.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.dismiss();
				cardAccountText.setText(getResources().getString(R.string.customer_condition_type_b));
				cardAccountText.setTextColor(getResources().getColor(R.color.customer_total_num));		
				cardLevelText.setText(getResources().getString(R.string.customer_condition_all));		
				cardLevelText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));	
				perCusText.setText(getResources().getString(R.string.customer_condition_all));	
				perCusText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));	
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setConditionCClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cardAccountPreferredType ="C";
				conditionType = 2;
				dialogBuilderA.allTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.aTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.bTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.cTextView.setTextColor(getResources().getColor(R.color.customer_total_num));
				dialogBuilderA.dismiss();
				cardAccountText.setText(getResources().getString(R.string.customer_condition_type_c));
				cardAccountText.setTextColor(getResources().getColor(R.color.customer_total_num));		
				cardLevelText.setText(getResources().getString(R.string.customer_condition_all));		
				cardLevelText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));	
				perCusText.setText(getResources().getString(R.string.customer_condition_all));	
				perCusText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));	
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).withTitle("卡金").show();

	}

	/**
	 * 平均客单价弹出框
	 */
	private void showPerCustomerDialog() {		
		// Works like the card-balance dialog but with conditionType 3 and
		// perCustomerPreferredType; each option resets the card-level and card-balance labels to
		// all.
		if(dialogBuilderB == null) {
			dialogBuilderB = PerCustomerTransactionDialogBuilder.getInstance(mContext);	
		}
		dialogBuilderB.setConditionAClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				perCustomerPreferredType  = "A";
				conditionType = 3;
				dialogBuilderB.allTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.aTextView.setTextColor(getResources().getColor(R.color.customer_active_num));
				dialogBuilderB.bTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.dismiss();
				perCusText.setText(getResources().getString(R.string.customer_condition_type_a)); 
				perCusText.setTextColor(getResources().getColor(R.color.customer_total_num));
				cardLevelText.setText(getResources().getString(R.string.customer_condition_all));		
				cardLevelText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				cardAccountText.setText(getResources().getString(R.string.customer_condition_all));		
				cardAccountText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));	
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setAllConditionClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// As with card balance, an empty preferredType is sent with conditionType 3 for
				// the all choice.
				perCustomerPreferredType  = "";//不分类
				conditionType = 3;
				dialogBuilderB.allTextView.setTextColor(getResources().getColor(R.color.customer_total_num));
				dialogBuilderB.aTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.bTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.dismiss();
				perCusText.setText(getResources().getString(R.string.customer_condition_all)); 
				perCusText.setTextColor(getResources().getColor(R.color.customer_total_num));
				cardLevelText.setText(getResources().getString(R.string.customer_condition_all));		
				cardLevelText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				cardAccountText.setText(getResources().getString(R.string.customer_condition_all));		
				cardAccountText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));	
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setConditionBClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				perCustomerPreferredType  = "B";
				conditionType = 3;
				dialogBuilderB.allTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.aTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.bTextView.setTextColor(getResources().getColor(R.color.customer_total_num));
				dialogBuilderB.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.dismiss();
				perCusText.setText(getResources().getString(R.string.customer_condition_type_b)); 
				perCusText.setTextColor(getResources().getColor(R.color.customer_total_num));
				cardLevelText.setText(getResources().getString(R.string.customer_condition_all));		
				cardLevelText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				cardAccountText.setText(getResources().getString(R.string.customer_condition_all));		
				cardAccountText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setConditionCClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				perCustomerPreferredType  = "C";
				conditionType = 3;
				dialogBuilderB.allTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.aTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.bTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.cTextView.setTextColor(getResources().getColor(R.color.customer_total_num));
				dialogBuilderB.dismiss();
				perCusText.setText(getResources().getString(R.string.customer_condition_type_c)); 
				perCusText.setTextColor(getResources().getColor(R.color.customer_total_num));
				cardLevelText.setText(getResources().getString(R.string.customer_condition_all));		
				cardLevelText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				cardAccountText.setText(getResources().getString(R.string.customer_condition_all));		
				cardAccountText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).withTitle("客单价").show();

	}

	/**
	 * 卡级别弹出框
	 */
	private void showCardLevelDialog() {		
		// The builder receives cardLevelList only when it is first created; later opens reuse it,
		// and the tap handler reads the dialog's own cardLevelList at the tapped position.
		if(dialogBuilderC==null)
			dialogBuilderC = CardlevelDialogBuilder.getInstance(mContext, cardLevelList);	
		dialogBuilderC.setCardLevelItemClick(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				dialogBuilderC.dismiss();
				// A tap on an empty list only closes the dialog. Otherwise the level's id becomes
				// cardLevelPreferredType, which is sent as cardLevelId with conditionType 1.
				if(dialogBuilderC.cardLevelList != null && dialogBuilderC.cardLevelList.size() > 0){
					CardLevel cardLevel = dialogBuilderC.cardLevelList.get(arg2);
					if(cardLevel != null){
						cardLevelText.setText(cardLevel.getCardLevelName());
						perCusText.setText(getResources().getString(R.string.customer_condition_all));	
						perCusText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
						cardLevelText.setTextColor(getResources().getColor(R.color.customer_total_num));	
						cardAccountText.setText(getResources().getString(R.string.customer_condition_all));		
						cardAccountText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));	
						moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
						conditionType =1;
						cardLevelPreferredType = cardLevel.getCardId();
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						mPullRefreshListView.setRefreshing();
						// Marks the tapped row in the dialog's adapter, so it shows as selected
						// the next time the dialog opens.
						dialogBuilderC.mCardLevelAdapter.setSeclection(arg2);
						dialogBuilderC.mCardLevelAdapter.notifyDataSetChanged();
					}
				}

			}
		}).show();
	}

	/** 
	 * 更多条件弹出框
	 */
	private void showMoreConditionDialog() {
		if(dialogBuilderD==null)
			dialogBuilderD = MoreConditionDialogBuilder.getInstance(mContext);
		// One dialog offers three paths: A, B, C or all set conditionType 4 with
		// consumeTotalPreferredType, direct submit sets 6, and the composite form sets 5 after its
		// range checks.
		dialogBuilderD.setConditionAClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				consumeTotalPreferredType = "A";
				conditionType = 4;
				// The index chooses which dialog row is highlighted: 0 all, 1 A, 2 B, 3 C.
				setMoreConditionBackInit(1);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setAllConditionClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				consumeTotalPreferredType = "";//不筛选
				conditionType = 4;
				setMoreConditionBackInit(0);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setConditionBClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				consumeTotalPreferredType ="B";
				conditionType = 4;
				setMoreConditionBackInit(2);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setConditionCClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				consumeTotalPreferredType ="C";
				conditionType = 4;
				setMoreConditionBackInit(3);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setDirectSubmitBtnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilderD.dismiss();
				// conditionType becomes 6 even when both fields are empty. consumeId and direcDays
				// are replaced only by non-empty values, so earlier values stay and are sent.
				conditionType = 6;
				if(!Utils.isEmpty(dialogBuilderD.consumeItemId)){
					consumeId = dialogBuilderD.consumeItemId;
				}
				if(dialogBuilderD.toShopTimes != 0){
					direcDays = dialogBuilderD.toShopTimes+"";
				}
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing(); 
			}
		}).setDirectCancelBtnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilderD.dismiss();
			}
		}).setSynthesizeCancelBtnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilderD.dismiss();
			}
		}).setSynthesizeSubmitBtnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isVisiable = true;
				// conditionType becomes 5 here. If validation fails below, no refresh starts,
				// the dialog stays open, and conditionType and the sy fields return to their
				// previous values.
				final int[] previous = {conditionType, syCardAccountA, syCardAccountB, syPerCusTranA,
						syPerCusTranB, syConsumeTotalA, syConsumeTotalB, syToShopA, syToShopB};
				conditionType = 5;
				// Each field is read as an int, or as 0 when it is empty, and queryFromServer
				// treats 0 as no bound.
				if(!Utils.isEmpty(dialogBuilderD.cardAccountEditA.getEditableText().toString())) {				
					syCardAccountA = Integer.parseInt(dialogBuilderD.cardAccountEditA.getEditableText().toString());
				} else {
					syCardAccountA = 0;
				}
				if(!Utils.isEmpty(dialogBuilderD.cardAccountEditB.getEditableText().toString())) {					
					syCardAccountB = Integer.parseInt(dialogBuilderD.cardAccountEditB.getEditableText().toString());
				} else {
					syCardAccountB = 0;
				}
				if(!Utils.isEmpty(dialogBuilderD.perCusTranEditA.getEditableText().toString())) {
					syPerCusTranA = Integer.parseInt(dialogBuilderD.perCusTranEditA.getEditableText().toString());
				} else {
					syPerCusTranA = 0;
				}
				if(!Utils.isEmpty(dialogBuilderD.perCusTranEditB.getEditableText().toString())) {
					syPerCusTranB = Integer.parseInt(dialogBuilderD.perCusTranEditB.getEditableText().toString());
				} else {
					syPerCusTranB = 0;
				}
				if(!Utils.isEmpty(dialogBuilderD.consumeTotalEditA.getEditableText().toString())) {
					syConsumeTotalA = Integer.parseInt(dialogBuilderD.consumeTotalEditA.getEditableText().toString());			
				} else {
					syConsumeTotalA = 0;
				}
				if(!Utils.isEmpty(dialogBuilderD.consumeTotalEditB.getEditableText().toString())) {
					syConsumeTotalB = Integer.parseInt(dialogBuilderD.consumeTotalEditB.getEditableText().toString());
				} else {
					syConsumeTotalB = 0;
				}
				if(!Utils.isEmpty(dialogBuilderD.toShopEditA.getEditableText().toString())) {		
					syToShopA = Integer.parseInt(dialogBuilderD.toShopEditA.getEditableText().toString());	
				} else {
					syToShopA = 0;
				}
				if(!Utils.isEmpty(dialogBuilderD.toShopEditB.getEditableText().toString())) {	
					syToShopB = Integer.parseInt(dialogBuilderD.toShopEditB.getEditableText().toString());
				} else {
					syToShopB = 0;
				}
				
				// A range is checked only when both ends are nonzero, and each bad pair shows its
				// own toast, so several can appear. For example, card balance 500 to 100 fails,
				// while 500 with an empty upper bound passes.
				if(syCardAccountA!= 0 && syCardAccountB!= 0) {
					if(syCardAccountA > syCardAccountB) {
						isVisiable = false;
						ToastUtils.showMessage(mContext, "卡金余额前后项输入有误", 1);
					}
				}
				if(syPerCusTranA!= 0 && syPerCusTranB!= 0) {
					if(syPerCusTranA > syPerCusTranB) {
						isVisiable = false;
						ToastUtils.showMessage(mContext, "平均客单价前后项输入有误", 1);						
					}
				}
				if(syConsumeTotalA!= 0 && syConsumeTotalB!= 0) {
					if(syConsumeTotalA > syConsumeTotalB) {
						isVisiable = false;
						ToastUtils.showMessage(mContext, "消费总额前后项输入有误", 1);					
					}
				}
				if(syToShopA !=0 && syToShopB!= 0) {
					if(syToShopA > syToShopB) {
						isVisiable = false;
						ToastUtils.showMessage(mContext, "到店次数前后项输入有误", 1);
					}
				}
				if(isVisiable) {
					dialogBuilderD.dismiss();
					// The dialog's card level is copied only on a valid submit; it goes out as
					// cardLevelId with conditionType 5.
					paramCardLevelId = dialogBuilderD.paramCardLevelId;
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing(); 					
				} else {
					conditionType = previous[0];
					syCardAccountA = previous[1];
					syCardAccountB = previous[2];
					syPerCusTranA = previous[3];
					syPerCusTranB = previous[4];
					syConsumeTotalA = previous[5];
					syConsumeTotalB = previous[6];
					syToShopA = previous[7];
					syToShopB = previous[8];
				}
			}
		}).withEffect(Effectstype.Slidetop).show();
	}

	//更多条件发生变化时，其它条件区恢复初始化状态
	private void setMoreConditionBackInit(int type) {
		// A type other than 0 to 3 skips the highlight and only closes the dialog and resets the
		// labels. Every path gives the more button the selected color and sets the three filter
		// labels back to all.
		if(type == 0) {
			dialogBuilderD.allTextView.setTextColor(getResources().getColor(R.color.customer_total_num));
			dialogBuilderD.aTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.bTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
		} else if(type == 1) {
			dialogBuilderD.allTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.aTextView.setTextColor(getResources().getColor(R.color.customer_total_num));
			dialogBuilderD.bTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
		} else if(type == 2){
			dialogBuilderD.allTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.aTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.bTextView.setTextColor(getResources().getColor(R.color.customer_total_num));
			dialogBuilderD.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
		} else if(type == 3) {
			dialogBuilderD.allTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.aTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.bTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.cTextView.setTextColor(getResources().getColor(R.color.customer_total_num));
		}
		dialogBuilderD.dismiss();
		perCusText.setText(getResources().getString(R.string.customer_condition_all));	
		perCusText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
		cardLevelText.setText(getResources().getString(R.string.customer_condition_all));	
		cardLevelText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
		cardAccountText.setText(getResources().getString(R.string.customer_condition_all));		
		cardAccountText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
		moreBtn.setTextColor(getResources().getColor(R.color.customer_total_num));
		
	}
	
	/**
	 * true shows the down arrow and false the up arrow. setBounds is needed because
	 * setCompoundDrawables draws with the drawable's own bounds, which start empty.
	 */
	private void setSortedSelected(Button button, boolean isUpOrDown) {
		if(isUpOrDown) {
		   Drawable	drawable1= mContext.getResources().getDrawable(R.drawable.customer_sort_double_arrow_down);
		   drawable1.setBounds(0,0,drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
		   button.setCompoundDrawables(null, null, drawable1, null);
		} else {
 		   Drawable	drawable1= mContext.getResources().getDrawable(R.drawable.customer_sort_double_arrow_up);
		   drawable1.setBounds(0,0,drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
		   button.setCompoundDrawables(null, null, drawable1, null);
		}
		button.setTextColor(mContext.getResources().getColor(R.color.customer_total_num));
	}
	
	/**
	 * Removes the arrow and restores the plain text color; the sort handlers call it for the three
	 * buttons that are not the active sort.
	 */
	private void setSortedNormal(Button button) {
		button.setCompoundDrawables(null, null, null, null);
		button.setTextColor(mContext.getResources().getColor(R.color.common_textcolor_primary));
	}
}
