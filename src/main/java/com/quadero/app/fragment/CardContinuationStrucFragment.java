/*
 * Fetches a card renewal performance breakdown from the server and shows it as a six-slice pie
 * chart with a legend below it. onCreateView builds placeholder slices and reads the date range
 * and staff id from the arguments. onActivityCreated installs the radio listener and checks the
 * first button; that change starts setInitParams and then queryStrucByStaffId. A successful
 * response fills mList, mPerfStruAnalysis and mPerfStruAnalysis1, then completeTask sets slice
 * goals and animates them, and the animation-end listener rebuilds the legend. queryContent is
 * shared state that picks money or card count for the request, the chart and the legend.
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
import android.widget.RadioButton;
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
import com.quadero.app.ui.act.CardContinuationPerfActivity;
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
 * Needed because of the activity-taking constructor; when the system recreates the fragment it
 * calls the no-arg constructor, so mCardContinuationPerfActivity and mTitleBar stay null and
 * setItemState does nothing.
 */
@SuppressLint("ValidFragment")
public class CardContinuationStrucFragment extends BaseFragment {

	private static final String TAG = "CardContinuationStrucFragment";

	private Context mContext;

	private CardContinuationPerfActivity mCardContinuationPerfActivity;

	private LayoutInflater inflate;

	/**
	 * Replaced by a new client on every query; setInitParams, the date dialog and onDestroy cancel
	 * requests through whichever instance is current.
	 */
	private AsyncHttpClient client;
	private AsyncHttpClient client1;

	private PieGraph pieGraph;
	private Resources resources;
	private TitleBar mTitleBar;
	/**
	 * Rows from the response's resultList; the first five feed slices 0 to 4, and every non-null
	 * row gets a legend line.
	 */
	private List<CashPerfStruAnalysis> mList;
	/**
	 * The response's "other" row, drawn only in slice 5 and only when mList has more than five
	 * rows; null when the response has no such key.
	 */
	private CashPerfStruAnalysis mPerfStruAnalysis;
	/**
	 * The response's "sum" row, appended last to the legend with position 11 so no colour swatch
	 * is set for it.
	 */
	private CashPerfStruAnalysis mPerfStruAnalysis1;

	private RadioButton mRadioButton, nRadioButton;
	private RadioGroup radioGroup;
	private LinearLayout mLinearLayout;

	private String beginDate;
	private String endDate;
	private String staffId;
	private String time_range;

	private boolean isDry;
	/**
	 * Also sent to the server as a parameter, and selects getMoney or getBillNum wherever a value
	 * is read.
	 */
	private String queryContent = "money";// 收入 money 卡数 quantity

	private DialogAnalysis mDialogMoreMenu = null;

	/**
	 * True only on the call that creates the dialog, false on every later reuse; passed to the
	 * dialog with the current dates.
	 */
	private boolean isFirstD = true;

	public CardContinuationStrucFragment() {
		super();
	}

