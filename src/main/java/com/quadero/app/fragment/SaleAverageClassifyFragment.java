/*
 * Shows a staff member's average-sale breakdown as a vertical list of rows, one row per item
 * returned by the performance-structure endpoint. onCreateView reads the begin date, end date,
 * time range, staff id and isDry from the fragment arguments. The radio group then chooses whether
 * results are grouped by business or by item type, and each change cancels the pending request and
 * sends a new one. A successful response is parsed into mList, and completeTask rebuilds the rows
 * from it. The title bar's right button opens a dialog whose chosen dates replace beginDate and
 * endDate and re-run the same query.
 */
package com.quadero.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.quadero.app.dialog.DialogAnalysis;
import com.quadero.app.domain.CashPerfStruAnalysis;
import com.quadero.app.ui.act.SaleAveragePerfActivity;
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

@SuppressLint("ValidFragment")
public class SaleAverageClassifyFragment extends BaseFragment {
	private static final String TAG = SaleAverageClassifyFragment.class
			.getSimpleName();
	private Context mContext;
	private LinearLayout mLinearLayout;
	private String beginDate;
	private String endDate;
	private String time_range;
	private boolean isDry;
	private String staffId;
	/**
	 * Sent as the queryContent parameter; the radio listener switches it between "business" and
	 * "itemType" before each query.
	 */
	private String queryContent = "business";
	private LayoutInflater inflate;
	private List<CashPerfStruAnalysis> mList;
	/**
	 * Holds the client of the most recent query; the radio listener, the dialog callback and
	 * onDestroy cancel through it.
	 */
	private AsyncHttpClient client;
	private RadioGroup radioGroup;
	/**
	 * Created on the first showMoreMenuDialog call and reused afterwards; isFirstD records whether
	 * the current call is that first one and is passed to the dialog.
	 */
	private DialogAnalysis mDialogMoreMenu = null;
	private boolean isFirstD = true;
	private AsyncHttpClient client1;
	private SaleAveragePerfActivity mSaleAveragePerfActivity;
	private TitleBar mTitleBar;

	public SaleAverageClassifyFragment() {
		super();
	}

	/**
	 * Used by newInstance. It takes the activity's title bar, sets its right-button background and
	 * hides its pop-up button. With the no-argument constructor mTitleBar stays null, and
	 * setItemState then does nothing.
	 */
	public SaleAverageClassifyFragment(SaleAveragePerfActivity activity) {
		mSaleAveragePerfActivity = activity;
		mTitleBar = mSaleAveragePerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View v = inflater.inflate(R.layout.sale_average_classify_piegraph,
				container, false);
		inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLinearLayout = (LinearLayout) v
				.findViewById(R.id.linear_sale_average_perf_classify);
		// The arguments bundle must be set, since getString is called on it directly; a missing or
		// empty value leaves the matching field null.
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
		radioGroup = (RadioGroup) v
				.findViewById(R.id.sale_average_perf_classify_group);
		// A missing isDry key reads as false.
		isDry = bundle.getBoolean("isDry");
		if (!Utils.isEmpty(bundle.getString("staffId"))) {
			staffId = bundle.getString("staffId");
		}
		Log.i(TAG, "ORGID==-----" + time_range + "------" + isDry + "---");

		return v;

	}

	public static SaleAverageClassifyFragment newInstance(
			SaleAveragePerfActivity activity) {
		return new SaleAverageClassifyFragment(activity);
	}

