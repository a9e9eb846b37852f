/*
 * Shows a cash performance breakdown as a five-slice pie chart with a matching legend, for a date
 * range and optional staff id taken from the fragment arguments. Once the activity is created, an
 * empty list is set up and a GET request is sent. The JSON reply fills mList, and completeTask
 * turns each entry's money into a slice goal value and animates to it. When that animation ends,
 * the legend rows are rebuilt from mList. A title-bar button set up by setItemState opens a date
 * dialog, whose choice overwrites beginDate and endDate, cancels the running request and queries
 * again.
 */
package com.quadero.app.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.base.BaseFragment;
import com.quadero.app.charting.PieGraph;
import com.quadero.app.charting.PieSlice;
import com.quadero.app.dialog.DialogAnalysis;
import com.quadero.app.domain.CashPerfStruAnalysis;
import com.quadero.app.ui.act.CashPerfActivity;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Lint's check is silenced because a non-default constructor exists; a fragment recreated through
 * the no-arg constructor has no activity or title bar reference.
 */
@SuppressLint("ValidFragment")
public class PieFragment extends BaseFragment{

	private PieGraph pg;
	private Resources resources;
	private Context mContext;
	private TitleBar mTitleBar;
	private LayoutInflater inflate;
	private LinearLayout mLinearLayout;
	/**
	 * Replaced on each successful reply and read by completeTask and the animation listener; entry
	 * i drives both slice i and legend row i.
	 */
	private List<CashPerfStruAnalysis> mList;	
	private static final String TAG = "PieFragment";	
	
	// 时间选择器
	private DialogAnalysis mDialogMoreMenu = null;
	private CashPerfActivity mCashPerfActivity;
	/**
	 * True only for the call that first creates the dialog; later calls pass false.
	 */
	private boolean isFirstD=true;
	private String beginDate;
	private String endDate;
	private String time_range;
	private String staffId;
	/**
	 * Read from the arguments and passed to the dialog; the dialog's callback does not change it.
	 */
	private boolean isDry;
	
	/**
	 * 请求HTTP协议
	 */
	private AsyncHttpClient client;
	private AsyncHttpClient client1;

	public PieFragment() {
	}
	
