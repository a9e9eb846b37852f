/*
 * Loads a staff member's real-sale breakdown from the server and shows it as a six-slice pie
 * chart, with a colour-keyed legend below it. When the activity is created, the first radio button
 * is checked, which sets the breakdown type and sends a GET request built from user data, the date
 * range and the staff id taken from the arguments bundle. A successful response replaces the entry
 * list and the "other" entry, and completeTask then gives the slices their goal values and starts
 * a one-second animation. The legend is filled in only once that animation ends. The title bar's
 * right button opens a date dialog, and a date chosen there runs the same query again.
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
import android.widget.RadioGroup;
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
import com.quadero.app.ui.act.SalePerfActivity;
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
 * With the no-argument constructor, mSalePerfActivity and mTitleBar stay null, and setItemState
 * checks for that.
 */
@SuppressLint("ValidFragment")
public class SaleStrucFragment extends BaseFragment{

	private static final String TAG = "SaleStrucFragment";
	private TitleBar mTitleBar;
	private Context mContext ;
	/**
	 * Starts on the first radio button's value and is sent as the "queryContent" parameter, so
	 * each radio choice selects a different breakdown.
	 */
	private String queryContent = "itemProduct";
	private String beginDate;
	private String endDate;
	private AsyncHttpClient client;
	private LinearLayout mLinearLayout;
	/**
	 * Entries parsed from "resultList". Only the first five are charted and listed, as slices 0 to
	 * 4.
	 */
	private List<CashPerfStruAnalysis> mList;
	private RadioGroup radioGroup;
	private String time_range;
	/**
	 * Entry parsed from "other". It fills slice 5 only when mList has more than five entries.
	 */
	private CashPerfStruAnalysis mPerfStruAnalysis;
	private DialogAnalysis mDialogMoreMenu = null;
	private boolean isDry; 
	/**
	 * True when the dialog was just created and false when it is reused. The value is passed to
	 * the dialog each time.
	 */
	private boolean isFirstD = true;
	private String staffId;
	private SalePerfActivity mSalePerfActivity;
	
	public SaleStrucFragment() {
		super();
	}

	/**
	 * Reads the title bar from the activity and configures it at once, so the activity must
	 * already have built its title bar.
	 */
	public SaleStrucFragment(SalePerfActivity mActivity) {
		this.mSalePerfActivity = mActivity;
		this.mTitleBar = mSalePerfActivity.getTitleBar(); 
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}

	// 返回一个新的fragment带参数传递
	public static SaleStrucFragment newInstance(SalePerfActivity mActivity) {
		// Sets no arguments, so the caller must attach a bundle before the view is created.
		// onCreateView reads it without a null check.
		return new SaleStrucFragment(mActivity);
	}
 
	private PieGraph pieGraph; 
	private Resources resources;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View v = inflater.inflate(R.layout.sale_struc_piegraph, container, false);
		
		resources = getResources();
		pieGraph = (PieGraph) v.findViewById(R.id.piegraph);

		// Six slices are added in a fixed colour order that matches the legend swatches in
		// addTextView. Their placeholder values 1, 1, 0, 0, 0, 0 hold until completeTask sets goal
		// values.
		PieSlice slice = new PieSlice();
		// Kept for addTextView, which inflates one legend row per entry.
		inflate =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		slice.setColor(resources.getColor(R.color.green_light));
		slice.setSelectedColor(resources.getColor(R.color.transparent_orange));
		slice.setValue(1.0f);
		slice.setTitle("first");
		pieGraph.addSlice(slice);

		slice = new PieSlice();

		slice.setColor(resources.getColor(R.color.orange));
		slice.setValue(1.0f);
		pieGraph.addSlice(slice);

		slice = new PieSlice();

		slice.setColor(resources.getColor(R.color.blue));
		slice.setValue(0.0f);
		pieGraph.addSlice(slice);

		slice = new PieSlice();

		slice.setColor(resources.getColor(R.color.purple));
		slice.setValue(0.0f);
		pieGraph.addSlice(slice);

		slice = new PieSlice();

		slice.setColor(resources.getColor(R.color.red));
		slice.setValue(0.0f);
		pieGraph.addSlice(slice);
		
		slice = new PieSlice();
		slice.setColor(resources.getColor(R.color.cyan));
		slice.setValue(0.0f);
		pieGraph.addSlice(slice);
		
		
		mLinearLayout = (LinearLayout) v.findViewById(R.id.linear_cash_perf_stru);

