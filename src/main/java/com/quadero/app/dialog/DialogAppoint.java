/*
 * Shows a date-picking dialog for an appointment, offering a CalendarPickerView limited to one
 * month back through two months ahead and a CalendarCard grid. A pick from either view is turned
 * into "yyyy-MM-dd" followed by weekday text from DateUtil.getWeek. The dialog then dismisses and
 * passes that text and the raw Date to the DialogRightItemListener stored by setItemsListeners.
 * The (Context, int, Date) constructor can preset the lower bound and the preselected date before
 * onCreate calls initView. Tapping the left button, the empty area or the date container closes
 * the dialog without reporting a date.
 */
package com.quadero.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.calendarcard.CalendarCard;
import com.quadero.app.calendarcard.CardGridItem;
import com.quadero.app.calendarcard.OnCellItemClick;
import com.squareup.timessquare.CalendarPickerView;
import com.quadero.app.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 预约 dialog
 * 
 */
public class DialogAppoint extends WMBaseDialog implements
		android.view.View.OnClickListener {
	private static final String TAG = "DialogAppoint";
	private TextView mButton, nButton, oButton;
	private LinearLayout mLinearLayout, nLinearLayout;
	private RelativeLayout mRelativeLayout;
	private CalendarCard mCalendarCard;
	private CalendarPickerView calendar;

	private Button leftButton;
	private Date outDate;

	/**
	 * Lower bound of the picker range; it stays null until the dated constructor or initView fills
	 * it.
	 */
	private Calendar lastYear;

	private DialogBottomItemListener mDialogBottomItemListener = null;

	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;
	/**
	 * Both date callbacks read this at pick time; when it is null a pick only dismisses the
	 * dialog.
	 */
	private DialogRightItemListener mDialogRightItemListener = null;

	/**
	 * Nothing to add here; initView uses the fields set in the (Context, int, Date) constructor, or defaults.
	 */
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.dialog_appoint);

		initView();
	}

	public void initItems(List<String> itemNames,
			DialogBottomItemListener itemListener) {
		// show() runs before the listener is stored, so on the first call onCreate has already
		// built the views.
		show();

		mDialogBottomItemListener = itemListener;

	}

	/**
	 * Reads lastYear and selectedDate, set by the (Context, int, Date) constructor or defaulted here
	 * to one month back and now. The picker's lower bound is lastYear.
	 */
	@SuppressLint("NewApi")
	public void initView() {
		// selectable range: from one month back to two months ahead
		Calendar nextYear = Calendar.getInstance();
		// The upper bound is recomputed on every call, so it is always two months from the moment
		// initView runs.
		nextYear.add(Calendar.MONTH, 2);

		// This default applies only when a constructor other than the dated one was used, since
		// that one already set lastYear.
		if (lastYear == null) {
			lastYear = Calendar.getInstance();
			lastYear.add(Calendar.MONTH, -1);
		}
		if (selectedDate == null) {
			selectedDate = new Date();
		}
		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
		// SINGLE mode allows one highlighted date at a time, and withSelectedDate preselects the
		// date chosen by the constructor or now.
		calendar.init(lastYear.getTime(), nextYear.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(selectedDate);
		calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

			@Override
			public void onDateSelected(Date date) {
				Log.i("DialogAppoint", "Date===" + date);
				SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
				// This local shadows the picker field, so calendar here means a plain Calendar
				// built from the picked Date.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				String appoint_date = mFormat.format(calendar.getTime());
				// DAY_OF_WEEK is Calendar's 1-7 weekday; DateUtil turns it into text that is
				// appended after two spaces.
				String week = DateUtil.getWeek(calendar.get(Calendar.DAY_OF_WEEK));

				appoint_date = appoint_date + "  " + week;

				// Dismisses first, then reports both the display text and the raw Date.
				dismiss();
				if (mDialogRightItemListener != null)
					mDialogRightItemListener.onItemRightStrClick(appoint_date, date);

			}

			@Override
			public void onDateUnselected(Date date) {

			}

		});

		// The card grid follows the same format-dismiss-report path as the picker, taking its Date
		// from the clicked cell.
		mCalendarCard = (CalendarCard) findViewById(R.id.calendarCard1);
		mCalendarCard
				.setOnCellItemClick(new OnCellItemClick() {

					@Override
					public void onCellClick(View v, CardGridItem item) {
						SimpleDateFormat mFormat = new SimpleDateFormat(
								"yyyy-MM-dd");
						Calendar calendar = Calendar.getInstance();
						// item.getDate().getTime() supplies the cell's Date, which is copied into
						// a fresh Calendar so that DAY_OF_WEEK can be read.
						calendar.setTime(item.getDate().getTime());
						String appoint_date = mFormat.format(calendar.getTime());
						String week = DateUtil
								.getWeek(calendar.get(Calendar.DAY_OF_WEEK));
						appoint_date = appoint_date + "  " + week;
						dismiss();
						if (mDialogRightItemListener != null)
							mDialogRightItemListener.onItemRightStrClick(
									appoint_date, item.getDate().getTime());
					}
				});

		// All three views route to onClick, which only dismisses.
		leftButton = (Button) findViewById(R.id.appoint_btn_left);
		leftButton.setOnClickListener(this);

		mLinearLayout = (LinearLayout) findViewById(R.id.empty_linear_appoint);
		mLinearLayout.setOnClickListener(this);

		mRelativeLayout = (RelativeLayout) findViewById(R.id.dialog_appoint_date);
		mRelativeLayout.setOnClickListener(this);

	}

	/**
	 * Leaves lastYear and selectedDate null, so initView falls back to one month back and now.
	 */
	public DialogAppoint(Context context) {
		super(context);
	}

	public DialogAppoint(Context context, String paramString) {
		super(context);
	}

	public DialogAppoint(Context context, int themeResId, Date date) {
		super(context, themeResId);
		lastYear = Calendar.getInstance();
		lastYear.add(Calendar.MONTH, -1);
		if (null != date) {
			// after() is strict: a date two months ago, or one exactly at lastYear, is replaced
			// with now, while yesterday is kept.
			if (date.after(lastYear.getTime())) {
				this.selectedDate = date;
			} else {
				this.selectedDate = new Date();
			}
		} else {
			this.selectedDate = new Date();
		}

	}

	public DialogAppoint(Context paramContext, boolean paramBoolean,
			DialogInterface.OnCancelListener paramOnCancelListener) {
		super(paramContext, paramBoolean, paramOnCancelListener);
	}

	/**
	 * Null until a constructor or initView assigns it; initView passes it to withSelectedDate.
	 */
	private Date selectedDate;

	public interface DialogRightItemListener {
		/**
		 * Receives the formatted text first and then the Date that produced it.
		 */
		void onItemRightStrClick(String date, Date date2);
	}

	public void setItemStrsAndListeners(List<Integer> itemStrIds,
			DialogBottomItemStrIDsListener itemStrIdsListener) {
		show();
		mDialogBottomItemStrIDsListener = itemStrIdsListener;
	}

	public interface DialogBottomItemListener {
		void onItemClick(int paramInt);
	}

	public interface DialogBottomItemStrIDsListener {
		void onItemStrClick(int paramInt);
	}

	@Override
	public void onClick(View v) {
		// Each of the three handled ids only dismisses; any other view id is ignored.
		switch (v.getId()) {
		case R.id.dialog_appoint_date:

			dismiss();
			break;

		case R.id.appoint_btn_left:
			dismiss();
			break;

		case R.id.empty_linear_appoint:
			dismiss();
			break;

		default:
			break;
		}

	}

	public void setItemListeners(List<Integer> itemStrIds,
			DialogBottomItemStrIDsListener itemStrIdsListener) {
		show();
		mDialogBottomItemStrIDsListener = itemStrIdsListener;
	}

	public void setItemsListeners(DialogRightItemListener dialogRightItemListener) {
		show();
		// Because the field is read only when a date is picked, assigning it after show() still
		// takes effect for the open dialog.
		mDialogRightItemListener = dialogRightItemListener;

	}

}
