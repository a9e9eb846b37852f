/*
 * Shows a staff member's course performance for a date range as a six-slice pie chart, with a
 * color legend below it. Arguments supply the dates and staff id. A radio mode change, or new
 * dates chosen in the dialog, calls queryStrucByStaffId. On success it parses the JSON into mList,
 * plus an optional aggregate in mPerfStruAnalysis, then completeTask sets each slice's goal value
 * and animates the chart. The animation's end listener rebuilds the legend rows in the same color
 * order, so the slice colors here and the legend colors in addTextView must stay in step by index.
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.base.BaseFragment;
import com.quadero.app.charting.PieGraph;
import com.quadero.app.charting.PieSlice;
import com.quadero.app.dialog.DialogAnalysis;
import com.quadero.app.domain.CashPerfStruAnalysis;
import com.quadero.app.ui.act.TreatmentCoursePerfActivity;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressOneUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TreatmentStrucFragment extends BaseFragment{
	
	private static final String TAG = "TreatmentStrucFragment";
	private String queryContent = "courseType"; //查询类型 courseType 疗程类型  courseConcrete 具体疗程
	
	private Context mContext;
	/**
	 * Replaced by a new client on every query; kept so setInitParams, the dialog callback and
	 * onDestroy can cancel its pending request.
	 */
	private AsyncHttpClient client ;
	private AsyncHttpClient client1 ;
	private Resources resources;
	/**
	 * Rows from the latest successful response. Each success resets it to an empty list before
	 * parsing, and both completeTask and the legend builder read it.
	 */
	private List<CashPerfStruAnalysis> mList;
	/**
	 * The response's "other" aggregate, used as the sixth slice and sixth legend row only when
	 * more than five rows arrive; null when the field is absent.
	 */
	private CashPerfStruAnalysis mPerfStruAnalysis;
	
	private LinearLayout mLinearLayout; // 图例列表布局
	private String beginDate,endDate,time_range,staffId;
	private RadioGroup radioGroup;
	private LayoutInflater inflate;
	private PieGraph pieGraph;
	private DialogAnalysis mDialogMoreMenu = null;
	/**
	 * Passed to the dialog; it is true only on the call that creates the dialog.
	 */
	private boolean isFirstD = true;
	private boolean isDry;
	
	private TreatmentCoursePerfActivity mTreatmentCoursePerfActivity;
	private TitleBar mTitleBar;
	
	/**
	 * Used when the framework recreates the fragment. An instance built this way has no title bar,
	 * so setItemState then does nothing.
	 */
	public TreatmentStrucFragment(){
		
	}
	@SuppressLint("ValidFragment")
	public TreatmentStrucFragment(TreatmentCoursePerfActivity mActivity){
		this.mTreatmentCoursePerfActivity = mActivity;
		this.mTitleBar = mTreatmentCoursePerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View rootView = inflater.inflate(R.layout.treatment_course_struc_piegraph, container, false);
		resources = getResources();
	    pieGraph = (PieGraph)rootView.findViewById(R.id.piegraph);
		// Exactly six slices are created, one per color. completeTask addresses slice 5 directly,
		// so this count must stay at six.
		PieSlice slice_one = new PieSlice();
		inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		slice_one.setColor(resources.getColor(R.color.green_light));
		slice_one.setSelectedColor(resources.getColor(R.color.transparent_orange));
        slice_one.setValue(1.00f);
        slice_one.setTitle("first");
        pieGraph.addSlice(slice_one);
        PieSlice slice2 = new PieSlice();
        slice2.setColor(resources.getColor(R.color.orange));
        slice2.setValue(1.00f);
        pieGraph.addSlice(slice2);
        
        PieSlice slice3 = new PieSlice();
        slice3.setColor(resources.getColor(R.color.blue));
        slice3.setValue(0.00f);
        pieGraph.addSlice(slice3);
        
        PieSlice slice4 = new PieSlice();
        slice4.setColor(resources.getColor(R.color.purple));
        slice4.setValue(0.00f);
        pieGraph.addSlice(slice4);
        PieSlice slice5 = new PieSlice();
        slice5.setColor(resources.getColor(R.color.red));
        slice5.setValue(0.00f);
        pieGraph.addSlice(slice5);
        PieSlice slice6 = new PieSlice();
        slice6.setColor(resources.getColor(R.color.cyan));
        slice6.setValue(0.00f);
        pieGraph.addSlice(slice6);
        
        mLinearLayout = (LinearLayout) rootView.findViewById(R.id.linear_treatment_course_perf_stru);
        // Arguments are required: the bundle is dereferenced with no null check. Empty strings are
        // treated as absent, which leaves the field null so the query omits that parameter.
        Bundle bundle = getArguments();
        if (!Utils.isEmpty(bundle.getString("beginDate"))) {
			beginDate = bundle.getString("beginDate");
		}
        if (!Utils.isEmpty(bundle.getString("endDate"))) {
			endDate = bundle.getString("endDate");
		}
        if (!Utils.isEmpty(bundle.getString("time_range"))) {
        	time_range = bundle.getString("time_range");
		}
        radioGroup = (RadioGroup) rootView.findViewById(R.id.treatment_course_perf_struc_group);
        // isDry is only forwarded to the date dialog.
        isDry = bundle.getBoolean("isDry");
        if(!Utils.isEmpty(bundle.getString("staffId"))){
        	staffId = bundle.getString("staffId");
        }
		return rootView;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public Animator.AnimatorListener getAnimationListener() {
		// Below API level 12 no listener is built and null is returned.
		Animator.AnimatorListener al = null;
		if (android.os.Build.VERSION.SDK_INT >= 12) {
			al = new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(Animator animation) {
					Log.d("piefrag", "anim cancel");
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					// Runs once the slices reach their goal values. It clears the legend and
					// rebuilds it from the current mList. Example: seven rows plus an aggregate
					// give rows 0 to 4 from the first five entries and row 5 from the aggregate;
					// the sixth and seventh entries get no row of their own.
					mLinearLayout.removeAllViews();
					if (mList != null && mList.size() > 0) {
						for (int num = 0; num<mList.size() && num<5; num++) {
							if (mList.get(num) != null) {
								addTextView(mList.get(num),num);
							}
						}
						if (mList.size() > 5 && mPerfStruAnalysis != null) {
							addTextView(mPerfStruAnalysis,5);
						}
					}
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				@Override
				public void onAnimationStart(Animator animation) {
				}
			};
		}
		return al;
	}
	
	/**
	 * Arguments must still be set with setArguments before the fragment is shown, since
	 * onCreateView reads them.
	 */
	public static TreatmentStrucFragment newInstance(TreatmentCoursePerfActivity mTreatmentCoursePerfActivity) {
		return new TreatmentStrucFragment(mTreatmentCoursePerfActivity);
	}
	
	private void completeTask() {
		// Money strings go through Integer.parseInt, so a non-integer value throws. When called
		// from onSuccess, that exception lands in its catch and shows the no-data toast.
		if (mList!=null && mList.size()>0) {
			if (mList.size() > 5) {
				// More than five rows: the first five fill slices 0 to 4, with negative money
				// clamped to 0.
				for (int num= 0 ; num < 5; num++) {
					// This local shadows the field of the same name; the check after the loop
					// reads the field, which holds the aggregate.
					final CashPerfStruAnalysis mPerfStruAnalysis = mList.get(num);
					if(mPerfStruAnalysis!=null){
						if(Integer.parseInt(mPerfStruAnalysis.getMoney()) < 0){
							pieGraph.getSlices().get(num).setGoalValue(0);
						}else{
							pieGraph.getSlices().get(num).setGoalValue(Integer.parseInt(mPerfStruAnalysis.getMoney()));
						}
					}
				}
				if(mPerfStruAnalysis!=null){
					// The sixth slice shows the aggregate, or zero when there is none.
					pieGraph.getSlices().get(5).setGoalValue(Integer.parseInt(Utils.fmtMicrometerNew1(mPerfStruAnalysis.getMoney())));
				}else{
					pieGraph.getSlices().get(5).setGoalValue(0);
				}
				
			}else{
				// Five rows or fewer: each slice takes its row's money, or 0 past the end of the
				// list. Example: money "300", "-50", "200" gives goals 300, 0, 200, 0, 0, 0.
				for (int num = 0; num < pieGraph.getSlices().size(); num++) {
					if (num < mList.size()) {
						final CashPerfStruAnalysis mPerfStruAnalysis = mList.get(num);
						if(mPerfStruAnalysis!=null){
							if(Integer.parseInt(mPerfStruAnalysis.getMoney()) < 0){
								pieGraph.getSlices().get(num).setGoalValue(0);
							}else{
								pieGraph.getSlices().get(num).setGoalValue(Integer.parseInt(mPerfStruAnalysis.getMoney()));
							}
						}
					}else{
						pieGraph.getSlices().get(num).setGoalValue(0);
					}
				}
			}
		}else{
			// Null or empty list: a no-data toast, and every slice goes to zero.
			ToastUtils.showMessage(mContext, "暂无数据！", 0);
			for (int num = 0; num < pieGraph.getSlices().size(); num++) {
				pieGraph.getSlices().get(num).setGoalValue(0);
			}
		}
		// One-second eased animation toward the goal values; its end listener then redraws the
		// legend.
		pieGraph.setDuration(1000);
		pieGraph.setInterpolator(new AccelerateDecelerateInterpolator());
		pieGraph.setAnimationListener(getAnimationListener());
		pieGraph.animateToGoalValues();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// radioGroup was assigned in onCreateView, which has returned by now.
		initViewsValue();
		initViewEvents();
	}
	
	private void initViewEvents() {
		
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initViewsValue() {
		mList = new ArrayList<CashPerfStruAnalysis>();
		// Each mode change cancels pending requests and queries again with the new queryContent.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int checkId = group.getCheckedRadioButtonId();
				if(checkId == R.id.treatment_course_per_struc_1){
					queryContent = "courseType";
					setInitParams();
				}if(checkId == R.id.treatment_course_per_struc_2){
					queryContent = "courseConcrete";
					setInitParams();
				}
			}
		});
		// Selects course-type mode. When this changes the checked button, the listener above runs
		// the first query.
		radioGroup.check(R.id.treatment_course_per_struc_1);
	}
	private void setInitParams() {
		
		// Cancelling first keeps a late response for the previous mode from replacing the new one.
		if(client!=null){
			client.cancelRequests(mContext, true);
		}
		if(client1!=null){
			client1.cancelRequests(mContext, true);
		}
		queryStrucByStaffId();
	}
			
	/**
	 * Builds one legend row: bill type, money, and percent with a "%" suffix; empty fields keep
	 * the layout's default text. id picks the swatch color, which must match the slice color at
	 * that index, from 0 green_light to 5 cyan.
	 */
	private void addTextView(CashPerfStruAnalysis mPerfStruAnalysis,int id) {
    	View mContewView = inflate.inflate(R.layout.client_consume_history_item, null);
    	TextView client_consume_time = (TextView) mContewView.findViewById(R.id.client_consume_time);
    	TextView client_consume_itmes = (TextView) mContewView.findViewById(R.id.client_consume_itmes);
    	TextView client_consume_moneys = (TextView) mContewView.findViewById(R.id.client_consume_moneys);
    	ImageView cash_perf_image = (ImageView) mContewView.findViewById(R.id.cash_perf_image);
    	if(mPerfStruAnalysis!=null){
    		if(!Utils.isEmpty(mPerfStruAnalysis.getBillType())){
    			client_consume_time.setText(mPerfStruAnalysis.getBillType());
    		}if(!Utils.isEmpty(mPerfStruAnalysis.getMoney())){
    			client_consume_itmes.setText(mPerfStruAnalysis.getMoney());
    		}if(!Utils.isEmpty(mPerfStruAnalysis.getPercent())){
    			client_consume_moneys.setText(mPerfStruAnalysis.getPercent()+"%");
    		}
    	}if(id == 0){
    		cash_perf_image.setImageResource(R.color.green_light);
    	}if(id == 1){
    		cash_perf_image.setImageResource(R.color.orange);
    	}if(id == 2){
    		cash_perf_image.setImageResource(R.color.blue);
    	}if(id == 3){
    		cash_perf_image.setImageResource(R.color.purple);
    	}if(id == 4){
    		cash_perf_image.setImageResource(R.color.red);
    	}if(id == 5){
    		cash_perf_image.setImageResource(R.color.cyan);
    	}
    	mLinearLayout.addView(mContewView);
	}
	
	@Override
	public void onDestroy() {
		// Cancels requests tied to this context before the fragment is torn down.
		if(client!= null){
			client.cancelRequests(mContext, true);
		}if(client1!=null){
			client1.cancelRequests(mContext, true);
		}
		super.onDestroy();
	}
	
	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
		// The dialog is created once and reused afterwards.
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogAnalysis(getActivity(), R.style.loading_dialog);
			isFirstD = true;
		} else {
			isFirstD = false;
		}
		mDialogMoreMenu.setItemPerfListeners(new DialogAnalysis.DialogBottomItemStrIDsListener() {
			@Override
			public void onItemStrClick(boolean isDry,String beginDate,String endDate,String time_range) {
				// Only the chosen begin and end dates are stored; the pending request is cancelled
				// and the query rerun with them.
				TreatmentStrucFragment.this.beginDate = beginDate;
				TreatmentStrucFragment.this.endDate = endDate;
				if(client!=null){
	    			client.cancelAllRequests(true);
	    		}
				queryStrucByStaffId();
			}
		}, isFirstD,beginDate,endDate,isDry);
	}
	
	
    /**
     * Hooks the title bar's right button to open the date dialog. It does nothing when the
     * fragment was built without an activity.
     */
    public void setItemState() {
        if (mTitleBar != null) {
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
    
    
	
	private void queryStrucByStaffId() {
		// With no network only a toast is shown, and the chart keeps its current values.
		if(NetworkUtils.isNetwork(mContext)){
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			params.put("performanceType", "course");
			// Dates and staff id are sent only when non-empty; queryContent always follows the
			// selected radio mode.
			if(!Utils.isEmpty(beginDate))params.put("beginDate", beginDate);
			if(!Utils.isEmpty(endDate))params.put("endDate", endDate);
			if(!Utils.isEmpty(staffId))params.put("staffId", staffId);
			params.put("queryContent", queryContent);
			// The 150 * 1000 timeout is in milliseconds, so 150 seconds.
			client = new AsyncHttpClient();
			client.setTimeout(150*1000);
			client.get(mContext, ClientApi.getStaffPerfStru, params, new AsyncHttpResponseHandler() {
	    		@Override
	        	public void onStart() {
	        		super.onStart();
	        		ProgressOneUtil.showCustomProgressDialog(mContext);
	        	}
	        	@Override
	        	public void onFinish() {
	        		ProgressOneUtil.dismiss();
	        	}
	        	@Override
	        	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	        		ProgressOneUtil.dismiss();
	        		// A connect timeout gets its own retry message; every other failure shows the
	        		// no-data message.
	        		if(error instanceof ConnectTimeoutException){
		        		ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", 1);
		        	}else{
		        		ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", 1);
		        	}
	        	}
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try{
						Log.i(TAG,"==============="+new String(responseBody));
						// Any JSON error here, or a parse error thrown later in completeTask,
						// falls to the catch below.
						JSONObject mJsonObject = new JSONObject(new String(responseBody));
						mList = new ArrayList<CashPerfStruAnalysis>();
						// mList is filled only when "state" is true and "resultList" is present.
						// Otherwise completeTask zeroes the chart.
						if(mJsonObject!=null && !mJsonObject.isNull("state") && mJsonObject.getBoolean("state")){
							if (!mJsonObject.isNull("resultList")) {
								mList = CashPerfStruAnalysis.constructStatuses(mJsonObject.getString("resultList"));
							}if (!mJsonObject.isNull("other")) {
								mPerfStruAnalysis = CashPerfStruAnalysis.fromJson(mJsonObject.getString("other"));
							}else{
								mPerfStruAnalysis = null;
							}
						}
						ProgressOneUtil.dismiss();
						completeTask();
					}catch(Exception e){
						e.printStackTrace();
						ProgressOneUtil.dismiss();
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", 1);
					}
				}
			});
		}else{
			ToastUtils.showMessage(mContext, getString(R.string.no_connection), 0);
		}
	}
	
}
