/*
 * Slides in a dialog from the right where the user picks a reporting period: either a preset range
 * from a radio group or a custom begin and end day from two date pickers. onCreate sets the layout
 * and animation, then initLayout binds the views, seeds both pickers with today and installs the
 * picker, radio and click listeners. The picker callbacks keep the beginDate/endDate strings and
 * the year/month/day triples in step. A preset pick reports isDry true with its range code and
 * closes the dialog. The Done button compares the triples and reports isDry false only when the
 * end is not before the begin.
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

/**
 * 右边划入
 */
public class DialogCompositionPerformance extends WMBaseDialog implements View.OnClickListener {

    /**
     * Context given to whichever constructor ran; the shown code reads the inherited mContext
     * instead.
     */
    private Context mC;
    /**
     * Stays null until setItemPerfListeners stores one, so every report checks it before calling.
     */
    private DialogCompositionPerformanceListener mDialogPerformanceListener = null;
    private RelativeLayout resultBackLayout;
    private List<String> itemStrs;
    private List<Integer> itemStrIds;

    /**
     * Tab labels and their underlines; onClick swaps their colour and underline visibility when
     * the period and custom tabs are switched.
     */
    private TextView cycleDateTV,dryDateTV;
    private View cycleDateV,dryDateV;

    /**
     * dateLinearLayout holds the preset content and is shown for the period tab, while
     * dryDateContentLinearLayout holds the pickers for the custom tab.
     */
    private LinearLayout dateLinearLayout, periodLayout;
    private LinearLayout dryDateContentLinearLayout;
    private LinearLayout dryDateLinearLayout;

    private LinearLayout timelineHeaderLayout;


    private RadioGroup mRadioGroup;

    DatePicker beginDatePicker, endDatePicker;
    private Button cancelButton, saveButton;
    private LinearLayout qLinearLayout;


    /**
     * Code of the last preset chosen, starting as the current-month code; a custom report passes
     * along whatever value it holds at that moment.
     */
    private String time_range = "date_thisM";


    /**
     * Both strings are "yyyy-MM-dd" values built by formatDate and only change when a picker moves
     * or setStrucDate runs.
     */
    private String beginDate; //开始时间
    private String endDate;  //结束时间

    /**
     * True for a preset pick and set to false by a confirmed custom range, telling the listener
     * which kind of period it received.
     */
    private boolean isDry = true;

    /**
     * Begin (1) and end (2) picker dates with months counted from 1, compared field by field when
     * Done is pressed.
     */
    private int year1, month1, day1;
    private int year2, month2, day2;
    private static final String TAG = "DialogPerformance";

    public interface DialogBottomItemListener {
        void onItemClick(int position);
    }

    public interface DialogCompositionPerformanceListener {
        /**
         * Receives the period kind, the current begin and end strings and the range code in a
         * single call.
         */
        void onItemStrClick(boolean isDry,String beginDate,String endDate,String time_range);
    }


    public DialogCompositionPerformance(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mC = context;
    }

    public DialogCompositionPerformance(Context context, int theme) {
        super(context, theme);
        mC = context;
    }

    public DialogCompositionPerformance(Context context) {
        super(context);
        mC = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_performance);
        // Clearing this flag leaves the window's interaction with the soft keyboard to its normal
        // focus rules.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Uses the style that slides the dialog in from the right.
        setWindowAnimations(R.style.dialog_right);

