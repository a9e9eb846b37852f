/*
 * Fetches customer-structure counts from the server and shows them as a six-slice animated pie
 * chart, with one legend row per returned entry. onCreateView builds the slices and reads the
 * date, range and staff arguments. onActivityCreated wires the radio group, and checking its first
 * button starts the first query. Each successful response replaces mList and mPerfStruAnalysis,
 * and completeTask turns them into slice goal values. When the chart animation ends, its listener
 * rebuilds the legend from the same mList. The title-bar button opens a date dialog that
 * overwrites beginDate and endDate and queries again.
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
import com.quadero.app.ui.act.CustomePerfActivity;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressOneUtil;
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
 * 客户结构
 */
@SuppressLint("ValidFragment")
public class CustomeStrucFragment extends BaseFragment {

	private static final String TAG = "CustomeStrucFragment";
	private Context mContext;
	private Resources resources;
	private PieGraph pg;
	private LinearLayout mLinearLayout;
	private LayoutInflater inflate ;
	/**
	 * Entries from the last successful response, in server order. Each success replaces it. It
	 * feeds both the slice values and the legend rows, so the two always describe the same data.
	 */
	private List<CashPerfStruAnalysis> mList;
	/**
	 * Filters sent with every query; a null or empty value is left out of the request. time_range
	 * is read only by setStrucDate.
	 */
	private String beginDate, endDate, time_range, staffId;
	private RadioGroup radioGroup;
	/**
	 * Set by the radio group to "manWoman" or "newOld" and sent as the queryContent parameter.
	 */
	private  String queryContent = "manWoman";
	private DialogAnalysis mDialogMoreMenu = null;
	/**
	 * isFirstD tells the dialog whether it was just created. isDry comes from the arguments and is
	 * passed to the dialog unchanged.
	 */
	private boolean isFirstD = true, isDry;
	/**
	 * client holds the most recent query's client. It is replaced on every query and cancelled
	 * before a new query and in onDestroy.
	 */
	private AsyncHttpClient client, client1;
	/**
	 * The response's "other" entry. It sets the sixth slice only when the list has more than five
	 * entries.
	 */
	private CashPerfStruAnalysis mPerfStruAnalysis;
	private CustomePerfActivity mCustomePerfActivity;
	private TitleBar mTitleBar;

	/**
	 * Leaves mCustomePerfActivity and mTitleBar null, so setItemState does nothing on an instance
	 * built this way.
	 */
	public CustomeStrucFragment() {

	}

