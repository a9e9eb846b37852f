/*
 * Fetches course-performance "average" figures for a date range and an optional staff member from
 * a remote endpoint, and shows each non-null result as a row in a vertical layout. onCreateView
 * reads the dates, range code, flag and staff id from the arguments bundle. onActivityCreated then
 * creates an empty list and starts the first query. On success the JSON "resultList" is parsed
 * into mList, and completeTask rebuilds the rows from it. The title-bar button wired by
 * setItemState opens a dialog; picking from it replaces the dates and queries again, and onDestroy
 * cancels pending requests.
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
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.base.BaseFragment;
import com.quadero.app.dialog.DialogAnalysis;
import com.quadero.app.domain.CashPerfStruAnalysis;
import com.quadero.app.ui.act.TreatmentCoursePerfActivity;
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
 * Lint is silenced because the class keeps a constructor with arguments alongside the required
 * no-argument one.
 */
@SuppressLint("ValidFragment")
public class TreatmentCourseAverageFragment extends BaseFragment {

	private static final String TAG = "TreatmentCourseAverageFragment";
	private Context mContext;
	private LinearLayout mLinearLayout;
	private LayoutInflater inflate;
	private List<CashPerfStruAnalysis> mList;
	/**
	 * The begin and end dates come from the arguments or from the dialog, and each is sent only
	 * when not empty.
	 */
	private String beginDate;
	private String endDate;
	private AsyncHttpClient client;
	private AsyncHttpClient client1;
	/**
	 * Sent unchanged as "queryContent" on every request.
	 */
	private String queryContent = "average";
	/**
	 * Range code from the arguments, read only by setStrucDate.
	 */
	private String time_range;
	private DialogAnalysis mDialogMoreMenu = null;
	/**
	 * True when the dialog was just created and false when it is reused; it is passed to the
	 * dialog on each open.
	 */
	private boolean isFirstD = true;
	private boolean isDry;
	private String staffId;
	private TitleBar mTitleBar;
	private TreatmentCoursePerfActivity mTreatmentCoursePerfActivity;

	/**
	 * With this constructor the activity and title bar stay null, so setItemState does nothing.
	 */
	public TreatmentCourseAverageFragment() {
		super();
	}

	/**
	 * The activity must be non-null and have a title bar, which is configured here at
	 * construction, before the fragment is attached.
	 */
	@SuppressLint("ValidFragment")
	public TreatmentCourseAverageFragment(
			TreatmentCoursePerfActivity aTreatmentCoursePerfActivity) {
		super();
		this.mTreatmentCoursePerfActivity = aTreatmentCoursePerfActivity;
		this.mTitleBar = mTreatmentCoursePerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}

	/**
	 * 启动新的实例方法：返回Fragment实例
	 */
	public static TreatmentCourseAverageFragment newInstance(
			TreatmentCoursePerfActivity aTreatmentCoursePerfActivity) {
		TreatmentCourseAverageFragment fragment = new TreatmentCourseAverageFragment(
				aTreatmentCoursePerfActivity);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.treatment_course_average_piegraph,
				container, false);
		inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLinearLayout = (LinearLayout) view
				.findViewById(R.id.linear_treatment_course_perf);