	/**
	 * Configures the activity's title bar at construction time, so the activity must already
	 * return a title bar here.
	 */
	public PieFragment(CashPerfActivity mCashPerfActivity) {
		this.mCashPerfActivity=mCashPerfActivity;
		this.mTitleBar=mCashPerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {		
		mContext=getActivity();		
		View pienraph = inflater.inflate(R.layout.fragment_piegraph, container,
				false);
		
		resources = getResources();
		pg = (PieGraph) pienraph.findViewById(R.id.piegraph);		
		 // Kept so addTextView can inflate legend rows later.
		 inflate = (LayoutInflater) mContext.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		// Five slices start at 10 each, so before data arrives the chart shows equal parts (10 of
		// 50, or 20% each). Their order and colors must match the index-to-color mapping in
		// addTextView.
		PieSlice mPieSlice1=new PieSlice();
		mPieSlice1.setColor(resources.getColor(R.color.green_light));
		mPieSlice1.setSelectedColor(resources.getColor(R.color.transparent_orange));
		mPieSlice1.setValue(10f);
		pg.addSlice(mPieSlice1);
		
		PieSlice mPieSlice2=new PieSlice();
		mPieSlice2.setColor(resources.getColor(R.color.orange));
		mPieSlice2.setValue(10f);
		pg.addSlice(mPieSlice2);
		
		PieSlice mPieSlice3=new PieSlice();
		mPieSlice3.setColor(resources.getColor(R.color.blue));
		mPieSlice3.setValue(10f);
		pg.addSlice(mPieSlice3);
		
		PieSlice mPieSlice4=new PieSlice();
		mPieSlice4.setColor(resources.getColor(R.color.purple));
		mPieSlice4.setValue(10f);
		pg.addSlice(mPieSlice4);
		
		PieSlice mPieSlice5=new PieSlice();
		mPieSlice5.setColor(resources.getColor(R.color.red));
		mPieSlice5.setValue(10f);
		pg.addSlice(mPieSlice5);
		
		mLinearLayout=(LinearLayout) pienraph.findViewById(R.id.linear_cash_perf_stru);
		
		//获取Bundle对象，通过取传递过来的时间范围来确认值（注意用命名的模式） 
		Bundle bundle =getArguments();
		if(!Utils.isEmpty(bundle.getString("beginDate")))
		{
			this.beginDate=bundle.getString("beginDate");			
		}
		if(!Utils.isEmpty(bundle.getString("endDate")))
		{
			this.endDate=bundle.getString("endDate");			
		}
		if(!Utils.isEmpty(bundle.getString("time_range")))
		{
			this.time_range=bundle.getString("time_range");			
		}
		
		this.isDry=bundle.getBoolean("isDry");
		
		if(!Utils.isEmpty(bundle.getString("staffId")))
		{
			this.staffId=bundle.getString("staffId");			
		}
		
		return pienraph;
	}
	
	@TargetApi(12)
	public Animator.AnimatorListener getAnimationListener() {
		// Below API 12 null is returned and no listener is built, so the legend rows are not added
		// through this path.
		if (android.os.Build.VERSION.SDK_INT >= 12) {
			Animator.AnimatorListener al = new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					mLinearLayout.removeAllViews(); //防止当多次点击筛选的时候，后面的条目在原先的条目下面追加
					// Rows are added only for non-null entries, in list order, once the slices
					// have reached their goals.
					if (mList!= null && mList.size() > 0) {			
						for (int i = 0; i < mList.size(); i++) {
							if(mList.get(i)!=null)
							{						
								addTextView(mList.get(i),i);						
							}
						}
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					Log.d("piefrag", "anim cancel");
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			};

			return al;
		}
		return null;
	}
	/**
	 * Sets no arguments; see onCreateView for what the caller must supply.
	 */
	public static PieFragment newInstance(CashPerfActivity mCashPerfActivity) {
		PieFragment mPieFragment=new PieFragment(mCashPerfActivity);
		return mPieFragment;
	}
	
	/**
	 * Called inside onSuccess's try block. Any exception here, such as a list shorter than the
	 * five slices or a money string that Float cannot parse, is caught there and shown as the
	 * retry toast.
	 */
	private void completeTask()
	{
		if (mList!= null && mList.size() > 0) {
			for (int i = 0; i < pg.getSlices().size(); i++) {
				CashPerfStruAnalysis mCashPerfStruAnalysis=mList.get(i);
				if(mCashPerfStruAnalysis!=null)
				{
					// Money may be an integer or decimal string; a blank value is drawn as 0.
					// Negative totals are drawn as 0, since a pie slice
					// cannot be negative.
					String money=mCashPerfStruAnalysis.getMoney();
					float moneyValue=Utils.isEmpty(money)?0f:Float.parseFloat(money.trim());
					if(moneyValue<0){
						pg.getSlices().get(i).setGoalValue(Float.valueOf(0));
					}else{
						pg.getSlices().get(i).setGoalValue(moneyValue);
					}
				}
			}
		}else {
			ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_SHORT);
			for (int i = 0; i < pg.getSlices().size(); i++) {
				pg.getSlices().get(i).setGoalValue(Float.valueOf(0));
			}
		}
		
		// Animates over 1000 ms with accelerate-decelerate easing; the listener set here rebuilds
		// the legend when the animation ends.
		pg.setDuration(1000);
		pg.setInterpolator(new AccelerateDecelerateInterpolator());
		pg.setAnimationListener(getAnimationListener());
		pg.animateToGoalValues();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// mList must exist before the first request, so initViewsValue runs before the query.
		super.onActivityCreated(savedInstanceState);	
		initViewsValue();
		initViewEvents();
	}
	
	private void initViewEvents() {
		queryStrucByStaffId();
	}
	
	
	private void initViewsValue() {
		mList = new ArrayList<CashPerfStruAnalysis>();
	}
	
