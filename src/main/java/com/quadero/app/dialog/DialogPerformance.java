/*
 * Offers two ways to pick a reporting period in one dialog: a radio group of named presets, and a
 * custom range from two date pickers. Two tab headers switch which panel is visible. initLayout,
 * run from onCreate, finds the views, seeds both dates with today and keeps beginDate/endDate and
 * the year/month/day fields in step with the pickers. A preset pick or an accepted custom range
 * calls DialogPerformanceListener with isDry, both date strings and time_range, then dismisses.
 * setItemPerfListeners shows the dialog and registers that listener.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.ToastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DialogPerformance extends WMBaseDialog implements View.OnClickListener {
	private static final String TAG = "DialogPerformance";
	private List<String> itemStrs;
	private List<Integer> itemStrIds;
	private DialogPerformanceListener mDialogPerformanceListener = null;

	private RelativeLayout mR;
	private LinearLayout mLinearLayout;

	// 时间段显示
	private LinearLayout dateLinearLayout;

	/**
	 * Tab label and underline pairs; onClick swaps the highlight color and the underline
	 * visibility between the cycle pair and the dry pair.
	 */
	private TextView cycleDateTV;
	private View cycleDateV;
	private LinearLayout pLinearLayout;

	// 干湿周期
	private TextView dryDateTV;
	private View dryDateV;
	private LinearLayout dryDateLinearLayout;

	// 干湿周期内容
	private LinearLayout dryDateContentLinearLayout;
	private Button cancelButton;
	private Button saveButton;

	private RadioGroup mRadioGroup;

	DatePicker beginDatePicker;
	DatePicker endDatePicker;

	/**
	 * Preset key last chosen, starting at this month; a custom range is sent with whatever value
	 * this last held.
	 */
	private String time_range = "date_thisM";
	/**
	 * Range strings in yyyy-MM-dd, updated by the picker callbacks. Presets send them too, holding
	 * the picker values, which are today until changed.
	 */
	private String beginDate;
	private String endDate;
	/**
	 * Start and end date parts with 1-based months, compared field by field when the custom range
	 * is saved.
	 */
	private int year1;
	private int month1;
	private int day1;
	private int year2;
	private int month2;
	private int day2;
	/**
	 * True after a preset pick and false after a custom range is saved; setItemPerfListeners can
	 * set it on a first call.
	 */
	private boolean isDry = true;
	private Context mC;

	public DialogPerformance(Context context) {
		super(context);
		this.mC = context;
	}

	public DialogPerformance(Context context, int theme) {
		super(context, theme);
		this.mC = context;
	}

	public DialogPerformance(Context context, boolean cancelable,
							 DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mC = context;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.result_re_back_image:
				dismiss();
				break;
			case R.id.result_re_back:
				dismiss();
				break;
			case R.id.dialog_timeline_header:
				dismiss();
				break;
			// Shows the dateLinearLayout panel, hides the other, and moves the highlight color and
			// the underline to the period tab; result_dry_date does the reverse. These views are
			// found at the end of initLayout, which runs in onCreate before any tap.
			case R.id.result_period:
				// 显示时间段
				dateLinearLayout.setVisibility(View.VISIBLE);
				dryDateContentLinearLayout.setVisibility(View.GONE);

				dryDateTV.setTextColor(mContext.getResources().getColor(R.color.home_content_text_color));
				dryDateV.setVisibility(View.GONE);
				cycleDateTV.setTextColor(mContext.getResources().getColor(R.color.home_btn_main_color));
				cycleDateV.setVisibility(View.VISIBLE);
				break;
			case R.id.result_dry_date:
				dateLinearLayout.setVisibility(View.GONE);
				dryDateContentLinearLayout.setVisibility(View.VISIBLE);

				cycleDateTV.setTextColor(mContext.getResources().getColor(R.color.home_content_text_color));
				cycleDateV.setVisibility(View.GONE);
				dryDateTV.setTextColor(mContext.getResources().getColor(R.color.home_btn_main_color));
				dryDateV.setVisibility(View.VISIBLE);
				break;
			case R.id.dry_date_chooser_cancel:
				dismiss();
				break;
			// The full dates are compared here. isDry is set to false before the listener runs, so
			// the receiver can tell a custom range from a preset.
			case R.id.dry_date_chooser_done:
				Log.i(TAG, "year1==" + year1 + "year2==" + year2 + "==" + (year2 - year1));
				// Example: begin 2024-05-10 with end 2024-05-09 has equal year and month but day1
				// > day2, so the toast shows and nothing is sent; equal dates pass.
				if (year1 > year2 || (year1 == year2 && (month1 > month2 || (month1 == month2 && day1 > day2)))) {
					Log.i(TAG, "结束时间小于开始时间！");
					ToastUtils.showMessage(mContext, "结束时间小于开始时间！", 0);
				} else {
					dismiss();
					isDry = false;
					// Unchecking lets the same preset report a change when picked next, since
					// checking an already checked button reports none. The guard in the group
					// listener filters the callbacks this call produces, so no preset is sent
					// here.
					mRadioGroup.clearCheck();
					if (mDialogPerformanceListener != null) {
						mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate, time_range);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_performance);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setWindowAnimations(R.style.dialog_right);
		initLayout();
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		// 返回
		mR = (RelativeLayout) findViewById(R.id.result_re_back);
		mR.setOnClickListener(this);
		mLinearLayout = (LinearLayout) findViewById(R.id.dialog_timeline_header);
		mLinearLayout.setOnClickListener(this);

		//按时间段
		dateLinearLayout = (LinearLayout) findViewById(R.id.result_linear_date);
		pLinearLayout = (LinearLayout) findViewById(R.id.result_period);
		pLinearLayout.setOnClickListener(this);
		//干湿期
		dryDateLinearLayout = (LinearLayout) findViewById(R.id.result_dry_date);
		dryDateLinearLayout.setOnClickListener(this);
		//干湿期日期选择
		dryDateContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_dry_date);
		//自定义日期选择
		beginDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_from);
		endDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_to);
		cancelButton = (Button) findViewById(R.id.dry_date_chooser_cancel);
		saveButton = (Button) findViewById(R.id.dry_date_chooser_done);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		//日期初始化
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		beginDate = formatDate(year, month + 1, day);
		endDate = formatDate(year, month + 1, day);
		year1 = year;
		month1 = month + 1;
		day1 = day;
		year2 = year;
		month2 = month + 1;
		day2 = day;
		beginDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
									  int dayOfMonth) {
				// Converts the picker's 0-based month so month1 matches the 1-based scale used at
				// init and in the done check.
				final int month = monthOfYear + 1;
				// 更改监听
				beginDate = formatDate(year, month, dayOfMonth);
				year1 = year;
				month1 = month;
				day1 = dayOfMonth;
			}
		});
		endDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
									  int dayOfMonth) {
				final int month = monthOfYear + 1;
				// 更改监听
				endDate = formatDate(year, month, dayOfMonth);
				year2 = year;
				month2 = month;
				day2 = dayOfMonth;
			}
		});

		mRadioGroup = (RadioGroup) findViewById(R.id.results_radiogrop);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's checked id, which equals checkedId after a check. clearCheck()
				// first reports the button it unchecks, then -1; neither is a pick.
				int id = group.getCheckedRadioButtonId();
				if (id != -1 && !((RadioButton) group.findViewById(id)).isChecked()) return;
				// Each preset branch sets its key, marks isDry true, passes the current picker
				// strings to the listener and dismisses. The ids are distinct, so at most one
				// branch runs per callback, and the -1 from clearCheck matches none.
				if (id == R.id.performance_thisYear_btn) {
					time_range = "date_thisY";
					isDry = true;
					if (mDialogPerformanceListener != null) {
						mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate, time_range);
					}
					dismiss();
				}
				if (id == R.id.performance_thisMonth_btn) {
					time_range = "date_thisM";
					isDry = true;
					if (mDialogPerformanceListener != null) {
						mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate, time_range);
					}
					dismiss();
				}
				if (id == R.id.performance_lastMonth_btn) {
					time_range = "date_lastM";
					isDry = true;
					if (mDialogPerformanceListener != null) {
						mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate, time_range);
					}
					dismiss();
				}

				if (id == R.id.performance_lastWeek_btn) {
					time_range = "date_lastW";
					isDry = true;
					if (mDialogPerformanceListener != null) {
						mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate, time_range);
					}
					dismiss();
				}
				if (id == R.id.performance_yesteday_btn) {
					time_range = "date_yes";
					isDry = true;
					if (mDialogPerformanceListener != null) {
						mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate, time_range);
					}
					dismiss();
				}
				if (id == R.id.performance_today_btn) {
					time_range = "date_tod";
					isDry = true;
					if (mDialogPerformanceListener != null) {
						mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate, time_range);
					}
					dismiss();
				}
				if (id == R.id.performance_lastYear_btn) {
					time_range = "date_lastY";
					isDry = true;
					if (mDialogPerformanceListener != null) {
						mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate, time_range);
					}
					dismiss();
				}
				if (id == R.id.performance_thisWeek_btn) {
					time_range = "date_thisW";
					isDry = true;
					if (mDialogPerformanceListener != null) {
						mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate, time_range);
					}
					dismiss();
				}

			}
		});

		cycleDateTV = (TextView) findViewById(R.id.cycle_date_textview);
		dryDateTV = (TextView) findViewById(R.id.dry_date_textview);
		// 分割线
		cycleDateV=findViewById(R.id.cycle_date_bottomline);
		dryDateV=findViewById(R.id.dry_date_bottomline);


	}

	/**
	 * Checks the results_btn_N button that matches a preset key. Each key is tested on its own, so
	 * a key with no branch, such as date_lastY or date_thisW, checks nothing. timeRange must not
	 * be null, since equals is called on it.
	 */
	private void setChecked(String timeRange) {
		if (timeRange.equals("date_thisY")) {
			mRadioGroup.check(R.id.results_btn_1);
		}
		if (timeRange.equals("date_thisM")) {
			mRadioGroup.check(R.id.results_btn_2);
		}
		if (timeRange.equals("date_lastM")) {
			mRadioGroup.check(R.id.results_btn_3);
		}
		if (timeRange.equals("date_lastW")) {
			mRadioGroup.check(R.id.results_btn_4);
		}
		if (timeRange.equals("date_yes")) {
			mRadioGroup.check(R.id.results_btn_5);
		}
		if (timeRange.equals("date_tod")) {
			mRadioGroup.check(R.id.results_btn_6);
		}
	}

	/**
	 * show() runs first, which on the first show triggers onCreate and builds the views; the
	 * listener is stored before any tap can reach it. The isDry argument is applied only when
	 * isFirst is true; otherwise the value left by the last pick is kept.
	 */
	public void setItemPerfListeners(DialogPerformanceListener listener, boolean isFirst, boolean isDry) {
		show();
		this.mDialogPerformanceListener = listener;
		Log.i(TAG, "---" + isFirst);
		if (isFirst) {
			this.isDry = isDry;
		}
	}

	/**
	 * Builds yyyy-MM-dd, zero-padding a single-digit month or day; formatDate(2024, 5, 9) gives
	 * "2024-05-09". The month passed in must be 1-based.
	 */
	private String formatDate(int year, int month, int day) {
		StringBuilder date = new StringBuilder();
		date.append(year).append("-");
		if (month < 10) {
			date.append("0");
		}
		date.append(month).append("-");
		if (day < 10) {
			date.append("0");
		}
		date.append(day);
		return date.toString();
	}

	/**
	 * Replaces beginDate and endDate with the bounds of the current preset from DateUtil; for
	 * example, date_lastM gives the first and last day of the previous month. date_tod formats the
	 * current date for both ends. Keys with no branch, such as date_lastY and date_thisW, leave
	 * both strings unchanged.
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


	/**
	 * Receives the outcome: when isDry is true, time_range names the preset; when false, beginDate
	 * and endDate hold the user's custom range.
	 */
	public interface DialogPerformanceListener {
		void onItemStrClick(boolean isDry, String beginDate, String endDate, String time_range);
	}

	public interface DialogBottomItemListener {
		void onItemClick(int position);
	}

}