		// getArguments() is dereferenced, so the caller must set a bundle before the view is
		// created. Empty strings leave a field null, and a missing "isDry" reads as false.
		Bundle aBundle = getArguments();
		if (!Utils.isEmpty(aBundle.getString("beginDate"))) {
			this.beginDate = aBundle.getString("beginDate");
		}
		if (!Utils.isEmpty(aBundle.getString("endDate"))) {
			this.endDate = aBundle.getString("endDate");
		}
		if (!Utils.isEmpty(aBundle.getString("time_range"))) {
			this.time_range = aBundle.getString("time_range");
		}
		isDry = aBundle.getBoolean("isDry");
		if (!Utils.isEmpty(aBundle.getString("staffId")))
			staffId = aBundle.getString("staffId");
		return view;
	}

	/**
	 * Clears every row first, so repeated queries never stack rows. A null or empty list leaves
	 * the layout blank and shows a toast.
	 */
	private void completeTask() {
		int count = 0;
		mLinearLayout.removeAllViews();
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i) != null) {
					addTextView(mList.get(i), count);
				}
				count++;
			}
		} else {
			ToastUtils.showMessage(mContext, "未获取到数据！",
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The list is created before the first query is sent.
		super.onActivityCreated(savedInstanceState);
		initViewsValue();
		initViewEvents();
	}

	private void initViewEvents() {
		queryStrucByStaffId();
	}

	/**
	 * 不可以访问在OnCreate()方法中访问视图组件，因为它们还没有被创建。可以在这里初始化值的视图
	 */
	private void initViewsValue() {
		mList = new ArrayList<CashPerfStruAnalysis>();
	}

	/**
	 * The inflated row has no parent, so addView gives it the layout's default parameters. The
	 * bill type fills the first text view and the average fills the second. Empty fields keep the
	 * layout's own text, and the percent view is filled but hidden.
	 */
	private void addTextView(CashPerfStruAnalysis treatment, int count) {
		View view = inflate.inflate(R.layout.client_consume_history_item, null);
		TextView client_consume_time;
		client_consume_time = (TextView) view
				.findViewById(R.id.client_consume_time);
		TextView client_consume_itmes = (TextView) view
				.findViewById(R.id.client_consume_itmes);
		TextView client_consume_moneys = (TextView) view
				.findViewById(R.id.client_consume_moneys);
		client_consume_moneys.setVisibility(View.GONE);

		ImageView image = (ImageView) view.findViewById(R.id.cash_perf_image);
		if (treatment != null) {
			if (!Utils.isEmpty(treatment.getBillType())) {
				client_consume_time.setText(treatment.getBillType());
			}

			if (!Utils.isEmpty(treatment.getAverage())) {
				client_consume_itmes.setText(treatment.getAverage());
			}
			if (!Utils.isEmpty(treatment.getPercent())) {
				client_consume_moneys.setText(treatment.getPercent() + ""
						+ "%");
			}
		}

		mLinearLayout.addView(view);
	}

	@Override
	public void onDestroy() {
		// Cancels requests started with mContext, interrupting running ones, before the superclass
		// teardown.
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
		// The dialog is built once and reused. The listener is set again on each open so the
		// dialog gets the current dates.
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
					public void onItemStrClick(boolean isDry, String beginDate,
							String endDate, String strucId) {
						// A selection overwrites both dates, cancels whatever the current client
						// still has pending, and runs a fresh query with the new range.
						TreatmentCourseAverageFragment.this.beginDate = beginDate;
						TreatmentCourseAverageFragment.this.endDate = endDate;
						if (client != null) {
							client.cancelAllRequests(true);
						}
						queryStrucByStaffId();

					}

				}, isFirstD, beginDate, endDate, isDry);

	}

	/**
	 * Called by the host; it sets right-button state 1, the create icon, and a click handler that
	 * opens the dates dialog.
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
	 * Turns the range code into begin and end strings through DateUtil. For example, "date_lastM"
	 * gives the first and last day of the previous month. An unknown code leaves both dates as
	 * they were, and time_range must be non-null.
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
			beginDate = DateUtil.getFormatDate(DateUtil
					.getCurrentYearStartTime());
			endDate = DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
		}
		if (time_range.equals("date_tod")) {
			beginDate = DateUtil.getFormatDate(new Date());
			endDate = DateUtil.getFormatDate(new Date());
		}
	}

	private void queryStrucByStaffId() {
		// Without a network only a toast is shown and no request is made.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext,
					getString(R.string.no_connection), Toast.LENGTH_SHORT);
		} else {

			RequestParams params = new RequestParams();
			// Every call sends the user, visit, tenant and device identifiers with
			// "performanceType" set to "course".
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));

			params.put("performanceType", "course");
			// Empty optional filters are left out entirely rather than sent as blank values.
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

			Log.i(TAG,
					"?userId="
							+ UserUtil.getUserId(getActivity())
							+ "&performanceType="
							+ "course"
							+ "&beginDate="
							+ beginDate
							+ "&endDate="
							+ endDate
							+ "&staffId="
							+ staffId
							+ "&tenantId="
							+ UserUtil.getTenantId(getActivity()));
			// A new client is made on each call, so the field always points at the latest one.
			client = new AsyncHttpClient();
			// The timeout is given in milliseconds: 150 * 1000 makes 150 seconds.
			client.setTimeout(150 * 1000);

			client.get(mContext, ClientApi.getStaffPerfStru, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {

							Log.e(TAG, " onFailure" + error.toString());
							ProgressUtil.dismiss();
							// A connect timeout gets its own message; any other failure reports
							// that there is no data.
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",
										Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onFinish() {
							// Runs after success or failure, so the progress dialog is closed
							// whatever the outcome.
							ProgressUtil.dismiss();
							Log.i(TAG, "onFinish");
						}

						@Override
						public void onStart() {
							super.onStart();
							// Shows the blocking progress dialog for the whole time the request is
							// in flight.
							ProgressUtil.showCustomProgressDialog(mContext);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {

							// The body is decoded with the platform default charset.
							String json = new String(responseBody);
							Log.i(TAG, "onSuccess " + json);

							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(new String(
										responseBody));
								// The list is reset before parsing, so a false or missing "state"
								// ends with an empty list.
								mList = new ArrayList<CashPerfStruAnalysis>();
								if (jsonObject != null
										&& !jsonObject.isNull("state")) {
									// mList is filled only when "state" is true and "resultList"
									// is present; otherwise it stays empty.
									if (jsonObject.getBoolean("state")) {
										if (!jsonObject.isNull("resultList")) {
											mList = CashPerfStruAnalysis
													.constructStatuses(jsonObject
															.getString("resultList"));
										}
									}
								}
								ProgressUtil.dismiss();
								// Runs even when "state" is false or missing, so the "no data"
								// toast appears.
								completeTask();
							} catch (Exception e) {
								// On a parse error the progress dialog is closed and the rows are
								// left as they were; the user is told.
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
