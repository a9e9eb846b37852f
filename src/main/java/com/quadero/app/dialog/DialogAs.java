/*
 * Lets the user choose a report date range as two "yyyy-MM-dd" strings, either through preset
 * radio buttons or through two DatePickers. Each preset fills beginDate and endDate from a
 * DateUtil helper and moves both pickers to those dates. It then reports isDry true together with
 * its range key and dismisses. The custom tab keeps the strings and the year/month/day fields in
 * step with the pickers through their change listeners. Its Done button accepts the range only
 * when the end is not before the start, then reports isDry false. Callers open the dialog with
 * setItemPerfListeners or setItemStrsAndListeners. Both call show() first, so onCreate and
 * initLayout have created the pickers and lists before those methods use them.
 */
package com.quadero.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quadero.app.R;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Results 自定义时间 dialog
 * 
 */
public class DialogAs extends WMBaseDialog implements
		android.view.View.OnClickListener {
	private static final String TAG = "DialogAs";
	private RelativeLayout backLayout;
	private ImageView backImage;

	private Button cancelButton, saveButton;

	private LinearLayout mLinearLayout, nLinearLayout, oLinearLayout,
			dateLinearLayout, dryDateLinearLayout, dateContentLinearLayout,
			dryDateContentLinearLayout;

	private ImageView headerImage;

	private List<String> itemStrs;
	private List<Integer> itemStrIds;

	private RadioGroup mRadioGroup;
	private DatePicker beginDatePicker, endDatePicker;

	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;
	private boolean isFirst = true;
	/**
	 * Dates as "yyyy-MM-dd" with 1-based months; they are what the listener receives.
	 */
	private String beginDate, endDate;

	/**
	 * Range key sent with every report; the custom Done path passes on whatever the last preset
	 * stored, or this initial value.
	 */
	private String time_range = "date_thisM";
	private boolean isDry = true;

	private Context context;

	public DialogAs(Context context) {
		super(context);
		this.context = context;
	}

	public DialogAs(Context paramContext, int themeResId) {
		super(paramContext, themeResId);
		this.context = paramContext;

	}

	public DialogAs(Context paramContext, boolean paramBoolean,
			DialogInterface.OnCancelListener paramOnCancelListener) {
		super(paramContext, paramBoolean, paramOnCancelListener);
		this.context = paramContext;

	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.dialog_a);

		// Clearing this window flag lets the soft keyboard serve the DatePicker's editable fields.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setWindowAnimations(R.style.dialog_right);
		initLayout();
	}

	@Override
	protected void initLayout() {
		super.initLayout();

		backLayout = (RelativeLayout) findViewById(R.id.result_re_back);
		backImage = (ImageView) findViewById(R.id.result_re_back_image);

		backLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);

		mLinearLayout = (LinearLayout) findViewById(R.id.dialog_timeline_header);

		mLinearLayout.setOnClickListener(this);

		dateLinearLayout = (LinearLayout) findViewById(R.id.result_period);
		dateLinearLayout.setOnClickListener(this);
		dryDateLinearLayout = (LinearLayout) findViewById(R.id.result_dry_date);
		dryDateLinearLayout.setOnClickListener(this);

		dateContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_date);

		dryDateContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_dry_date);

		beginDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_from);
		endDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_to);
		cancelButton = (Button) findViewById(R.id.dry_date_chooser_cancel);
		saveButton = (Button) findViewById(R.id.dry_date_chooser_done);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// Both pickers start on today, so the initial range is a single day.
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		int curYear = cal.get(Calendar.YEAR);
		int curMonth = cal.get(Calendar.MONTH);
		int curDay = cal.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based; the date strings use 1-12
		beginDate = formatDate(curYear, curMonth + 1, curDay);
		endDate = formatDate(curYear, curMonth + 1, curDay);
		year1 = curYear;
		// The numeric fields keep the zero-based months that DatePicker uses, unlike the strings:
		// for March, month1 is 2 while beginDate holds "-03-".
		month1 = curMonth;
		day1 = curDay;
		year2 = curYear;
		month2 = curMonth;
		day2 = curDay;
		// The listener keeps beginDate and year1/month1/day1 in step with every change the user
		// makes to the start picker.
		beginDatePicker.init(curYear, curMonth, curDay,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						beginDate = formatDate(year, monthOfYear + 1, dayOfMonth);
						Log.i(TAG, "beginDate===" + beginDate);
						year1 = year;
						month1 = monthOfYear;
						day1 = dayOfMonth;
					}
				});

		// Mirrors the start picker, updating endDate and year2/month2/day2.
		endDatePicker.init(curYear, curMonth, curDay,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						endDate = formatDate(year, monthOfYear + 1, dayOfMonth);
						Log.i(TAG, "endDate===" + endDate);
						year2 = year;
						month2 = monthOfYear;
						day2 = dayOfMonth;
					}
				});

		mRadioGroup = (RadioGroup) findViewById(R.id.results_radiogrop);

		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// When clearCheck leaves nothing checked, id is -1 and none of the
						// branches below match, so nothing is reported.
						int id = group.getCheckedRadioButtonId();
						// clearCheck() first reports the button it unchecks; only a checked one is a pick.
						if (id != -1 && !((RadioButton) group.findViewById(id)).isChecked()) return;
						// The branches are separate ifs, but only one can match the single checked
						// id, and each one reports and dismisses.
						if (id == R.id.results_btn_1) {
							time_range = "date_thisY";
							isDry = true;
							beginDate = DateUtil.getFormatDate(DateUtil
									.getCurrentYearStartTime());
							endDate = DateUtil.getFormatDate(DateUtil
									.getCurrentYearEndTime());
							updateDatePicker(beginDatePicker, beginDate);
							updateDatePicker(endDatePicker, endDate);
							isDry = true;
							if (mDialogBottomItemStrIDsListener != null) {
								mDialogBottomItemStrIDsListener
										.onItemStrClick(isDry, beginDate,
												endDate, time_range);
							}
							dismiss();

						}
						if (id == R.id.results_btn_2) {
							time_range = "date_thisM";
							isDry = true;
							beginDate = DateUtil.getFirstDayOfCMonth();
							endDate = DateUtil.getLastDayOfCMonth();
							updateDatePicker(beginDatePicker, beginDate);
							updateDatePicker(endDatePicker, endDate);
							isDry = true;
							if (mDialogBottomItemStrIDsListener != null) {
								mDialogBottomItemStrIDsListener
										.onItemStrClick(isDry, beginDate,
												endDate, time_range);
							}
							dismiss();

						}
						if (id == R.id.results_btn_3) {
							time_range = "date_lastM";
							isDry = true;
							beginDate = DateUtil.getFirstDayOfPreviousMonth();
							endDate = DateUtil.getLastDayOfPreviousMonth();
							updateDatePicker(beginDatePicker, beginDate);
							updateDatePicker(endDatePicker, endDate);
							isDry = true;
							if (mDialogBottomItemStrIDsListener != null) {
								mDialogBottomItemStrIDsListener
										.onItemStrClick(isDry, beginDate,
												endDate, time_range);
							}
							dismiss();
						}
						if (id == R.id.results_btn_4) {
							time_range = "date_lastW";
							isDry = true;
							beginDate = DateUtil
									.getLastWeekMonday(new Date());
							endDate = DateUtil
									.getLastWeekSunday(new Date());
							updateDatePicker(beginDatePicker, beginDate);
							updateDatePicker(endDatePicker, endDate);
							if (mDialogBottomItemStrIDsListener != null) {
								mDialogBottomItemStrIDsListener
										.onItemStrClick(isDry, beginDate,
												endDate, time_range);
							}
							dismiss();

						}
						if (id == R.id.results_btn_5) {
							time_range = "date_yes";
							isDry = true;
							beginDate = DateUtil.getLastDay();
							endDate =  DateUtil.getLastDay();
							updateDatePicker(beginDatePicker, beginDate);
							updateDatePicker(endDatePicker, endDate);
							isDry = true;
							if (mDialogBottomItemStrIDsListener != null) {
								mDialogBottomItemStrIDsListener
										.onItemStrClick(isDry, beginDate,
												endDate, time_range);
							}
							dismiss();

						}
						if (id == R.id.results_btn_6) {
							time_range = "date_tod";
							isDry = true;
							beginDate = DateUtil.getFormatDate(new Date());
							endDate = DateUtil.getFormatDate(new Date());
							updateDatePicker(beginDatePicker, beginDate);
							updateDatePicker(endDatePicker, endDate);
							isDry = true;
							if (mDialogBottomItemStrIDsListener != null) {
								mDialogBottomItemStrIDsListener
										.onItemStrClick(isDry, beginDate,
												endDate, time_range);
							}
							dismiss();

						}
					}
				});

		// Created last in initLayout; setItemStrsAndListeners clears and refills them, so it
		// relies on initLayout having run.
		itemStrs = new ArrayList<String>();
		itemStrIds = new ArrayList<Integer>();

	}

	public void setItemStrsAndListeners(List<Integer> itemStrIds,
			DialogBottomItemStrIDsListener dialogBottomItemStrIDsListener) {
		// show() comes first so that on the first call onCreate has created itemStrs before it is
		// cleared.
		show();
		mDialogBottomItemStrIDsListener = dialogBottomItemStrIDsListener;

		itemStrs.clear();
		this.itemStrIds.clear();
		// A null or empty id list leaves both lists empty; otherwise each id is resolved through
		// mContext.getString in order.
		if (itemStrIds != null && itemStrIds.size() > 0) {
			this.itemStrIds.addAll(itemStrIds);
		}

		for (Integer id : this.itemStrIds) {
			itemStrs.add(mContext.getString(id));
		}

	}

	public interface DialogBottomItemListener {
		void onItemClick(int paramInt);
	}

	public interface DialogBottomItemStrIDsListener {
		/**
		 * isDry is true for a preset and false for a custom range; time is the range key.
		 */
		void onItemStrClick(boolean isDry, String beginDate, String endDate,
				String time);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_timeline_header:
			dismiss();
			break;

		// The two tabs toggle each other: the one tapped shows its content and uses the pressed
		// background, and the other is hidden and reset.
		case R.id.result_period:
			dateContentLinearLayout.setVisibility(View.VISIBLE);
			dryDateContentLinearLayout.setVisibility(View.GONE);

			dateLinearLayout.setBackgroundResource(R.drawable.result_btn_press);
			dryDateLinearLayout
					.setBackgroundResource(R.drawable.result_btn_normal);
			break;

		case R.id.result_dry_date:
			dateContentLinearLayout.setVisibility(View.GONE);
			dryDateContentLinearLayout.setVisibility(View.VISIBLE);

			dateLinearLayout
					.setBackgroundResource(R.drawable.result_btn_normal);
			dryDateLinearLayout.setBackgroundResource(R.drawable.result_btn_press);
			break;

		case R.id.dry_date_chooser_cancel:
			dismiss();
			break;

		case R.id.dry_date_chooser_done:
			Log.i(TAG, "year1==" + year1 + "year2==" + year2+"=="+(year2-year1));
			// Compares year, then month, then day, so with the same year and month a start day of
			// 10 and an end day of 9 is rejected, while equal dates pass.
			if (year1 > year2 || (year1 == year2 && (month1 > month2 || (month1 == month2 && day1 > day2)))) {
				Log.i(TAG, "结束时间小于开始时间！");
				
				// On rejection the dialog stays open so the user can correct the pickers.
				ToastUtils.showMessage(mContext, "结束时间小于开始时间！", Toast.LENGTH_SHORT);
			} else {

				dismiss();
				isDry = false;
				// Unchecking the presets means a later tap on any preset, even the previous one,
				// counts as a change and fires onCheckedChanged; the -1 guard keeps this call from
				// reporting.
				mRadioGroup.clearCheck();
				if (mDialogBottomItemStrIDsListener != null) {
					mDialogBottomItemStrIDsListener.onItemStrClick(isDry,
							beginDate, endDate, time_range);
				}
			}

			break;

		case R.id.result_re_back:
			dismiss();
			break;
		case R.id.result_re_back_image:
			dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * With isFirst true the caller's saved range and isDry replace the current state and move both
	 * pickers; with false the previous state is kept.
	 */
	public void setItemPerfListeners(
			DialogBottomItemStrIDsListener dialogBottomItemStrIDsListener,
			boolean isFirst, String beginDate, String endDate, boolean isDry) {
		show();
		mDialogBottomItemStrIDsListener = dialogBottomItemStrIDsListener;
		this.isFirst = isFirst;

		if (isFirst) {
			itemStrs.clear();
			this.isDry = isDry;
			this.beginDate = beginDate;
			this.endDate = endDate;
			updateDatePicker(beginDatePicker, this.beginDate);
			updateDatePicker(endDatePicker, this.endDate);
		}

	}

	private int year1;
	private int month1;
	private int day1;
	private int year2;
	private int month2;
	private int day2;

	// 格式化为 yyyy-MM-dd
	private String formatDate(int year, int month, int day) {
		StringBuilder mDate = new StringBuilder();
		mDate.append(year).append("-");
		if (month < 10) {
			mDate.append("0");
		}
		mDate.append(month).append("-");
		if (day < 10) {
			mDate.append("0");
		}
		mDate.append(day);
		return mDate.toString();
	}

	// 将 yyyy-MM-dd 设置到 DatePicker
	private void updateDatePicker(DatePicker datePicker, String date) {
		// Strings rejected by Utils.isEmptyString leave the picker unchanged. Otherwise the string
		// must split into three numeric parts, or parseInt and the array indexing throw.
		if (!Utils.isEmptyString(date)) {
			// 分割date
			String[] time = date.split("-");
			int year = Integer.parseInt(time[0]);
			// This converts back to DatePicker's zero-based month, so "-03-" becomes 2.
			int month = Integer.parseInt(time[1]) - 1;
			int day = Integer.parseInt(time[2]);
			// 更新时间
			datePicker.updateDate(year, month, day);
		}
	}

}
