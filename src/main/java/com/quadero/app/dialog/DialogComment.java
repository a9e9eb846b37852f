/*
 * Offers preset date ranges as radio buttons. Checking one computes a begin and end string through
 * DateUtil and stores them in beginDate and endDate. It then passes them to the
 * DialogCommentListener and dismisses the dialog. setItemPerfListeners shows the dialog and
 * registers that listener, and the ranges are only computed when the user checks a button. The
 * header and back views close the dialog without a callback.
 */
package com.quadero.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.quadero.app.R;
import com.quadero.app.util.DateUtil;

import java.util.Date;
import java.util.List;

public class DialogComment extends WMBaseDialog implements View.OnClickListener {

    private static final String TAG = "DialogComment";
    private List<String> itemStrs;
    private List<Integer> itemStrIds;
    private RelativeLayout backLayout;
    private LinearLayout headerLayout;
    private RadioGroup mRadioGroup;
    private DialogCommentListener mDialogCommentListener = null;
    /**
     * Range from the most recent selection, null until a button is checked. Its format is whatever
     * the DateUtil call for that preset returns.
     */
    public String beginDate;
    public String endDate;


    private Context dialogContext;

    public DialogComment(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.dialogContext = context;
    }

    public DialogComment(Context context, int themeResId) {
        super(context, themeResId);
        this.dialogContext = context;
    }

    public DialogComment(Context context) {
        super(context);
        this.dialogContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The dialog_right style supplies the window's enter and exit animations.
        setWindowAnimations(R.style.dialog_right);
        initLayout();

    }

    @Override
    protected void initLayout() {
        super.initLayout();
        backLayout = (RelativeLayout) findViewById(R.id.result_re_back);
        backLayout.setOnClickListener(this);
        headerLayout = (LinearLayout) findViewById(R.id.dialog_timeline_header);
        headerLayout.setOnClickListener(this);
        mRadioGroup = (RadioGroup) findViewById(R.id.comment_radiogroup);

        // RadioGroup fires this only when the checked button changes, so tapping the preset that
        // is already checked produces no callback. A cleared group yields -1, which matches no
        // branch. At most one branch runs per event, and each one sets the fields, notifies the
        // listener, then dismisses.
        mRadioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int radioButtonId = group.getCheckedRadioButtonId();
                        if (radioButtonId == R.id.comment_year_btn) {
                            // Year boundaries come back as time values and are turned into strings
                            // with getFormatDate.
                            beginDate = DateUtil.getFormatDate(DateUtil.getCurrentYearStartTime());
                            endDate = DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
                            if (mDialogCommentListener != null) {
                                mDialogCommentListener.onItemStrClick(beginDate,endDate);
                            }
                            dismiss();
                        }
                        if (radioButtonId == R.id.comment_quarter_btn) {
                            beginDate = DateUtil.getFormatDate(DateUtil.getCurrentQuarterStartTime());
                            endDate = DateUtil.getFormatDate(DateUtil.getCurrentQuarterEndTime());
                            if (mDialogCommentListener != null) {
                                mDialogCommentListener.onItemStrClick(beginDate,endDate);
                            }
                            dismiss();
                        }
                        if (radioButtonId == R.id.comment_lastMonth_btn) {
                            // The month helpers already return formatted strings, so no
                            // getFormatDate step is needed.
                            beginDate = DateUtil.getFirstDayOfPreviousMonth();
                            endDate = DateUtil.getLastDayOfPreviousMonth();
                            if (mDialogCommentListener != null) {
                                mDialogCommentListener.onItemStrClick(beginDate,endDate);
                            }
                            dismiss();
                        }
                        if (radioButtonId == R.id.comment_thisMonth_btn) {
                            beginDate = DateUtil.getFirstDayOfCMonth();
                            endDate = DateUtil.getLastDayOfCMonth();
                            if (mDialogCommentListener != null) {
                                mDialogCommentListener.onItemStrClick(beginDate,endDate);
                            }
                            dismiss();
                        }
                        if (radioButtonId == R.id.comment_lastWeek_btn) {
                            // new Date() is evaluated separately for the begin and the end value.
                            beginDate = DateUtil.getLastWeekMonday(new Date());
                            endDate = DateUtil.getLastWeekSunday(new Date());
                            if (mDialogCommentListener != null) {
                                mDialogCommentListener.onItemStrClick(beginDate,endDate);
                            }
                            dismiss();
                        }
                        if (radioButtonId == R.id.comment_thisWeek_btn) {
                            beginDate = DateUtil.getThisWeekMonday(new Date());
                            endDate = DateUtil.getThisWeekSunday(new Date());
                            if (mDialogCommentListener != null) {
                                mDialogCommentListener.onItemStrClick(beginDate,endDate);
                            }
                            dismiss();
                        }
                        if (radioButtonId == R.id.comment_last_year_btn) {
                            // The year string is parsed and reduced by one, so "N" selects year
                            // N-1. A non-numeric string throws NumberFormatException inside the
                            // listener.
                            int year = Integer.parseInt(DateUtil.getThisYear())-1;
                            beginDate = DateUtil.getFormatDate(DateUtil.getFirstDayOfYear(year));
                            endDate = DateUtil.getFormatDate(DateUtil.getLastDayOfYear(year));
                            if (mDialogCommentListener != null) {
                                mDialogCommentListener.onItemStrClick(beginDate,endDate);
                            }
                            dismiss();
                        }
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        // The header and back layout are the only views registered with this listener in
        // initLayout.
        switch (v.getId()) {
            case R.id.dialog_timeline_header:
                dismiss();
                break;
            case R.id.result_re_back:
                dismiss();
                break;
            case R.id.result_re_back_image:
                dismiss();
                break;
        }
    }