	@SuppressLint("ValidFragment")
	public CustomeStrucFragment(CustomePerfActivity mActivity) {
		this.mCustomePerfActivity = mActivity;
		mTitleBar = mCustomePerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View v = inflater.inflate(R.layout.custome_struc_piegraph, container,
				false);
		resources = getResources();
		pg = (PieGraph) v.findViewById(R.id.piegraph);

		// Six slices are added in a fixed order, and completeTask relies on exactly six. Colours
		// 0–4 match the legend colours in addTextView. The first two start at value 1, so the
		// chart is not empty before data arrives.
		PieSlice slice = new PieSlice();
		inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		slice.setColor(resources.getColor(R.color.green_light));
		slice.setSelectedColor(resources.getColor(R.color.transparent_orange));
		slice.setValue(1);
		slice.setTitle("first");
		pg.addSlice(slice);

		PieSlice slice1 = new PieSlice();
		slice1.setColor(resources.getColor(R.color.orange));
		slice1.setValue(1);
		pg.addSlice(slice1);

		PieSlice slice2 = new PieSlice();
		slice2.setColor(resources.getColor(R.color.blue));
		slice2.setValue(0);
		pg.addSlice(slice2);

		PieSlice slice3 = new PieSlice();
		slice3.setColor(resources.getColor(R.color.purple));
		slice3.setValue(0);
		pg.addSlice(slice3);

		PieSlice slice4 = new PieSlice();
		slice4.setColor(resources.getColor(R.color.red));
		slice4.setValue(0);
		pg.addSlice(slice4);

		PieSlice slice5 = new PieSlice();
		slice5.setColor(resources.getColor(R.color.cyan));
		slice5.setValue(0);
		pg.addSlice(slice5);

		mLinearLayout = (LinearLayout) v
				.findViewById(R.id.linear_custome_perf_stru);
		// Assumes arguments were set, because getString is called on the bundle directly. Each
		// string is stored only when non-empty; otherwise the field keeps its previous value, null
		// on first creation.
		Bundle bundle = getArguments();
		if (!Utils.isEmpty(bundle.getString("beginDate"))) {
			this.beginDate = bundle.getString("beginDate");
		}
		if(!Utils.isEmpty(bundle.getString("endDate"))){
			this.endDate = bundle.getString("endDate");
		}
		if(!Utils.isEmpty(bundle.getString("time_range"))){
			this.time_range = bundle.getString("time_range");
		}
		radioGroup = (RadioGroup) v.findViewById(R.id.custome_perf_struc_group);
		isDry = bundle.getBoolean("isDry");
		if (!Utils.isEmpty(bundle.getString("staffId"))) {
			this.staffId = bundle.getString("staffId");
		}
		return v;
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public Animator.AnimatorListener getAnimationListener(){
		// Below API level 12 this returns null. Legend rows are added only from the returned
		// listener's end callback.
		Animator.AnimatorListener al = null;
		if(android.os.Build.VERSION.SDK_INT >= 12){
			al = new Animator.AnimatorListener(){
				@Override
				public void onAnimationStart(Animator animation) {
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					// Clears old rows first, so a repeated animation does not duplicate the
					// legend. Every non-null entry gets a row, including entries past the fifth,
					// which have no slice of their own.
					mLinearLayout.removeAllViews();
					if(mList != null && mList.size() > 0){
						for (int i = 0; i < mList.size(); i++) {
							if(mList.get(i) != null){
								addTextView(mList.get(i), i);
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
		}
		return al;
	}
	public static CustomeStrucFragment newInstance(CustomePerfActivity mCustomePerfActivity) {
		CustomeStrucFragment fragment = new CustomeStrucFragment(
				mCustomePerfActivity);
		return fragment;
	}

	/**
	 * Sets goal values in one of three cases. With 7 entries, slices 0–4 take entries 0–4 and
	 * slice 5 takes "other" or 0. With 3 entries, slices 0–2 take the entries and slices 3–5 get
	 * 0. With none, every slice gets 0 and a toast is shown. A non-numeric billNum makes parseInt
	 * throw, and onSuccess's catch then skips the animation.
	 */
	private void completeTask() {
		if (mList == null || mList.size() <= 0) {
			for (int i = 0; i < pg.getSlices().size(); i++) {
				pg.getSlices().get(i).setGoalValue(0);
			}
			ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_SHORT);
		} else if (mList.size() > 5) {
			for (int i = 0; i < 5; i++) {
				CashPerfStruAnalysis mCashPerfStruAnalysis = mList.get(i);
				if(mCashPerfStruAnalysis != null){
					// Negative counts become 0 only in this branch; the five-or-fewer branch
					// passes them through unchanged.
					if(Integer.parseInt(mCashPerfStruAnalysis.getBillNum()) < 0){
						pg.getSlices().get(i).setGoalValue(0);
					}else{
						pg.getSlices().get(i).setGoalValue(Integer.parseInt(mCashPerfStruAnalysis
								.getBillNum()));

					}
				}
			}
			// Reset first, so a missing "other" entry leaves the sixth slice at 0 instead of the
			// previous query's value.
			pg.getSlices().get(5).setGoalValue(0);
			if(mPerfStruAnalysis != null){
				pg.getSlices().get(5).setGoalValue(Integer.parseInt(mPerfStruAnalysis.getBillNum()));

			}
		} else {
			for (int i = 0; i < pg.getSlices().size(); i++) {
				if (i < mList.size()) {
					CashPerfStruAnalysis mCashPerfStruAnalysis = mList.get(i);
					if(mCashPerfStruAnalysis != null){
						pg.getSlices().get(i).setGoalValue(Integer.parseInt(mCashPerfStruAnalysis
								.getBillNum()));
					}
				} else {
					pg.getSlices().get(i).setGoalValue(0);
				}
			}
		}

		// Animation runs for 1000 ms, eased at both ends.
		pg.setDuration(1000);
		pg.setInterpolator(new AccelerateDecelerateInterpolator());
		pg.setAnimationListener(getAnimationListener());

		// Starts the animation. The legend is rebuilt only when it ends, through the listener set
		// just above.
		pg.animateToGoalValues();
	}

	@Override
	public void onActivityCreated(Bundle paramBundle) {
		// Runs after onCreateView, so radioGroup and the chart already exist when the listener is
		// wired.
		super.onActivityCreated(paramBundle);
		initViewsValue();
		initViewEvents();
	}

	private void initViewEvents() {

	}

	private void initViewsValue() {
		// Starts empty, so the legend callback has a list to read even before the first response.
		mList = new ArrayList<CashPerfStruAnalysis>();
		// Each change of the checked button sets queryContent and issues a new query for it.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int checkId = group.getCheckedRadioButtonId();
                        if(checkId == R.id.custome_per_struc_1){
                        	queryContent="manWoman";
							setInitParams();
                        }
                        if (checkId == R.id.custome_per_struc_2) {
                        	queryContent="newOld";
							setInitParams();
                        }
                    }
        });
		// Checking the first button fires the listener if the checked button changes, which starts
		// the first load with "manWoman".
		radioGroup.check(R.id.custome_per_struc_1);
	}

	/**
	 * Cancels requests that were started with mContext before querying, so a slower older response
	 * cannot overwrite the new selection.
	 */
	private void setInitParams(){
		if (client != null&&client!=null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null&&client1!=null) {
			client1.cancelRequests(mContext, true);
		}
		queryStrucByStaffId();
	}

	/**
	 * Fills one legend row with billType, billNum and percent plus "%". An empty field keeps the
	 * layout's default text. Indexes 0–4 get the matching slice colour; any other index keeps the
	 * layout's image.
	 */
	private void addTextView(CashPerfStruAnalysis paramTreatment,int paramInt) {
		View view = inflate.inflate(R.layout.client_consume_history_item,null);
		TextView timeText = (TextView) view.findViewById(R.id.client_consume_time);
		TextView itemsText = (TextView) view.findViewById(R.id.client_consume_itmes);
		TextView moneysText = (TextView) view.findViewById(R.id.client_consume_moneys);
		ImageView imageView = (ImageView) view.findViewById(R.id.cash_perf_image);
		
		if(paramTreatment!= null){
			if ((!Utils.isEmpty(paramTreatment.getBillType()))) {
				timeText.setText(paramTreatment.getBillType());
			}
			if ((!Utils.isEmpty(paramTreatment.getBillNum()))) {
				itemsText.setText(paramTreatment.getBillNum());
			}
			if ((!Utils.isEmpty(paramTreatment.getPercent()))) {
				moneysText.setText(paramTreatment.getPercent()+"%");
			}
		}
		if(paramInt == 0){
			imageView.setImageResource(R.color.green_light);
		}
		if(paramInt == 1){
			imageView.setImageResource(R.color.orange);
		}
		if(paramInt == 2){
			imageView.setImageResource(R.color.blue);
		}
		if(paramInt == 3){
			imageView.setImageResource(R.color.purple);
		}
		if(paramInt == 4){
			imageView.setImageResource(R.color.red);
		}
		mLinearLayout.addView(view);
	}

	@Override
	public void onDestroy() {
		// Cancels pending requests so no callback runs against a destroyed fragment.
		if (client != null&&client!=null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null&&client1!=null) {
			client1.cancelRequests(mContext, true);
		}
		super.onDestroy();
	}
	@SuppressLint("NewApi") 
	private void showMoreMenuDialog() {
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogAnalysis(getActivity(),
					R.style.loading_dialog);
			isFirstD = true;
		} else {
			isFirstD = false;
		}
		mDialogMoreMenu.setItemPerfListeners(
				new DialogAnalysis.DialogBottomItemStrIDsListener() {
					@Override
					public void onItemStrClick(boolean paramIsDry,
							String paramBeginDate, String paramEndDate,
							String paramDate) {
						beginDate = paramBeginDate;
						endDate = paramEndDate;
						if (client != null) {
							client.cancelAllRequests(true);
						}
						queryStrucByStaffId();
					}
				}, isFirstD, beginDate, endDate, isDry);
	}
	
	/**
	 * Points the title bar's right button at the date dialog. It does nothing when mTitleBar is
	 * null.
	 */
	public void setItemState() {
		if (mTitleBar != null) {
			mTitleBar.setRightBtnState(1);
			mTitleBar.setRight1BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar.setRight1ClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View paramView) {
					showMoreMenuDialog();
					
				}
			});
		}
	}
	
	/**
	 * Maps a time_range key to begin and end dates through DateUtil. For "date_tod", both are
	 * today's formatted date. An unknown key leaves both dates unchanged, and a null time_range
	 * throws.
	 */
	private void setStrucDate(){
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
			beginDate = DateUtil.getFormatDate(DateUtil
					.getCurrentYearStartTime());
			endDate = DateUtil.getFormatDate(DateUtil
					.getCurrentYearEndTime());
		}
		if (time_range.equals("date_tod")) {
			beginDate = DateUtil.getFormatDate(new Date());
			endDate = DateUtil.getFormatDate(new Date());
		}
	}
	
	/**
	 * Without a network connection it only shows a toast, and the chart keeps its values.
	 * Otherwise it always sends the user, visit, tenant, device and performanceType fields, plus
	 * the dates and staffId when present.
	 */
	private void queryStrucByStaffId() {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext, getString(R.string.no_connection),
					Toast.LENGTH_SHORT);
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			params.put("performanceType", "customerNum");
			if (!Utils.isEmpty(beginDate)) {
				params.put("beginDate", beginDate);
			}
			if (!Utils.isEmpty(endDate)) {
				params.put("endDate", endDate);
			}
			if (!Utils.isEmpty(staffId)) {
				params.put("staffId", staffId);
			}
			params.put("queryContent", queryContent);
			// A new client for every query, with a 150000 ms (150 s) timeout.
			client = new AsyncHttpClient();
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getStaffPerfStru, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							ProgressOneUtil.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
							ProgressOneUtil.dismiss();
							Log.i(TAG,"onFinish");
						}

						@Override
						public void onProgress(int bytesWritten, int totalSize) {
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e(TAG, " onFailure" + error.toString());
							ProgressOneUtil.dismiss();
							// Connection timeouts get their own message; every other failure gets
							// a generic one.
							if (error instanceof ConnectTimeoutException) {
								ToastUtils
										.showMessage(mContext, "网络超时，请重新刷新！",
												Toast.LENGTH_LONG);
							} else {
								ToastUtils
										.showMessage(mContext, "暂无数据，请重新刷新！",
												Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i(TAG, "onSuccess " + new String(responseBody));
							JSONObject json;
							try {
								json = new JSONObject(new String(responseBody));
								// Both results are reset before parsing, so a response without
								// them never shows the previous query's data.
								mList = new ArrayList<CashPerfStruAnalysis>();
								mPerfStruAnalysis = null;
								if (json != null) {
									// The list and the "other" value are only filled when
									// "state" is present and true. Otherwise they stay empty,
									// and completeTask draws zeros.
									if (!json.isNull("state")) {
										if (json.getBoolean("state")) {
											if (!json.isNull("resultList")) {
												mList = CashPerfStruAnalysis
														.constructStatuses(json
																.getString("resultList"));
											}
											if (!json.isNull("other")) {
												mPerfStruAnalysis = CashPerfStruAnalysis
														.fromJson(json
																.getString("other"));
											}
										}
									}
								}
								Log.i(TAG,
										"mPerfStruAnalysis = "+ mPerfStruAnalysis);
								ProgressOneUtil.dismiss();
								completeTask();
							} catch (Exception localWeiboException) {
								localWeiboException.printStackTrace();
								ProgressOneUtil.dismiss();
							}
						}
					});
		}
	}
}
