/*
 * A right-side dialog where the user picks a staff member from a list, a preset time range from a
 * radio group, or a custom begin/end date pair, and each pick is reported to a MembersItemListener
 * before the dialog closes. The fields indexs, indexName, time_range, isCustomDate, beginDate and
 * endDate persist between picks, so every callback carries the newest value of the changed choice
 * together with the last values of the others. setItemPerfListeners calls show() before it touches
 * the lists and adapter, because those are created in initLayout, which onCreate runs on first
 * show. Three tab-like headers switch which panel (dates, members, custom dates) is visible.
 */
package com.quadero.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.quadero.app.R;
import com.quadero.app.domain.Members;
import com.quadero.app.ui.adapter.DialogRAdapter;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DialogPerformanceRankings extends WMBaseDialog implements
		View.OnClickListener {
	private static final String TAG = "DialogPerformanceRankings";
	private LinearLayout mLinearLayout;
	private ListView listView;
	private List<String> itemStrs;
	private List<Integer> itemStrIds;
	private boolean isFirst = true;
	private DialogRAdapter mAdapter;
	/**
	 * Staff id of the last picked member, or the mIndexName given to setItemPerfListeners; stays
	 * null until one of these sets it, and null is then passed to the listener.
	 */
	private String indexs;
	/**
	 * Defaults sent with every callback until a member or preset range replaces them.
	 */
	private String indexName = "实销";
	private String time_range = "date_thisM";
	private List<Members> membersList;
	private Members paramMember;
	// 显示日期indexs
	private LinearLayout dateContentLinearLayout;
	// 显示指标indexs
	private LinearLayout indexContentLinearLayout;
	// 时间选择
	private LinearLayout dateLinearLayout;
	private LinearLayout indexLinearLayout;

	// 将日期单位化，便于传回参数
	DatePicker beginDatePicker;
	DatePicker endDatePicker;
	/**
	 * Dates in yyyy-MM-dd form that are sent to the listener; the int fields below keep the same
	 * dates with 1-based months so the done button can compare them numerically.
	 */
	private String beginDate;
	private String endDate;
	// 比较大小
	private int year1;
	private int month1;
	private int day1;
	private int year2;
	private int month2;
	private int day2;
	//自定义
	private LinearLayout dryDateContentLinearLayout;
	private LinearLayout customDatelayout;
	// 取消、完成
	private Button cancelButton;
	private Button saveButton;
	//RadioGroup
	private RadioGroup mRadioGroup;

	// 当设置时间后点击确定
	private boolean isCustomDate;
	/**
	 * When null, picks still update the fields and dismiss the dialog but report nothing.
	 */
	private MembersItemListener mMemebersItemListener = null;

	private RelativeLayout resultBackLayout;
	private ImageView resultBackImage;
	private Context context;
	public DialogPerformanceRankings(Context context) {
		super(context);
		this.context = context;
	}

	public DialogPerformanceRankings(Context context, int theme) {
		super(context, theme);
		this.context = context;

	}

	public DialogPerformanceRankings(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	/**
	 * initLayout must follow setContentView, since every findViewById in it relies on the inflated
	 * layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_performance_rankings);
		this.getWindow().clearFlags(
				android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		this.setWindowAnimations(R.style.dialog_right);
		initLayout();
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		resultBackLayout=(RelativeLayout)findViewById(R.id.result_re_back);
		resultBackImage=(ImageView)findViewById(R.id.result_re_back_image);
		resultBackLayout.setOnClickListener(this);
		resultBackImage.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.dialog_lv);
		mLinearLayout = (LinearLayout) findViewById(R.id.dialog_timeline_header);
		mLinearLayout.setOnClickListener(this);

		// 当显示日期的时候
		dateContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_date);
		dateLinearLayout = (LinearLayout) findViewById(R.id.result_period);
		dateLinearLayout.setOnClickListener(this);
		// 当显示指标的时候
		indexLinearLayout = (LinearLayout) findViewById(R.id.result_indexs);
		indexLinearLayout.setOnClickListener(this);
		indexContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_indexs);
		
		
		mRadioGroup =(RadioGroup) this.findViewById(R.id.ranking_radiogroup);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Each preset branch sets time_range, clears isCustomDate, reports the current
				// member and dates with it, and dismisses; an id of -1 matches no branch and does
				// nothing.
				int id = arg0.getCheckedRadioButtonId();
				// clearCheck() first reports the button it unchecks; only a checked one is a pick.
				if (id != -1 && !((RadioButton) arg0.findViewById(id)).isChecked()) return;
				if (id == R.id.ranking_thisYear_btn) {
					time_range = "date_thisY";
					isCustomDate = false;
					if (mMemebersItemListener != null) {
						mMemebersItemListener.onItemClick(indexs, indexName,
								time_range, isCustomDate, beginDate, endDate);
					}
					dismiss();
				}
				if (id == R.id.ranking_thisMonth_btn) {
					time_range = "date_thisM";
					isCustomDate = false;
					if (mMemebersItemListener != null) {
						mMemebersItemListener.onItemClick(indexs, indexName,
								time_range, isCustomDate, beginDate, endDate);
					}

					dismiss();

				}
				if (id == R.id.ranking_lastMonth_btn) {
					time_range = "date_lastM";
					isCustomDate = false;
					if (mMemebersItemListener != null) {
						mMemebersItemListener.onItemClick(indexs, indexName,
								time_range, isCustomDate, beginDate, endDate);
					}

					dismiss();

				}
				if (id == R.id.ranking_lastWeek_btn) {
					time_range = "date_lastW";
					isCustomDate = false;
					
					if (mMemebersItemListener != null) {
						mMemebersItemListener.onItemClick(indexs, indexName,
								time_range, isCustomDate, beginDate, endDate);
					}

					dismiss();

				}
				if (id == R.id.ranking_yesteday_btn) {
					time_range = "date_yes";
					isCustomDate = false;
					
					if (mMemebersItemListener != null) {
						mMemebersItemListener.onItemClick(indexs, indexName,
								time_range, isCustomDate, beginDate, endDate);
					}

					dismiss();

				}
				if (id == R.id.ranking_today_btn) {
					time_range = "date_tod";
					isCustomDate = false;
					
					if (mMemebersItemListener != null) {
						mMemebersItemListener.onItemClick(indexs, indexName,
								time_range, isCustomDate, beginDate, endDate);
					}

					dismiss();
				}
				if (id == R.id.ranking_thisWeek_btn) {
					time_range = "date_thisW";
					isCustomDate = false;
					if (mMemebersItemListener != null) {
						mMemebersItemListener.onItemClick(indexs, indexName,
								time_range, isCustomDate, beginDate, endDate);
					}

					dismiss();

				}
				if (id == R.id.ranking_lastYear_btn) {
					time_range = "date_lastY";
					isCustomDate = false;
					if (mMemebersItemListener != null) {
						mMemebersItemListener.onItemClick(indexs, indexName,
								time_range, isCustomDate, beginDate, endDate);
					}

					dismiss();

				}
			}
		});
		
		

		// Created here rather than at declaration, so setItemPerfListeners depends on onCreate
		// having run first.
		itemStrs = new ArrayList<String>();
		itemStrIds = new ArrayList<Integer>();
		membersList = new ArrayList<Members>();
		mAdapter = new DialogRAdapter(mContext, membersList);
		listView.setAdapter(mAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

				// The clicked row position indexes membersList directly, so the adapter rows must
				// follow the order of this list.
				paramMember = membersList.get(position);

					// A null entry skips the callback but still dismisses, so the previous member
					// choice is kept.
					if (paramMember != null) {
						indexs = paramMember.getStaffId();
						indexName = paramMember.getDisplayName();
						if (mMemebersItemListener != null) {
							mMemebersItemListener.onItemClick(indexs, indexName,
									time_range, isCustomDate, beginDate, endDate);
						}
					}

					dismiss();

				}
			});

		dryDateContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_dry_date);
		// 选择时间
		customDatelayout = (LinearLayout) findViewById(R.id.result_custom_layout);
		customDatelayout.setOnClickListener(this);
		// 选择时间
		beginDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_from);
		endDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_to);
		// 取消、完成
		cancelButton = (Button) findViewById(R.id.dry_date_chooser_cancel);
		saveButton = (Button) findViewById(R.id.dry_date_chooser_done);

		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// 默认显示当前日期
		Calendar c = Calendar.getInstance(Locale.CHINA);
		// Calendar months are 0-based, which matches DatePicker, so the raw month feeds init below
		// and month + 1 feeds the strings and compare fields.
		int year = c.get(Calendar.YEAR); // 获取年份
		int month = c.get(Calendar.MONTH); // 获取月份
		int day = c.get(Calendar.DAY_OF_MONTH); // 获取日期

		// 初始化时间(为month+1，即实际需要的月份）
		beginDate = formatDate(year, month + 1, day);
		endDate = formatDate(year, month + 1, day);

		// 比较大小
		year1 = year;
		// Begin and end both start at today, so pressing done with untouched pickers passes the
		// check and sends today as both dates.
		month1 = month + 1;
		day1 = day;

		year2 = year;
		month2 = month + 1;
		day2 = day;

		// Each listener adds 1 to the 0-based monthOfYear, keeping beginDate and the
		// year1/month1/day1 fields in step with what the picker shows.
		beginDatePicker.init(year, month, day,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year_s,
							int monthOfYear, int dayOfMonth) {
						beginDate = formatDate(year_s, monthOfYear + 1,

								dayOfMonth);

						// 比较大小
						year1 = year_s;
						month1 = monthOfYear + 1;
						day1 = dayOfMonth;
					}
				});

		endDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year_s,
					int monthOfYear, int dayOfMonth) {

				// Same conversion as the begin picker, feeding endDate and the year2/month2/day2
				// fields used by the done check.
				endDate = formatDate(year_s, monthOfYear + 1,

				dayOfMonth);

				year2 = year_s;
				month2 = monthOfYear + 1;
				day2 = dayOfMonth;

			}
		});
	}

	@Override
	public void onClick(View arg0) {
		// The three header ids each leave exactly one content panel visible and give only their
		// own header the pressed background; the other cases close the dialog or submit custom
		// dates.
		switch (arg0.getId()) {
		case R.id.dialog_timeline_header:
			this.dismiss();
			break;
		// 日期和指标的变化
		case R.id.result_period:
			// Showing the date panel also hides the custom picker panel and resets its header, so
			// only one panel is shown at a time.
			dateContentLinearLayout.setVisibility(View.VISIBLE);
			indexContentLinearLayout.setVisibility(View.GONE);
			dateLinearLayout.setBackgroundResource(R.drawable.result_btn_press);
			indexLinearLayout
					.setBackgroundResource(R.drawable.result_btn_normal);

			dryDateContentLinearLayout.setVisibility(View.GONE);
			customDatelayout.setBackgroundResource(R.drawable.result_btn_normal);
			break;
		case R.id.result_indexs:
			dateContentLinearLayout.setVisibility(View.GONE);
			indexContentLinearLayout.setVisibility(View.VISIBLE);
			dateLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			indexLinearLayout
					.setBackgroundResource(R.drawable.result_btn_press);
			dryDateContentLinearLayout.setVisibility(View.GONE);
			customDatelayout.setBackgroundResource(R.drawable.result_btn_normal);

			break;
		// 自定义时间
		case R.id.result_custom_layout:
			// Switches to the begin/end pickers; nothing is reported until the done button is
			// pressed.
			dateContentLinearLayout.setVisibility(View.GONE);
			indexContentLinearLayout.setVisibility(View.GONE);
			dateLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			indexLinearLayout
					.setBackgroundResource(R.drawable.result_btn_normal);

			dryDateContentLinearLayout.setVisibility(View.VISIBLE);
			customDatelayout.setBackgroundResource(R.drawable.result_btn_press);

			break;
		// 自定义下的取消
		case R.id.dry_date_chooser_cancel:
			// Cancel only closes the dialog; values already set on the pickers stay in the fields
			// for the next opening.
			this.dismiss();
			break;
		case R.id.result_re_back:
			this.dismiss();
			break;
		case R.id.result_re_back_image:
			dismiss();
			break;
		// 自定义下的完成
		case R.id.dry_date_chooser_done:
			// 结束日期不能早于开始日期
			Log.i(TAG, "year1==" + year1 + "year2==" + year2 + "=="
					+ (year2 - year1));

			// Compares year, then month, then day, returning at the first field where begin is
			// later; for example begin month 5 and end month 3 in the same year stops at the month
			// test, while equal dates pass all three.
			if (year1 > year2) {
				Log.i(TAG, "结束时间小于开始时间！");
				ToastUtils.showMessage(mContext,"结束时间小于开始时间！", 0);
				return;
			}
			if (year1 == year2 && month1 > month2) {
				ToastUtils.showMessage(mContext,"结束时间小于开始时间！", 0);
				return;
			}
			if (year1 == year2 && month1 == month2 && day1 > day2) {
				ToastUtils.showMessage(mContext,"结束时间小于开始时间！", 0);
				return;
			}

			// isCustomDate is set to true before clearCheck so the value reported below is the
			// custom one; time_range keeps its last preset value and is sent alongside.
			this.dismiss();
			isCustomDate = true;
			// Unchecks the preset buttons so no preset looks chosen once custom dates are in use;
			// this fires the radio listener, whose guard keeps the unchecking from counting as a
			// preset pick.
			mRadioGroup.clearCheck();
			if (mMemebersItemListener != null) {
				mMemebersItemListener.onItemClick(indexs, indexName,
						time_range, isCustomDate, beginDate, endDate);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Shows the dialog, stores the listener and, when isNaturalOrder is true, refills the member
	 * list and sets the preselected id; when false the earlier list and indexs are kept as they
	 * were.
	 */
	public void setItemPerfListeners(List<Members> paramIds,
			boolean isNaturalOrder, MembersItemListener mItemListeners,
			String mIndexName, String mIndexBackupName) {
		this.show();
		this.mMemebersItemListener = mItemListeners;
		isFirst = isNaturalOrder;
		// The list object handed to the adapter's constructor is cleared and refilled rather than
		// replaced, and indexs takes mIndexName.
		if (isNaturalOrder) {
			itemStrs.clear();
			membersList.clear();
			this.indexs = mIndexName;
			membersList.addAll(paramIds);

		}
		// The adapter receives the current indexs before notifyDataSetChanged redraws the rows.
		mAdapter.setSelectStr(indexs);

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Checks the radio button that matches a range key; a key with no match leaves the group
	 * unchanged, and a null key throws NullPointerException at the first equals call.
	 */
	private void setChecked(String time){
		if (time.equals("date_thisY")) {
			mRadioGroup.check(R.id.results_btn_1);
		}
		if (time.equals("date_thisM")) {
			mRadioGroup.check(R.id.results_btn_2);
		}
		if (time.equals("date_lastM")) {
			mRadioGroup.check(R.id.results_btn_3);
		}
		if (time.equals("date_lastW")) {
			mRadioGroup.check(R.id.results_btn_4);
		}
		if (time.equals("date_yes")) {
			mRadioGroup.check(R.id.results_btn_5);
		}
		if (time.equals("date_tod")) {
			mRadioGroup.check(R.id.results_btn_6);
		}
	}
	/**
	 * Replaces only the listener; the list, dates and ranges are not touched.
	 */
	public void setMemeberItemStrsAndListeners(
			MembersItemListener mItemListeners) {
		this.mMemebersItemListener = mItemListeners;

	}

	/**
	 * names receives the staff id (indexs) and dateTypes receives the time_range key; beginDate
	 * and endDate are always sent, even when isCustomDate is false.
	 */
	public interface MembersItemListener {
		public void onItemClick(String names, String indexName,
				String dateTypes, boolean isCustomDate, String beginDate,
				String endDate);
	}

	public interface DialogBottomItemListener {
		public void onItemClick(int id);
	}

	/**
	 * Zero-pads month and day to two digits but not the year; for example month 3 and day 5 give
	 * "-03-05" after the year, and month 11 gives "-11-".
	 */
	private String formatDate(int year, int month, int day) {
		StringBuilder mStringBuilder = new StringBuilder();
		mStringBuilder.append(year).append("-");
		if (month < 10) {
			mStringBuilder.append("0");
		}
		mStringBuilder.append(month).append("-");
		if (day < 10) {
			mStringBuilder.append("0");
		}
		mStringBuilder.append(day);
		return mStringBuilder.toString();
	}

	/**
	 * Reverses formatDate: splits on "-", reads year, month and day, and skips the update when the
	 * string is empty.
	 */
	private void updateDatePicker(DatePicker datePicker, String date) {
		if (!Utils.isEmptyString(date)) {
			String[] parts = date.split("-");
			int year = Integer.parseInt(parts[0]);
			// Subtracts 1 because DatePicker months are 0-based while the string holds 1-based
			// months.
			int month = Integer.parseInt(parts[1]) - 1;
			int day = Integer.parseInt(parts[2]);
			datePicker.updateDate(year, month, day);
		}

	}
}
