/*
 * A dialog for picking a reporting period, either as a preset from a radio group or as a custom
 * begin and end date taken from two DatePickers, and passing that choice to one listener. Showing
 * it through setItemPerfListeners runs onCreate, which inflates the layout and wires every view in
 * initLayout. A preset pick sends the flag true, the preset code and the current picker strings,
 * then dismisses. The done button sends the flag false with the picker range, but only when the
 * end date is not before the begin date. The picker callbacks keep the date strings and numeric
 * fields that both paths read.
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
import java.util.Locale;

/**
 * Handles clicks for the back area, header, tab switches and both picker buttons through the one
 * onClick switch.
 */
public class DialogRunningAccountPerformance extends WMBaseDialog implements View.OnClickListener{
	private static final String TAG = "DialogRunningAccountPerformance";
	private Context mC;
	private DialogRunningAccountPerformanceListener mDialogPerformanceListener = null;
	private RelativeLayout mR;
	/**
	 * Preset code sent with every callback; it stays at this month's code until a preset is
	 * picked, so a custom range sent first carries it too.
	 */
	private String time_range="date_thisM";
	private String beginDate;
	private String endDate;
	/**
	 * True when a preset is reported, false when a custom range is reported.
	 */
	private boolean isDry=true;
	/**今天 昨天 上周 本周 上月本月 今年 去年*/
	private RadioGroup mRadioGroup;
	private LinearLayout mLinearLayout;
	private LinearLayout dateLinearLayout;
	private LinearLayout pLinearLayout;
	private LinearLayout qLinearLayout;
	
	private Button cancelButton,saveButton;
	DatePicker beginDatePicker,endDatePicker;
	private LinearLayout dryDateContentLinearLayout;
	/**
	 * Begin date parts with a 1-based month, kept beside beginDate so the done check can compare
	 * numbers.
	 */
	private int year1,month1,day1;
	/**
	 * End date parts with a 1-based month, compared against the begin parts when done is pressed.
	 */
	private int year2,month2,day2;
	private LinearLayout dryDateLinearLayout;
	private TextView cycleDateTV,dryDateTV;
	private View cycleDateV,dryDateV;
	/**
	 * Each constructor keeps the context in mC before any view is built.
	 */
	public DialogRunningAccountPerformance(Context context) {
		super(context);
		mC=context;
	}

	public DialogRunningAccountPerformance(Context context, int theme) {
		super(context, theme);
		mC=context;
	}

