/*
 * Adds nothing to CalendarCard: both constructors pass straight through, so layout, month paging
 * and day selection behave the same.
 */
package com.quadero.app.calendarcard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 日期搜索对话框 (DialogDateSearch) 用的日历卡片, 与 {@link CalendarCard} 相同.
 */
public class CalendarCardNew extends CalendarCard {

	public CalendarCardNew(Context context) {
		super(context);
	}

	public CalendarCardNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