	/**
	 * Inflates one legend row with no parent and fills in bill type, money and percent; for
	 * example, "25" shows as "25%". Any field whose value is empty keeps its layout text. The
	 * swatch is colored by index, and entries past index 4 get no color set.
	 */
	private void addTextView(CashPerfStruAnalysis mCashPerfStruAnalysis,int i) {
		View convertView = inflate.inflate(R.layout.client_consume_history_item, null);  
		TextView mTextView1=(TextView) convertView.findViewById(R.id.client_consume_time);
		TextView mTextView2=(TextView) convertView.findViewById(R.id.client_consume_itmes);
		TextView mTextView3=(TextView) convertView.findViewById(R.id.client_consume_moneys);
		ImageView mImageView=(ImageView) convertView.findViewById(R.id.cash_perf_image);
		if(mCashPerfStruAnalysis!=null)
		{
			if(!Utils.isEmpty(mCashPerfStruAnalysis.getBillType()))
			{					
				mTextView1.setText(mCashPerfStruAnalysis.getBillType());						
			}					
			if(!Utils.isEmpty(mCashPerfStruAnalysis.getMoney()))
			{					
				mTextView2.setText(mCashPerfStruAnalysis.getMoney());						
			}
			
			if(!Utils.isEmpty(mCashPerfStruAnalysis.getPercent()))
			{					
				mTextView3.setText(mCashPerfStruAnalysis.getPercent()+"%");						
			}				
		}
		if(i==0){
			mImageView.setImageResource(R.color.green_light);
		}
		if(i==1){
			mImageView.setImageResource(R.color.orange);
		}
		if(i==2){
			mImageView.setImageResource(R.color.blue);
		}
		if(i==3){
			mImageView.setImageResource(R.color.purple);
		}
		if(i==4){
			mImageView.setImageResource(R.color.red);
		}
		mLinearLayout.addView(convertView);               //创建子View 并添加到ViewGroup中  
	}

	
	
	
	
	
	@SuppressLint("NewApi")
	private void showMoreMenuDialog()
	{	    	
		 // The dialog is created once and then reused, with isFirstD telling it whether it was
		 // just created. Each call installs a new listener along with the current dates and isDry.
		 if(mDialogMoreMenu==null)
			{
				 
				mDialogMoreMenu = new DialogAnalysis(getActivity(), R.style.loading_dialog);	
				 isFirstD=true;
			}else
			{
				 isFirstD=false;
			}
		    mDialogMoreMenu.setItemPerfListeners(new DialogAnalysis.DialogBottomItemStrIDsListener() {
				
				@Override
				public void onItemStrClick(boolean isDry,String begin_time,String end_time,String typeStr) {				
					//处理选择时间
					PieFragment.this.beginDate=begin_time;
					PieFragment.this.endDate=end_time;
					// Cancels any request still running on the current client before the new query
					// starts; only the dates are kept from the callback.
					if(client!=null)
					{	
						client.cancelAllRequests(true);  
						
					}
					queryStrucByStaffId();
				}

			}, isFirstD,beginDate,endDate,isDry);	    
	
			
	}
	/**
	 * Does nothing when the fragment was built with the no-arg constructor, since mTitleBar is
	 * then null; otherwise the right button opens the date dialog.
	 */
	public void setItemState()
	{
		if(mTitleBar!=null)
		{
	       mTitleBar.setRightBtnState(1);
		   mTitleBar.setRight1BtnIcon(R.drawable.selector_common_btn_create);
		   mTitleBar.setRight1ClickListener(new View.OnClickListener() {
						
			     @Override
			     public void onClick(View v) {						
					 showMoreMenuDialog();
				}
		    });		
		}
	}
	
