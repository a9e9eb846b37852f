/*
 * Shows one month as a 6 by 7 grid of day cells under a title and a row of weekday labels. Every
 * redraw goes through updateCells, which reads mMonth, kept at day 1, and refills each cell's
 * number, CardGridItem tag, visibility and checked state. The prev and next buttons shift mMonth
 * by one month; a cell click moves mSelected, redraws, then calls the listener.
 */
package com.quadero.app.calendarcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadero.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日历卡片: 标题栏可切换上/下月, 下面是一个月的日期格子 (周日开头, 6 行 7 列).
 * 初始显示本月并选中今天; 点击某天时选中它并回调 {@link OnCellItemClick}.
 */
public class CalendarCard extends LinearLayout {

	private TextView mTitle;
	private final List<CheckableLayout> mCells = new ArrayList<CheckableLayout>();
	/** 显示的月份 (1 号) */
	private final Calendar mMonth = Calendar.getInstance();
	/** 选中的日期 */
	private Calendar mSelected = Calendar.getInstance();
	private OnCellItemClick mOnCellItemClick;

	public CalendarCard(Context context) {
		super(context);
		init(context);
	}

	public CalendarCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.calendar_card, this, true);
		mTitle = (TextView) findViewById(R.id.calendar_card_title);
		findViewById(R.id.calendar_card_prev).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMonth.add(Calendar.MONTH, -1);
				updateCells();
			}
		});
		findViewById(R.id.calendar_card_next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMonth.add(Calendar.MONTH, 1);
				updateCells();
			}
		});

		LinearLayout week = (LinearLayout) findViewById(R.id.calendar_card_week);
		for (String name : getResources().getStringArray(R.array.calendar_card_weekdays)) {
			TextView label = new TextView(context);
			label.setGravity(Gravity.CENTER);
			label.setText(name);
			week.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}

		OnClickListener cellClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				CardGridItem item = (CardGridItem) v.getTag();
				// mSelected changes before the redraw, so the clicked cell is already checked when
				// the listener runs.
				mSelected = item.getDate();
				updateCells();
				if (mOnCellItemClick != null) {
					mOnCellItemClick.onCellClick(v, item);
				}
			}
		};
		LinearLayout days = (LinearLayout) findViewById(R.id.calendar_card_days);
		for (int r = 0; r < 6; r++) {
			LinearLayout row = new LinearLayout(context);
			days.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			for (int c = 0; c < 7; c++) {
				CheckableLayout cell = (CheckableLayout) inflater.inflate(R.layout.calendar_card_cell, row, false);
				cell.setOnClickListener(cellClick);
				row.addView(cell);
				mCells.add(cell);
			}
		}

		// Must precede the first updateCells, whose column offset is only right when mMonth is day
		// 1. Day 1 also keeps month steps from clamping, as stepping from the 31st into a 30-day
		// month would.
		mMonth.set(Calendar.DAY_OF_MONTH, 1);
		updateCells();
	}

	public void setOnCellItemClick(OnCellItemClick onCellItemClick) {
		mOnCellItemClick = onCellItemClick;
	}

	/** 按 mMonth 重新填写标题和各个格子; 不属于本月的格子不显示 */
	private void updateCells() {
		mTitle.setText(new SimpleDateFormat(getContext().getString(R.string.calendar_card_title_format),
				Locale.getDefault()).format(mMonth.getTime()));
		// Column of day 1, Sunday being 0. For a 30-day month starting on Wednesday, offset is 3:
		// cells 0 to 2 stay hidden, cell 3 shows day 1 and cells 33 to 41 fall past max. With
		// offset at most 6 and max at most 31, the 42 cells always hold the month.
		int offset = mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int max = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < mCells.size(); i++) {
			CheckableLayout cell = mCells.get(i);
			int day = i - offset + 1;
			if (day < 1 || day > max) {
				cell.setVisibility(INVISIBLE);
				cell.setTag(null);
				continue;
			}
			Calendar date = (Calendar) mMonth.clone();
			date.set(Calendar.DAY_OF_MONTH, day);
			cell.setTag(new CardGridItem(date));
			cell.setVisibility(VISIBLE);
			// Only year and day of year are compared, so the time of day in mSelected is ignored.
			cell.setChecked(date.get(Calendar.YEAR) == mSelected.get(Calendar.YEAR)
					&& date.get(Calendar.DAY_OF_YEAR) == mSelected.get(Calendar.DAY_OF_YEAR));
			((TextView) cell.findViewById(R.id.calendar_card_cell_day)).setText(String.valueOf(day));
		}
	}

}