		Bundle bundle = getArguments();
		// Each string field is overwritten only when the bundle value is not empty by
		// Utils.isEmpty. Otherwise it stays null.
		if (!Utils.isEmpty(bundle.getString("beginDate"))) {
			beginDate = bundle.getString("beginDate");
		}
		if (!Utils.isEmpty(bundle.getString("endDate"))) {
			endDate = bundle.getString("endDate");
		}
		if (!Utils.isEmpty(bundle.getString("time_range"))) {
			time_range = bundle.getString("time_range");
		}

		// Passed on to the date dialog in showMoreMenuDialog.
		isDry = bundle.getBoolean("isDry");
		
		if (!Utils.isEmpty(bundle.getString("staffId"))) {
			staffId = bundle.getString("staffId");
		}
		
		Log.i(TAG, "ORGID==-----" + time_range + "------" + isDry + "---");
		// Its change listener is attached later, in initViewsValue, after the activity is created.
		radioGroup = (RadioGroup) v.findViewById(R.id.sale_perf_struc_group);
		return v;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public Animator.AnimatorListener getAnimationListener() {
		Animator.AnimatorListener animationListener = null;
		// Android 3.1 animation
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			animationListener = new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animator) {
				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator animator) {
					// The legend is rebuilt only after the slice animation ends. It lists the
					// entries the chart shows: the first five plus "other".
					mLinearLayout.removeAllViews();
					if (mList!=null&&mList.size()>0) { 
					for (int i = 0; i < mList.size() && i < 5; i++) {
						if (mList.get(i)!=null) {
							addTextView(mList.get(i), i);
						}
					}
					// With 8 entries, the legend shows rows 0 to 4 plus the "other" row in cyan.
					// With 3 entries, it shows three rows and no "other" row, even when
					// mPerfStruAnalysis is set.
					if (mList.size() > 5 && mPerfStruAnalysis != null) {
						addTextView(mPerfStruAnalysis, 5);
					}
					}else{ 
						return;
					}
				}

