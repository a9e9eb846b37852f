/*
 * Home dashboard fragment. It posts the signed-in staff's identifiers to a performance endpoint
 * and fills the screen from the reply. The request is sent once in onActivityCreated and again on
 * every pull-to-refresh. A successful reply whose state is true goes to completeTask, which sets
 * bars, percentages, flags and balances for four periods plus two health sections. The fragment is
 * on the event bus from onCreateView until onDestroyView, and unread events put a badge on the
 * title bar's pop-up button, whose click clears it. Six tiles each play a short animation and then
 * open their activity.
 */
package com.quadero.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.Animator;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.dialog.PerformanceAimDialogBuilder;
import com.quadero.app.domain.Count;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.squareup.otto.Subscribe;
import com.quadero.app.ui.WMBaseFragment;
import com.quadero.app.ui.act.CustomersActivity;
import com.quadero.app.ui.act.PerformanceActivity;
import com.quadero.app.ui.act.ProjectManageActivity;
import com.quadero.app.ui.act.RankingNewActivity;
import com.quadero.app.ui.act.RemoteMesActivity;
import com.quadero.app.ui.act.SchedulingActivity;
import com.quadero.app.ui.act.SendPhotoActivity;
import com.quadero.app.ui.act.TasksActivity;
import com.quadero.app.ui.act.Test3Activity;
import com.quadero.app.ui.act.Works1Activity;
import com.quadero.app.ui.view.BadgeView;
import com.quadero.app.ui.view.Taurus.PullRefreshLayout;
import com.quadero.app.ui.view.Taurus.SmartisanDrawable;
import com.quadero.app.ui.view.TitleBar;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.quadero.app.util.ActivityIntentTools;
import com.quadero.app.util.BusProvider;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UnreadChangedEvent;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.Random;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class HomeNewFragment extends WMBaseFragment implements View.OnClickListener{
	private static final String TAG = "HomeNewFragment";
	/**
	 * Hosting activity, captured in onCreateView; used for requests, toasts, color lookups and
	 * starting activities, so it must be set before queryFromServer runs.
	 */
	private Context mContext;
	/**
	 * The six navigation tiles. onViewCreated makes this fragment their click listener, and
	 * onClick routes by view id to the matching goto method.
	 */
	private RelativeLayout performanceLayout, rankingLayout, customerLayout, projectLayout, taskLayout, worksLayout;
	/**
	 * Icons inside the tiles; each goto method plays its animation on one of these before
	 * launching.
	 */
	private ImageView performanceImageView, rankingImageView, customerImageView, projectImageView, 
	taskImageView, worksImageView;
	private PullToRefreshListView mPullRefreshListView;
	
	/**
	 * Pull-to-refresh container. Its refresh listener reissues queryFromServer, and the request's
	 * onFinish and onFailure stop its spinner.
	 */
	private PullRefreshLayout layout;
	private View nodata_view;
	
	private MainActivity mActivity;
	/**
	 * Title bar owned by MainActivity, cached by the two show callbacks; onUnreadChanged only
	 * attaches a badge once this is non-null.
	 */
	private TitleBar mTitleBar;
	/**
	 * Progress bars, one per period and metric (sale/labour and cash), plus the two health bars
	 * that completeTask resets to 0 when their rate is absent.
	 */
	private RoundCornerProgressBar thisWeekSaleCPB,thisWeekCashCPB,thisMonthSaleCPB,thisMonthCashCPB,
	lastWeekSaleCPB,lastWeekCashCPB,yestedaySaleCPB,yestedayCashCPB,healthCustomersCPB,healthItemsCPB; 
	/**
	 * Percent labels show the raw rate with "%" appended, value labels show the balances, and
	 * isMonthType shows 本月 or 上月 for the fourth period.
	 */
	private TextView thisWeekSalePercent,thisWeekCashPercent,thisMonthSalePercent,thisMonthCashPercent,
	lastWeekSalePercent,lastWeekCashPercent,yestedaySalePercent,yestedayCashPercent,isMonthType,
	thisWeekSaleValue,thisWeekCashValue,thisMonthSaleValue,thisMonthCashValue,lastWeekSaleValue,lastWeekCashValue,
	yestedaySaleValue,yestedayCashValue,healthCustomersValue,healthItemsValue,
	healthCustomersType,healthItemsType,healthCustomersContent,healthItemsContent,itemName;
	/**
	 * Per-metric flags take aim_good_flag, aim_common_flag or aim_bad_flag; the four period icons
	 * (thisWeekIV, thisMonthIV, lastWeekIV, yestedayIV) take aim_good, aim_common or aim_bad.
	 */
	private ImageView thisWeekSaleIV,thisWeekCashIV,thisMonthSaleIV,thisMonthCashIV,lastWeekSaleIV,
	lastWeekCashIV,yestedaySaleIV,yestedayCashIV,healthCustomersIV,healthItemsIV, thisWeekIV,
	thisMonthIV,lastWeekIV,yestedayIV;
	/**
	 * Right-hand blocks of each metric row; completeTask makes one INVISIBLE when its rate is
	 * missing, empty or not above zero, so the row keeps its space.
	 */
	private LinearLayout thisWeekSaleLayout,thisWeekCashLayout,thisMonthSaleLayout,thisMonthCashLayout,
	lastWeekSaleLayout,lastWeekCashLayout,yestedaySaleLayout,yestedayCashLayout,healthCustomerLinearLayout,
	healthItemsLinearLayout,healthCustomerRightLayout,healthItemsRightLayout,itemsLayout;
	/**
	 * Placeholders for the two health sections, visible only when the server omits the matching
	 * completion rate.
	 */
	private RelativeLayout healthCustomerRelativeLayout,healthItemsRelativeLayout;
	/**
	 * Replaced by a fresh client on every queryFromServer call, so settings such as the timeout
	 * are applied per request.
	 */
	private AsyncHttpClient client; 
	/**
	 * Created lazily by showSettingDialog on its first call and reused afterwards.
	 */
	private PerformanceAimDialogBuilder mDialogBuilder; 
	private YoYo.YoYoString rope;
	/**
	 * Created on the first unread event and kept for the fragment's lifetime; the pop-up click
	 * resets its count to 0.
	 */
	private BadgeView mBadgeView;
	/**
	 * Holds the count from the most recent unread event.
	 */
	private Count mCount;
	
	/**
	 * Starts the first load. onViewCreated has already bound every view by the time this runs, so
	 * completeTask can write to them when the reply arrives.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		queryFromServer();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Registration here pairs with the unregister in onDestroyView, so bus events are delivered
	 * only while this view hierarchy exists. The cast means the fragment can only be hosted by
	 * MainActivity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mActivity = (MainActivity) getActivity();
		BusProvider.getInstance().register(this);
		return inflater.inflate(R.layout.activity_main_new, container, false);
	}
	
	
	/**
	 * Unregisters before the view goes away so onUnreadChanged cannot touch the title bar or badge
	 * after the view is torn down.
	 */
	@Override
	public void onDestroyView() {
		BusProvider.getInstance().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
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
     * Configures the shared title bar when this page is shown. It hides the right button and the
     * extra lines, keeps the pop-up button INVISIBLE with the message icon, shows the search box
     * and sets the title 首页. The left button gets the camera icon but stays INVISIBLE in this
     * path.
     */
    @Override
    public void onShowInParentActivity(Activity parentAct) {
    	
    	MainActivity mainActivity = (MainActivity) parentAct;
    	mTitleBar = mainActivity.getTitleBar();
    	mTitleBar.setRightBtnStatus(View.GONE);
    	mTitleBar.setPopUpBtnStatus(View.INVISIBLE);
    	mTitleBar.setPopUpBtnIcon(R.drawable.home_msg_count);
    	mTitleBar.setMLineStatus(View.GONE);
    	mTitleBar.setNLinearStatus(View.GONE);
    	mTitleBar.setSearchLayoutStatus(View.VISIBLE);
    	mTitleBar.setLeftBtnStatus(View.INVISIBLE);
    	mTitleBar.setRankingLayoutStatus(View.GONE);
    	mTitleBar.setTwoLineLayoutStatus(View.GONE);
    	mTitleBar.setLeftBtnIcon(R.drawable.home_take_photo);
    	mTitleBar.setTitleBack();
    	mTitleBar.setTopTitle("首页");
    	// Left button opens SendPhotoActivity through the hosting context.
    	mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, SendPhotoActivity.class);
      			mContext.startActivity(intent);
				
			}
		});
    	mTitleBar.setTopPopClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the badge before leaving, so returning from the message screen shows no
				// stale mark until a new unread event arrives.
				if (mBadgeView != null) {
					mBadgeView.setBadgeCount(0);
				}
				Intent remoteIntent = new Intent(mContext, RemoteMesActivity.class);
				mContext.startActivity(remoteIntent);
			}
		});
    	// Search box opens Test3Activity; this listener is set only in this callback, not in
    	// onShowRepeatNew.
    	mTitleBar.setSearchLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent customerIntent = new Intent(mContext, Test3Activity.class);
				startActivity(customerIntent);
			}
		});
    	}
    
    
    /**
     * Same title bar setup as onShowInParentActivity, but the left camera button is made VISIBLE
     * and no search-box listener is installed here. hasSavedInstanceState is not consulted.
     */
    @Override
    public void onShowRepeatNew(Activity parentAct, boolean hasSavedInstanceState) {
    	MainActivity mainActivity = (MainActivity) parentAct;
		mTitleBar = mainActivity.getTitleBar();
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.INVISIBLE);
    	mTitleBar.setPopUpBtnIcon(R.drawable.home_msg_count);
		mTitleBar.setMLineStatus(View.GONE);
		mTitleBar.setNLinearStatus(View.GONE);
		mTitleBar.setSearchLayoutStatus(View.VISIBLE);
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRankingLayoutStatus(View.GONE);
		mTitleBar.setTwoLineLayoutStatus(View.GONE);
		mTitleBar.setLeftBtnIcon(R.drawable.home_take_photo);
		mTitleBar.setTitleBack();
		mTitleBar.setTopTitle("首页");
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, SendPhotoActivity.class);
      			mContext.startActivity(intent);
			}
		});
		mTitleBar.setTopPopClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same badge reset as in the first show callback; both callbacks must keep this so
				// the behaviour does not depend on which one ran.
				if (mBadgeView != null) {
					mBadgeView.setBadgeCount(0);
				}
				Intent remoteIntent = new Intent(mContext, RemoteMesActivity.class);
				mContext.startActivity(remoteIntent);
			}
		});
    }
    
	
    /**
     * Binds every view used by completeTask and the click handlers. The ids come from
     * activity_main_new, so a renamed id there would surface here as a null field and a crash
     * later.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	performanceLayout = (RelativeLayout) view.findViewById(R.id.performance_relat_layout);
    	rankingLayout = (RelativeLayout) view.findViewById(R.id.ranking_relat_layout);
    	customerLayout= (RelativeLayout) view.findViewById(R.id.customer_relat_layout);
    	projectLayout= (RelativeLayout) view.findViewById(R.id.projects_relat_layout);
    	taskLayout= (RelativeLayout) view.findViewById(R.id.tasks_relat_layout);
    	worksLayout= (RelativeLayout) view.findViewById(R.id.works_relat_layout);
    	// All six tiles share this fragment as listener; onClick tells them apart by id.
    	performanceLayout.setOnClickListener(this);
    	rankingLayout.setOnClickListener(this);
    	customerLayout.setOnClickListener(this);
    	projectLayout.setOnClickListener(this);
    	taskLayout.setOnClickListener(this);
    	worksLayout.setOnClickListener(this);
    	
    	
    	performanceImageView = (ImageView) view.findViewById(R.id.performance_imageView);
    	rankingImageView = (ImageView) view.findViewById(R.id.ranking_imageView);
    	customerImageView = (ImageView) view.findViewById(R.id.customer_imageView);
    	projectImageView = (ImageView) view.findViewById(R.id.projects_imageView);
    	taskImageView = (ImageView) view.findViewById(R.id.tasks_imageView);
    	worksImageView = (ImageView) view.findViewById(R.id.works_imageView);
    	
    	// Percent labels get the rate text, for example 87 shows as "87%".
    	yestedayCashPercent = (TextView) view.findViewById(R.id.yesteday_cash_percent);
    	yestedaySalePercent = (TextView) view.findViewById(R.id.yesteday_sale_percent);
    	lastWeekCashPercent = (TextView) view.findViewById(R.id.lastWeek_cash_percent);
    	lastWeekSalePercent = (TextView) view.findViewById(R.id.lastWeek_sale_percent);
    	thisWeekCashPercent = (TextView) view.findViewById(R.id.thisWeek_cash_percent);
    	thisWeekSalePercent = (TextView) view.findViewById(R.id.thisWeek_sale_percent);
    	thisMonthCashPercent = (TextView) view.findViewById(R.id.thisMonth_cash_percent);
    	thisMonthSalePercent = (TextView) view.findViewById(R.id.thisMonth_sale_percent);
    	
    	// Bars receive a color and a progress value from completeTask; the progress is capped at
    	// 100 for rates above 99.
    	yestedayCashCPB = (RoundCornerProgressBar) view.findViewById(R.id.yesteday_cash_rp);
    	yestedaySaleCPB = (RoundCornerProgressBar) view.findViewById(R.id.yesteday_sale_rp);
    	lastWeekCashCPB = (RoundCornerProgressBar) view.findViewById(R.id.lastWeek_cash_rp);
    	lastWeekSaleCPB = (RoundCornerProgressBar) view.findViewById(R.id.lastWeek_sale_rp);
    	thisWeekCashCPB = (RoundCornerProgressBar) view.findViewById(R.id.thisWeek_cash_rp);
    	thisWeekSaleCPB = (RoundCornerProgressBar) view.findViewById(R.id.thisWeek_sale_rp);
    	thisMonthCashCPB = (RoundCornerProgressBar) view.findViewById(R.id.thisMonth_cash_rp);
    	thisMonthSaleCPB = (RoundCornerProgressBar) view.findViewById(R.id.thisMonth_sale_rp);
    	
    	// Period icons; each is decided from both rates of its period, or forced to aim_bad when a
    	// rate is missing.
    	yestedayIV = (ImageView) view.findViewById(R.id.yesteday_iv);
    	lastWeekIV = (ImageView) view.findViewById(R.id.lastWeek_iv);
    	thisWeekIV = (ImageView) view.findViewById(R.id.thisWeek_iv);
    	thisMonthIV = (ImageView) view.findViewById(R.id.thisMonth_iv);
    	
    	yestedayCashIV = (ImageView) view.findViewById(R.id.yesteday_cash_iv);
    	yestedaySaleIV = (ImageView) view.findViewById(R.id.yesteday_sale_iv);
    	lastWeekCashIV = (ImageView) view.findViewById(R.id.lastWeek_cash_iv);
    	lastWeekSaleIV = (ImageView) view.findViewById(R.id.lastWeek_sale_iv);
    	thisWeekCashIV = (ImageView) view.findViewById(R.id.thisWeek_cash_iv);
    	thisWeekSaleIV = (ImageView) view.findViewById(R.id.thisWeek_sale_iv);
    	thisMonthCashIV = (ImageView) view.findViewById(R.id.thisMonth_cash_iv);
    	thisMonthSaleIV = (ImageView) view.findViewById(R.id.thisMonth_sale_iv);
    	
    	yestedayCashValue = (TextView) view.findViewById(R.id.yesteday_cash_value);
    	yestedaySaleValue = (TextView) view.findViewById(R.id.yesteday_sale_value);
    	lastWeekCashValue = (TextView) view.findViewById(R.id.lastWeek_cash_value);
    	lastWeekSaleValue = (TextView) view.findViewById(R.id.lastWeek_sale_value);
    	thisWeekCashValue = (TextView) view.findViewById(R.id.thisWeek_cash_value);
    	thisWeekSaleValue = (TextView) view.findViewById(R.id.thisWeek_sale_value);
    	thisMonthCashValue = (TextView) view.findViewById(R.id.thisMonth_cash_value);
    	thisMonthSaleValue = (TextView) view.findViewById(R.id.thisMonth_sale_value);
    	
    	// Label for the fourth period; completeTask switches it between 本月 and 上月.
    	isMonthType = (TextView) view.findViewById(R.id.thisMonth_or_lastMonth);
    	
    	// Health bars are only touched in the absent-rate path, where they are set to 0.
    	healthCustomersCPB = (RoundCornerProgressBar) view.findViewById(R.id.health_customer_rp);
    	healthItemsCPB = (RoundCornerProgressBar) view.findViewById(R.id.health_items_rp);
    	
    	healthCustomersIV = (ImageView) view.findViewById(R.id.health_customer_iv);
    	healthItemsIV = (ImageView) view.findViewById(R.id.health_items_iv);
    	
    	healthCustomersValue = (TextView) view.findViewById(R.id.health_customer_value);
    	healthItemsValue = (TextView) view.findViewById(R.id.health_items_value);
    	
    	// Shown when a health rate is present, carrying 健康 or 不健康.
    	healthCustomerLinearLayout = (LinearLayout) view.findViewById(R.id.health_customers_linearlayout);
    	healthItemsLinearLayout = (LinearLayout) view.findViewById(R.id.health_items_linearlayout);
    	
    	// Balance block of the health rows, shown only for an unhealthy rate with a non-empty
    	// balance.
    	healthCustomerRightLayout = (LinearLayout) view.findViewById(R.id.health_customer_right_layout);
    	healthItemsRightLayout = (LinearLayout) view.findViewById(R.id.health_items_right_layout);
    	
    	healthCustomerRelativeLayout = (RelativeLayout) view.findViewById(R.id.health_customer_relaLayout);
    	healthItemsRelativeLayout = (RelativeLayout) view.findViewById(R.id.health_items_relaLayout);
    	
    	healthCustomersType = (TextView) view.findViewById(R.id.health_customer_type);
    	healthItemsType = (TextView) view.findViewById(R.id.health_items_type);
    	
    	healthCustomersContent = (TextView) view.findViewById(R.id.health_customer_content);
    	healthItemsContent = (TextView) view.findViewById(R.id.health_items_content);
    	
    	// Right-side blocks of the eight period rows, toggled between VISIBLE and INVISIBLE by
    	// completeTask.
    	yestedayCashLayout = (LinearLayout) view.findViewById(R.id.yesteday_cash_right_layout);
    	yestedaySaleLayout= (LinearLayout) view.findViewById(R.id.yesteday_sale_right_layout);
    	lastWeekCashLayout= (LinearLayout) view.findViewById(R.id.lastWeek_cash_right_layout);
    	lastWeekSaleLayout= (LinearLayout) view.findViewById(R.id.lastWeek_sale_right_layout);
    	thisWeekCashLayout= (LinearLayout) view.findViewById(R.id.thisWeek_cash_right_layout);
    	thisWeekSaleLayout= (LinearLayout) view.findViewById(R.id.thisWeek_sale_right_layout);
    	thisMonthCashLayout= (LinearLayout) view.findViewById(R.id.thisMonth_cash_right_layout);
    	thisMonthSaleLayout= (LinearLayout) view.findViewById(R.id.thisMonth_sale_right_layout);
    	
        itemName = (TextView) view.findViewById(R.id.health_items_textView);	
        
        itemsLayout = (LinearLayout) view.findViewById(R.id.health_item_test_layout);
        // Sizes are zero until the first layout pass, so this waits for it. The listener removes
        // itself first, so it runs once, then copies itemsLayout's width onto itemName. The cast
        // requires itemName's parent to be a RelativeLayout; another parent type would throw a
        // ClassCastException here.
        ViewTreeObserver vto2 = itemsLayout.getViewTreeObserver(); 
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
                 @Override 
                 public void onGlobalLayout() { 
                	 itemsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
                  int height = itemsLayout.getHeight(); 
                  int width = itemsLayout.getWidth(); 
                  RelativeLayout.LayoutParams linearParams = (android.widget.RelativeLayout.LayoutParams) itemName.getLayoutParams(); //取控件textView当前的布局参数
                  
                  // 标题宽度与布局宽度一致
                  linearParams.width = width;
          
                  itemName.setLayoutParams(linearParams); //使设置好的布局参数应用到控件itemName
                 } 
            }); 
        // A pull re-runs queryFromServer; the spinner is cleared in the request's onFinish or
        // onFailure.
        layout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // listen refresh event
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	queryFromServer();
            }
        });
        layout.setColorSchemeColors(Color.GRAY);
        // The refresh drawable needs both the context and the layout it animates inside.
        layout.setRefreshDrawable(new SmartisanDrawable(mContext, layout));
	}
    
    /**
     * Sends the dashboard request if the device has a network. Without one, only a toast is shown
     * and no request is made, so the screen keeps whatever it showed before.
     */
    private void queryFromServer(){
    	if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(getActivity(),getString(R.string.no_connection));
		} else {
			
			// Six identifiers read from UserUtil, sent as form parameters of the POST.
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("orgId", UserUtil.getORGID(mContext));
			client = new AsyncHttpClient();
			// A 15000 ms timeout; when it expires, onFailure receives the timeout path that shows
			// 网络超时.
			client.setTimeout(15000);
			client.post(ClientApi.getMainPerformanceValues,params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					ProgressDialogUtil.showCustomProgressDialog(mContext);
				}
				
				@Override
				public void onFinish() {
					layout.setRefreshing(false);		
					ProgressDialogUtil.dismiss();
					Log.i("hck", "onFinish");
				}

				// Dismisses the dialog and stops the spinner as well. Only a
				// ConnectTimeoutException gets the timeout message; any other failure, including
				// an HTTP error status, shows 暂无数据.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					ProgressDialogUtil.dismiss();
					layout.setRefreshing(false);
					if (error instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", 1);
				}
				else {
					ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", 1);
				}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						if (json != null) {
							if (json.getBoolean("state")) {
								completeTask(json);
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
     * Applies one reply to the screen in a fixed order: message dialog, month label, item title,
     * yesterday, last week, this week, this-or-last month, then customer and item health. A
     * JSONException at any step aborts every later section, because the method rethrows to
     * onSuccess.
     */
    private void completeTask(JSONObject json) throws Exception{
    	
    	// Puts each piece of the message on its own line, ending each with the full-width "；". For
    	// example, "A；B" splits into ["A","B"] and becomes "A；\nB；". A trailing "；" adds no empty
    	// line, because String.split drops trailing empty strings.
    	if (!json.isNull("msg") && !Utils.isEmpty(json.getString("msg"))) {
    		String[] stringArr = json.getString("msg").split("；");
    		StringBuffer stringBuffer = new StringBuffer();
    		for (int i = 0; i < stringArr.length; i++) {
				stringBuffer.append(stringArr[i]);
				stringBuffer.append("；");
				if (i != stringArr.length-1) {
					stringBuffer.append("\n");
				}
			}
    		showSettingDialog(stringBuffer.toString());
		}
    	
    	// Only the exact strings "thisMonth" and "lastMonth" change the label; any other value
    	// leaves the previous text.
    	if (!json.isNull("thisOrLastMonthTitle") && !Utils.isEmpty(json.getString("thisOrLastMonthTitle"))) {
			if (json.getString("thisOrLastMonthTitle").equals("thisMonth")) {
				isMonthType.setText("本月");
			}else if (json.getString("thisOrLastMonthTitle").equals("lastMonth")) {
				isMonthType.setText("上月");
			}
		}
    	
    	// The title gets ": " appended, so "X" shows as "X: ".
    	if (!json.isNull("itemTitle") && !Utils.isEmpty(json.getString("itemTitle"))) {
    		itemName.setText(json.getString("itemTitle")+": ");
		}
    	
    	// The period object may arrive as a nested object or as a JSON string. getString returns
    	// its text either way, and it is parsed again here.
    	if (!json.isNull("yesterday") && !Utils.isEmpty(json.getString("yesterday"))) {
    		JSONObject yesterdayJson = new JSONObject(json.getString("yesterday"));
    		if (yesterdayJson != null) {
				
    			// When both rates are non-null, each row is filled and the period icon is chosen
    			// from the two rates together. When either is null, the rows are filled one by one
    			// and the icon is forced to aim_bad.
    			if (!yesterdayJson.isNull("labourCompletionRate") && !yesterdayJson.isNull("cashCompletionRate")) {
    				
    				// These stay 0 when a rate string is empty, which later forces the period icon
    				// to aim_bad.
    				int cashInt = 0;
                	int saleInt = 0;
                	
                	// The empty check runs on the string form, but getInt still parses it, so a
                	// non-numeric value such as "n/a" throws and aborts the rest of completeTask.
                	if (!Utils.isEmpty(yesterdayJson.getString("cashCompletionRate"))) {
    					yestedayCashLayout.setVisibility(View.VISIBLE);
    					yestedayCashPercent.setText(yesterdayJson.getInt("cashCompletionRate") + "%");	
    					int yesInt = yesterdayJson.getInt("cashCompletionRate");
    					cashInt = yesInt;
    					// Bands: above 99 is good and the bar is capped at 100; 85 to 99 is
    					// common; 1 to 84 is bad. For example, 120 shows "120%" with a full good
    					// bar, 90 shows a common bar at 90, and 40 shows a bad bar at 40.
    					if (yesInt > 99) {
    						yestedayCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));// 设置颜色
    						yestedayCashCPB.setProgress(100);// 设置进度
    						yestedayCashIV.setImageResource(R.drawable.aim_good_flag);
    					}else if (yesInt > 84) {
    						yestedayCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));// 设置颜色
    						yestedayCashCPB.setProgress(yesInt);// 设置进度
    						yestedayCashIV.setImageResource(R.drawable.aim_common_flag);
    					}else if (yesInt > 0) {
    						yestedayCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));// 设置颜色
    						yestedayCashCPB.setProgress(yesInt);// 设置进度
    						yestedayCashIV.setImageResource(R.drawable.aim_bad_flag);
    					}else {
    						// A rate of 0 or below hides the row, even though the percent text was
    						// already set above.
    						yestedayCashLayout.setVisibility(View.INVISIBLE);
    					}
    				}else {
    					yestedayCashLayout.setVisibility(View.INVISIBLE);
    				}
                	
                	// The labour (sale) rate goes through the same bands as cash, writing to the
                	// sale row's bar, flag and layout.
                	if (!Utils.isEmpty(yesterdayJson.getString("labourCompletionRate"))) {
    					yestedaySaleLayout.setVisibility(View.VISIBLE);
    					yestedaySalePercent.setText(yesterdayJson.getInt("labourCompletionRate") + "%");
    					int yesInt = yesterdayJson.getInt("labourCompletionRate");
    					saleInt = yesInt;
    					if (yesInt > 99) {
    						yestedaySaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));// 设置颜色
    						yestedaySaleCPB.setProgress(100);// 设置进度
    						yestedaySaleIV.setImageResource(R.drawable.aim_good_flag);
    					}else if (yesInt > 84) {
    						yestedaySaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));// 设置颜色
    						yestedaySaleCPB.setProgress(yesInt);// 设置进度
    						yestedaySaleIV.setImageResource(R.drawable.aim_common_flag);
    					}else if (yesInt > 0) {
    						yestedaySaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));// 设置颜色
    						yestedaySaleCPB.setProgress(yesInt);// 设置进度
    						yestedaySaleIV.setImageResource(R.drawable.aim_bad_flag);
    					}else {
    						yestedaySaleLayout.setVisibility(View.INVISIBLE);
    					}
    				}else {
    					yestedaySaleLayout.setVisibility(View.INVISIBLE);
    				}
                	
                	// The icon follows the smaller of the two rates. For example, cash 95 and sale
                	// 80 pick 80, giving aim_bad, while cash 120 and sale 100 pick 100, giving
                	// aim_good. A zero in either rate gives aim_bad. A negative minimum matches no
                	// branch and leaves the icon as it was.
                	if (cashInt != 0 && saleInt != 0) {
                		if (cashInt > saleInt) {
                			if (saleInt > 99) {
    							yestedayIV.setImageResource(R.drawable.aim_good);
    						}else if (saleInt > 84) {
    							yestedayIV.setImageResource(R.drawable.aim_common);
    						}else if (saleInt >= 0) {
    							yestedayIV.setImageResource(R.drawable.aim_bad);
    						}
						}else {
							if (cashInt > 99) {
    							yestedayIV.setImageResource(R.drawable.aim_good);
    						}else if (cashInt > 84) {
    							yestedayIV.setImageResource(R.drawable.aim_common);
    						}else if (cashInt >= 0) {
    							yestedayIV.setImageResource(R.drawable.aim_bad);
    						}
						}
					}else {
						yestedayIV.setImageResource(R.drawable.aim_bad);
					}
    				
				}else {
					// In this path, each rate that is present is still shown with the same bands
					// as above.
					if (!yesterdayJson.isNull("labourCompletionRate")) {
						if (!Utils.isEmpty(yesterdayJson.getString("labourCompletionRate"))) {
							yestedaySaleLayout.setVisibility(View.VISIBLE);
							yestedaySalePercent.setText(yesterdayJson.getInt("labourCompletionRate") + "%");
							int yesInt = yesterdayJson.getInt("labourCompletionRate");
							if (yesInt > 99) {
	    						yestedaySaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));// 设置颜色
	    						yestedaySaleCPB.setProgress(100);// 设置进度
	    						yestedaySaleIV.setImageResource(R.drawable.aim_good_flag);
	    					}else if (yesInt > 84) {
	    						yestedaySaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));// 设置颜色
	    						yestedaySaleCPB.setProgress(yesInt);// 设置进度
	    						yestedaySaleIV.setImageResource(R.drawable.aim_common_flag);
	    					}else if (yesInt > 0) {
	    						yestedaySaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));// 设置颜色
	    						yestedaySaleCPB.setProgress(yesInt);// 设置进度
	    						yestedaySaleIV.setImageResource(R.drawable.aim_bad_flag);
	    					}else {
	    						yestedaySaleLayout.setVisibility(View.INVISIBLE);
	    					}
						}else {
							yestedaySaleLayout.setVisibility(View.INVISIBLE);
						}
					}else {
						yestedaySaleLayout.setVisibility(View.INVISIBLE);
					}
					
					// The cash rate is handled independently of the labour rate here, so one row
					// can show while the other is hidden.
					if (!yesterdayJson.isNull("cashCompletionRate")) {
						if (!Utils.isEmpty(yesterdayJson.getString("cashCompletionRate"))) {
							yestedayCashLayout.setVisibility(View.VISIBLE);
							yestedayCashPercent.setText(yesterdayJson.getInt("cashCompletionRate") + "%");
							int yesInt = yesterdayJson.getInt("cashCompletionRate");
							if (yesInt > 99) {
	    						yestedayCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));// 设置颜色
	    						yestedayCashCPB.setProgress(100);// 设置进度
	    						yestedayCashIV.setImageResource(R.drawable.aim_good_flag);
	    					}else if (yesInt > 84) {
	    						yestedayCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));// 设置颜色
	    						yestedayCashCPB.setProgress(yesInt);// 设置进度
	    						yestedayCashIV.setImageResource(R.drawable.aim_common_flag);
	    					}else if (yesInt > 0) {
	    						yestedayCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));// 设置颜色
	    						yestedayCashCPB.setProgress(yesInt);// 设置进度
	    						yestedayCashIV.setImageResource(R.drawable.aim_bad_flag);
	    					}else {
	    						yestedayCashLayout.setVisibility(View.INVISIBLE);
	    					}
						}else {
							yestedayCashLayout.setVisibility(View.INVISIBLE);
						}
					}else {
						yestedayCashLayout.setVisibility(View.INVISIBLE);
					}
					// With only one rate known, the period icon is always aim_bad, even when that
					// rate is above 99.
					yestedayIV.setImageResource(R.drawable.aim_bad);
				}
    			// Balances are written whether or not the rates were present; a missing key keeps
    			// the previous text, and a non-integer value throws.
    			if (!yesterdayJson.isNull("cashBalance")) {
					yestedayCashValue.setText(yesterdayJson.getInt("cashBalance")+"");
				}
    			if (!yesterdayJson.isNull("labourBalance")) {
					yestedaySaleValue.setText(yesterdayJson.getInt("labourBalance")+"");
				}
    			
			}
		}
    	
    	// Last week follows the same rules as yesterday, writing to the lastWeek views.
    	if (!json.isNull("lastWeek") && !Utils.isEmpty(json.getString("lastWeek"))) {
    		JSONObject lastWeekJson = new JSONObject(json.getString("lastWeek"));
    		if (lastWeekJson != null) {
				
    			// For example, cash 88 and labour 101 give a common cash bar at 88, a full good
    			// labour bar, and a common period icon from the minimum, 88.
    			if (!lastWeekJson.isNull("labourCompletionRate") && !lastWeekJson.isNull("cashCompletionRate")) {
    				
    				int cashInt = 0;
                	int saleInt = 0;
                	
                	if (!Utils.isEmpty(lastWeekJson.getString("cashCompletionRate"))) {
                		lastWeekCashLayout.setVisibility(View.VISIBLE);
    					lastWeekCashPercent.setText(lastWeekJson.getInt("cashCompletionRate") + "%");
    					int yesInt = lastWeekJson.getInt("cashCompletionRate");
    					cashInt = yesInt;
    					if (yesInt > 99) {
		    				lastWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));// 设置颜色
		    				lastWeekCashCPB.setProgress(100);// 设置进度 
		    				lastWeekCashIV.setImageResource(R.drawable.aim_good_flag);
		    			}else if (yesInt > 84) {
		    				lastWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));// 设置颜色
		    				lastWeekCashCPB.setProgress(yesInt);// 设置进度 
		    				lastWeekCashIV.setImageResource(R.drawable.aim_common_flag);
		    			}else if (yesInt > 0) {
		    				lastWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));// 设置颜色
		    				lastWeekCashCPB.setProgress(yesInt);// 设置进度 
		    				lastWeekCashIV.setImageResource(R.drawable.aim_bad_flag);
		    			}else {
		    				lastWeekCashLayout.setVisibility(View.INVISIBLE);
		    			}
    				}else {
    					lastWeekCashLayout.setVisibility(View.INVISIBLE);
    				}
                	
                	if (!Utils.isEmpty(lastWeekJson.getString("labourCompletionRate"))) {
    					lastWeekSaleLayout.setVisibility(View.VISIBLE);
    					lastWeekSalePercent.setText(lastWeekJson.getInt("labourCompletionRate") + "%");
    					int yesInt = lastWeekJson.getInt("labourCompletionRate");
    					saleInt = yesInt;
    					if (yesInt > 99) {
		    				lastWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));// 设置颜色
		    				lastWeekSaleCPB.setProgress(100);// 设置进度 
		    				lastWeekSaleIV.setImageResource(R.drawable.aim_good_flag);
		    			}else if (yesInt > 84) {
		    				lastWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));// 设置颜色
		    				lastWeekSaleCPB.setProgress(yesInt);// 设置进度 
		    				lastWeekSaleIV.setImageResource(R.drawable.aim_common_flag);
		    			}else if (yesInt > 0) {
		    				lastWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));// 设置颜色
		    				lastWeekSaleCPB.setProgress(yesInt);// 设置进度 
		    				lastWeekSaleIV.setImageResource(R.drawable.aim_bad_flag);
		    			}else {
		    				lastWeekSaleLayout.setVisibility(View.INVISIBLE);
		    			}
    				}else {
    					lastWeekSaleLayout.setVisibility(View.INVISIBLE);
    				}
                	
                	// The minimum of the two rates decides the icon, as for yesterday; here
                	// lastWeekIV is set.
                	if (cashInt != 0 && saleInt != 0) {
                		if (cashInt > saleInt) {
                			if (saleInt > 99) {
    							lastWeekIV.setImageResource(R.drawable.aim_good);
    						}else if (saleInt > 84) {
    							lastWeekIV.setImageResource(R.drawable.aim_common);
    						}else if (saleInt >= 0) {
    							lastWeekIV.setImageResource(R.drawable.aim_bad);
    						}
						}else {
							if (cashInt > 99) {
    							lastWeekIV.setImageResource(R.drawable.aim_good);
    						}else if (cashInt > 84) {
    							lastWeekIV.setImageResource(R.drawable.aim_common);
    						}else if (cashInt >= 0) {
    							lastWeekIV.setImageResource(R.drawable.aim_bad);
    						}
						}
					}else {
						lastWeekIV.setImageResource(R.drawable.aim_bad);
					}
    				
				}else {
					// At least one rate is null, so each present rate is shown on its own and
					// lastWeekIV ends as aim_bad.
					if (!lastWeekJson.isNull("labourCompletionRate")) {
						if (!Utils.isEmpty(lastWeekJson.getString("labourCompletionRate"))) {
							lastWeekSaleLayout.setVisibility(View.VISIBLE);
							lastWeekSalePercent.setText(lastWeekJson.getInt("labourCompletionRate") + "%");
							int yesInt = lastWeekJson.getInt("labourCompletionRate");
							if (yesInt > 99) {
			    				lastWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));// 设置颜色
			    				lastWeekSaleCPB.setProgress(100);// 设置进度 
			    				lastWeekSaleIV.setImageResource(R.drawable.aim_good_flag);
			    			}else if (yesInt > 84) {
			    				lastWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));// 设置颜色
			    				lastWeekSaleCPB.setProgress(yesInt);// 设置进度 
			    				lastWeekSaleIV.setImageResource(R.drawable.aim_common_flag);
			    			}else if (yesInt > 0) {
			    				lastWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));// 设置颜色
			    				lastWeekSaleCPB.setProgress(yesInt);// 设置进度 
			    				lastWeekSaleIV.setImageResource(R.drawable.aim_bad_flag);
			    			}else {
			    				lastWeekSaleLayout.setVisibility(View.INVISIBLE);
			    			}
						}else {
							lastWeekSaleLayout.setVisibility(View.INVISIBLE);
						}
    				}else {
						lastWeekSaleLayout.setVisibility(View.INVISIBLE);
					}
					
					if (!lastWeekJson.isNull("cashCompletionRate")) {
						if (!Utils.isEmpty(lastWeekJson.getString("cashCompletionRate"))) {
							lastWeekCashLayout.setVisibility(View.VISIBLE);
							lastWeekCashPercent.setText(lastWeekJson.getInt("cashCompletionRate") + "%");
							int yesInt = lastWeekJson.getInt("cashCompletionRate");
							if (yesInt > 99) {
			    				lastWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));// 设置颜色
			    				lastWeekCashCPB.setProgress(100);// 设置进度 
			    				lastWeekCashIV.setImageResource(R.drawable.aim_good_flag);
			    			}else if (yesInt > 84) {
			    				lastWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));// 设置颜色
			    				lastWeekCashCPB.setProgress(yesInt);// 设置进度 
			    				lastWeekCashIV.setImageResource(R.drawable.aim_common_flag);
			    			}else if (yesInt > 0) {
			    				lastWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));// 设置颜色
			    				lastWeekCashCPB.setProgress(yesInt);// 设置进度 
			    				lastWeekCashIV.setImageResource(R.drawable.aim_bad_flag);
			    			}else {
			    				lastWeekCashLayout.setVisibility(View.INVISIBLE);
			    			}
						}else {
							lastWeekCashLayout.setVisibility(View.INVISIBLE);
						}
					}else {
						lastWeekCashLayout.setVisibility(View.INVISIBLE);
					}
					lastWeekIV.setImageResource(R.drawable.aim_bad);					
				}
    			// The last-week balances are shown as integers after the rate handling,
    			// independent of it.
    			if (!lastWeekJson.isNull("cashBalance")) {
    				lastWeekCashValue.setText(lastWeekJson.getInt("cashBalance")+"");
				}
    			if (!lastWeekJson.isNull("labourBalance")) {
    				lastWeekSaleValue.setText(lastWeekJson.getInt("labourBalance")+"");
				}
				
			}
		}
    	
    	// This block reads the "thisWeek" object into the local lastWeekJson and writes only to
    	// the thisWeek views.
    	if (!json.isNull("thisWeek") && !Utils.isEmpty(json.getString("thisWeek"))) {
    		JSONObject lastWeekJson = new JSONObject(json.getString("thisWeek"));
    		if (lastWeekJson != null) {
				
    			// Same two-path rule: both rates present picks the icon from their minimum,
    			// otherwise the icon is forced to aim_bad.
    			if (!lastWeekJson.isNull("labourCompletionRate") && !lastWeekJson.isNull("cashCompletionRate")) {
    				
    				int cashInt = 0;
                	int saleInt = 0;
                	
    				// For example, a cash rate of 85 is just inside the common band, while 84
    				// falls into the bad band.
    				if (!Utils.isEmpty(lastWeekJson.getString("cashCompletionRate"))) {
                		thisWeekCashLayout.setVisibility(View.VISIBLE);
                		thisWeekCashPercent.setText(lastWeekJson.getInt("cashCompletionRate") + "%");
    					int yesInt = lastWeekJson.getInt("cashCompletionRate");
    					cashInt = yesInt;
    					if (yesInt > 99) {
		    				thisWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));// 设置颜色
		    				thisWeekCashCPB.setProgress(100);// 设置进度 
		    				thisWeekCashIV.setImageResource(R.drawable.aim_good_flag);
		    			}else if (yesInt > 84) {
		    				thisWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));// 设置颜色
		    				thisWeekCashCPB.setProgress(yesInt);// 设置进度 
		    				thisWeekCashIV.setImageResource(R.drawable.aim_common_flag);
		    			}else if (yesInt > 0) {
		    				thisWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));// 设置颜色
		    				thisWeekCashCPB.setProgress(yesInt);// 设置进度 
		    				thisWeekCashIV.setImageResource(R.drawable.aim_bad_flag);
		    			}else {
		    				thisWeekCashLayout.setVisibility(View.INVISIBLE);
		    			}
    				}else {
    					thisWeekCashLayout.setVisibility(View.INVISIBLE);
    				}
                	
                	if (!Utils.isEmpty(lastWeekJson.getString("labourCompletionRate"))) {
    					thisWeekSaleLayout.setVisibility(View.VISIBLE);
    					thisWeekSalePercent.setText(lastWeekJson.getInt("labourCompletionRate") + "%");
    					int yesInt = lastWeekJson.getInt("labourCompletionRate");
    					saleInt = yesInt;
    					if (yesInt > 99) {
		    				thisWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));// 设置颜色
		    				thisWeekSaleCPB.setProgress(100);// 设置进度 
		    				thisWeekSaleIV.setImageResource(R.drawable.aim_good_flag);
		    			}else if (yesInt > 84) {
		    				thisWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));// 设置颜色
		    				thisWeekSaleCPB.setProgress(yesInt);// 设置进度 
		    				thisWeekSaleIV.setImageResource(R.drawable.aim_common_flag);
		    			}else if (yesInt > 0) {
		    				thisWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));// 设置颜色
		    				thisWeekSaleCPB.setProgress(yesInt);// 设置进度 
		    				thisWeekSaleIV.setImageResource(R.drawable.aim_bad_flag);
		    			}else {
		    				thisWeekSaleLayout.setVisibility(View.INVISIBLE);
		    			}
    				}else {
    					thisWeekSaleLayout.setVisibility(View.INVISIBLE);
    				}
                	
                	// Both rates must be non-zero; an empty-string rate leaves its value at 0 and
                	// lands in the aim_bad branch.
                	if (cashInt != 0 && saleInt != 0) {
                		if (cashInt > saleInt) {
                			if (saleInt > 99) {
    							thisWeekIV.setImageResource(R.drawable.aim_good);
    						}else if (saleInt > 84) {
    							thisWeekIV.setImageResource(R.drawable.aim_common);
    						}else if (saleInt >= 0) {
    							thisWeekIV.setImageResource(R.drawable.aim_bad);
    						}
						}else {
							if (cashInt > 99) {
    							thisWeekIV.setImageResource(R.drawable.aim_good);
    						}else if (cashInt > 84) {
    							thisWeekIV.setImageResource(R.drawable.aim_common);
    						}else if (cashInt >= 0) {
    							thisWeekIV.setImageResource(R.drawable.aim_bad);
    						}
						}
					}else {
						thisWeekIV.setImageResource(R.drawable.aim_bad);
					}
    				
				}else {
					// Partial data for this week: each present rate fills its row and thisWeekIV
					// is set to aim_bad at the end.
					if (!lastWeekJson.isNull("labourCompletionRate")) {
						if (!Utils.isEmpty(lastWeekJson.getString("labourCompletionRate"))) {
							thisWeekSaleLayout.setVisibility(View.VISIBLE);
							thisWeekSalePercent.setText(lastWeekJson.getInt("labourCompletionRate") + "%");
							int yesInt = lastWeekJson.getInt("labourCompletionRate");
							if (yesInt > 99) {
			    				thisWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));// 设置颜色
			    				thisWeekSaleCPB.setProgress(100);// 设置进度 
			    				thisWeekSaleIV.setImageResource(R.drawable.aim_good_flag);
			    			}else if (yesInt > 84) {
			    				thisWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));// 设置颜色
			    				thisWeekSaleCPB.setProgress(yesInt);// 设置进度 
			    				thisWeekSaleIV.setImageResource(R.drawable.aim_common_flag);
			    			}else if (yesInt > 0) {
			    				thisWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));// 设置颜色
			    				thisWeekSaleCPB.setProgress(yesInt);// 设置进度 
			    				thisWeekSaleIV.setImageResource(R.drawable.aim_bad_flag);
			    			}else {
			    				thisWeekSaleLayout.setVisibility(View.INVISIBLE);
			    			}
						}else {
							thisWeekSaleLayout.setVisibility(View.INVISIBLE);
						}
    				}else {
    					thisWeekSaleLayout.setVisibility(View.INVISIBLE);
					}
					
					if (!lastWeekJson.isNull("cashCompletionRate")) {
						if (!Utils.isEmpty(lastWeekJson.getString("cashCompletionRate"))) {
							thisWeekCashLayout.setVisibility(View.VISIBLE);
							thisWeekCashPercent.setText(lastWeekJson.getInt("cashCompletionRate") + "%");
							int yesInt = lastWeekJson.getInt("cashCompletionRate");
							if (yesInt > 99) {
			    				thisWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));// 设置颜色
			    				thisWeekCashCPB.setProgress(100);// 设置进度 
			    				thisWeekCashIV.setImageResource(R.drawable.aim_good_flag);
			    			}else if (yesInt > 84) {
			    				thisWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));// 设置颜色
			    				thisWeekCashCPB.setProgress(yesInt);// 设置进度 
			    				thisWeekCashIV.setImageResource(R.drawable.aim_common_flag);
			    			}else if (yesInt > 0) {
			    				thisWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));// 设置颜色
			    				thisWeekCashCPB.setProgress(yesInt);// 设置进度 
			    				thisWeekCashIV.setImageResource(R.drawable.aim_bad_flag);
			    			}else {
			    				thisWeekCashLayout.setVisibility(View.INVISIBLE);
			    			}
						}else {
							thisWeekCashLayout.setVisibility(View.INVISIBLE);
						}
					}else {
						thisWeekCashLayout.setVisibility(View.INVISIBLE);
					}
					thisWeekIV.setImageResource(R.drawable.aim_bad);
				}
    			// This week's balances, parsed as integers.
    			if (!lastWeekJson.isNull("cashBalance")) {
    				thisWeekCashValue.setText(lastWeekJson.getInt("cashBalance")+"");
				}
    			if (!lastWeekJson.isNull("labourBalance")) {
    				thisWeekSaleValue.setText(lastWeekJson.getInt("labourBalance")+"");
				}
				
			}
		}
    	
    	// Fills the "this month" rows from "thisOrLastMonth"; whether they mean the current or the
    	// previous month is shown only by the isMonthType label set earlier.
    	if (!json.isNull("thisOrLastMonth") && !Utils.isEmpty(json.getString("thisOrLastMonth"))) {
    		JSONObject lastWeekJson = new JSONObject(json.getString("thisOrLastMonth"));
    		if (lastWeekJson != null) {
				
    			// Same banding and icon rules as the other periods, applied to the thisMonth
    			// views.
    			if (!lastWeekJson.isNull("labourCompletionRate") && !lastWeekJson.isNull("cashCompletionRate")) {
    				
    				int cashInt = 0;
                	int saleInt = 0;
                	
    				if (!Utils.isEmpty(lastWeekJson.getString("cashCompletionRate"))) {
                		thisMonthCashLayout.setVisibility(View.VISIBLE);
                		thisMonthCashPercent.setText(lastWeekJson.getInt("cashCompletionRate") + "%");
    					int yesInt = lastWeekJson.getInt("cashCompletionRate");
    					cashInt = yesInt;
    					if (yesInt > 99) {
		    				thisMonthCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));// 设置颜色
		    				thisMonthCashCPB.setProgress(100);// 设置进度 
		    				thisMonthCashIV.setImageResource(R.drawable.aim_good_flag);
		    			}else if (yesInt > 84) {
		    				thisMonthCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));// 设置颜色
		    				thisMonthCashCPB.setProgress(yesInt);// 设置进度 
		    				thisMonthCashIV.setImageResource(R.drawable.aim_common_flag);
		    			}else if (yesInt > 0) {
		    				thisMonthCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));// 设置颜色
		    				thisMonthCashCPB.setProgress(yesInt);// 设置进度 
		    				thisMonthCashIV.setImageResource(R.drawable.aim_bad_flag);
		    			}else {
		    				thisMonthCashLayout.setVisibility(View.INVISIBLE);
		    			}
    				}else {
    					thisMonthCashLayout.setVisibility(View.INVISIBLE);
    				}
                	
                	if (!Utils.isEmpty(lastWeekJson.getString("labourCompletionRate"))) {
    					thisMonthSaleLayout.setVisibility(View.VISIBLE);
    					thisMonthSalePercent.setText(lastWeekJson.getInt("labourCompletionRate") + "%");
    					int yesInt = lastWeekJson.getInt("labourCompletionRate");
    					saleInt = yesInt;
    					if (yesInt > 99) {
		    				thisMonthSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));// 设置颜色
		    				thisMonthSaleCPB.setProgress(100);// 设置进度 
		    				thisMonthSaleIV.setImageResource(R.drawable.aim_good_flag);
		    			}else if (yesInt > 84) {
		    				thisMonthSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));// 设置颜色
		    				thisMonthSaleCPB.setProgress(yesInt);// 设置进度 
		    				thisMonthSaleIV.setImageResource(R.drawable.aim_common_flag);
		    			}else if (yesInt > 0) {
		    				thisMonthSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));// 设置颜色
		    				thisMonthSaleCPB.setProgress(yesInt);// 设置进度 
		    				thisMonthSaleIV.setImageResource(R.drawable.aim_bad_flag);
		    			}else {
		    				thisMonthSaleLayout.setVisibility(View.INVISIBLE);
		    			}
    				}else {
    					thisMonthSaleLayout.setVisibility(View.INVISIBLE);
    				}
                	
                	// For example, cash 100 and labour 100 are equal, so the else branch uses cash
                	// (100), giving aim_good.
                	if (cashInt != 0 && saleInt != 0) {
                		if (cashInt > saleInt) {
                			if (saleInt > 99) {
    							thisMonthIV.setImageResource(R.drawable.aim_good);
    						}else if (saleInt > 84) {
    							thisMonthIV.setImageResource(R.drawable.aim_common);
    						}else if (saleInt >= 0) {
    							thisMonthIV.setImageResource(R.drawable.aim_bad);
    						}
						}else {
							if (cashInt > 99) {
    							thisMonthIV.setImageResource(R.drawable.aim_good);
    						}else if (cashInt > 84) {
    							thisMonthIV.setImageResource(R.drawable.aim_common);
    						}else if (cashInt >= 0) {
    							thisMonthIV.setImageResource(R.drawable.aim_bad);
    						}
						}
					}else {
						thisMonthIV.setImageResource(R.drawable.aim_bad);
					}
    				
				}else {
					// Partial month data: the rows are filled individually and thisMonthIV is
					// forced to aim_bad.
					if (!lastWeekJson.isNull("labourCompletionRate")) {
						if (!Utils.isEmpty(lastWeekJson.getString("labourCompletionRate"))) {
							thisMonthSaleLayout.setVisibility(View.VISIBLE);
							thisMonthSalePercent.setText(lastWeekJson.getInt("labourCompletionRate") + "%");
							int yesInt = lastWeekJson.getInt("labourCompletionRate");
							if (yesInt > 99) {
			    				thisMonthSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));// 设置颜色
			    				thisMonthSaleCPB.setProgress(100);// 设置进度 
			    				thisMonthSaleIV.setImageResource(R.drawable.aim_good_flag);
			    			}else if (yesInt > 84) {
			    				thisMonthSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));// 设置颜色
			    				thisMonthSaleCPB.setProgress(yesInt);// 设置进度 
			    				thisMonthSaleIV.setImageResource(R.drawable.aim_common_flag);
			    			}else if (yesInt > 0) {
			    				thisMonthSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));// 设置颜色
			    				thisMonthSaleCPB.setProgress(yesInt);// 设置进度 
			    				thisMonthSaleIV.setImageResource(R.drawable.aim_bad_flag);
			    			}else {
			    				thisMonthSaleLayout.setVisibility(View.INVISIBLE);
			    			}
						}else {
							thisMonthSaleLayout.setVisibility(View.INVISIBLE);
						}
    				}else {
    					thisMonthSaleLayout.setVisibility(View.INVISIBLE);
					}
					
					if (!lastWeekJson.isNull("cashCompletionRate")) {
						if (!Utils.isEmpty(lastWeekJson.getString("cashCompletionRate"))) {
							thisMonthCashLayout.setVisibility(View.VISIBLE);
							thisMonthCashPercent.setText(lastWeekJson.getInt("cashCompletionRate") + "%");
							int yesInt = lastWeekJson.getInt("cashCompletionRate");
							if (yesInt > 99) {
			    				thisMonthCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));// 设置颜色
			    				thisMonthCashCPB.setProgress(100);// 设置进度 
			    				thisMonthCashIV.setImageResource(R.drawable.aim_good_flag);
			    			}else if (yesInt > 84) {
			    				thisMonthCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));// 设置颜色
			    				thisMonthCashCPB.setProgress(yesInt);// 设置进度 
			    				thisMonthCashIV.setImageResource(R.drawable.aim_common_flag);
			    			}else if (yesInt > 0) {
			    				thisMonthCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));// 设置颜色
			    				thisMonthCashCPB.setProgress(yesInt);// 设置进度 
			    				thisMonthCashIV.setImageResource(R.drawable.aim_bad_flag);
			    			}else {
			    				thisMonthCashLayout.setVisibility(View.INVISIBLE);
			    			}
						}else {
							thisMonthCashLayout.setVisibility(View.INVISIBLE);
						}
					}else {
						thisMonthCashLayout.setVisibility(View.INVISIBLE);
					}
					thisMonthIV.setImageResource(R.drawable.aim_bad);
				}
    			// Month balances, read with getInt like the other periods.
    			if (!lastWeekJson.isNull("cashBalance")) {
    				thisMonthCashValue.setText(lastWeekJson.getInt("cashBalance")+"");
				}
    			if (!lastWeekJson.isNull("labourBalance")) {
    				thisMonthSaleValue.setText(lastWeekJson.getInt("labourBalance")+"");
				}
				
			}
		}
    	// Customer health. A rate above 99 hides the placeholder and the balance block and shows
    	// 健康 in the good color. Any other non-empty rate shows 不健康 in the bad color with the bad
    	// flag. An empty-string rate changes nothing. A missing or null rate brings back the
    	// placeholder with the bar at 0 and the value cleared.
    	if (!json.isNull("customerCountCompletionRate")) {
    		if (!Utils.isEmpty(json.getString("customerCountCompletionRate"))) {
				if(json.getInt("customerCountCompletionRate") > 99){
	    			healthCustomerRelativeLayout.setVisibility(View.GONE);
	    			healthCustomerRightLayout.setVisibility(View.GONE);
	    			healthCustomerLinearLayout.setVisibility(View.VISIBLE);
	    			healthCustomersType.setText("健康");
	    			healthCustomersType.setTextColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
	    			healthCustomersContent.setText("");
	    		}else{
	    			healthCustomerRelativeLayout.setVisibility(View.GONE);
	    			healthCustomerLinearLayout.setVisibility(View.VISIBLE);
	    			healthCustomersType.setText("不健康");
	    			healthCustomersType.setTextColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
	    			healthCustomersIV.setImageResource(R.drawable.aim_bad_flag);
	    			// getString throws if "customerCountBalance" is missing, which skips the item
	    			// health section too. A present balance is shown as an integer.
	    			if (!Utils.isEmpty(json.getString("customerCountBalance"))) {
	    				healthCustomerRightLayout.setVisibility(View.VISIBLE);
	    				healthCustomersValue.setText(json.getInt("customerCountBalance")+"");
					}else {
						healthCustomerRightLayout.setVisibility(View.INVISIBLE);
					}    			
	    		}
			}
		}else {
			healthCustomerRelativeLayout.setVisibility(View.VISIBLE);
			healthCustomerRightLayout.setVisibility(View.INVISIBLE);
			healthCustomerLinearLayout.setVisibility(View.GONE);
			healthCustomersCPB.setProgress(0);
			healthCustomersValue.setText("");
		}
    	
    	
    	// Item health uses the same states as customer health, keyed on "itemValueCompletionRate".
    	if (!json.isNull("itemValueCompletionRate")) {
    		if (!Utils.isEmpty(json.getString("itemValueCompletionRate"))) {
				if(json.getInt("itemValueCompletionRate") > 99){
	    			healthItemsRelativeLayout.setVisibility(View.GONE);
	    			healthItemsRightLayout.setVisibility(View.GONE);
	    			healthItemsLinearLayout.setVisibility(View.VISIBLE);
	    			healthItemsType.setText("健康");
	    			healthItemsType.setTextColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
	    			healthItemsContent.setText("");
	    		}else{
	    			healthItemsRelativeLayout.setVisibility(View.GONE);
	    			healthItemsLinearLayout.setVisibility(View.VISIBLE);
	    			healthItemsType.setText("不健康");
	    			healthItemsType.setTextColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
	    			healthItemsIV.setImageResource(R.drawable.aim_bad_flag);
	    			// Unlike the customer balance, this uses optString, so a missing balance
	    			// yields "" and hides the block instead of throwing. The value is shown as the
	    			// raw string, without integer parsing.
	    			if (!Utils.isEmpty(json.optString("itemValueBalance"))) {
	    				healthItemsRightLayout.setVisibility(View.VISIBLE);
	    				healthItemsValue.setText(json.optString("itemValueBalance")+"");
					}else {
						healthItemsRightLayout.setVisibility(View.INVISIBLE);
					}    			
	    		}
			}
		}else {
			healthItemsRelativeLayout.setVisibility(View.VISIBLE);
			healthItemsRightLayout.setVisibility(View.INVISIBLE);
			healthItemsLinearLayout.setVisibility(View.GONE);
			healthItemsCPB.setProgress(0);
			healthItemsValue.setText("");
		}
    }


	/**
	 * Maps each tile id to its navigation method; clicks from any other view fall through to
	 * default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.performance_relat_layout:
			gotoPerformanceActivtiy();
			break;
		case R.id.ranking_relat_layout:
			gotoRankingActivtiy();
			break;
		case R.id.customer_relat_layout:
			gotoCustomersActivtiy();
			break;
		case R.id.projects_relat_layout:
			gotoProjectsActivtiy();
			break;
		case R.id.tasks_relat_layout:
			gotoNotificationsActivtiy();
			break;
		case R.id.works_relat_layout:
			gotoPhotosActivtiy();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Plays an 800 ms Tada on the projects icon and opens ProjectManageActivity in onAnimationEnd,
	 * so navigation waits for the animation. The other goto methods follow the same pattern.
	 */
	private void gotoProjectsActivtiy(){
		YoYo.with(Techniques.Tada)
            .duration(800)
            .interpolate(new AccelerateDecelerateInterpolator())
            .withListener(new Animator.AnimatorListener(){
				@Override
				public void onAnimationStart(Animator arg0) {
				}
				@Override
				public void onAnimationRepeat(Animator arg0) {
				}
				@Override
				public void onAnimationEnd(Animator arg0) {
					ActivityIntentTools.gotoActivityNotFinish(mContext, ProjectManageActivity.class);
				}
				@Override
				public void onAnimationCancel(Animator arg0) {
				}}).playOn(projectImageView);
	}
 	
	/**
	 * The tasks tile opens TasksActivity after the same animation on taskImageView.
	 */
	private void gotoNotificationsActivtiy(){
		YoYo.with(Techniques.Tada)
            .duration(800)
            .interpolate(new AccelerateDecelerateInterpolator())
            .withListener(new Animator.AnimatorListener(){
				@Override
				public void onAnimationStart(Animator arg0) {
				}
				@Override
				public void onAnimationRepeat(Animator arg0) {
				}
				@Override
				public void onAnimationEnd(Animator arg0) {
					ActivityIntentTools.gotoActivityNotFinish(mContext, TasksActivity.class);
				}
				@Override
				public void onAnimationCancel(Animator arg0) {
				}}).playOn(taskImageView);
	}
	/**
	 * The works tile opens Works1Activity once the animation on worksImageView ends.
	 */
	private void gotoPhotosActivtiy(){
		YoYo.with(Techniques.Tada)
        .duration(800)
        .interpolate(new AccelerateDecelerateInterpolator())
        .withListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationStart(Animator arg0) {
			}
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			@Override
			public void onAnimationEnd(Animator arg0) {
				ActivityIntentTools.gotoActivityNotFinish(mContext, Works1Activity.class);
			}
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}}).playOn(worksImageView);
	}
	/**
	 * The performance tile opens PerformanceActivity after animating performanceImageView.
	 */
	private void gotoPerformanceActivtiy(){
		YoYo.with(Techniques.Tada)
        .duration(800)
        .interpolate(new AccelerateDecelerateInterpolator())
        .withListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationStart(Animator arg0) {
			}
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			@Override
			public void onAnimationEnd(Animator arg0) {
				ActivityIntentTools.gotoActivityNotFinish(mContext, PerformanceActivity.class);
			}
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}}).playOn(performanceImageView);
	}
	/**
	 * The ranking tile opens RankingNewActivity after animating rankingImageView.
	 */
	private void gotoRankingActivtiy(){
		YoYo.with(Techniques.Tada)
        .duration(800)
        .interpolate(new AccelerateDecelerateInterpolator())
        .withListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationStart(Animator arg0) {
			}
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			@Override
			public void onAnimationEnd(Animator arg0) {
				ActivityIntentTools.gotoActivityNotFinish(mContext, RankingNewActivity.class);
			}
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}}).playOn(rankingImageView);
	}
	
	/**
	 * The customer tile opens CustomersActivity after animating customerImageView.
	 */
	private void gotoCustomersActivtiy(){
		YoYo.with(Techniques.Tada)
        .duration(800)
        .interpolate(new AccelerateDecelerateInterpolator())
        .withListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationStart(Animator arg0) {
			}
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			@Override
			public void onAnimationEnd(Animator arg0) {
				ActivityIntentTools.gotoActivityNotFinish(mContext, CustomersActivity.class);
				
			}
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}}).playOn(customerImageView);
	}
	
	/**
	 * Shows the formatted msg from the reply. The builder is fetched once, but both button
	 * listeners and the message are set again on every call, so each reply replaces the previous
	 * text. Button 1 only dismisses; button 2 dismisses and then opens SchedulingActivity.
	 */
	private void showSettingDialog(String message) {
		if (mDialogBuilder == null) {
			mDialogBuilder = PerformanceAimDialogBuilder.getInstance(mContext);
		}
		mDialogBuilder.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogBuilder.dismiss();
			}
		})
		.setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogBuilder.dismiss();
				ActivityIntentTools.gotoActivityNotFinish(mContext, SchedulingActivity.class);
			}
		})
		.withMessageNew(message)
		.withEffect(Effectstype.Slidetop).show();
	}
	
	
		/**
		 * 观察者接收信息
		 * @param event
		 */
		@Subscribe
		public void onUnreadChanged(UnreadChangedEvent event) {
			// Before either show callback has set mTitleBar, an event only updates mCount and no
			// badge is shown.
			mCount = event.getCount(); // 获得未读消息和未处理任务数
			if (mTitleBar != null) {
				// One BadgeView is made on the first event and attached to the pop-up button on
				// every event. The pop-up click clears that badge.
				if (mBadgeView == null) {
					mBadgeView = new BadgeView(getActivity());
				}
				// The badge count is always set to 1, whatever count the event carries.
				mBadgeView.setBadgeCount(1);
				mBadgeView.setBackground(12, Color.parseColor("#9b2eef"));
				mBadgeView.setTargetView(mTitleBar.getPopUpBtn());
			}
		}
		
	/**
	 * Pager adapter with a fixed count of 5. Each getItem call builds a new ColorFragment with a
	 * random color.
	 */
	public class DemoPagerAdapter extends FragmentPagerAdapter {
		private int pagerCount = 5;
		private Random random = new Random();
		
		public DemoPagerAdapter (FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getCount()
		{
			return this.pagerCount;
		}
		
		@Override
		public Fragment getItem(int i)
		{
			// OR-ing 0xff000000 makes the color fully opaque. nextInt(0x00ffffff) returns 0 to
			// 0xfffffe, so the RGB part is never exactly 0xffffff.
			return ColorFragment.newInstance(0xff000000 | this.random.nextInt(0x00ffffff));
		}
	}
	
	/**
	 * Background task that waits and then delivers null to onPostExecute, which only calls super.
	 */
	@SuppressLint("NewApi")
	private class GetDataTask extends
			AsyncTask<Void, Void, String[]> {

		// Simulates a background job.
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Blocks the worker thread for 3000 ms; an interrupt ends the wait early and is
				// ignored, and the result is always null.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			return null;
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}

	}
}
