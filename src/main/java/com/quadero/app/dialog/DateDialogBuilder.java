/*
 * Month-picker dialog: a year picker and a month picker inside the shared slide-in shell, with two
 * buttons whose actions the caller supplies. getInstance hands back a cached dialog per context,
 * and the caller then chains withEffect and the button setters before showing it. Button 2's
 * wrapper writes the picked month into paramDate before it runs the caller's listener, so that
 * listener already sees the new value. Button 1 leaves paramDate as it was.
 */
package com.quadero.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.quadero.app.R;
import com.quadero.app.util.DateUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 选择月份(业绩目标)的对话框。按钮2(确定)先把选中的年月写进 paramDate(yyyy-MM),再执行调用方的事件;
 * 按钮1(取消)不改 paramDate。
 */
public class DateDialogBuilder extends SlideInDialog {

	/**
	 * Held weakly so the cache does not keep the dialog or its context alive; a null or cleared
	 * reference makes getInstance build a new dialog.
	 */
	private static WeakReference<DateDialogBuilder> instance;
	private static WeakReference<Context> tmpContext;

	private NumberPicker mYearPicker, mMonthPicker;
	private Button mButton1, mButton2;
	/** 选中的月份 yyyy-MM,初始为当月 */
	public String paramDate = DateUtil.getDate("yyyy-MM", new Date());

	public DateDialogBuilder(Context context, int theme) {
		super(context, theme);
		init();
	}

	/**
	 * 同一个 context 共用一个对话框,context 变了才重新创建。
	 */
	public static DateDialogBuilder getInstance(Context context) {
		// When instance is null, dialog is null and the || short-circuits, so tmpContext is never
		// read before it is first assigned.
		DateDialogBuilder dialog = instance == null ? null : instance.get();
		if (dialog == null || !context.equals(tmpContext.get())) {
			dialog = new DateDialogBuilder(context, R.style.dialog_untran);
			instance = new WeakReference<DateDialogBuilder>(dialog);
		}
		tmpContext = new WeakReference<Context>(context);
		return dialog;
	}

	private void init() {
		View view = setSlideInContent(R.layout.dialog_date_month);
		mYearPicker = (NumberPicker) view.findViewById(R.id.date_dialog_year);
		mMonthPicker = (NumberPicker) view.findViewById(R.id.date_dialog_month);
		mButton1 = (Button) view.findViewById(R.id.button1);
		mButton2 = (Button) view.findViewById(R.id.button2);

		// 可选前十年到明年,默认当前年月
		Calendar now = Calendar.getInstance();
		// The range runs from ten years back to one year ahead, twelve values in all.
		mYearPicker.setMinValue(now.get(Calendar.YEAR) - 10);
		mYearPicker.setMaxValue(now.get(Calendar.YEAR) + 1);
		mYearPicker.setValue(now.get(Calendar.YEAR));
		mMonthPicker.setMinValue(1);
		mMonthPicker.setMaxValue(12);
		// Calendar months run 0 to 11, so adding 1 fits the 1 to 12 picker range; January (0)
		// shows as 1.
		mMonthPicker.setValue(now.get(Calendar.MONTH) + 1);
	}

	public DateDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public DateDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	public DateDialogBuilder setButton2Click(final View.OnClickListener click) {
		mButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The month is zero-padded, so month 3 gives "<year>-03", the same yyyy-MM shape
				// as the initial value.
				paramDate = String.format(Locale.US, "%d-%02d", mYearPicker.getValue(), mMonthPicker.getValue());
				click.onClick(v);
			}
		});
		return this;
	}
}
