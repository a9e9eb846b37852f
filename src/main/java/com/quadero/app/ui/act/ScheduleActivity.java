/*
 * Shows a weekly schedule built only from intent extras. For each day, a true flag shows "<Begin>
 * - <End>" from that day's keys, and a missing or false flag shows the rest text. Both monthly
 * rest counts are read as strings and put into the same format resource.
 */
package com.quadero.app.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.ui.SwipeBackActivity;

/**
 * 我的排班: 一周七天的上班时间(不上班的显示休息)与上月、本月的休息天数.
 * 打开者把排班放在extras里: "one"~"seven"(周一~周日)是否上班, "oneBegin"/"oneEnd"等为当天的上下班时间,
 * "lastMonthRestDays"/"thisMonthRestDays"为休息天数.
 */
public class ScheduleActivity extends SwipeBackActivity {

	/**
	 * Runs in parallel with HOURS_IDS in Monday-to-Sunday order; the loop indexes both by
	 * position, so the two arrays must have the same length and order.
	 */
	private static final String[] DAYS = { "one", "two", "three", "four", "five", "six", "seven" };
	private static final int[] HOURS_IDS = { R.id.schedule_hours_one, R.id.schedule_hours_two,
			R.id.schedule_hours_three, R.id.schedule_hours_four, R.id.schedule_hours_five,
			R.id.schedule_hours_six, R.id.schedule_hours_seven };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_schedule);
		Intent intent = getIntent();
		for (int i = 0; i < DAYS.length; i++) {
			TextView hours = (TextView) findViewById(HOURS_IDS[i]);
			if (intent.getBooleanExtra(DAYS[i], false)) {
				// Keys are built from the day name, for example "three" plus "Begin" and "End" for
				// Wednesday.
				hours.setText(intent.getStringExtra(DAYS[i] + "Begin") + " - " + intent.getStringExtra(DAYS[i] + "End"));
			} else {
				hours.setText(R.string.schedule_rest);
			}
		}
		((TextView) findViewById(R.id.schedule_last_month_rest)).setText(
				getString(R.string.schedule_rest_days, intent.getStringExtra("lastMonthRestDays")));
		((TextView) findViewById(R.id.schedule_this_month_rest)).setText(
				getString(R.string.schedule_rest_days, intent.getStringExtra("thisMonthRestDays")));
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.schedule_title);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setPopUpBtnStatus(View.GONE);
		mTitleBar.setTitleBackGround();
	}
}
