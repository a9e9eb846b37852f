/*
 * Shows a calendar in a dialog and reports the tapped day to a listener as a yyyy-MM-dd string,
 * closing itself first. The caller uses setItemsListeners, which shows the dialog and then stores
 * the listener; the calendar and its click handler are wired in onCreate, which the first show()
 * runs. Tapping the timeline header or the empty-state area just closes the dialog.
 */
package com.quadero.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quadero.app.R;
import com.quadero.app.calendarcard.CalendarCard;
import com.quadero.app.calendarcard.CardGridItem;
import com.quadero.app.calendarcard.OnCellItemClick;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日历选择Dialog,点击日期后回调选中的日期字符串
 *
 */
public class DialogOrderDetail extends WMBaseDialog implements View.OnClickListener {
	private static final String TAG = "DialogReminds";

	/**
	 * Set by setItemsListeners; the calendar cell handler calls it directly.
	 */
	private DialogRemindsItemListener mDialogRemindsItemListener = null;
	private CalendarCard mCalendarCard;
	private LinearLayout emptyRemindsLayout,timelineHeaderLayout;

	public DialogOrderDetail(Context context)
	{
		super(context);
	}
	public DialogOrderDetail(Context context,int theme)
	{
		super(context,theme);
	}

	public DialogOrderDetail(Context context,int theme,Date date)
	{
		super(context,theme);
	}
	public DialogOrderDetail(Context context,String title)
	{
		super(context);
	}
	public DialogOrderDetail(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// initView looks views up by id, so the content view must be set before it runs.
		setContentView(R.layout.dialog_order_detail);
		initView();
	}

	@SuppressLint("NewApi")
	public void initView(){
		emptyRemindsLayout = (LinearLayout) findViewById(R.id.dialog_reminds_empty_linear);
		timelineHeaderLayout = (LinearLayout) findViewById(R.id.dialog_timeline_header);
		
		mCalendarCard = (CalendarCard) findViewById(R.id.calendarCard1);
		mCalendarCard.setOnCellItemClick(new OnCellItemClick() {

			@Override
			public void onCellClick(View v, CardGridItem item) {
				dismiss();
				// Formats the cell's date with the default locale as a four-digit year, two-digit
				// month and two-digit day joined by hyphens.
				mDialogRemindsItemListener.onItemClick(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(item.getDate().getTime()));
			}
		});
		emptyRemindsLayout.setOnClickListener(this);
		timelineHeaderLayout.setOnClickListener(this);
	}

	/**
	 * 设置点击事件
	 */
	public void setItemsListeners(DialogRemindsItemListener listener) {
		// The first show() runs onCreate and wires the calendar; the listener is stored right
		// after, before the user can tap a day.
		show();
		mDialogRemindsItemListener = listener;
	}



	public interface DialogRemindsItemListener {
		void onItemClick(String str);
	}

	@Override
	public void onClick(View v) {
		// Both registered areas only dismiss; any other id is ignored.
		switch (v.getId()) {
			case R.id.dialog_timeline_header:
				dismiss();
				break;
			case R.id.dialog_reminds_empty_linear:
				dismiss();
				break;
			default:
				break;
		}
	}
}