	/**
	 * Requires a non-null activity whose title bar already exists, since it is read and changed
	 * here before any view is created.
	 */
	public CardContinuationStrucFragment(
			CardContinuationPerfActivity mCardContinuationPerfActivity) {
		this.mCardContinuationPerfActivity = mCardContinuationPerfActivity;
		this.mTitleBar = mCardContinuationPerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);

	}

	/**
	 * getArguments must be non-null or the first bundle read throws; string arguments that are
	 * null or empty leave the matching field unchanged.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View v = inflater.inflate(R.layout.card_add_struc_piegraph, container,
				false);
		resources = getResources();
		pieGraph = (PieGraph) v.findViewById(R.id.piegraph);
		PieSlice slice = new PieSlice();
		inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Six slices are added in the same colour order that addTextView uses for positions 0 to
		// 4, plus cyan for the sixth. The first two start at value 1, so the chart shows two equal
		// halves until data arrives.
		slice.setColor(resources.getColor(R.color.green_light));
		slice.setSelectedColor(resources.getColor(R.color.transparent_orange));
		slice.setValue(1);
		pieGraph.addSlice(slice);
		slice = new PieSlice();
		slice.setColor(resources.getColor(R.color.orange));
		slice.setValue(1);
		pieGraph.addSlice(slice);
		slice = new PieSlice();
		slice.setColor(resources.getColor(R.color.blue));
		slice.setValue(0);
		pieGraph.addSlice(slice);
		slice = new PieSlice();
		slice.setColor(resources.getColor(R.color.purple));
		slice.setValue(0);
		pieGraph.addSlice(slice);
		slice = new PieSlice();
		slice.setColor(resources.getColor(R.color.red));
		slice.setValue(0);
		pieGraph.addSlice(slice);
		slice = new PieSlice();
		slice.setColor(resources.getColor(R.color.cyan));
		slice.setValue(0);
		pieGraph.addSlice(slice);

		mLinearLayout = (LinearLayout) v
				.findViewById(R.id.linear_card_add_perf_stru);

		mRadioButton = (RadioButton) v.findViewById(R.id.card_add_perf_struc_1);
		nRadioButton = (RadioButton) v.findViewById(R.id.card_add_perf_struc_2);

		mRadioButton.setText("续卡业绩");
		nRadioButton.setText("续卡数");

		Bundle bundle = getArguments();
		if (!Utils.isEmpty(bundle.getString("beginDate"))) {
			this.beginDate = bundle.getString("beginDate");
		}

		if (!Utils.isEmpty(bundle.getString("endDate"))) {
			this.endDate = bundle.getString("endDate");
		}
		if (!Utils.isEmpty(bundle.getString("time_range"))) {
			this.time_range = bundle.getString("time_range");
		}

		radioGroup = (RadioGroup) v.findViewById(R.id.card_add_perf_struc_group);

		isDry = bundle.getBoolean("isDry");
		if (!Utils.isEmpty(bundle.getString("staffId"))) {
			this.staffId = bundle.getString("staffId");
		}
		return v;
	}

	/**
	 * Returns null below API 12, so the chart then has no end listener and the legend is never
	 * rebuilt. On animation end the legend is cleared and rebuilt from the current data. Each
	 * row's list index is passed as its position, so skipped null rows do not shift the colours of
	 * later rows.
	 */
	@TargetApi(12)
	public Animator.AnimatorListener getAnimationListener() {
		if (Build.VERSION.SDK_INT >= 12) {
			return new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					mLinearLayout.removeAllViews();

					if (mList != null && mList.size() > 0) {
						for (int i = 0; i < mList.size(); i++) {
							if (mList.get(i) != null) {
								addTextView(mList.get(i), i);
							}
						}
					}
					if (mPerfStruAnalysis1 != null)
						addTextView(mPerfStruAnalysis1, 11);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					Log.d("piefrag", "anim cancel");
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			};
		} else
			return null;

	}

	/**
	 * Sets no arguments; the caller must call setArguments before the view is created, or
	 * onCreateView fails.
	 */
	public static CardContinuationStrucFragment newInstance(
			CardContinuationPerfActivity mCardContinuationPerfActivity) {
		CardContinuationStrucFragment fragment = new CardContinuationStrucFragment(
				mCardContinuationPerfActivity);
		return fragment;
	}

	/**
	 * Maps the current data onto slice goal values; negative values are clamped to 0. The value
	 * text must parse as an int: text such as "12.5" throws NumberFormatException, which onSuccess
	 * catches, and then the chart is not animated at all.
	 */
	private void completeTask() {

		// With no rows, every slice animates to 0 so the chart empties instead of keeping the
		// previous result.
		if (mList == null || mList.size() <= 0) {
			ToastUtils.showMessage(mContext, "暂无数据！", 0);

			for (int i = 0; i < pieGraph.getSlices().size(); i++) {
				pieGraph.getSlices().get(i).setGoalValue(0);
			}
			pieGraph.setDuration(1000);
			pieGraph.setInterpolator(new AccelerateDecelerateInterpolator());
			pieGraph.setAnimationListener(getAnimationListener());
			pieGraph.animateToGoalValues();
			return;
		}

		// With more than five rows, only the first five get slices and the rest are covered by the
		// "other" row in slice 5. A null row, or a missing "other" row, leaves that slice at its
		// previous goal.
		if (mList.size() > 5) {
			for (int i = 0; i < 5; i++) {
				CashPerfStruAnalysis mCashPerfStruAnalysis = mList.get(i);
				if (mCashPerfStruAnalysis != null) {
					if (queryContent.equals("money")) {
						if (Integer.parseInt(mCashPerfStruAnalysis.getMoney()) < 0) {
							pieGraph.getSlices().get(i)
									.setGoalValue(0);
						} else {
							pieGraph.getSlices().get(i)
									.setGoalValue(Integer
											.parseInt(mCashPerfStruAnalysis
													.getMoney()));
						}
					}

					if (queryContent.equals("quantity")) {
						if (Integer
								.parseInt(mCashPerfStruAnalysis.getBillNum()) < 0) {
							pieGraph.getSlices().get(i)
									.setGoalValue(0);
						} else {
							pieGraph.getSlices().get(i)
									.setGoalValue(Integer
											.parseInt(mCashPerfStruAnalysis
													.getBillNum()));
						}
					}
				}

			}
			// the sixth slice holds the "other" remainder
			if (mPerfStruAnalysis != null) {
				if (queryContent.equals("money")) {
					if (Integer.parseInt(mPerfStruAnalysis.getMoney()) < 0) {
						pieGraph.getSlices().get(5)
								.setGoalValue(0);
					} else {
						pieGraph.getSlices().get(5)
								.setGoalValue(Integer.parseInt(mPerfStruAnalysis
										.getMoney()));
					}
				}
				if (queryContent.equals("quantity")) {
					if (Integer.parseInt(mPerfStruAnalysis.getBillNum()) < 0) {
						pieGraph.getSlices().get(5)
								.setGoalValue(0);
					} else {
						pieGraph.getSlices().get(5)
								.setGoalValue(Integer.parseInt(mPerfStruAnalysis
										.getBillNum()));
					}
				}
			}
		} else {
			// With one to five rows, each row goes to the slice of the same index and the unused
			// slices are zeroed; the "other" row is ignored here. Example in money mode with
			// values "120", "-5" and "80": the goals become 120, 0, 80, 0, 0, 0.
			for (int i = 0; i < pieGraph.getSlices().size(); i++) {
				if (i < mList.size()) {
					CashPerfStruAnalysis mCashPerfStruAnalysis = mList.get(i);
					if (mCashPerfStruAnalysis != null) {
						if (queryContent.equals("money")) {
							if (Integer.parseInt(mCashPerfStruAnalysis
									.getMoney()) < 0) {
								pieGraph.getSlices().get(i)
										.setGoalValue(0);
							} else {
								pieGraph.getSlices().get(i)
										.setGoalValue(Integer
												.parseInt(mCashPerfStruAnalysis
														.getMoney()));
							}
						}
						if (queryContent.equals("quantity")) {
							if (Integer.parseInt(mCashPerfStruAnalysis
									.getBillNum()) < 0) {
								pieGraph.getSlices().get(i)
										.setGoalValue(0);
							} else {
								pieGraph.getSlices().get(i)
										.setGoalValue(Integer
												.parseInt(mCashPerfStruAnalysis
														.getBillNum()));
							}
						}
					}

				} else {
					pieGraph.getSlices().get(i).setGoalValue(0);
				}
			}
		}

		// Runs for the non-empty cases; the listener set here rebuilds the legend once the
		// one-second animation ends.
		pieGraph.setDuration(1000);
		pieGraph.setInterpolator(new AccelerateDecelerateInterpolator());
		pieGraph.setAnimationListener(getAnimationListener());
		pieGraph.animateToGoalValues();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViewsValue();
		initViewEvents();

	}

	private void initViewEvents() {

	}

	private void initViewsValue() {
		// Starts empty so that completeTask and the legend have a non-null list before the first
		// response arrives.
		mList = new ArrayList<CashPerfStruAnalysis>();
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int checkId = group.getCheckedRadioButtonId();
				if (checkId == R.id.card_add_perf_struc_1) {
					queryContent = "money";
					setInitParams();
				}

				if (checkId == R.id.card_add_perf_struc_2) {
					queryContent = "quantity";
					setInitParams();
				}
			}
		});
		// The first check starts the initial query in money mode through the listener above.
		radioGroup.check(R.id.card_add_perf_struc_1);

	}

	/**
	 * Inflates one legend row showing the bill type, then the money or count for the current mode,
	 * then the percent followed by "%". Empty fields keep the layout's default text. Positions 0
	 * to 4 get the swatch colour of the matching slice; any other position leaves the image as
	 * inflated.
	 */
	private void addTextView(CashPerfStruAnalysis treatment, int pos) {
		View view = inflate.inflate(R.layout.client_consume_history_item, null);
		TextView timeView = (TextView) view.findViewById(R.id.client_consume_time);
		TextView itemsView = (TextView) view.findViewById(R.id.client_consume_itmes);
		TextView moneysView = (TextView) view.findViewById(R.id.client_consume_moneys);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.cash_perf_image);

		if (treatment != null) {
			if (!Utils.isEmpty(treatment.getBillType())) {
				timeView.setText(treatment.getBillType());
			}
			if (queryContent.equals("money")) {
				if (!Utils.isEmpty(treatment.getMoney())) {
					itemsView.setText(treatment.getMoney());
				}
			}
			if (queryContent.equals("quantity")) {
				if (!Utils.isEmpty(treatment.getBillNum())) {
					itemsView.setText(treatment.getBillNum());
				}
			}

			if (!Utils.isEmpty(treatment.getPercent())) {
				moneysView.setText(treatment.getPercent() + "%");
			}
		}
		if (pos == 0) {

			imageView.setImageResource(R.color.green_light);
		}
		if (pos == 1) {
			imageView.setImageResource(R.color.orange);
		}
		if (pos == 2) {
			imageView.setImageResource(R.color.blue);
		}
		if (pos == 3) {
			imageView.setImageResource(R.color.purple);
		}
		if (pos == 4) {
			imageView.setImageResource(R.color.red);
		}

		mLinearLayout.addView(view);
	}

	@Override
	public void onDestroy() {
		// Cancels this context's requests with interruption allowed before the fragment is torn
		// down.
		if (client != null) {

			client.cancelRequests(mContext, true);
		}
		super.onDestroy();
	}

	/**
	 * Cancels requests still pending for this context before issuing the query for the newly
	 * selected mode.
	 */
	private void setInitParams() {
		if (client != null) {
			Log.i(TAG, "client====cancel");
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			Log.i(TAG, "client====cancel");
			client1.cancelRequests(mContext, true);
		}
		queryStrucByStaffId();
	}

	/**
	 * Public hook that turns the title bar's right button into the entry point for the date
	 * dialog; it does nothing when the fragment was built without the activity.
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

	/**
	 * The dialog is built once and reused. Each call re-registers the listener and passes the
	 * current dates and isDry.
	 */
	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogAnalysis(getActivity(),
					R.style.loading_dialog);
			isFirstD = true;
		} else
			isFirstD = false;

		mDialogMoreMenu.setItemPerfListeners(
				new DialogAnalysis.DialogBottomItemStrIDsListener() {

					@Override
					public void onItemStrClick(boolean isDry, String beginDate,
							String endDate, String ids) {
						// The chosen dates replace the stored ones before re-querying; the ids
						// argument is ignored and the current queryContent is kept.
						CardContinuationStrucFragment.this.beginDate = beginDate;
						CardContinuationStrucFragment.this.endDate = endDate;
						if (client != null) {
							client.cancelAllRequests(true);
						}
						queryStrucByStaffId();
					}
				}, isFirstD, beginDate, endDate, isDry);
	}

	/**
	 * Turns a time_range key into a begin and end date through DateUtil. A null time_range throws
	 * here, and an unknown key leaves both dates unchanged.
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

	/**
	 * When offline, only a toast is shown, and the chart and legend keep their last state.
	 */
	private void queryStrucByStaffId() {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext,
					getString(R.string.no_connection), 0);
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			params.put("performanceType", "rechargeCard");
			// Dates and staff id are sent only when non-empty, so the server sees no such
			// parameter rather than an empty one.
			if (!Utils.isEmpty(this.beginDate)) {
				params.put("beginDate", this.beginDate);
			}
			if (!Utils.isEmpty(this.endDate)) {
				params.put("endDate", this.endDate);
			}

			if (!Utils.isEmpty(this.staffId)) {
				params.put("staffId", this.staffId);
			}
			params.put("queryContent", queryContent);
			client = new AsyncHttpClient();
			// The timeout is 150000 ms, which is 150 seconds.
			client.setTimeout(150000);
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
						public void onFailure(int statusCode,
								Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e(TAG, " onFailure" + error.toString());
							ProgressUtil.dismiss();
							// A connect timeout gets its own retry message; every other failure,
							// including an error status from the server, shows the generic no-data
							// message.
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", 1);
							} else {
								ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
										1);
							}
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers,
								byte[] responseBody) {
							Log.i(TAG, "onSuccess " + new String(responseBody));
							try {
								JSONObject json = new JSONObject(new String(
										responseBody));

								// When state is missing or false, none of the fields are touched,
								// but completeTask below still redraws from the previous data.
								if (json != null && !json.isNull("state")
										&& json.getBoolean("state")) {

									// A null resultList keeps the previous mList, while "other"
									// and "sum" are reset independently, so the chart can mix old
									// rows with new totals.
									if (!json.isNull("resultList")) {

										mList = CashPerfStruAnalysis
												.constructStatuses(json
														.getString("resultList"));

									}
									if (!json.isNull("other")) {

										mPerfStruAnalysis = CashPerfStruAnalysis
												.fromJson(json.getString("other"));

									} else {
										mPerfStruAnalysis = null;
									}

									if (!json.isNull("sum")) {

										mPerfStruAnalysis1 = CashPerfStruAnalysis
												.fromJson(json.getString("sum"));

									} else {
										mPerfStruAnalysis1 = null;
									}
								}
								Log.i(TAG,
										"mPerfStruAnalysis = "
												+ mPerfStruAnalysis + "--"
												+ mPerfStruAnalysis1);
								ProgressUtil.dismiss();
								completeTask();

							} catch (Exception e) {
								// Malformed JSON, or a value that does not parse as an int in
								// completeTask, ends up here: the progress dialog is dismissed and
								// the chart may not be updated.
								e.printStackTrace();
								ProgressUtil.dismiss();
							}

						}
					});
		}
	}

}
