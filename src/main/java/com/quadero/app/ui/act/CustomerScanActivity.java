/*
 * Shows a member overview screen. On creation it binds its views, registers one shared click
 * listener and posts an overview request; the JSON reply fills churn-bucket counts and
 * percentages, a satisfaction pie, and the total and active member figures. Tapping the
 * active-members area opens a day-count dialog. Its validated input drives a second request, whose
 * reply refreshes the same member figures through the same sizing rule. Both requests share the
 * client field, which each call replaces, and each shows a progress dialog until it finishes.
 * Other taps start search, evaluation or churn-analysis screens.
 */
package com.quadero.app.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.quadero.app.effects.CustomDialogBuilder;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员总览
 *
 */
public class CustomerScanActivity extends SwipeBackActivity {
	private static final String TAG = "CustomersActivity";
	private MainActivity mActivity;
	private Context mContext;
	/**
	 * Holds the most recent AsyncHttpClient. Each query builds a new one and overwrites this
	 * field, so onDestroy and setTempRefresh reach only the latest client.
	 */
	private AsyncHttpClient client;
	// 基础选项
	private TextView totalMembers;
	private TextView activeMembers;
	private RelativeLayout customersLayout;
	private PieGraph customerPie;
	private TextView goodNum;
	private TextView badNum;
	private TextView commonNum;
	private EditText searchInput;
	private LinkedList<String> mListItems;
	private LinearLayout customerHeaderLayout;
	private RelativeLayout commentlayout;
	private RelativeLayout layout45;
	private RelativeLayout layout4590;
	private RelativeLayout layout90180;
	private RelativeLayout layout180;
	private RelativeLayout layoutNever;
	private ScrollView overviewScrollView;
	private ArrayList cardLevelList;
	private TextView yearTextView;
	private TextView totalNum;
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
	private RadioGroup group;
	private String time_range = "app_month";
	private String startDate;
	private String endDate;
	private RelativeLayout drawRelative;
	private PieGraph totalMemberPie;
	private PieGraph activeMemberPie;
	private TextView activeMemberPercent;
	private LinearLayout activeLayout;
	/**
	 * Obtained lazily in dialogShow through CustomDialogBuilder.getInstance and then reused; its
	 * button listeners are set again on every show.
	 */
	private CustomDialogBuilder dialogBuilder;
	private LinearLayout commentDetailLayout;
	
	protected void initListener() {

	}
	