        initLayout();

    }

    @Override
    protected void initLayout() {
        super.initLayout();
        resultBackLayout = (RelativeLayout) findViewById(R.id.result_re_back);
        resultBackLayout.setOnClickListener(this);

        timelineHeaderLayout = (LinearLayout) findViewById(R.id.dialog_timeline_header);
        timelineHeaderLayout.setOnClickListener(this);

        dateLinearLayout = (LinearLayout) findViewById(R.id.result_linear_date);

        periodLayout = (LinearLayout) findViewById(R.id.result_period);
        periodLayout.setOnClickListener(this);

        dryDateLinearLayout = (LinearLayout) findViewById(R.id.result_dry_date);
        dryDateLinearLayout.setOnClickListener(this);

        dryDateContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_dry_date);

        // 初始化日期选择器
        beginDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_from);
        endDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_to);
        cancelButton = (Button) findViewById(R.id.dry_date_chooser_cancel);
        saveButton = (Button) findViewById(R.id.dry_date_chooser_done);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Calendar.MONTH counts from 0, so the strings and triples use month + 1 while the pickers
        // get the raw value; March gives 2, which is stored as 3 and formatted "-03-".
        final Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);


        // Begin and end both start as today, so Done without touching a picker compares equal
        // triples and is accepted.
        beginDate = formatDate(year, month + 1, day);
        endDate = formatDate(year, month + 1, day);

        year1 = year;
        month1 = month + 1;
        day1 = day;

        year2 = year;
        month2 = month + 1;
        day2 = day;

        //设置默认日期，并设置datachanged时的回调
        beginDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                // 日期变化后，记录开始日期
                beginDate = formatDate(year, month + 1, day);
                year1 = year;
                month1 = month + 1;
                day1 = day;
            }
        });

        //设置默认日期，并设置datachanged时的回调
        endDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                // 日期变化后，记录结束日期
                endDate = formatDate(year, month + 1, day);
                year2 = year;
                month2 = month + 1;
                day2 = day;
            }
        });


        mRadioGroup = (RadioGroup) findViewById(R.id.results_radiogrop);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch reports and dismisses on its own. clearCheck() first reports the
                // button it unchecks, then -1; neither is a pick and sends nothing.
                int radioButtonId = group.getCheckedRadioButtonId();
                if (radioButtonId != -1 && !((RadioButton) group.findViewById(radioButtonId)).isChecked()) return;
                // The ids are tested one after another; a checked id matches at most one branch,
                // and each branch differs only in the range code it stores.
                if (radioButtonId ==R.id.performance_thisYear_btn) {
                    time_range = "date_thisY";
                    isDry = true;

                    if (mDialogPerformanceListener != null) {
                        mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate,time_range);
                    }
                    dismiss();
                }
                if (radioButtonId ==R.id.performance_thisMonth_btn) {
                    time_range = "date_thisM";
                    isDry = true;
                    if (mDialogPerformanceListener != null) {
                        mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate,time_range);
                    }
                    dismiss();
                }
                if (radioButtonId ==R.id.performance_lastMonth_btn) {
                    time_range = "date_lastM";
                    isDry = true;
                    if (mDialogPerformanceListener != null) {
                        mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate,time_range);
                    }
                    dismiss();
                }
                if (radioButtonId ==R.id.performance_lastWeek_btn) {
                    time_range = "date_lastW";
                    isDry = true;
                    if (mDialogPerformanceListener != null) {
                        mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate,time_range);
                    }
                    dismiss();
                }
                if (radioButtonId ==R.id.performance_yesteday_btn) {
                    time_range = "date_yes";
                    isDry = true;
                    if (mDialogPerformanceListener != null) {
                        mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate,time_range);
                    }
                    dismiss();
                }
                if (radioButtonId ==R.id.performance_today_btn) {
                    time_range = "date_tod";
                    isDry = true;
                    if (mDialogPerformanceListener != null) {
                        mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate,time_range);
                    }
                    dismiss();
                }
                if (radioButtonId ==R.id.performance_lastYear_btn) {
                    time_range = "date_lastY";
                    isDry = true;
                    if (mDialogPerformanceListener != null) {
                        mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate,time_range);
                    }
                    dismiss();
                }
                if (radioButtonId ==R.id.performance_thisWeek_btn) {
                    time_range = "date_thisW";
                    isDry = true;
                    if (mDialogPerformanceListener != null) {
                        mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate,time_range);
                    }
                    dismiss();
                }


            }

        });

        cycleDateTV = (TextView) findViewById(R.id.cycle_date_textview);
        dryDateTV = (TextView) findViewById(R.id.dry_date_textview);

        cycleDateV = findViewById(R.id.cycle_date_bottomline);
        dryDateV = findViewById(R.id.dry_date_bottomline);

    }


    @Override
    public void onClick(View v) {
        // Header, back area and cancel just close the dialog; the two tab views switch content;
        // only Done and the radio group send a result.
        switch (v.getId()) {

            case R.id.dialog_timeline_header:
                dismiss();
                break;

            // Shows the preset list, hides the pickers and highlights the period tab.
            case R.id.result_period://周期时间段
                dateLinearLayout.setVisibility(View.VISIBLE);
                dryDateContentLinearLayout.setVisibility(View.GONE);

                dryDateTV.setTextColor(mContext.getResources().getColor(R.color.home_content_text_color));
                dryDateV.setVisibility(View.GONE);

                cycleDateTV.setTextColor(mContext.getResources().getColor(R.color.home_btn_main_color));
                cycleDateV.setVisibility(View.VISIBLE);

                break;
            // The reverse of the period tab: shows the pickers and highlights the custom tab.
            case R.id.result_dry_date://自定义时间段
                dateLinearLayout.setVisibility(View.GONE);
                dryDateContentLinearLayout.setVisibility(View.VISIBLE);

                cycleDateTV.setTextColor(mContext.getResources().getColor(R.color.home_content_text_color));
                cycleDateV.setVisibility(View.GONE);

                dryDateTV.setTextColor(mContext.getResources().getColor(R.color.home_btn_main_color));
                dryDateV.setVisibility(View.VISIBLE);

                break;

            // Closes without reporting, leaving the picked dates in the fields for the next
            // opening.
            case R.id.dry_date_chooser_cancel:
                dismiss();
                break;

            case R.id.dry_date_chooser_done:
                Log.i(TAG, "year1==" + year1 + "year2==" + year2 + "==" + (year2 - year1));

                // Orders by year, then month, then day; a begin of month 2 day 10 and an end of
                // month 1 day 31 in the same year fails at month (2 > 1) and only shows the toast,
                // keeping the dialog open.
                if (year1 > year2
                        || (year1 == year2 && (month1 > month2 || (month1 == month2 && day1 > day2)))) {
                    Log.i(TAG, "结束时间小于开始时间！");
                    ToastUtils.showMessage(mContext, "结束时间小于开始时间！", Toast.LENGTH_SHORT);
                } else {
                    // The dialog closes and isDry turns false before the report. clearCheck drops
                    // any selected preset, and the group callback it fires sends nothing because
                    // of its guard. Then the custom range is reported.
                    dismiss();
                    isDry = false;
                    mRadioGroup.clearCheck();

                    if (mDialogPerformanceListener != null) {
                        mDialogPerformanceListener.onItemStrClick(isDry, beginDate, endDate,time_range);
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
     * show() comes first, so on the first call onCreate and initLayout run before the listener is
     * stored. When one is false, isDry keeps its current value; otherwise it takes dry.
     */
    public void setItemPerfListeners(DialogCompositionPerformanceListener ln,boolean one,boolean dry) {
        show();
        mDialogPerformanceListener = ln;
        Log.i(TAG, "---"+one);
        if(one){
            isDry = dry;
        }

    }

    /**
     * Maps a range code to a radio id and checks it; the year-before and this-week codes have no
     * case, so the group stays as it was.
     */
    private void setChecked(String time_range){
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

    // 日期格式化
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
     * Fills begin and end from DateUtil for the range code in time_range; a code with no matching
     * case leaves both strings unchanged.
     */
    private void setStrucDate(){
        if(time_range.equals("date_yes")){
            beginDate = DateUtil.getLastDay();
            endDate = DateUtil.getLastDay();
        }
        if(time_range.equals("date_lastW")){
            beginDate = DateUtil.getLastWeekMonday(new Date());
            endDate = DateUtil.getLastWeekSunday(new Date());
        }
        if(time_range.equals("date_lastM")){
            beginDate = DateUtil.getFirstDayOfPreviousMonth();
            endDate = DateUtil.getLastDayOfPreviousMonth();
        }
        if(time_range.equals("date_thisM")){
            beginDate = DateUtil.getFirstDayOfCMonth();
            endDate = DateUtil.getLastDayOfCMonth();
        }
        if(time_range.equals("date_thisY")){
            beginDate = DateUtil.getFormatDate(DateUtil.getCurrentYearStartTime());//当年开始日期
            endDate = DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());//当年最后一天
        }
        if(time_range.equals("date_tod")){
            beginDate = DateUtil.getFormatDate(new Date());
            endDate = DateUtil.getFormatDate(new Date());
        }
    }


}
