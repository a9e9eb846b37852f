/*
 * Lets the user pick a start and an end date with two date pickers and hands both back to a
 * listener as yyyy-MM-dd strings. onCreate inflates the layout and calls initEvents. initEvents
 * seeds both dates with today and wires each picker's change callback to keep a formatted string
 * and its year/month/day fields in step. onClick dismisses on taps of the top, center or left
 * views or on cancel. On done it checks that the end is not before the start and that the span is
 * at most one year before calling the listener. setItemListeners shows the dialog and registers
 * the listener that receives the pair.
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
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.quadero.app.R;
import com.quadero.app.domain.ItemsDetail;
import com.quadero.app.util.ToastUtils;

import java.util.Calendar;
import java.util.Locale;

public class DialogPer extends WMBaseDialog implements View.OnClickListener{
	private static final String TAG = "DialogPer";
	private AsyncHttpClient client;
	private DialogPerListener mDialogBottomItemStrIDsListener = null;
	private Context  mC;
	private Button mB;
	private RelativeLayout mLinearLayout;
	private Button mButton;
	DatePicker mDatePicker;
	DatePicker nDatePicker;
	private Button nButton;
	private LinearLayout mLinear;
	private LinearLayout nLinear;
	/**
	 * Formatted start and end dates, kept equal to formatDate of the matching year/month/day
	 * fields by the picker callbacks; these strings are what the listener receives.
	 */
	private String dataStr1;
	private String dataStr2;
	/**
	 * Start date parts with a 1-based month, which the done check compares; year2/month2/day2 hold
	 * the end date the same way.
	 */
	private int year1;
	private int month1;
	private int day1;
	private int year2;
	private int month2;
	private int day2;
	public DialogPer(Context context) {
		super(context);
		this.mC = context;
	}

	public DialogPer(Context context, int theme) {
		super(context, theme);
		this.mC = context;
	}

	public DialogPer(Context context, boolean cancelable,
							 DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mC = context;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.dialog_per_top:
				dismiss();
				break;
			case R.id.dialog_per_center:
				dismiss();
				break;
			case R.id.left_relat:
				dismiss();
				break;
			case R.id.custom_date_chooser_cancel:
				dismiss();
				break;
			case R.id.custom_date_chooser_done:
				// Checks the year first, then the month and day. Example: start 2023-03-10 with
				// end 2024-03-10 reaches the one-year branch with equal months and day1 not below
				// day2, so it is accepted. End 2024-04-01 has month1 < month2 and is rejected as
				// longer than a year.
				Log.i(TAG, "year1=="+year1+"year2=="+year2+"=="+(year2-year1));
				if (year1 > year2) {
					Log.i(TAG, "结束时间小于开始时间！");
					ToastUtils.showMessage(mContext, "结束时间小于开始时间！", 0);
				}else if(year2-year1 > 1){
					Log.i(TAG, "至多只能查一年内的！");
					ToastUtils.showMessage(mContext, "至多只能查一年内的！", 0);
				}else if (year2-year1 == 1) {
					if (month1 < month2) {
						ToastUtils.showMessage(mContext, "至多只能查一年内的！", 0);
					}else if (month1 == month2 && day1 < day2) {
						ToastUtils.showMessage(mContext, "至多只能查一年内的！", 0);
					}else {
						dismiss();
						mDialogBottomItemStrIDsListener.onItemClick(dataStr1, dataStr2);
					}
				}else if (month1 > month2 || (month1 == month2 && day1 > day2)) {
					Log.i(TAG, "结束时间小于开始时间！");
					ToastUtils.showMessage(mContext, "结束时间小于开始时间！", 0);
				}else {
					dismiss();
					mDialogBottomItemStrIDsListener.onItemClick(dataStr1, dataStr2);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_per);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setWindowAnimations(R.style.dialog_right);
		mDatePicker = (DatePicker) findViewById(R.id.custom_date_chooser_from);
		nDatePicker = (DatePicker) findViewById(R.id.custom_date_chooser_to);
		mLinearLayout = (RelativeLayout) findViewById(R.id.left_relat);
		mButton = (Button) findViewById(R.id.custom_date_chooser_cancel);
		nButton = (Button) findViewById(R.id.custom_date_chooser_done);
		mLinear = (LinearLayout) findViewById(R.id.dialog_per_top);
		nLinear = (LinearLayout) findViewById(R.id.dialog_per_center);
		initEvents();
	}
	/**
	 * show() runs first, which on the first show triggers onCreate and seeds both dates with
	 * today. Later shows keep the dates from the previous use, because onCreate does not run
	 * again.
	 */
	public void setItemListeners(DialogPerListener listener) {
		show();
		this.mDialogBottomItemStrIDsListener = listener;
	}
	
    private void initEvents() {
        // Calendar.MONTH is 0-based: the pickers take it as is, while the stored fields and
        // strings use month + 1.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);        
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        dataStr1 = formatDate(year, month + 1, day);
        dataStr2 = formatDate(year, month + 1, day);
        year1 = year;
        month1 = month+1;
        day1 = day;
        year2 = year;
        month2 = month+1;
        day2 = day;
        mDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                // DatePicker reports a 0-based month; shifting it keeps month1 on the same 1-based
                // scale as the initial values and the done check.
                final int month = monthOfYear + 1;
                // 更改监听
                dataStr1 = formatDate(year, month, dayOfMonth);
                year1 = year;
                month1 = month;
                day1 = dayOfMonth;
            }
        });
        
        nDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                final int month = monthOfYear + 1;
                // 更改监听
                dataStr2 = formatDate(year, month, dayOfMonth);
                year2 = year;
                month2 = month;
                day2 = dayOfMonth;
            }
        });
        mLinearLayout.setOnClickListener(this);
        mButton.setOnClickListener(this);
        nButton.setOnClickListener(this);
        mLinear.setOnClickListener(this);
        nLinear.setOnClickListener(this);
    }
	
	/**
	 * Builds yyyy-MM-dd, zero-padding a single-digit month or day. For example, formatDate(2024,
	 * 3, 7) gives "2024-03-07" and formatDate(2024, 11, 25) gives "2024-11-25". The month passed
	 * in must already be 1-based.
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

	public interface DialogBottomItemStrIDsListener {
		void onItemStrClick(ItemsDetail str);
	}

	public interface DialogPerListener {
		void onItemClick(String item1, String item2);
	}
}