	/**
	 * Must run after setContentView, since every findViewById here searches the inflated layout.
	 * It ends by calling initGetValues, which starts the overview request, so every view the
	 * response handler writes to is bound first.
	 */
	protected void initLayout() {
		View mView = new View(mContext);
		mView.setBackgroundColor(getResources().getColor(R.color.common_bg_frame_line));
		mView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_bg_frame_line)));
		cardLevelList = new ArrayList();
		value45 = (TextView) findViewById(R.id.layout_45_value);
		value4590 = (TextView) findViewById(R.id.layout_45_90_value);
		value90180 = (TextView) findViewById(R.id.layout_90_180_value);
		value180 = (TextView) findViewById(R.id.layout_180_value);
		valueNever = (TextView) findViewById(R.id.never_layout_value);
		percent45 = (TextView) findViewById(R.id.layout_45_percent);
		percent4590 = (TextView) findViewById(R.id.layout_45_90_percent);
		percent90180 = (TextView) findViewById(R.id.layout_90_180_percent);
		percent180 = (TextView) findViewById(R.id.layout_180_percent);
		percentNever = (TextView) findViewById(R.id.never_layout_percent);
		goodNum = (TextView) findViewById(R.id.comment_good_num);
		badNum = (TextView) findViewById(R.id.comment_negative_num);
		commonNum = (TextView) findViewById(R.id.comment_common_num);
		totalNum = (TextView) findViewById(R.id.customer_comment_num);
		customerPie = (PieGraph) findViewById(R.id.customer_piegraph);
		totalMembers = (TextView) findViewById(R.id.total_members_number);
		activeMembers = (TextView) findViewById(R.id.active_members_number);
		drawRelative = (RelativeLayout) findViewById(R.id.customer_draw_layout);
		totalMemberPie = (PieGraph) findViewById(R.id.customer_total_member_pie);
		activeMemberPie = (PieGraph) findViewById(R.id.customer_active_member_pie);
		activeMemberPercent = (TextView) findViewById(R.id.active_member_percent);
		activeLayout = (LinearLayout) findViewById(R.id.customer_active_linearlayout);
		overviewScrollView = (ScrollView) findViewById(R.id.customer_over_view);
		customersLayout = (RelativeLayout) findViewById(R.id.customer_list_relativeLayout);
		layout45 = (RelativeLayout) findViewById(R.id.missing_layout_45);
		layout4590 = (RelativeLayout) findViewById(R.id.missing_layout_45_90);
		layout90180 = (RelativeLayout) findViewById(R.id.missing_layout_90_180);
		layout180 = (RelativeLayout) findViewById(R.id.missing_layout_180);
		layoutNever = (RelativeLayout) findViewById(R.id.missing_layout_never);
		// All clickable rows share _OnClickListener, which tells them apart by view id; it is a
		// field initializer, so it already exists when this method runs from onCreate.
		layout45.setOnClickListener(_OnClickListener);
		layout4590.setOnClickListener(_OnClickListener);
		layout90180.setOnClickListener(_OnClickListener);
		layout180.setOnClickListener(_OnClickListener);
		layoutNever.setOnClickListener(_OnClickListener);
		commentlayout = (RelativeLayout) findViewById(R.id.customer_comment_layout);
		commentDetailLayout = (LinearLayout) findViewById(R.id.customer_comment_detail_layout);
		commentlayout.setOnClickListener(_OnClickListener);
		commentDetailLayout.setOnClickListener(_OnClickListener);
		customerHeaderLayout = (LinearLayout) findViewById(R.id.customer_title_linear);
		customerHeaderLayout.setOnClickListener(_OnClickListener);
		yearTextView = (TextView) findViewById(R.id.tv_year_normal);
		initGetValues();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("总览");
		mTitleBar.setRightBtnStatus(4);
		mTitleBar.setTitleBackGround();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is assigned before initLayout because view creation, resource lookups and the
		// network calls all use it.
		mContext = this;
		// The content view must be set before initLayout looks up views by id.
		setContentView(R.layout.fag_customer_scan_body);
		initTitleBar();
		initLayout();
		initListener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels requests that the latest client started with this context, allowing
		// interruption, so no handler writes to views after the screen is gone; if no request was
		// ever made, nothing is cancelled.
		if (client != null)
			client.cancelRequests(mContext, true);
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
	 * 选择主题 和 字色变化
	 * 
	 * @param mBtn
	 */
	private void setSelectState(Button mBtn, int color, int bg_id) {
		// color is a color resource id resolved here, and bg_id is a drawable resource id, not a
		// resolved color.
		mBtn.setTextColor(mContext.getResources().getColor(color));
		mBtn.setBackgroundResource(bg_id);
	}

	DialogPer mDialogMoreMenu;
	private CardAccountDialogBuilder dialogBuilderA;
	private PerCustomerTransactionDialogBuilder dialogBuilderB;
	private CardlevelDialogBuilder dialogBuilderC;
	private MoreConditionDialogBuilder dialogBuilderD;

	/**
	 * 初始化默认 数据
	 */
	private void initGetValues() {
		// startDate and endDate both start as DateUtil.getLastDay(), so the default range starts
		// and ends on the same value.
		startDate = DateUtil.getLastDay();
		endDate = DateUtil.getLastDay();
		// totalMemberPie gets one fixed slice of value 1 and is not resized here; the completion
		// methods scale activeMemberPie against its layout size.
		PieSlice slice = new PieSlice();
		slice.setValue(1F);
		slice.setColor(mContext.getResources().getColor(R.color.customer_scan_pie_background_color));
		slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
		totalMemberPie.addSlice(slice);
		// The request runs asynchronously, so the click listener and year label below are set
		// while it is still in flight.
		queryMemberOverViewFromServer();
		activeLayout.setOnClickListener(_OnClickListener);
		yearTextView.setText("( " + DateUtil.getThisYear() + " )");
	}

	/**
	 * 取消所有进行中的请求
	 */
	private void setTempRefresh() {
		// Cancels every request held by the current client, not only those tied to this context,
		// and does nothing before the first query.
		if (client != null)
			client.cancelAllRequests(true);
	}

	private void queryMemberOverViewFromServer() {
		// Without a connection only a prompt is shown: client stays unchanged and no progress
		// dialog appears.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			// Each request carries the same four identity parameters, read through UserUtil.
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			// A fresh client per call with a 15000 ms timeout; the field no longer refers to the
			// previous one.
			client = new AsyncHttpClient();
			client.setTimeout(15000);
			client.post(mContext, ClientApi.getMemberManageOverview, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					// The progress dialog shown here is dismissed in onFinish, which the library
					// calls after either onSuccess or onFailure.
					ProgressDialogUtil.showCustomProgressDialog(mContext);
				}

				@Override
				public void onFinish() {
					ProgressDialogUtil.dismiss();
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					Log.e("hck", " onFailure" + arg3.toString());
					// A connect timeout gets its own message; every other failure gets the generic
					// one.
					if (arg3 instanceof ConnectTimeoutException)
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
					else
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					Log.i("hck", "onSuccess ");
					try {
						Log.i("", new String(arg2));
						// The body is decoded with the platform default charset and parsed as one
						// JSON object. A missing state key, malformed JSON or a JSONException
						// inside completeMemberOverView all land in the catch below. Views keep
						// whatever was written up to that point.
						JSONObject jsonObj = new JSONObject(new String(arg2));
						if (jsonObj != null) {
							boolean state = jsonObj.getBoolean("state");
							// Only a true state updates the screen; a false one is ignored without
							// any message.
							if (state) {
								completeMemberOverView(jsonObj);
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
	 * Every section and field is checked with isNull, which is true both for an absent key and for
	 * JSON null. A missing value therefore leaves the view's previous text in place instead of
	 * throwing.
	 */
	private void completeMemberOverView(JSONObject jsonObj) throws JSONException {
		if (jsonObj != null) {
			if (!jsonObj.isNull("lossAnalysis")) {
				JSONObject memberOverViewObject = jsonObj.getJSONObject("lossAnalysis");
				if (memberOverViewObject != null) {
					// countRefund is the value shown in the 45 row, and the same key is sent as
					// analyseType when that row is tapped.
					if (!memberOverViewObject.isNull("countRefund"))
						value45.setText("" + memberOverViewObject.getInt("countRefund"));
					if (!memberOverViewObject.isNull("count4590"))
						value4590.setText("" + memberOverViewObject.getInt("count4590"));
					if (!memberOverViewObject.isNull("count90180"))
						value90180.setText("" + memberOverViewObject.getInt("count90180"));
					if (!memberOverViewObject.isNull("count180"))
						value180.setText("" + memberOverViewObject.getInt("count180"));
					if (!memberOverViewObject.isNull("countNever"))
						valueNever.setText("" + memberOverViewObject.getInt("countNever"));
					// Percentages are formatted by Utils.fmtMicrometerNew2, with a percent sign
					// appended.
					if (!memberOverViewObject.isNull("pcount4590"))
						percent4590.setText(Utils.fmtMicrometerNew2(Double.valueOf(memberOverViewObject.getDouble("pcount4590"))) + "%");
					if (!memberOverViewObject.isNull("pcount90180"))
						percent90180.setText(Utils.fmtMicrometerNew2(Double.valueOf(memberOverViewObject.getDouble("pcount90180"))) + "%");
					if (!memberOverViewObject.isNull("pcount180"))
						percent180.setText(Utils.fmtMicrometerNew2(Double.valueOf(memberOverViewObject.getDouble("pcount180"))) + "%");
					if (!memberOverViewObject.isNull("pcountNever"))
						percentNever.setText(Utils.fmtMicrometerNew2(Double.valueOf(memberOverViewObject.getDouble("pcountNever"))) + "%");
				}
			}

			if (!jsonObj.isNull("satisfaction")) {
				JSONObject memberOverViewCommentObject = jsonObj.getJSONObject("satisfaction");
				if (memberOverViewCommentObject != null) {
					// Old slices are removed first, so a repeated load replaces the satisfaction
					// pie instead of adding to it.
					customerPie.removeSlices();
					// Slices are added in the order good, middle, bad. An absent count adds no
					// slice, so the pie can have fewer than three segments.
					if (!memberOverViewCommentObject.isNull("goodCount")) {
						goodNum.setText("" + memberOverViewCommentObject.getInt("goodCount"));
						PieSlice slice = new PieSlice();
						slice.setValue(memberOverViewCommentObject.getInt("goodCount"));
						slice.setColor(mContext.getResources().getColor(R.color.customer_comment_good));
						slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
						customerPie.addSlice(slice);
					}
					if (!memberOverViewCommentObject.isNull("middelCount")) {
						commonNum.setText("" + memberOverViewCommentObject.getInt("middelCount"));
						PieSlice slice = new PieSlice();
						slice.setValue(memberOverViewCommentObject.getInt("middelCount"));
						slice.setColor(mContext.getResources().getColor(R.color.customer_comment_common));
						slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
						customerPie.addSlice(slice);
					}
					if (!memberOverViewCommentObject.isNull("badCount")) {
						badNum.setText("" + memberOverViewCommentObject.getInt("badCount"));
						PieSlice slice = new PieSlice();
						slice.setValue(memberOverViewCommentObject.getInt("badCount"));
						slice.setColor(mContext.getResources().getColor(R.color.customer_comment_bad));
						slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
						customerPie.addSlice(slice);
					}
					// totalCount only fills its label and adds no slice, so the pie proportions
					// come solely from the three counts above.
					if (!memberOverViewCommentObject.isNull("totalCount"))
						totalNum.setText("" + memberOverViewCommentObject.getInt("totalCount"));
				}
			}
			if (!jsonObj.isNull("accountCount")) {
				JSONObject memberOverViewMemberObject = jsonObj.getJSONObject("accountCount");
				if (memberOverViewMemberObject != null) {
					// Both counts default to 0, so a missing field skips the sizing step below.
					int activeAccountCount = 0;
					int totalAccountCount = 0;
					if (!memberOverViewMemberObject.isNull("activeAccountCount")) {
						activeMembers.setText("" + memberOverViewMemberObject.getInt("activeAccountCount"));
						activeAccountCount = memberOverViewMemberObject.getInt("activeAccountCount");
					}
					if (!memberOverViewMemberObject.isNull("totalAccountCount")) {
						totalMembers.setText("" + memberOverViewMemberObject.getInt("totalAccountCount"));
						totalAccountCount = memberOverViewMemberObject.getInt("totalAccountCount");
					}
					if (!memberOverViewMemberObject.isNull("pactiveAccountCount")) {
						// DecimalFormat("0") rounds half-even before the int is parsed back, so
						// 37.5 becomes 38 and 36.5 becomes 36.
						int adouble = Integer.parseInt(new DecimalFormat("0").format(memberOverViewMemberObject.getDouble("pactiveAccountCount")));
						activeMemberPercent.setText(String.valueOf(adouble) + "%");
					}
					// Both counts must be nonzero, which also keeps the divisions below from
					// dividing by zero.
					if (activeAccountCount != 0 && totalAccountCount != 0) {
						// All integer arithmetic. With 30 active of 120 total, 30 * 150 / 120 is
						// 37, so the pie is resized. With 1 of 200, 150 / 200 is 0 and the step is
						// skipped. The check passes only when active is at least one 150th of
						// total.
						int aint = Integer.parseInt(new DecimalFormat("0").format(activeAccountCount * 150 / totalAccountCount));
						if (aint != 0) {
							RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) totalMemberPie.getLayoutParams();
							RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) activeMemberPie.getLayoutParams();
							// The active pie takes the total pie's layout height and width scaled
							// by active/total, multiplying before dividing: 300 px with 30 of 120
							// active gives 300 * 30 / 120 = 75 px.
							linearParams.height = relativeParams.height * activeAccountCount / totalAccountCount;
							linearParams.width = relativeParams.width * activeAccountCount / totalAccountCount;
							activeMemberPie.setLayoutParams(linearParams);
							PieSlice slice = new PieSlice();
							slice.setValue(1F);
							slice.setColor(mContext.getResources().getColor(R.color.home_btn_main_color));
							slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
							// A single slice of value 1, in the main button color, is added to the
							// resized pie.
							activeMemberPie.addSlice(slice);
						}
					}
				}
			}
		}
	}

	/**
	 * Reuses one dialog builder and registers both button listeners again each time. Button 1
	 * dismisses and queries only when the day count is non-blank and passes Utils.isInteger;
	 * otherwise a toast explains why and the dialog stays open.
	 */
	public void dialogShow() {
		if (dialogBuilder == null) {
			dialogBuilder = CustomDialogBuilder.getInstance(mContext);
		}
		dialogBuilder.setButton1Click(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				String trim = dialogBuilder.numberEdit.getText().toString();
				if (StringUtils.isBlank(trim))
					Toast.makeText(clickedView.getContext(), "天数不能为空！", Toast.LENGTH_SHORT).show();
				else if (!Utils.isInteger(trim))
					Toast.makeText(clickedView.getContext(), "请输入数字！", Toast.LENGTH_SHORT).show();
				else {
					dialogBuilder.dismiss();
					// The validated text is sent unchanged as activeDays.
					queryActiveMembersFromServer(trim);
				}
			}
		}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogBuilder.dismiss();
			}
		}).show();
	}

	/**
	 * Follows the same request flow as queryMemberOverViewFromServer, adding the day count as
	 * activeDays and using a different endpoint; the reply goes to completeActiveMember.
	 */
	private void queryActiveMembersFromServer(String number) {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("activeDays", number);
			client = new AsyncHttpClient();
			client.setTimeout(15000);
			client.post(mContext, ClientApi.getActiveMembers, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					ProgressDialogUtil.showCustomProgressDialog(mContext);
				}

				@Override
				public void onFinish() {
					ProgressDialogUtil.dismiss();
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					if (arg3 instanceof ConnectTimeoutException)
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
					else
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						Log.i("", new String(arg2));
						JSONObject jsonObj = new JSONObject(new String(arg2));
						if (jsonObj != null) {
							boolean state = jsonObj.getBoolean("state");
							if (state) {
								// Reply fields are read from the top-level object here, not from a
								// nested accountCount section.
								completeActiveMember(jsonObj);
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
	 * Repeats the accountCount handling of completeMemberOverView on a top-level object: the
	 * labels, the rounded percent and the proportional resize of activeMemberPie, with the same
	 * zero checks and integer arithmetic.
	 */
	private void completeActiveMember(JSONObject jsonObj) throws JSONException {
		if (jsonObj != null) {
			JSONObject memberOverViewMemberObject = jsonObj;
			if (memberOverViewMemberObject != null) {
				int activeAccountCount = 0;
				int totalAccountCount = 0;
				if (!memberOverViewMemberObject.isNull("activeAccountCount")) {
					activeMembers.setText("" + memberOverViewMemberObject.getInt("activeAccountCount"));
					activeAccountCount = memberOverViewMemberObject.getInt("activeAccountCount");
				}
				if (!memberOverViewMemberObject.isNull("totalAccountCount")) {
					totalMembers.setText("" + memberOverViewMemberObject.getInt("totalAccountCount"));
					totalAccountCount = memberOverViewMemberObject.getInt("totalAccountCount");
				}
				if (!memberOverViewMemberObject.isNull("pactiveAccountCount")) {
					int adouble = Integer.parseInt(new DecimalFormat("0").format(memberOverViewMemberObject.getDouble("pactiveAccountCount")));
					activeMemberPercent.setText(String.valueOf(adouble) + "%");
				}
				if (activeAccountCount != 0 && totalAccountCount != 0) {
					int aint = Integer.parseInt(new DecimalFormat("0").format(activeAccountCount * 150 / totalAccountCount));
					if (aint != 0) {
						RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) totalMemberPie.getLayoutParams();
						RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) activeMemberPie.getLayoutParams();
						linearParams.height = relativeParams.height * activeAccountCount / totalAccountCount;
						linearParams.width = relativeParams.width * activeAccountCount / totalAccountCount;
						activeMemberPie.setLayoutParams(linearParams);
						PieSlice slice = new PieSlice();
						slice.setValue(1F);
						slice.setColor(mContext.getResources().getColor(R.color.home_btn_main_color));
						slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
						activeMemberPie.addSlice(slice);
					}
				}
			}
		}
	}

	/**
	 * Created as a field initializer, so it exists before initLayout registers it on the views
	 * during onCreate; it dispatches on the clicked view's id.
	 */
	View.OnClickListener _OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View clickedView) {
			switch (clickedView.getId()) {
			case R.id.customer_title_linear:
				Intent customerSearchIntent = new Intent(mContext, CustomerSearchActivity.class);
				startActivity(customerSearchIntent);
				break;
			case R.id.customer_active_linearlayout:
				dialogShow();
				break;
			// Both the comment summary and its detail area open EstimateActivity.
			case R.id.customer_comment_layout:
				Intent estimateIntent = new Intent(mContext, EstimateActivity.class);
				startActivity(estimateIntent);
				break;
			case R.id.customer_comment_detail_layout:
				Intent commentIntent = new Intent(mContext, EstimateActivity.class);
				startActivity(commentIntent);
				break;
			// Each churn row passes as analyseType the same JSON key whose count it displays, so
			// the analysis screen receives the bucket the user tapped.
			case R.id.missing_layout_45:
				Intent churnIntent45 = new Intent(mContext, LossCustomerAnalysisActivity.class);
				churnIntent45.putExtra("analyseType", "countRefund");
				startActivity(churnIntent45);
				break;
			case R.id.missing_layout_45_90:
				Intent churnIntent4590 = new Intent(mContext, LossCustomerAnalysisActivity.class);
				churnIntent4590.putExtra("analyseType", "count4590");
				startActivity(churnIntent4590);
				break;
			case R.id.missing_layout_90_180:
				Intent churnIntent90180 = new Intent(mContext, LossCustomerAnalysisActivity.class);
				churnIntent90180.putExtra("analyseType", "count90180");
				startActivity(churnIntent90180);
				break;
			case R.id.missing_layout_180:
				Intent churnIntent180 = new Intent(mContext, LossCustomerAnalysisActivity.class);
				churnIntent180.putExtra("analyseType", "count180");
				startActivity(churnIntent180);
				break;
			case R.id.missing_layout_never:
				Intent churnIntentNever = new Intent(mContext, LossCustomerAnalysisActivity.class);
				churnIntentNever.putExtra("analyseType", "countNever");
				startActivity(churnIntentNever);
				break;
			default:
				break;
			}
		}
	};
}
