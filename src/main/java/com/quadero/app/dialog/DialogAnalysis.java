/*
 * Lets the user pick a date range, either from six preset buttons or from a pair of date pickers,
 * and reports the range to a DialogBottomItemStrIDsListener. Callers open it through
 * setItemStrsAndListeners or setItemPerfListeners. Both call show() first, so onCreate and
 * initLayout have built the views and lists before anything touches them. A preset click fills
 * beginDate and endDate from DateUtil, moves both pickers to match, reports with isDry true and
 * the preset's time_range tag, then dismisses. Picker edits update the same strings plus numeric
 * year/month/day copies, and the done button reports them only if the end is not before the start.
 */
package com.quadero.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quadero.app.R;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DialogAnalysis extends WMBaseDialog implements
		View.OnClickListener {
	
	
	private Context context;
	private static final String TAG = "DialogAnalysis";

	private RelativeLayout backLayout;
	private ImageView backImage;
	private LinearLayout mLinearLayout;
	
	private LinearLayout nLinearLayout;
	private LinearLayout oLinearLayout;
	
	private LinearLayout dateLinearLayout;
	private LinearLayout dryDateLinearLayout;
	
	
	private Button btn_thisY;
	private Button btn_thisM;
	private Button btn_lastM;
	private Button btn_lastW;
	private Button btn_yesteday;
	private Button btn_today;

	
	
	private LinearLayout dateContentLinearLayout;
	private LinearLayout dryDateContentLinearLayout;
	DatePicker beginDatePicker;
	DatePicker endDatePicker;
	private Button cancelButton;
	private Button saveButton;
	
	private List<String> itemStrs;
	private List<Integer> itemStrIds;
	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;

	private boolean isFirst = true;

	// 日期
	private String endDate;
	// 开始日期
	private String beginDate;
	/**
	 * Tag of the last preset chosen. It starts as this month and is also sent with custom ranges
	 * from the done button, so a custom range carries whatever tag was set before it.
	 */
	private String time_range = "date_thisM";
	/**
	 * Numeric copy of the begin picker's date, with the month zero-based as Calendar and
	 * DatePicker give it. The done button compares these copies instead of parsing beginDate.
	 */
	private int year1;
	private int month1;
	private int day1;
	/**
	 * Numeric copy of the end picker's date, month zero-based, used the same way as year1..day1.
	 */
	private int year2;
	private int month2;
	private int day2;

	/**
	 * True while the range comes from a preset button. False once a picker changes or a custom
	 * range is saved. It is passed to the listener, and in setItemPerfListeners it decides whether
	 * a preset button gets highlighted.
	 */
	private boolean isDry=true;
	private ImageView placeholderImage;
	
	
	public DialogAnalysis(Context context) {
		super(context);
		this.context = context;
	}

	public DialogAnalysis(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public DialogAnalysis(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_analysis);
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		this.setWindowAnimations(R.style.dialog_right);
		
		// initLayout must run after setContentView, because every findViewById in it needs the
		// inflated layout.
		initLayout();
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		
		
		backLayout = (RelativeLayout) findViewById(R.id.result_re_back);
		backImage = (ImageView) findViewById(R.id.result_re_back_image);
		
		backLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		
		
		
		// 获取linealayout的控件
		mLinearLayout = (LinearLayout) findViewById(R.id.dialog_timeline_header);
		mLinearLayout.setOnClickListener(this);
	
		
		// 自定义日期和教学日内容
		dateLinearLayout = (LinearLayout) findViewById(R.id.result_period);
		dateLinearLayout.setOnClickListener(this);
		dryDateLinearLayout = (LinearLayout) findViewById(R.id.result_dry_date);
		dryDateLinearLayout.setOnClickListener(this);
		dateContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_date);
		dryDateContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_dry_date);

		// 自定义日期
		beginDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_from);
		endDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_to);
		cancelButton = (Button) findViewById(R.id.dry_date_chooser_cancel);
		saveButton = (Button) findViewById(R.id.dry_date_chooser_done);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// 教学日
		btn_thisY = (Button) findViewById(R.id.btn_analysis_date_this_year);
		btn_thisM = (Button) findViewById(R.id.btn_analysis_date_this_month);
		btn_lastM = (Button) findViewById(R.id.btn_analysis_date_last_month);
		btn_lastW = (Button) findViewById(R.id.btn_analysis_date_last_week);
		btn_yesteday = (Button) findViewById(R.id.btn_analysis_date_yesteday);
		btn_today = (Button) findViewById(R.id.btn_analysis_date_today);
		btn_thisY.setOnClickListener(this);
		btn_thisM.setOnClickListener(this);
		btn_lastM.setOnClickListener(this);
		btn_lastW.setOnClickListener(this);
		btn_yesteday.setOnClickListener(this);
		btn_today.setOnClickListener(this);

		// 初始化日期选择器
		Calendar c = Calendar.getInstance(Locale.CHINA);
		int year = c.get(Calendar.YEAR);
		int monthOfYear = c.get(Calendar.MONTH);
		int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

		// Calendar 的月份从 0 开始
		beginDate = formatDate(year, monthOfYear + 1, dayOfMonth);

		endDate = formatDate(year, monthOfYear + 1, dayOfMonth);

		year1 = year;
		month1 = monthOfYear;
		day1 = dayOfMonth;

		year2 = year;
		month2 = monthOfYear;
		day2 = dayOfMonth;

		beginDatePicker.init(year, monthOfYear, dayOfMonth,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker datePicker,
							int y, int m, int d) {
						// Each change rewrites the string and stores the numeric parts for the
						// done check. It then marks the range custom and re-runs setDateChecked,
						// so a preset button still lights up if the new pair equals one of the
						// presets.
						beginDate = formatDate(y, m + 1, d);
						Log.i(TAG, "beginDate===" + beginDate);
						year1 = y;
						month1 = m;
						day1 = d;
						isDry = false;
						setDateChecked(beginDate, endDate);
					}
				});

		endDatePicker.init(year, monthOfYear, dayOfMonth,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker datePicker,
							int y, int m, int d) {
						// Mirrors the begin listener for the end of the range; setDateChecked
						// always receives the current pair of strings.
						endDate = formatDate(y, m + 1, d);
						Log.i(TAG, "endDate===" + endDate);
						year2 = y;
						month2 = m;
						day2 = d;
						
						isDry = false;
						setDateChecked(beginDate, endDate);
					}
				});

		// The lists are created here rather than at declaration, so they exist only after onCreate
		// has run.
		itemStrs = new ArrayList<String>();
		itemStrIds = new ArrayList<Integer>();
	}

	
	
	
	/**
	 * Shows the dialog, stores the listener, and replaces itemStrIds with the given ids and
	 * itemStrs with their resolved strings. show() must come first: the first show runs onCreate,
	 * which creates the two lists cleared below. A null or empty argument leaves both lists empty.
	 * Each id is passed to getString, so it must name a string resource.
	 */
	public void setItemStrsAndListeners(List<Integer> mItemStrIds,
			DialogBottomItemStrIDsListener l) {
		this.show();
		this.mDialogBottomItemStrIDsListener = l;
	
		
		this.itemStrs.clear();
		this.itemStrIds.clear();
		
		if (mItemStrIds != null && mItemStrIds.size() > 0) {
			this.itemStrIds.addAll(mItemStrIds);
		}
		
		Iterator<Integer> localIterator = this.itemStrIds.iterator();
		while (localIterator.hasNext()) {
			Integer localInteger = localIterator.next();
			// Strings are resolved in the same order as the ids, so index i of itemStrs belongs to
			// index i of itemStrIds.
			this.itemStrs.add(this.mContext.getString(localInteger.intValue()));
		}
	}

	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		
		case R.id.dialog_timeline_header:
			dismiss();
			break;
			
		// The two tabs are exclusive: one shows the custom-date panel and hides the preset panel,
		// the other does the reverse, and the backgrounds mark which tab is active.
		case R.id.result_period:
			dateContentLinearLayout.setVisibility(View.VISIBLE);
			dryDateContentLinearLayout.setVisibility(View.GONE);
			dateLinearLayout.setBackgroundResource(R.drawable.result_btn_press);
			dryDateLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			break;
			
		case R.id.result_dry_date:
			dateContentLinearLayout.setVisibility(View.GONE);
			dryDateContentLinearLayout.setVisibility(View.VISIBLE);
			dateLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			dryDateLinearLayout.setBackgroundResource(R.drawable.result_btn_press);
			break;
			
		case  R.id.dry_date_chooser_cancel:
			this.dismiss();
			break;
			
		// Compares year, then month, then day. Example: begin month 4 day 10 against end month 4
		// day 3 fails on the day step, so only a toast is shown and the dialog stays open. Equal
		// dates pass, so a one-day range is allowed.
		case R.id.dry_date_chooser_done:
			int s=year2-year1;
			Log.i(TAG, "year1==" + year1 + "year2==" +year2+"=="+s);
			if(year1>year2 || (year1==year2 && (month1>month2
					|| (month1==month2 && day1>day2)))){
				Log.i(TAG, "结束时间小于开始时间！");
				ToastUtils.showMessage(mContext, "结束时间小于开始时间！",
						Toast.LENGTH_SHORT);
			}else{
				// The dialog is dismissed before the callback, so the listener runs with the
				// dialog already closing.
				this.dismiss();
				isDry=false;
				if (this.mDialogBottomItemStrIDsListener != null){
					this.mDialogBottomItemStrIDsListener.onItemStrClick(isDry,beginDate, endDate, time_range);
			}
			}
			
			
			
			break;
			
		case R.id.result_re_back:
			this.dismiss();
			break;
			
		case R.id.result_re_back_image:
			this.dismiss();
			break;

		// Every preset case follows the same order: set the tag, compute both ends from DateUtil,
		// move both pickers, report, then dismiss.
		case R.id.btn_analysis_date_this_year:

			time_range = "date_thisY";
			beginDate = DateUtil.getFormatDate(DateUtil
					.getCurrentYearStartTime());

			endDate = DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());

			Log.i(TAG, "=====results_btn_1======beginDate=" + beginDate
					+ "--endDate===" + endDate + "====orgId====");

			updateDatePicker(beginDatePicker, beginDate);
			updateDatePicker(endDatePicker, endDate);

			// isDry is set after the picker updates because, if updateDate fires the picker
			// listeners, they set it back to false.
			isDry=true;
			if (this.mDialogBottomItemStrIDsListener != null){
				this.mDialogBottomItemStrIDsListener.onItemStrClick(isDry,beginDate, endDate, time_range);
		}
			dismiss();

		
			break;
	
		case R.id.btn_analysis_date_this_month:

			time_range = "date_thisM";
			isDry=true;
			// This month's first and last day come as strings from DateUtil; updateDatePicker
			// parses them, so they must be in year-month-day form.
			beginDate = DateUtil.getFirstDayOfCMonth();
			endDate = DateUtil.getLastDayOfCMonth();
			Log.i(TAG, "=====results_btn_2======beginDate=" + beginDate
					+ "--endDate===" + endDate);

			updateDatePicker(beginDatePicker, beginDate);
			updateDatePicker(endDatePicker, endDate);
			isDry=true;

			if (this.mDialogBottomItemStrIDsListener != null){
				this.mDialogBottomItemStrIDsListener.onItemStrClick(isDry,beginDate, endDate, time_range);
		}
			
			dismiss();
			break;

		case R.id.btn_analysis_date_last_month:

			time_range = "date_lastM";

			isDry=true;
			
			beginDate = DateUtil.getFirstDayOfPreviousMonth();
			endDate = DateUtil.getLastDayOfPreviousMonth();
			Log.i(TAG, "=====results_btn_3======beginDate=" + beginDate
					+ "--endDate===" + endDate);

			updateDatePicker(beginDatePicker, beginDate);
			updateDatePicker(endDatePicker, endDate);
			isDry=true;
			
			if (this.mDialogBottomItemStrIDsListener != null){
				this.mDialogBottomItemStrIDsListener.onItemStrClick(isDry, beginDate, endDate, time_range);
		}
			
			dismiss();
			break;

		case R.id.btn_analysis_date_last_week:

			time_range = "date_lastW";
			
			isDry=true;
			
			// Each end is computed from its own new Date(), so both are relative to the moment of
			// the click.
			beginDate = DateUtil.getLastWeekMonday(new Date());
			endDate = DateUtil.getLastWeekSunday(new Date());
			Log.i(TAG, "=====results_btn_4======beginDate=" + beginDate
					+ "--endDate===" + endDate);

			updateDatePicker(beginDatePicker, beginDate);
			updateDatePicker(endDatePicker, endDate);
			isDry=true;
			
			
			if (this.mDialogBottomItemStrIDsListener != null){
				this.mDialogBottomItemStrIDsListener.onItemStrClick(isDry, beginDate, endDate, time_range);
		}
		
			
			dismiss();
			break;
			
			
		case R.id.btn_analysis_date_yesteday:

			time_range = "date_yes";

			isDry=true;
			
			// Begin and end are the same day, which the done button's order check would also
			// accept.
			beginDate = DateUtil.getLastDay();
			endDate = DateUtil.getLastDay();
			Log.i(TAG, "=====results_btn_5======beginDate=" + beginDate
					+ "--endDate===" + endDate);

			updateDatePicker(beginDatePicker, beginDate);
			updateDatePicker(endDatePicker, endDate);
			isDry=true;
			
			if (this.mDialogBottomItemStrIDsListener != null){
				this.mDialogBottomItemStrIDsListener.onItemStrClick(isDry, beginDate, endDate, time_range);
		}
		
			
			dismiss();
			break;	
			
			
		case R.id.btn_analysis_date_today:

			time_range = "date_tod";

			isDry=true;
			
			// Today's date is formatted by DateUtil, not formatDate, so setDateChecked matches it
			// only when the two formats agree.
			beginDate = DateUtil.getFormatDate(new Date());
			endDate = DateUtil.getFormatDate(new Date());
			Log.i(TAG, "=====results_btn_6======beginDate=" + beginDate
					+ "--endDate===" + endDate);

			updateDatePicker(beginDatePicker, beginDate);
			updateDatePicker(endDatePicker, endDate);
			isDry=true;
			
			
			if (this.mDialogBottomItemStrIDsListener != null){
				this.mDialogBottomItemStrIDsListener.onItemStrClick(isDry, beginDate, endDate, time_range);
		}
		
			
			
			dismiss();
			break;	


		}
	}

	/**
	 * Shows the dialog, stores the listener and, only when perIsFirst is true, restores a previous
	 * range: sets isDry, both strings and both pickers. When perIsFirst is false, only the
	 * listener and the flag change and the dialog keeps its current range. The numeric picker
	 * copies are not assigned here; a picker listener updates them only if it fires.
	 */
	public void setItemPerfListeners(DialogBottomItemStrIDsListener l,
			boolean perIsFirst, String begin, String end,boolean perIsDry) {
		this.show();
		this.mDialogBottomItemStrIDsListener = l;

		this.isFirst = perIsFirst;
		if (perIsFirst) {
			this.itemStrs.clear();
			
			this.isDry=perIsDry;
			
			this.beginDate = begin;
			this.endDate = end;

			Log.i(TAG, begin + "---------" + end+"------"+isDry);

			updateDatePicker(beginDatePicker, beginDate);
			updateDatePicker(endDatePicker, endDate);
			
			// Only a range that came from a preset gets a preset button highlighted.
			if(perIsDry){
				setDateChecked(begin,end);
			}
			
		}
	}

	/**
	 * 格式化日期
	 */
	private String formatDate(int year, int month, int day) {
		StringBuilder date = new StringBuilder();
		date.append(year);
		date.append("-");
		if (month < 10) {
			date.append("0");
		}
		date.append(month);
		date.append("-");
		if (day < 10) {
			date.append("0");
		}
		date.append(day);
		return date.toString();
	}

	// 设置教学日6个按钮点击状态
	private void setDateChecked(String paramBeginDateStr,
			String paramEndDateStr) {
		if (Utils.isEmpty(paramBeginDateStr)
				|| Utils.isEmpty(paramEndDateStr)) {
			btn_thisY.setPressed(false);
			btn_thisM.setPressed(false);
			btn_lastM.setPressed(false);
			btn_lastW.setPressed(false);
			btn_yesteday.setPressed(false);
			btn_today.setPressed(false);
			return;
		}
		if (paramBeginDateStr.equals(DateUtil
				.getFormatDate(DateUtil.getCurrentYearStartTime()))
				&& paramEndDateStr.equals(DateUtil
						.getFormatDate(DateUtil.getCurrentYearEndTime()))) {

			
			btn_thisY.setPressed(true);
			btn_thisM.setPressed(false);
			btn_lastM.setPressed(false);
			btn_lastW.setPressed(false);
			btn_yesteday.setPressed(false);
			btn_today.setPressed(false);
		
			return;

		}

		if (paramBeginDateStr.equals(DateUtil.getLastWeekMonday(new Date()))
				&& paramEndDateStr.equals(DateUtil
						.getLastWeekSunday(new Date()))) {
			btn_thisY.setPressed(false);
			btn_thisM.setPressed(false);
			btn_lastM.setPressed(false);
			btn_lastW.setPressed(true);
			btn_yesteday.setPressed(false);
			btn_today.setPressed(false);
			
			return;

		}

		if (paramBeginDateStr.equals(DateUtil.getFirstDayOfPreviousMonth())
				&& paramEndDateStr.equals(DateUtil.getLastDayOfPreviousMonth())) {

			btn_thisY.setPressed(false);
			btn_thisM.setPressed(false);
			btn_lastM.setPressed(true);
			btn_lastW.setPressed(false);
			btn_yesteday.setPressed(false);
			btn_today.setPressed(false);
			
			return;

		}

		if (paramBeginDateStr.equals(DateUtil.getFirstDayOfCMonth())
				&& paramEndDateStr.equals(DateUtil.getLastDayOfCMonth())) {
			btn_thisY.setPressed(false);
			btn_thisM.setPressed(true);
			btn_lastM.setPressed(false);
			btn_lastW.setPressed(false);
			btn_yesteday.setPressed(false);
			btn_today.setPressed(false);

			
			return;

		}
		
		if (paramBeginDateStr.equals(DateUtil.getLastDay())
				&& paramEndDateStr.equals(DateUtil.getLastDay())) {
			btn_thisY.setPressed(false);
			btn_thisM.setPressed(false);
			btn_lastM.setPressed(false);
			btn_lastW.setPressed(false);
			btn_yesteday.setPressed(true);
			btn_today.setPressed(false);

			
			return;

		}
		
		if (paramBeginDateStr.equals(DateUtil.getFormatDate(new Date()))
				&& paramEndDateStr.equals(DateUtil.getFormatDate(new Date()))) {
			btn_thisY.setPressed(false);
			btn_thisM.setPressed(false);
			btn_lastM.setPressed(false);
			btn_lastW.setPressed(false);
			btn_yesteday.setPressed(false);
			btn_today.setPressed(true);

			
			return;

		}else{
			
			btn_thisY.setPressed(false);
			btn_thisM.setPressed(false);
			btn_lastM.setPressed(false);
			btn_lastW.setPressed(false);
			btn_yesteday.setPressed(false);
			btn_today.setPressed(false);

			
			
			return;
		}

	}

	/**
	 * Expects "year-month-day" with a one-based month and converts it to the zero-based month
	 * DatePicker uses. Example: a string with month part "03" and day part "05" gives month index
	 * 2 and day 5. An empty string leaves the picker unchanged. A string with fewer than three
	 * parts, or with non-numeric parts, makes the parsing throw.
	 */
	private void updateDatePicker(DatePicker datePicker, String dateStr) {
		int year, month, day;
		if (!Utils.isEmptyString(dateStr)) {
			String[] dateStrArray = dateStr.split("-");
			year = Integer.parseInt(dateStrArray[0]);
			month = Integer.parseInt(dateStrArray[1]) - 1;
			day = Integer.parseInt(dateStrArray[2]);
			datePicker.updateDate(year, month, day);
		}
	}

	/**
	 * Callback that receives a single item position.
	 */
	public static abstract interface DialogBottomItemListener {
		public abstract void onItemClick(int position);
	}

	/**
	 * Receives the chosen range: isDry is true for a preset and false for a custom range. Both
	 * dates are strings, and paramTimeRange is the preset tag from time_range.
	 */
	public abstract interface DialogBottomItemStrIDsListener {
		public abstract void onItemStrClick(boolean isDry,
				String paramBeginDate, String paramEndDate,
				String paramTimeRange);
	}
}