    /**
     * show() runs before the listener is stored, so onCreate has wired the radio group before any
     * selection can occur.
     */
    public void setItemPerfListeners(DialogCommentListener dialogCommentListener) {
        show();
        this.mDialogCommentListener = dialogCommentListener;
    }

    public interface DialogBottomItemListener {
        void onItemClick(int position);
    }

    public interface DialogCommentListener {
        void onItemStrClick(String beginDate,String endDate);
    }

    /**
     * Each known tag maps to one button id, and unknown tags check nothing. tag must be non-null
     * because equals is called on it. check() runs the checked-change listener above, so a
     * matching id would notify the listener and dismiss the dialog.
     */
    private void setChecked(String tag) {
        if (tag.equals("date_thisY")) {
            mRadioGroup.check(R.id.results_btn_1);
        }
        if (tag.equals("date_thisM")) {
            mRadioGroup.check(R.id.results_btn_2);
        }
        if (tag.equals("date_lastM")) {
            mRadioGroup.check(R.id.results_btn_3);
        }
        if (tag.equals("date_lastW")) {
            mRadioGroup.check(R.id.results_btn_4);
        }
        if (tag.equals("date_yes")) {
            mRadioGroup.check(R.id.results_btn_5);
        }
        if (tag.equals("date_tod")) {
            mRadioGroup.check(R.id.results_btn_6);
        }
    }
    /**
     * Builds "year-month-day" with month and day padded to two digits, so (y, 3, 7) gives
     * "y-03-07" and (y, 11, 25) gives "y-11-25". Any value below 10, including zero or negatives,
     * gets a leading "0". The year is appended unpadded.
     */
    private String formatDate(int year, int month, int day) {
        StringBuilder builderBeginDate = new StringBuilder();
        builderBeginDate.append(year);
        builderBeginDate.append("-");
        if (month < 10) {
            builderBeginDate.append("0");
        }
        builderBeginDate.append(month);
        builderBeginDate.append("-");
        if (day < 10) {
            builderBeginDate.append("0");
        }
        builderBeginDate.append(day);
        return builderBeginDate.toString();
    }

}
