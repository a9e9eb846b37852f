/*
 * Bottom-anchored dialog for adjusting an appointment, with a date picker and two 24-hour time
 * pickers for begin and end. setItemPerfListeners shows it, stores both listeners and positions
 * the pickers. Confirm dismisses and hands both times as "HH:mm", plus the picked date, to the
 * time listener. The cancel button, the back key and outside taps all go through the cancel
 * listener to the dismiss listener. The pickers exist only after onCreate, which runs on the first
 * show.
 */
package com.quadero.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.quadero.app.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 调整预约时间的底部对话框: 日期 + 开始时间 + 结束时间。
 * 确定时关闭并回调 DialogOrderTimeListener.onItemStrClick("HH:mm", "HH:mm", 所选日期);
 * 取消、返回键或点框外时回调 DialogDismissListener.onItemClick()。
 */
public class DialogOrderDetailTime extends WMBaseDialog implements View.OnClickListener {

	private DatePicker datePicker;
	private TimePicker beginPicker, endPicker;
	private DialogOrderTimeListener mDialogOrderTimeListener = null;
	private DialogDismissListener mDialogDismissListener = null;

	public DialogOrderDetailTime(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_order_detail_time);
		setGravity(Gravity.BOTTOM);
		// Full width but only as tall as its content, so with bottom gravity the dialog sits at
		// the foot of the screen.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
		datePicker = (DatePicker) findViewById(R.id.order_time_date);
		beginPicker = (TimePicker) findViewById(R.id.order_time_begin);
		endPicker = (TimePicker) findViewById(R.id.order_time_end);
		beginPicker.setIs24HourView(true);
		endPicker.setIs24HourView(true);
		findViewById(R.id.order_time_cancel).setOnClickListener(this);
		findViewById(R.id.order_time_confirm).setOnClickListener(this);
		// dismiss() on confirm does not fire this listener; only the cancellation paths do: the
		// cancel button, the back key and an outside touch.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mDialogDismissListener.onItemClick();
			}
		});
	}

	/**
	 * 显示对话框,选择器停在给出的日期和时间上(日期为 null 时用今天,时间为 null 时保持原样)。
	 *
	 * @param beginTime 开始时间 HH:mm
	 * @param endTime 结束时间 HH:mm
	 */
	public void setItemPerfListeners(DialogOrderTimeListener orderTimeListener, DialogDismissListener dismissListener,
			Date date, String beginTime, String endTime) {
		// show() must come first, because on the first call it runs onCreate, which looks up the
		// pickers used just below.
		show();
		mDialogOrderTimeListener = orderTimeListener;
		mDialogDismissListener = dismissListener;
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		// DatePicker months are zero-based like Calendar.MONTH, so the value passes through
		// unchanged.
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		setTime(beginPicker, beginTime);
		setTime(endPicker, endTime);
	}

	/**
	 * Splits "HH:mm" on the colon, so "09:30" gives hour 9 and minute 30; a null time keeps the
	 * picker's current value.
	 */
	private void setTime(TimePicker picker, String time) {
		if (time != null) {
			String[] parts = time.split(":");
			picker.setCurrentHour(Integer.parseInt(parts[0]));
			picker.setCurrentMinute(Integer.parseInt(parts[1]));
		}
	}

	private String getTime(TimePicker picker) {
		// Pads both parts to two digits, so hour 9 and minute 5 give "09:05".
		return String.format(Locale.US, "%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_time_cancel:
			cancel();
			break;
		case R.id.order_time_confirm:
			dismiss();
			// Builds the date at local midnight of the picked day; the month stays zero-based, as
			// GregorianCalendar expects.
			Date date = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth()).getTime();
			mDialogOrderTimeListener.onItemStrClick(getTime(beginPicker), getTime(endPicker), date);
			break;
		default:
			break;
		}
	}

	/**
	 * 选定时间的回调
	 */
	public interface DialogOrderTimeListener {
		void onItemStrClick(String beginTime, String endTime, Date date);
	}

	/**
	 * 未选时间就关闭的回调
	 */
	public interface DialogDismissListener {
		void onItemClick();
	}
}
