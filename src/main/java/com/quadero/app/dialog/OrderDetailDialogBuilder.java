/*
 * Dialog for moving an appointment's end time: a title and a 24-hour time picker on the slide-in
 * shell. withParams must run first. It stores the title and the start and end instants and places
 * the picker. Button 2's wrapper rebuilds endTime and titleString from startTime and the picked
 * time, then calls the caller's listener, which reads the two public fields.
 */
package com.quadero.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quadero.app.R;
import com.quadero.app.util.DateUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

/**
 * 调整预约结束时间的对话框。withParams 给出当前的时间文字和开始/结束时间(毫秒);
 * 按钮2(确定)先把选中的结束时间写进 endTime,并把 titleString 改为 "MM月dd日 开始~结束",再执行调用方的事件。
 */
public class OrderDetailDialogBuilder extends SlideInDialog {

	/**
	 * Weak per-context cache, the same scheme as the other builders.
	 */
	private static WeakReference<OrderDetailDialogBuilder> instance;
	private static WeakReference<Context> tmpContext;

	private TextView mTitle;
	private TimePicker mTimePicker;
	private Button mButton1, mButton2;
	/**
	 * Set only by withParams, which replaces 0 with the current time, so the confirm handler
	 * always has a day to build on.
	 */
	private long startTime;
	/** 时间文字,确定后为新的 "MM月dd日 HH:mm~HH:mm" */
	public String titleString;
	/** 结束时间(毫秒),确定后为选中的时间 */
	public long endTime;

	public OrderDetailDialogBuilder(Context context, int theme) {
		super(context, theme);
		init();
	}

	/**
	 * 同一个 context 共用一个对话框,context 变了才重新创建。
	 */
	public static OrderDetailDialogBuilder getInstance(Context context) {
		OrderDetailDialogBuilder dialog = instance == null ? null : instance.get();
		if (dialog == null || !context.equals(tmpContext.get())) {
			dialog = new OrderDetailDialogBuilder(context, R.style.dialog_untran);
			instance = new WeakReference<OrderDetailDialogBuilder>(dialog);
		}
		tmpContext = new WeakReference<Context>(context);
		return dialog;
	}

	private void init() {
		View view = setSlideInContent(R.layout.dialog_order_end_time);
		mTitle = (TextView) view.findViewById(R.id.order_end_time_title);
		mTimePicker = (TimePicker) view.findViewById(R.id.order_end_time_picker);
		mTimePicker.setIs24HourView(true);
		mButton1 = (Button) view.findViewById(R.id.button1);
		mButton2 = (Button) view.findViewById(R.id.button2);
	}

	/**
	 * @param title 当前的时间文字
	 * @param start 开始时间(毫秒),为 0 时按今天算
	 * @param end 结束时间(毫秒),时间选择器从它开始
	 */
	public OrderDetailDialogBuilder withParams(String title, long start, long end) {
		titleString = title;
		startTime = start != 0 ? start : System.currentTimeMillis();
		endTime = end;
		mTitle.setText(title);
		Calendar calendar = Calendar.getInstance();
		// The picker starts at the end time's hour and minute, or at the start's when end is 0.
		calendar.setTimeInMillis(end != 0 ? end : startTime);
		mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		return this;
	}

	public OrderDetailDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public OrderDetailDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	public OrderDetailDialogBuilder setButton2Click(final View.OnClickListener click) {
		mButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 结束时间取开始那一天的选中时分
				Calendar calendar = Calendar.getInstance();
				// Seconds and milliseconds are zeroed. For example, a start at 14:00 with the
				// picker on 15:30 gives endTime at 15:30 that day, and a titleString of the
				// start's month and day followed by "14:00~15:30".
				calendar.setTimeInMillis(startTime);
				calendar.set(Calendar.HOUR_OF_DAY, mTimePicker.getCurrentHour());
				calendar.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				endTime = calendar.getTimeInMillis();
				titleString = DateUtil.getDate("MM月dd日 ", new Date(startTime))
						+ DateUtil.getHHMMTime(startTime) + "~" + DateUtil.getHHMMTime(endTime);
				click.onClick(v);
			}
		});
		return this;
	}
}