	public DialogRunningAccountPerformance(Context context,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mC=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_performance);
		// Clearing this flag lets the dialog's window work with the soft keyboard.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setWindowAnimations(R.style.dialog_right);
		// Must follow setContentView, because initLayout looks up views in the inflated layout.
		initLayout();
		
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		mR=(RelativeLayout) this.findViewById(R.id.result_re_back);
		mR.setOnClickListener(this);
		mLinearLayout=(LinearLayout) this.findViewById(R.id.dialog_timeline_header);
		mLinearLayout.setOnClickListener(this);
		dateLinearLayout=(LinearLayout) this.findViewById(R.id.result_linear_date);
		pLinearLayout=(LinearLayout) this.findViewById(R.id.result_period);
		pLinearLayout.setOnClickListener(this);
		dryDateLinearLayout = (LinearLayout) this.findViewById(R.id.result_dry_date);
		dryDateLinearLayout.setOnClickListener(this);
		dryDateContentLinearLayout=(LinearLayout) this.findViewById(R.id.result_linear_dry_date);
		beginDatePicker = (DatePicker) this.findViewById(R.id.dry_date_chooser_from);
		endDatePicker = (DatePicker) this.findViewById(R.id.dry_date_chooser_to);
		cancelButton = (Button) this.findViewById(R.id.dry_date_chooser_cancel);
		saveButton = (Button) this.findViewById(R.id.dry_date_chooser_done);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// Calendar months are 0-based, so they get +1 for the strings and numeric fields, while
		// DatePicker.init takes the 0-based month; month 2 from Calendar is stored as 3 and
		// formatted as "03".
		Calendar calendar=Calendar.getInstance(Locale.CHINA);
		int year=calendar.get(Calendar.YEAR);
		int month=calendar.get(Calendar.MONTH);
		int day=calendar.get(Calendar.DAY_OF_MONTH);
		beginDate = formatDate(year, month + 1, day);
		endDate = formatDate(year, month + 1, day);
		//init current begin and end date
		year1=year;month1=month+1;day1=day;
		year2=year;month2=month+1;day2=day;
		// Updates both the string and the numeric fields, so the done check and the callback
		// always read the same begin date.
		beginDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				beginDate = formatDate(year, monthOfYear + 1, dayOfMonth);
				year1=year;month1=monthOfYear+1;day1=dayOfMonth;
			}
		});
		// Same as the begin picker, for the end date and the year2, month2 and day2 fields.
		endDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				endDate = formatDate(year, monthOfYear + 1, dayOfMonth);
				year2=year;month2=monthOfYear+1;day2=dayOfMonth;
			}
		});
		mRadioGroup=(RadioGroup) this.findViewById(R.id.results_radiogrop);
		// Each preset branch sets its code, sets the flag true, notifies the listener if one is
		// set, and dismisses; the dates sent are whatever the pickers hold, not a range worked out
		// for the preset.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int procudedId =group.getCheckedRadioButtonId();
				// clearCheck() first reports the button it unchecks; only a checked one is a pick.
				if (procudedId != -1 && !((RadioButton) group.findViewById(procudedId)).isChecked()) return;
				// After clearCheck finishes, the id is -1, so no branch matches and nothing is
				// sent.
				if(procudedId == R.id.performance_thisYear_btn){
					time_range="date_thisY";
					isDry=true;//发送今年
					if(mDialogPerformanceListener !=null){
						mDialogPerformanceListener.onItemStrClick(isDry,beginDate,endDate,time_range);
					}
					dismiss();
				}if (procudedId == R.id.performance_thisMonth_btn) {
					time_range="date_thisM";
					isDry=true;
					if(mDialogPerformanceListener !=null){
						mDialogPerformanceListener.onItemStrClick(isDry,beginDate,endDate,time_range);
					}
					dismiss();
				}
				if(procudedId==R.id.performance_lastMonth_btn){
					time_range="date_lastM";
					isDry=true;
					if(mDialogPerformanceListener !=null){
						mDialogPerformanceListener.onItemStrClick(isDry,beginDate,endDate,time_range);
					}
					dismiss();
				}
				if (procudedId==R.id.performance_lastWeek_btn) {
					time_range="date_lastW";
					isDry=true;
					if(mDialogPerformanceListener !=null){
						mDialogPerformanceListener.onItemStrClick(isDry,beginDate,endDate,time_range);
					}
					dismiss();
				}
				if(procudedId==R.id.performance_yesteday_btn){
					time_range="date_yes";
					isDry=true;
					if(mDialogPerformanceListener !=null){
						mDialogPerformanceListener.onItemStrClick(isDry,beginDate,endDate,time_range);
					}
					dismiss();
				}
				if(procudedId==R.id.performance_today_btn){
					time_range="date_tod";
					isDry=true;
					if(mDialogPerformanceListener !=null){
						mDialogPerformanceListener.onItemStrClick(isDry,beginDate,endDate,time_range);
					}
					dismiss();
				}
				if(procudedId==R.id.performance_lastYear_btn){
					time_range="date_lastY";
					isDry=true;
					if(mDialogPerformanceListener !=null){
						mDialogPerformanceListener.onItemStrClick(isDry,beginDate,endDate,time_range);
					}
					dismiss();
				}
				if(procudedId==R.id.performance_thisWeek_btn){
					time_range="date_thisW";
					isDry=true;
					if(mDialogPerformanceListener !=null){
						mDialogPerformanceListener.onItemStrClick(isDry,beginDate,endDate,time_range);
					}
					dismiss();
				}
			}
		});
		cycleDateTV = (TextView) this.findViewById(R.id.cycle_date_textview);
		dryDateTV = (TextView) this.findViewById(R.id.dry_date_textview);
		cycleDateV =  this.findViewById(R.id.cycle_date_bottomline);
		dryDateV =  this.findViewById(R.id.dry_date_bottomline);
	}

	@Override
	public void onClick(View v) {
		// The back area, header and cancel button only dismiss; none of them notifies the
		// listener.
		switch (v.getId()) {
		case R.id.result_re_back:
			dismiss();
			break;
		case R.id.result_re_back_image:
			dismiss();
			break;
		case R.id.dialog_timeline_header:
			dismiss();
			break;
		// Shows the preset panel, hides the custom date panel, and moves the highlight color and
		// underline to the period tab.
		case R.id.result_period:
			dateLinearLayout.setVisibility(View.VISIBLE);
			dryDateContentLinearLayout.setVisibility(View.GONE);
			dryDateTV.setTextColor(mContext.getResources().getColor(R.color.home_content_text_color));
			dryDateV.setVisibility(View.GONE);
			cycleDateTV.setTextColor(mContext.getResources().getColor(R.color.home_btn_main_color));
			cycleDateV.setVisibility(View.VISIBLE);
			break;
		// The reverse of the period tab: shows the custom date panel and highlights the date tab.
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
		case R.id.dry_date_chooser_done:
			Log.i(TAG, "year1=="+year1+"year2=="+year2+"=="+(year2-year1));
			// the end date must not be before the begin date
			if(year1<year2 || (year1==year2 && (month1<month2 || (month1==month2 && day1<=day2)))){
				dismiss();
				// The flag is set before clearCheck, and clearCheck calls the group listener; the
				// guard there and the -1 id keep that call from sending a preset.
				isDry=false;
				mRadioGroup.clearCheck();
				if (mDialogPerformanceListener!=null) {
					mDialogPerformanceListener.onItemStrClick(isDry,beginDate,endDate,time_range);
				}
			}else{
				Log.i(TAG, "结束时间小于开始时间！");
				ToastUtils.showMessage(mContext, "结束时间小于开始时间！", 0);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the dialog before storing the listener, so the first call builds the views through
	 * onCreate; each call replaces the listener, and the flag is overwritten only when isFirst is
	 * true.
	 */
	public void setItemPerfListeners(DialogRunningAccountPerformanceListener mDialogPerformanceListener,
			boolean isFirst,boolean paramIsDry){
		show();
		this.mDialogPerformanceListener=mDialogPerformanceListener;
		Log.i(TAG, "---"+isFirst);
		if (isFirst) {
			isDry=paramIsDry;
		}
	}
	
	public interface DialogBottomItemListener{
		public void onItemClick(int position);
	}
	
	public interface DialogRunningAccountPerformanceListener{
		/**
		 * 
		 * @param dry 干计选择，循环选择
		 * @param beginDate 开始日期
		 * @param endDate 结束日期
		 * @param time_range 时间范围
		 */
		public void onItemStrClick(boolean dry,String beginDate,String endDate,String time_range);
	}
	
	/**
	 * Maps six preset codes to the results_btn ids; the this-week and last-year codes match no
	 * branch, so no button is checked for them.
	 */
	private void setChecked(String time_range){
		
		if(time_range.equals("date_thisY")){
			mRadioGroup.check(R.id.results_btn_1);
		}
		if(time_range.equals("date_thisM")){
			mRadioGroup.check(R.id.results_btn_2);
		}
		if(time_range.equals("date_lastM")){
			mRadioGroup.check(R.id.results_btn_3);
		}
		if(time_range.equals("date_lastW")){
			mRadioGroup.check(R.id.results_btn_4);
		}
		if(time_range.equals("date_yes")){
			mRadioGroup.check(R.id.results_btn_5);
		}
		if(time_range.equals("date_tod")){
			mRadioGroup.check(R.id.results_btn_6);
		}
	}
	/**
	 * Pads month and day to two digits but not the year; month 3 and day 7 give "-03-07", while
	 * month 12 stays "12".
	 */
	private String formatDate(int year,int month,int day){
		StringBuilder shij = new StringBuilder();
		shij.append(year);
		shij.append("-");
		if (month<10) {
			shij.append("0");
		}
		shij.append(month);
		shij.append("-");
		if (day<10) {
			shij.append("0");
		}
		shij.append(day);
		return shij.toString();
	}
	
	/**
	 * Fills beginDate and endDate from DateUtil for the code in time_range; for the this-week and
	 * last-year codes both strings keep their earlier values.
	 */
	private void setStrucDate(){
		if(time_range.equals("date_yes")){
			beginDate=DateUtil.getLastDay();
			endDate=DateUtil.getLastDay();
		}
		if(time_range.equals("date_lastW")){
			beginDate=DateUtil.getLastWeekMonday(new Date());
			endDate=DateUtil.getLastWeekSunday(new Date());
		}
		if(time_range.equals("date_lastM")){
			beginDate=DateUtil.getFirstDayOfPreviousMonth();
			endDate=DateUtil.getLastDayOfPreviousMonth();
		}
		if(time_range.equals("date_thisM")){
			beginDate=DateUtil.getFirstDayOfCMonth();
			endDate=DateUtil.getLastDayOfCMonth();
		}
		if(time_range.equals("date_thisY")){
			beginDate=DateUtil.getFormatDate(DateUtil.getCurrentYearStartTime());
			endDate=DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
		}
		if(time_range.equals("date_tod")){
			beginDate=DateUtil.getFormatDate(new Date());
			endDate=DateUtil.getFormatDate(new Date());
		}
	}
}