				public void onAnimationCancel(Animator animator) {
					Log.d("piefrag", "anim cancel");
				}

			};
		}
		return animationListener;
	}

	/**
	 * Turns mList into slice goal values and starts the animation. Money strings are read with
	 * Integer.parseInt, so a value such as "12.5" throws NumberFormatException, which the catch in
	 * onSuccess handles. Negative amounts are clamped, so "-30" gives goal 0 and "1200" gives
	 * 1200.
	 */
	private void completeTask() {
		if (mList!=null&&mList.size()>0) { 
		// More than five entries: the first five drive slices 0 to 4, and the "other" entry drives
		// slice 5.
		if (mList.size()>5) {
			for (int i = 0; i < 5; i++) {
				CashPerfStruAnalysis mCashPerfStruAnalysis = mList.get(i);
				// A null entry leaves its slice's previous goal unchanged.
				if (mCashPerfStruAnalysis != null) {
					if (Integer.parseInt(mCashPerfStruAnalysis.getMoney()) < 0) {
						pieGraph.getSlices().get(i).setGoalValue(0);
					} else {
						pieGraph.getSlices().get(i).setGoalValue(Integer.parseInt(mCashPerfStruAnalysis.getMoney()));
					}
				}
			}
			// When there is no "other" entry, slice 5 keeps whatever goal it had before.
			if (mPerfStruAnalysis!=null) { 
				Log.i(TAG, Utils.fmtMicrometerNew1(mPerfStruAnalysis.getMoney()));
			// The "other" amount is passed through Utils.fmtMicrometerNew1 before parsing, unlike
			// the list amounts.
			if (Integer.parseInt(Utils.fmtMicrometerNew1(mPerfStruAnalysis.getMoney()))<0) {
				pieGraph.getSlices().get(5).setGoalValue(0);
			}else{
				pieGraph.getSlices().get(5).setGoalValue(Integer.parseInt(Utils.fmtMicrometerNew1(mPerfStruAnalysis.getMoney())));
			}
		}
		}else{
			// Five or fewer entries: loops over all six slices, and slices past the end of the
			// list go to 0. For example, 3 entries set slices 0 to 2 from the data and zero slices
			// 3 to 5.
			for (int i = 0; i < pieGraph.getSlices().size(); i++) {
				if (i<mList.size()) {
					CashPerfStruAnalysis mCashPerfStruAnalysis = mList.get(i);
					if (mCashPerfStruAnalysis!=null) {
					if (Integer.parseInt(mCashPerfStruAnalysis.getMoney())<0) {
						 
						pieGraph.getSlices().get(i).setGoalValue(0);
					}else{
						pieGraph.getSlices().get(i).setGoalValue(Integer.parseInt(mCashPerfStruAnalysis.getMoney()));
					}
					}
				}else{
					pieGraph.getSlices().get(i).setGoalValue(0);
				}
			}
		}
		}else{
			// An empty list zeroes every slice and shows a "no data" toast. The animation still
			// runs, and its end handler clears the legend.
			for (int i = 0; i < pieGraph.getSlices().size(); i++) {
				pieGraph.getSlices().get(i).setGoalValue(0);
			}
			ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_SHORT);
		}
		// The slices move to their goals over 1000 ms. When the animation ends, the listener
		// rebuilds the legend from the same mList.
		pieGraph.setDuration(1000);
		pieGraph.setInterpolator(new AccelerateDecelerateInterpolator());
		pieGraph.setAnimationListener(getAnimationListener());
		
		 pieGraph.animateToGoalValues();
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		
		// Needs radioGroup from onCreateView. initViewsValue sends the first query.
		initViewsValue();
		initViewEvents();
		
	}

	private void initViewEvents() {
	}

	private void initViewsValue() {
		mList = new ArrayList<CashPerfStruAnalysis>();
		// Each of the four buttons sets its breakdown type and then queries again with the current
		// dates.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int checkId = group.getCheckedRadioButtonId();
				if (checkId == R.id.sale_per_struc_1) {
					queryContent = "itemProduct";
					setInitParams();
				}
				if (checkId == R.id.sale_per_struc_2) {
					queryContent = "manWoman";
					setInitParams();
				}
				if (checkId == R.id.sale_per_struc_3) {
					queryContent = "newOld";
					setInitParams();
				}

				if (checkId == R.id.sale_per_struc_4) {
					queryContent = "itemType";
					setInitParams();
				}
			}
		});
		
		// If this button was not already checked, checking it fires the listener above, which
		// sends the initial request.
		radioGroup.check(R.id.sale_per_struc_1);
		
	}

	/**
	 * Pending requests are cancelled first, so a late reply for the previous breakdown cannot
	 * overwrite the chart after the user switches.
	 */
	private void setInitParams() {
		if (client!=null) { 
			client.cancelRequests(mContext, true);
		}
		if (client1!=null) {
			client1.cancelRequests(mContext, true); 
		}
		queryStrucByStaffId();
	}
	private LayoutInflater inflate;
	/**
	 * Fields that are empty keep the layout's default text. An index outside 0 to 5 leaves the
	 * swatch unset.
	 */
	private void addTextView(CashPerfStruAnalysis analysis, int index) {
		View view = inflate.inflate(R.layout.client_consume_history_item, null);
		
		TextView tv0 = (TextView) view.findViewById(R.id.client_consume_time);
		TextView tv1 = (TextView) view.findViewById(R.id.client_consume_itmes);
		TextView tv2 = (TextView) view.findViewById(R.id.client_consume_moneys);
		ImageView image = (ImageView) view.findViewById(R.id.cash_perf_image);
		if (analysis!=null) { 
			if (!Utils.isEmpty(analysis.getBillType())) {
				tv0.setText(analysis.getBillType());
			} 
			if (!Utils.isEmpty(analysis.getMoney())) {
				tv1.setText(analysis.getMoney());
			} 
			if (!Utils.isEmpty(analysis.getPercent())) { 
				tv2.setText(analysis.getPercent()+"%");
			} 
		}
		
		// Indices 0 to 5 get the colour swatch of slices 0 to 5.
		if (index==0) {
			image.setImageResource(R.color.green_light);
		}
		if (index==1) { 
			image.setImageResource(R.color.orange);
		}
		if (index==2) {
			image.setImageResource(R.color.blue);
		}
		if (index==3) {
			image.setImageResource(R.color.purple);
		}
		if (index==4) {
			image.setImageResource(R.color.red);
		}
		if (index==5) {
			image.setImageResource(R.color.cyan);
		}
		mLinearLayout.addView(view);
	}

	@Override
	public void onDestroy() { 
		super.onDestroy();
		// Cancels the pending query so its callbacks do not run against a destroyed fragment.
		if (client!=null) {
			client.cancelRequests(mContext, true);
		}
	}
	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogAnalysis(getActivity(), R.style.loading_dialog);
			isFirstD = true;
		} else {
			isFirstD = false;
		}
		
		mDialogMoreMenu.setItemPerfListeners(new DialogAnalysis.DialogBottomItemStrIDsListener() {
			
			@Override
			public void onItemStrClick(boolean dry, String startDate, String stopDate, String day) { 
				beginDate = startDate;
				endDate = stopDate;
				if (client!=null) {
					// Cancels every request on this client, not only those tied to mContext as in
					// setInitParams.
					client.cancelAllRequests(true);
				}
				queryStrucByStaffId();
			}
		}, isFirstD , beginDate, endDate, isDry);
	}

	
	
	/**
	 * Turns the title bar's right button into the date-dialog trigger. It does nothing when the
	 * fragment was built without an activity.
	 */
	public void setItemState() {
		if (mTitleBar != null) { 
			mTitleBar.setRightBtnState(1);
			mTitleBar.setRight1BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar.setRight1ClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					showMoreMenuDialog();
				}
			});
		}
	}
	/**
	 * Maps a time_range code to begin and end dates from DateUtil. An unknown code leaves both
	 * dates unchanged, and time_range must not be null.
	 */
	private void setStrucDate() {
		if (time_range.equals("date_yes")) {
			beginDate = DateUtil.getLastDay();
			endDate = DateUtil.getLastDay();
		}
		if (time_range.equals("date_lastW")) {
			beginDate = DateUtil.getLastWeekMonday(new Date());
			endDate = DateUtil.getLastWeekSunday(new Date());
		}
		if (time_range.equals("date_lastM")) {
			beginDate = DateUtil.getFirstDayOfPreviousMonth();
			endDate = DateUtil.getLastDayOfPreviousMonth();
		}
		if (time_range.equals("date_thisM")) {
			beginDate = DateUtil.getFirstDayOfCMonth();
			endDate = DateUtil.getLastDayOfCMonth();
		}
		if (time_range.equals("date_thisY")) {
			beginDate = DateUtil.getFormatDate(DateUtil.getCurrentYearStartTime());
			endDate = DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
		}
		if (time_range.equals("date_tod")) {
			beginDate = DateUtil.getFormatDate(new Date());
			endDate = DateUtil.getFormatDate(new Date());
		}
	}
	
	
	private AsyncHttpClient client1;
	
	/**
	 * Without a network connection, only a toast is shown and the chart keeps its current values.
	 */
	private void queryStrucByStaffId() {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext, getString(R.string.no_connection),
					Toast.LENGTH_SHORT); 
		}else{ 
		
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(getActivity()));
		params.put("visitId",UserUtil.getVisitId(getActivity()));
		params.put("tenantId", UserUtil.getTenantId(getActivity()));
		params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
		params.put("performanceType", "realSale"); 
			// Empty dates and staff id are left out of the request rather than sent blank.
			if(!Utils.isEmpty(beginDate)){
			params.put("beginDate", beginDate);
			}
			if(!Utils.isEmpty(endDate)){
				params.put("endDate", endDate);
			}
			if(!Utils.isEmpty(staffId)){
				params.put("staffId", staffId);
			}
			
		Log.i(TAG, beginDate+"=="+endDate);
		params.put("queryContent", queryContent);

		// A new client is made for each query and stored in client, so later cancel calls reach
		// the most recent request. The timeout is 150000 ms, which is 150 seconds.
		client = new AsyncHttpClient();
		client.setTimeout(150000);
		client.get(mContext, ClientApi.getStaffPerfStru, params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog is dismissed in onFinish, and dismiss is also called in the
				// failure and success paths.
				ProgressUtil.showCustomProgressDialog(mContext);
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onFinish() {
				Log.i(TAG, "onFinish");
				ProgressUtil.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Log.e(TAG, " onFailure"+ error.toString()+"==="+statusCode);
				ProgressUtil.dismiss();
				// A connection timeout gets its own message. All other failures show the generic
				// "no data, refresh" toast.
				if (error instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",
							Toast.LENGTH_LONG);
				}else{
					ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
							Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is decoded with the platform default charset.
				Log.i(TAG, "onSuccess "+new String(responseBody));
				try {
				JSONObject json = new JSONObject(new String(responseBody));
				// A new empty list replaces the old one before "state" is checked, so a reply
				// whose state is false or missing ends in the empty-list branch of completeTask.
				mList = new ArrayList<CashPerfStruAnalysis>();
				// The fields are updated only when "state" is true. A missing "resultList" leaves
				// the list empty, while a missing "other" clears mPerfStruAnalysis.
				if(json!=null&&!json.isNull("state")&&json.getBoolean("state")){
					if (!json.isNull("resultList")) {
					mList = CashPerfStruAnalysis.constructStatuses(json.getString("resultList"));
					}
					if (!json.isNull("other")) { 
						mPerfStruAnalysis = CashPerfStruAnalysis.fromJson(json.getString("other"));
					}else{
						mPerfStruAnalysis = null;
					}
				}
				Log.i(TAG, "mPerfStruAnalysis = "+mPerfStruAnalysis);
				ProgressUtil.dismiss();
				// Runs even when "state" is false, zeroing the chart. Parse errors and errors
				// from completeTask are caught below, which dismisses the progress dialog and
				// tells the user.
				completeTask();
				} catch (Exception e) {
					e.printStackTrace();
					
					ProgressUtil.dismiss();
					ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
							Toast.LENGTH_LONG);
				}
			}
		});
		
		}
	}
}
