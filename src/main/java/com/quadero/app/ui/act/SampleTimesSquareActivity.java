/*
 * Shows a calendar that runs from one year back to one year ahead of now, with today selected.
 * Each date the user picks appears as a toast.
 */
package com.quadero.app.ui.act;

import android.os.Bundle;
import android.view.View;

import com.quadero.app.R;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.ToastUtils;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 选择日期: 日历显示前后一年, 默认选中今天, 选中的日期以提示显示出来.
 */
public class SampleTimesSquareActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sample_times_square);
		// Both limits come from the current time, so the range moves with the day the screen
		// opens.
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		CalendarPickerView calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
		// The selected date must lie between the two limits, which holds for today.
		calendar.init(lastYear.getTime(), nextYear.getTime()).withSelectedDate(new Date());
		calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			@Override
			public void onDateSelected(Date date) {
				// Shown with a four-digit year and two-digit month and day, joined by dashes.
				ToastUtils.showMessage(SampleTimesSquareActivity.this,
						new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date));
			}

			@Override
			public void onDateUnselected(Date date) {
			}
		});
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.times_square_title);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setPopUpBtnStatus(View.GONE);
		mTitleBar.setTitleBackGround();
	}
}
