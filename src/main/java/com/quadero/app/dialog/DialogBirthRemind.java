/*
 * Shows a date-range dialog and reports the chosen begin and end dates as strings to a
 * DialogBirthListener. onCreate inflates the layout and calls initLayout, which finds the views
 * and seeds both pickers and the cached fields with today's date. It also registers change
 * listeners that keep beginDate/endDate and the numeric year/month/day fields in step with each
 * picker. The done button checks that the end is not before the begin, then dismisses and
 * notifies. The this-month and next-month buttons take the range from DateUtil, move the pickers
 * and notify at once.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quadero.app.R;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.ToastUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DialogBirthRemind extends WMBaseDialog implements View.OnClickListener {
	private static final String TAG = "DialogBirthRemind";
	private RelativeLayout resultBackLayout;

	private List<String> itemStrs;
	private List<Integer> itemStrIds;

	private DialogBirthListener mDialogBirthListener = null;

	private Context context;

	private String time_range = "date_thisM";

	private Button thisMonthBtn;
	private Button nextMonthBtn;

	DatePicker beginDatePicker;
	DatePicker endDatePicker;
	private Button cancelButton;
	private Button saveButton;

	/**
	 * Set by formatDate as year-MM-dd when a picker changes; the month buttons instead store
	 * whatever string DateUtil returns.
	 */
	private String beginDate;
	private String endDate;
	/**
	 * Numeric copies of the picker dates with 1-based months, read only by the ordering check on
	 * the done button.
	 */
	private int year1, month1, day1;
	private int year2, month2, day2;

	public DialogBirthRemind(Context context) {
		super(context);
		this.context = context;
	}

	public DialogBirthRemind(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public DialogBirthRemind(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_remind_birth);
		// Clearing this flag lets the dialog window interact with the soft keyboard.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setWindowAnimations(R.style.dialog_right);
		// Must come after setContentView, because initLayout looks up its views in the inflated
		// layout.
		initLayout();
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		resultBackLayout = (RelativeLayout) findViewById(R.id.result_re_back);
		resultBackLayout.setOnClickListener(this);

		beginDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_from);
		endDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_to);
		cancelButton = (Button) findViewById(R.id.dry_date_chooser_cancel);
		saveButton = (Button) findViewById(R.id.dry_date_chooser_done);

		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		final Calendar c = Calendar.getInstance(Locale.CHINA);
		int year = c.get(Calendar.YEAR);
		int monthOfYear = c.get(Calendar.MONTH);
		int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is 0-based, so 1 is added for the string and the cached months, while the
		// pickers below take the raw 0-based value.
		beginDate = formatDate(year, monthOfYear + 1, dayOfMonth);
		endDate = formatDate(year, monthOfYear + 1, dayOfMonth);

		year1 = year;
		month1 = monthOfYear + 1;
		day1 = dayOfMonth;
		year2 = year;
		month2 = monthOfYear + 1;
		day2 = dayOfMonth;

		// Both pickers start on today, so pressing done without changes passes the check with
		// equal begin and end dates.
		beginDatePicker.init(year, monthOfYear, dayOfMonth,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
											  int monthOfYear, int dayOfMonth) {
						// Same conversion as at startup: a picker month of 0 becomes 1 and is
						// padded to 01 in the string.
						beginDate = formatDate(year, monthOfYear + 1,
								dayOfMonth);

						year1 = year;
						month1 = monthOfYear + 1;
						day1 = dayOfMonth;

					}
				});

		endDatePicker.init(year, monthOfYear, dayOfMonth,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
											  int monthOfYear, int dayOfMonth) {
						endDate = formatDate(year, monthOfYear + 1, dayOfMonth);
						year2 = year;
						month2 = monthOfYear + 1;
						day2 = dayOfMonth;

					}
				});

		thisMonthBtn = (Button) findViewById(R.id.remind_this_month_btn);
		nextMonthBtn = (Button) findViewById(R.id.remind_next_month_btn);

		thisMonthBtn.setOnClickListener(this);
		nextMonthBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_timeline_header:
			dismiss();
			break;
		case R.id.dry_date_chooser_cancel:
			dismiss();
			break;

		case R.id.dry_date_chooser_done:
			Log.i(TAG, "year1==" + year1 + "year2==" + year2 + "=="
					+ (year2 - year1));
			// Compares year, then month, then day, and rejects only an end strictly earlier than
			// the begin; equal dates pass. For example, begin month 5 day 10 and end month 5 day 9
			// in the same year fail at the day check, show the toast and return without
			// dismissing.
			if (year1 > year2) {
				Log.i(TAG, "结束时间小于开始时间！");
				ToastUtils.showMessage(mContext, "结束时间小于开始时间！",
						Toast.LENGTH_SHORT);
				return;
			} else {
				if (year1 == year2 && month1 > month2) {
					ToastUtils.showMessage(mContext, "结束时间小于开始时间！",
							Toast.LENGTH_SHORT);
					return;
				} else if (year1 == year2 && month1 == month2 && day1 > day2) {
					ToastUtils.showMessage(mContext, "结束时间小于开始时间！",
							Toast.LENGTH_SHORT);
					return;
				}
			}
			// The dialog is dismissed before the listener gets the two strings; with no listener
			// set, the choice is dropped.
			dismiss();
			if (mDialogBirthListener != null) {
				mDialogBirthListener.onItemStrClick(beginDate, endDate);
			}

			break;
		case R.id.result_re_back:
			dismiss();
			break;

		case R.id.result_re_back_image:
			dismiss();
			break;

		case R.id.remind_this_month_btn:
			beginDate = DateUtil.getFirstDayOfCMonth();
			endDate = DateUtil.getLastDayOfCMonth();
			// MONTH stays 0-based here because DatePicker.updateDate takes a 0-based month.
			Calendar CD = Calendar.getInstance();
			int YY = CD.get(Calendar.YEAR);// 获取年
			int MM = CD.get(Calendar.MONTH);// 获取月
			beginDatePicker.updateDate(YY, MM,
					DateUtil.getDayFirstDayOfCMonth());
			endDatePicker.updateDate(YY, MM, DateUtil.getDayLastDayOfCMonth());
			// Unlike done, this branch skips the ordering check and reports at once. The button
			// styling below is applied after dismiss().
			dismiss();
			if (mDialogBirthListener != null) {
				mDialogBirthListener.onItemStrClick(beginDate, endDate);
			}
			thisMonthBtn.setBackgroundResource(R.drawable.option_checked);
			nextMonthBtn.setBackgroundResource(R.drawable.option_normal);

			thisMonthBtn.setTextColor(context.getResources().getColor(
					R.color.white));
			nextMonthBtn.setTextColor(context.getResources().getColor(
					R.color.remind_color_normal));
			break;

		case R.id.remind_next_month_btn:
			// Highlights next month and resets this month, the mirror of the styling in the
			// this-month branch.
			thisMonthBtn.setBackgroundResource(R.drawable.option_normal);
			nextMonthBtn.setBackgroundResource(R.drawable.option_checked);

			nextMonthBtn.setTextColor(context.getResources().getColor(
					R.color.white));
			thisMonthBtn.setTextColor(context.getResources().getColor(
					R.color.remind_color_normal));
			beginDate = DateUtil.getFirstDayOfNextMonth();
			endDate = DateUtil.getLastDayOfNextMonth();
			final Calendar c = Calendar.getInstance();
			// Adding a month also rolls the year, so from December the year advances and MONTH
			// becomes 0.
			c.add(Calendar.MONTH, 1);
			int year = c.get(Calendar.YEAR);// 获取年
			int month = c.get(Calendar.MONTH);// 获取月
			beginDatePicker.updateDate(year, month,
					DateUtil.getDayFirstDayOfNextMonth());
			endDatePicker.updateDate(year, month,
					DateUtil.getDayLastDayOfNextMonth());
			dismiss();
			if (mDialogBirthListener != null) {
				mDialogBirthListener.onItemStrClick(beginDate, endDate);
			}
			break;
			
		default:
			break;

		}
	}

	public interface DialogBottomItemListener {
		public void onItemClick(int position);
	}

	/**
	 * show() runs before the listener is stored; the first show triggers onCreate, so the views
	 * are built at this point.
	 */
	public void setItemBirthListeners(DialogBirthListener mDialogBirthListener) {
		show();
		this.mDialogBirthListener = mDialogBirthListener;
	}

	public interface DialogBirthListener {
		public void onItemStrClick(String beginTime, String endTime);
	}

	/**
	 * Zero-pads month and day to two digits but leaves the year as given: formatDate(year, 3, 9)
	 * gives year-03-09, and month 12 stays 12.
	 */
	private String formatDate(int year, int month, int day) {
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append(year);
		localStringBuilder.append("-");
		if (month < 10)
			localStringBuilder.append("0");
		localStringBuilder.append(month);
		localStringBuilder.append("-");
		if (day < 10)
			localStringBuilder.append("0");
		localStringBuilder.append(day);
		return localStringBuilder.toString();
	}
}