	private void setStrucDate()
	{
		// Maps a time_range key to a begin and end date from DateUtil; for example, "date_lastW"
		// gives last week's Monday and Sunday. An unknown key leaves both dates unchanged, and a
		// null time_range throws NullPointerException at this first equals.
		if(time_range.equals("date_yes"))
		{
			this.beginDate=DateUtil.getLastDay();
			this.endDate=DateUtil.getLastDay();
		}
		if(time_range.equals("date_lastW"))
		{
			this.beginDate=DateUtil.getLastWeekMonday(new Date());
			this.endDate=DateUtil.getLastWeekSunday(new Date());
		}
		if(time_range.equals("date_lastM"))
		{
			this.beginDate=DateUtil.getFirstDayOfPreviousMonth();
			this.endDate=DateUtil.getLastDayOfPreviousMonth();
		}
		if(time_range.equals("date_thisM"))
		{
			this.beginDate=DateUtil.getFirstDayOfCMonth();
			this.endDate=DateUtil.getLastDayOfCMonth();
		}
		if(time_range.equals("date_thisY"))
		{
			this.beginDate=DateUtil.getFormatDate(DateUtil.getCurrentYearStartTime());
			this.endDate=DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
		}
		if(time_range.equals("date_tod"))
		{
			this.beginDate=DateUtil.getFormatDate(new Date());
			this.endDate=DateUtil.getFormatDate(new Date());
		}
	}
	
	
	/**
	 * 方法:按员工请求现金业绩结构
	 * 
	 */
	
	private void queryStrucByStaffId() {
		// Without a network only a toast is shown; mList and the chart keep their current state.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(this.mContext,getString(R.string.no_connection), Toast.LENGTH_SHORT);
		} else {
			RequestParams params = new RequestParams(); // [请求参数]
			params.put("userId", UserUtil.getUserId(getActivity()));// 用户Id
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));// 租户Id
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			params.put("performanceType", "cash");
			
			// Dates and staffId are sent only when non-empty, so absent values are omitted from
			// the query.
			if (!Utils.isEmpty(beginDate)) {
				params.put("beginDate", beginDate);// (如果查询日期不为空，传查询日期)
			}
			if (!Utils.isEmpty(endDate)) {
				params.put("endDate", endDate);// (如果查询日期不为空，传查询日期)
			}
			if (!Utils.isEmpty(staffId)) {
				params.put("staffId", staffId);// (如果员工id不为空，传员工id)
			}
		
			Log.i(TAG, "beginDate=="+beginDate+"endDate=="+endDate+"staffId=="+staffId);
			

			// A new client is created on every query and stored in client, which is the one the
			// dialog cancels; the timeout is 150 * 1000 = 150000 ms.
			client = new AsyncHttpClient();
			client.setTimeout(150 * 1000);
			client.get(mContext, ClientApi.getStaffPerfStru, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							ProgressUtil.showCustomProgressDialog(mContext);

						}

						@Override
						public void onFinish() {
							ProgressUtil.dismiss();
							Log.i(TAG, "onFinish");

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							try {
								JSONObject mJSONObject = new JSONObject(new String(
										response));
								// mList is reset before parsing, so a false state or a missing
								// list yields an empty list rather than the previous result.
								mList = new ArrayList<CashPerfStruAnalysis>();
								if (mJSONObject != null
										&& !mJSONObject.isNull("state")) {
									boolean state = mJSONObject
											.getBoolean("state");
									// mList is filled only when state is true and resultList is
									// present; otherwise it stays empty.
									if (state && !mJSONObject.isNull("resultList")) {
										mList = CashPerfStruAnalysis.constructStatuses(mJSONObject
												.getString("resultList"));
									}
								}

								// The progress dialog is dismissed here, before the chart
								// animates, and again in onFinish.
								ProgressUtil.dismiss();
								completeTask();

								
							} catch (Exception e) {
								e.printStackTrace();
								ProgressUtil.dismiss();						
								ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							Log.e(TAG, " onFailure" + e.toString());
							ProgressUtil.dismiss();
							// Connect timeouts get the network-timeout message, and every other
							// failure gets the no-data message; the chart is left as it was.
							if (e instanceof ConnectTimeoutException) {
								ToastUtils
										.showMessage(mContext,
												"网络超时，请重新刷新！",
												Toast.LENGTH_LONG);
							} else {
								ToastUtils
										.showMessage(mContext,
												"暂无数据，请重新刷新！",
												Toast.LENGTH_LONG);
							}

						}

						@Override
						public void onProgress(int bytesWritten, int totalSize) {

						}
					});
		}
	}
	
}
