/*
 * Lets the user pick a reporting period, either one of six preset ranges or a custom begin and end
 * date, and hands the choice to a DialogProjectListener. Two tabs switch between the preset radio
 * list and a pair of DatePickers. Both pickers start at today and keep beginDate and endDate
 * current as they change. Picking a radio button reports at once with isDry true and closes the
 * dialog. The done button checks the custom range, clears the radio selection and reports with
 * isDry false. Callers open the dialog through setItemPerfListeners, which shows it and then
 * stores the listener.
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
import android.widget.Toast;

import com.quadero.app.R;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.ToastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DialogProjectManage extends WMBaseDialog implements View.OnClickListener {
	private static final String TAG = "DialogProjectManage";

	private List<String> itemStrs;

	private List<Integer> itemStrIds;

	private DialogProjectListener mDialogPerformanceListener = null;

	private RadioGroup mRadioGroup;
	private LinearLayout dateLinearLayout;
	private LinearLayout pLinearLayout;
	private LinearLayout dryDateContentLinearLayout;
	private LinearLayout dryDateLinearLayout;
	private LinearLayout mLinearLayout;

	private RelativeLayout backLayout;

	private TextView cycleDateTV;
	private TextView dryDateTV;
	
	private View cycleDateV;
	private View dryDateV;

	private Button cancelButton;
	private Button saveButton;

	/**
	 * Range key passed to the listener. It starts as the this-month key and changes only when a
	 * preset radio button is picked, so a custom range reports whichever key was last set.
	 */
	private String time_range = "date_thisM";
	
	/**
	 * True when the last report came from a preset button, false when it came from the custom
	 * range.
	 */
	private boolean isDry = true;

	/**
	 * Begin and end of the custom range as yyyy-MM-dd strings, seeded with today in initLayout and
	 * rewritten by the picker listeners. Preset picks also pass these values as they stand.
	 */
	private String beginDate;

	private String endDate;

	private Context ownerContext;

	DatePicker beginDatePicker;
	DatePicker endDatePicker;

	/**
	 * Begin picker date with a one-based month. year2, month2 and day2 hold the end picker the
	 * same way.
	 */
	private int year1;
	private int month1;
	private int day1;
	
	private int year2;
	private int month2;
	private int day2;

	public interface DialogBottomItemListener {
		void onItemClick(int position);
	}

	public interface DialogProjectListener {
		/**
		 * isDry is true for a preset pick and false for a custom range. startDate and endDate are
		 * yyyy-MM-dd strings.
		 */
		void onItemStrClick(boolean isDry, String startDate, String endDate, String timeRange);
	}

	public DialogProjectManage(Context paramContext) {
		super(paramContext);
		ownerContext = paramContext;
	}

	public DialogProjectManage(Context paramContext, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(paramContext, cancelable, cancelListener);
		ownerContext = paramContext;
	}

	public DialogProjectManage(Context paramContext, int theme) {
		super(paramContext, theme);
		ownerContext = paramContext;
	}

	/**
	 * The content view must be set before initLayout, since every findViewById there looks up
	 * views from dialog_project.
	 */
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.dialog_project);

		// Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take input from the soft keyboard.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setWindowAnimations(R.style.dialog_right);
		initLayout();
	}

	protected void initLayout() {
		super.initLayout();

		backLayout = (RelativeLayout) findViewById(R.id.result_re_back);
		backLayout.setOnClickListener(this);

		mLinearLayout = (LinearLayout) findViewById(R.id.dialog_timeline_header);
		mLinearLayout.setOnClickListener(this);

		dateLinearLayout = (LinearLayout) findViewById(R.id.result_linear_date);
		pLinearLayout = (LinearLayout) findViewById(R.id.result_period);
		pLinearLayout.setOnClickListener(this);

		dryDateLinearLayout = (LinearLayout) findViewById(R.id.result_dry_date);
		dryDateLinearLayout.setOnClickListener(this);

		dryDateContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_dry_date);

		beginDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_from);
		endDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_to);

		cancelButton = (Button) findViewById(R.id.dry_date_chooser_cancel);
		saveButton = (Button) findViewById(R.id.dry_date_chooser_done);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// Calendar months are zero-based. The pickers take monthOfYear as it is, while the strings
		// and stored fields add one, so March is 2 for init and 03 in beginDate.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);

		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		beginDate = formatDate(year, (monthOfYear + 1), dayOfMonth);
		endDate = formatDate(year, (monthOfYear + 1), dayOfMonth);

		year1 = year;
		month1 = monthOfYear + 1;
		day1 = dayOfMonth;

		year2 = year;
		month2 = monthOfYear + 1;
		day2 = dayOfMonth;

		// Both pickers start on today, so before any change the custom range is a single day and
		// passes the done check.
		beginDatePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				beginDate = formatDate(year, (monthOfYear + 1), dayOfMonth);

				year1 = year;
				month1 = monthOfYear + 1;
				day1 = dayOfMonth;

			}
		});

		endDatePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				endDate = formatDate(year, (monthOfYear + 1), dayOfMonth);

				year2 = year;
				month2 = monthOfYear + 1;
				day2 = dayOfMonth;

			}
		});

		mRadioGroup = (RadioGroup) findViewById(R.id.results_radiogrop);
		// Each checked preset stores its range key, marks the pick as preset, reports the current
		// beginDate and endDate, then dismisses. The six branches differ only in the key.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {

				int getId = arg0.getCheckedRadioButtonId();
				// clearCheck() first reports the button it unchecks; only a checked one is a pick.
				if (getId != -1 && !((RadioButton) arg0.findViewById(getId)).isChecked()) return;

				// After clearCheck completes, the group reports -1, which matches no branch, so
				// clearing the selection never reports or dismisses.
				if (getId == R.id.results_btn_1) {
					time_range = "date_thisY";
					isDry= true;
					if (mDialogPerformanceListener != null) {
						mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate, time_range);
					}
					dismiss();
				}

				if (getId == R.id.results_btn_2) {
					time_range = "date_thisM";
					isDry= true;
					if (mDialogPerformanceListener != null) {
						mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate, time_range);
					}
					dismiss();
				}
				if (getId == R.id.results_btn_3) {
					time_range = "date_lastM";
					isDry= true;
					if (mDialogPerformanceListener != null) {
						mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate, time_range);
					}
					dismiss();
				}
				if (getId == R.id.results_btn_4) {
					time_range = "date_lastW";
					isDry= true;
					if (mDialogPerformanceListener != null) {
						mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate, time_range);
					}
					dismiss();
				}
				if (getId == R.id.results_btn_5) {
					time_range = "date_yes";
					isDry= true;
					if (mDialogPerformanceListener != null) {
						mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate, time_range);
					}
					dismiss();
				}
				if (getId == R.id.results_btn_6) {
					time_range = "date_tod";
					isDry= true;
					if (mDialogPerformanceListener != null) {
						mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate, time_range);
					}
					dismiss();
				}
			}
		});
		
		cycleDateTV =(TextView) findViewById(R.id.cycle_date_textview);
		dryDateTV =(TextView) findViewById(R.id.dry_date_textview);
		
		cycleDateV= findViewById(R.id.cycle_date_bottomline);
		dryDateV= findViewById(R.id.dry_date_bottomline);
		
	}

	/**
	 * The two tab ids toggle visibility and highlight colours. Every other handled id closes the
	 * dialog, except done, which can keep it open.
	 */
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.dialog_timeline_header:
		case R.id.result_re_back_image:
			dismiss();
			break;
		case R.id.result_period:// 周期
			// Shows the preset list and hides the pickers, then moves the highlight colour and
			// underline to the period tab.
			dateLinearLayout.setVisibility(View.VISIBLE);
			dryDateContentLinearLayout.setVisibility(View.GONE);
			
			dryDateTV.setTextColor(mContext.getResources().getColor(R.color.home_content_text_color));
			dryDateV.setVisibility(View.GONE);
			
			cycleDateTV.setTextColor(mContext.getResources().getColor(R.color.home_btn_main_color));
			cycleDateV.setVisibility(View.VISIBLE);
			break;
		case R.id.result_dry_date:// 自定义
			// Mirror of the period tab: pickers shown, preset list hidden, custom tab highlighted.
			dateLinearLayout.setVisibility(View.GONE);
			dryDateContentLinearLayout.setVisibility(View.VISIBLE);
			
			cycleDateTV.setTextColor(mContext.getResources().getColor(R.color.home_content_text_color));
			cycleDateV.setVisibility(View.GONE);
			
			dryDateTV.setTextColor(mContext.getResources().getColor(R.color.home_btn_main_color));
			dryDateV.setVisibility(View.VISIBLE);
			break;
		case R.id.dry_date_chooser_cancel:// 取消
			dismiss();
			break;
		case R.id.dry_date_chooser_done:// 完成
			
			Log.i(TAG, "year1=="+year1+"year2=="+year2+"=="+(year2-year1));
			
			// dates are formatted as yyyy-MM-dd, so string order is date order
			if(beginDate.compareTo(endDate) <= 0) {
				// Equal strings pass, so a one-day range is accepted. The dialog is dismissed and
				// the radio selection cleared before the listener hears the custom range.
				dismiss();
				
				isDry= false;
				mRadioGroup.clearCheck();
				
				if (mDialogPerformanceListener != null) {
					mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate, time_range);
				}
			}else{
				// A begin date after the end date keeps the dialog open and only shows a toast, so
				// the pickers can be corrected.
				Log.i(TAG, "结束时间小于开始时间！");
				ToastUtils.showMessage(mContext, "结束时间小于开始时间！", Toast.LENGTH_SHORT);
			}
			
			break;
		case R.id.result_re_back:
			dismiss();
			break;
		}
	}

	/**
	 * On the first call, show runs onCreate and builds the views. The listener is stored straight
	 * after.
	 */
	public void setItemPerfListeners(DialogProjectListener paramDialogListener) {
		show();
		mDialogPerformanceListener = paramDialogListener;
	}

	/**
	 * Maps a range key back to its radio button. Checking a button fires the group listener, which
	 * reports the pick and dismisses the dialog. An unknown key checks nothing.
	 */
	private void setChecked(String time_range) {

		if (time_range.equals("date_thisY")) {
			mRadioGroup.check(R.id.results_btn_1);
		}
		if (time_range.equals("date_thisM")) {
			mRadioGroup.check(R.id.results_btn_2);
		}
		if (time_range.equals("date_lastM")) {
			mRadioGroup.check(R.id.results_btn_3);
		}
		if (time_range.equals("date_lastW")) {
			mRadioGroup.check(R.id.results_btn_4);
		}
		if (time_range.equals("date_yes")) {
			mRadioGroup.check(R.id.results_btn_5);
		}
		if (time_range.equals("date_tod")) {
			mRadioGroup.check(R.id.results_btn_6);
		}
	}

	/**
	 * Zero-pads month and day to two digits but appends the year as given. Month 3 and day 7 give
	 * -03-07 after the year. The string comparison in onClick depends on this fixed width.
	 */
	private String formatDate(int year, int month, int day) {
		StringBuilder builder = new StringBuilder();
		builder.append(year).append("-");
		if (month < 10) {
			builder.append("0");
		}
		builder.append(month).append("-");
		if (day < 10) {
			builder.append("0");
		}
		builder.append(day);
		return String.valueOf(builder);
	}

	/**
	 * Replaces beginDate and endDate with the DateUtil range for the current key, such as the
	 * first and last day of the previous month for date_lastM. An unknown key leaves both
	 * unchanged.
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

}