	/**
	 * Clears every existing row first so repeated queries do not stack results, then adds one row
	 * per non-null item in list order. A null or empty list leaves the layout blank and shows the
	 * no-data toast.
	 */
	private void completeTask() {
		mLinearLayout.removeAllViews();
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				CashPerfStruAnalysis analysis = mList.get(i);
				if (analysis != null) {
					addTextView(analysis, i);
				}
			}
		} else {
			ToastUtils.showMessage(mContext, "暂无数据！",
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// radioGroup is found in onCreateView, which therefore has to run before this.
		initViewsValue();
		initViewEvents();
	}

	private void initViewEvents() {

	}

	private void initViewsValue() {
		mList = new ArrayList<CashPerfStruAnalysis>();
		// Each selection stores the grouping, cancels any request still pending on the context so
		// a late response for the other grouping cannot redraw the list, and sends a new query.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int position) {
				int id = arg0.getCheckedRadioButtonId();
				if (id == R.id.sale_average_per_classify_1) {
					queryContent = "business";
					if (client != null) {
						client.cancelRequests(mContext, true);
					}
					queryStrucByStaffId();
				}
				if (id == R.id.sale_average_per_classify_2) {
					queryContent = "itemType";
					if (client != null) {
						client.cancelRequests(mContext, true);
					}
					queryStrucByStaffId();
				}
			}
		});
		// The listener is registered first so that, when this call changes the checked button, it
		// sends the initial business query.
		radioGroup.check(R.id.sale_average_per_classify_1);
	}

	/**
	 * Puts the bill type into the first text view and the average into the second; empty values
	 * keep the layout's default text. The percent text gets a trailing "%", but its view is set to
	 * GONE, so only two columns are visible.
	 */
	private void addTextView(CashPerfStruAnalysis analysis, int flag) {
		View ll = inflate.inflate(R.layout.client_consume_history_item, null);
		TextView consume_time = (TextView) ll
				.findViewById(R.id.client_consume_time);
		TextView consume_itmes = (TextView) ll
				.findViewById(R.id.client_consume_itmes);
		TextView consume_moneys = (TextView) ll
				.findViewById(R.id.client_consume_moneys);
		ImageView cash_perf_image = (ImageView) ll
				.findViewById(R.id.cash_perf_image);
		consume_moneys.setVisibility(View.GONE);
		if (analysis != null) {
			if (!Utils.isEmpty(analysis.getBillType())) {
				consume_time.setText(analysis.getBillType());
			}
			if (!Utils.isEmpty(analysis.getAverage())) {
				consume_itmes.setText(analysis.getAverage());
			}
			if (!Utils.isEmpty(analysis.getPercent())) {
				consume_moneys.setText(analysis.getPercent() + "%");
			}
		}
		mLinearLayout.addView(ll);
	}

	/**
	 * Cancels requests bound to mContext before teardown so their handlers do not go on to show
	 * dialogs or redraw this fragment.
	 */
	@Override
	public void onDestroy() {
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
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

		// The callback stores the dialog's dates, cancels everything on the latest client and
		// re-queries with the current grouping. The current dates and isDry are passed along to
		// the dialog.
		mDialogMoreMenu.setItemPerfListeners(
				new DialogAnalysis.DialogBottomItemStrIDsListener() {

					@Override
					public void onItemStrClick(boolean isDry, String beginDate,
							String endDate, String times) {
						SaleAverageClassifyFragment.this.beginDate = beginDate;
						SaleAverageClassifyFragment.this.endDate = endDate;
						if (client != null) {
							client.cancelAllRequests(true);
						}

						queryStrucByStaffId();
					}
				}, isFirstD, beginDate, endDate, isDry);

	}

	/**
	 * Puts the title bar's right button in state 1 with the create icon and makes it open the date
	 * dialog.
	 */
	public void setItemState() {
		if (mTitleBar != null) {
			mTitleBar
					.setRightBtnState(1);
			mTitleBar
					.setRight1BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar.setRight1ClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.i(TAG, "SaleStrucFragment=============");
					showMoreMenuDialog();
				}
			});
		}
	}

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
			// 上月的第一天到最后一天
			beginDate = DateUtil.getFirstDayOfPreviousMonth();
			endDate = DateUtil.getLastDayOfPreviousMonth();
		}

		if (time_range.equals("date_thisM")) {
			// 本月的第一天到最后一天
			beginDate = DateUtil.getFirstDayOfCMonth();
			endDate = DateUtil.getLastDayOfCMonth();
		}
		if (time_range.equals("date_thisY")) {
			beginDate = DateUtil.getFormatDate(DateUtil
					.getCurrentYearStartTime());
			endDate = DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
		}

		if (time_range.equals("date_tod")) {
			beginDate = DateUtil.getFormatDate(new Date());
			endDate = DateUtil.getFormatDate(new Date());
		}

	}

	/**
	 * When offline, it only shows the no-connection toast. Otherwise it sends the user, visit,
	 * tenant and device ids, the fixed performance type and the current grouping. Dates and staff
	 * id are added only when non-empty.
	 */
	private void queryStrucByStaffId() {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext,
					getString(R.string.no_connection), Toast.LENGTH_SHORT);
		} else {

			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			params.put("performanceType", "realSalePrice");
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
			client = new AsyncHttpClient();
			// 150000 ms, that is 150 seconds.
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getStaffPerfStru, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							// This progress dialog is dismissed in onFinish as well as on each
							// success and failure path.
							ProgressUtil.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
							ProgressUtil.dismiss();
							Log.i(TAG, "onFinish");

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e(TAG, " onFailure" + error.toString() + "=="
									+ statusCode);
							ProgressUtil.dismiss();
							// A connection timeout gets its own retry toast; any other failure,
							// including HTTP error codes, gets the generic one.
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",
										Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(mContext,
										"无法获取数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] body) {
							Log.i(TAG, "onSuccess " + new String(body));
							try {
								JSONObject json = new JSONObject(new String(
										body));
								// The list is reset only after the body parses as JSON, so a body
								// that is not JSON keeps the previous list and rows.
								mList = new ArrayList<CashPerfStruAnalysis>();
								// mList is filled only when "state" is true and "resultList" is
								// present. Otherwise completeTask() shows the no-data toast. A
								// parse exception skips the redraw entirely.
								if (json != null && !json.isNull("state")
										&& json.getBoolean("state")) {
									if (!json.isNull("resultList")) {
										String returnString = json
												.getString("resultList");

										mList = CashPerfStruAnalysis
												.constructStatuses(returnString);
									}
								}
								ProgressUtil.dismiss();
								completeTask();
							} catch (Exception e) {
								e.printStackTrace();
								ProgressUtil.dismiss();
								ToastUtils.showMessage(mContext,
										"无法获取数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}
					});
		}
	}

}
