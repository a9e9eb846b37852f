/*
 * Shows a calendar in a dialog and reports the tapped day as a yyyy-MM-dd string to a
 * DialogRemindsItemListener. Callers open it with setItemsListeners, which shows the dialog,
 * building the views through onCreate, and then stores the listener. A cell tap dismisses the
 * dialog before reporting. Taps on the empty area or the header just dismiss it.
 */
package com.quadero.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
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

public class DialogReminds extends WMBaseDialog implements View.OnClickListener {
	private static final String TAG = "DialogReminds";

	private DialogRemindsItemListener mDialogRemindsItemListener = null;

	private CalendarCard mCalendarCard;
	private LinearLayout emptyLayout;
	private LinearLayout headerLayout;
	
	public interface DialogRemindsItemListener {
		void onItemClick(String date);
	}

	public DialogReminds(Context paramContext) {
		super(paramContext);
	}

	public DialogReminds(Context paramContext, int theme, Date date) {
		super(paramContext, theme);
	}	

	public DialogReminds(Context paramContext, int theme) {
		super(paramContext, theme);
	}

	public DialogReminds(Context paramContext, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(paramContext, cancelable, cancelListener);
	}
	
	public DialogReminds(Context paramContext, String tag) {
		super(paramContext);
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.dialog_reminds);
		initView();
	}
	
	@SuppressLint("NewApi")
	public void initView() {

		emptyLayout = (LinearLayout) findViewById(R.id.dialog_reminds_empty_linear);
		headerLayout = (LinearLayout) findViewById(R.id.dialog_timeline_header);
		
		mCalendarCard = (CalendarCard) findViewById(R.id.calendarCard1);
		mCalendarCard.setOnCellItemClick(new OnCellItemClick() {
			
			@Override
			public void onCellClick(View v, CardGridItem item) {
				// The pattern pads month and day, so the seventh of April reads as the year
				// followed by -04-07. The listener is called without a null check, so it must be
				// set through setItemsListeners before any cell is tapped.
				dismiss();
				mDialogRemindsItemListener.onItemClick(  new  SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(item.getDate().getTime()));
			}
		});
		
		emptyLayout.setOnClickListener(this);
		headerLayout.setOnClickListener(this);
	}

	/**
	 * show comes first so that onCreate has built the calendar. The listener is stored straight
	 * after.
	 */
	public void setItemsListeners( DialogRemindsItemListener paramDialogRemindsItemListener) {
		show();
		mDialogRemindsItemListener = paramDialogRemindsItemListener;
	}

	/**
	 * Both handled ids only close the dialog without reporting, and other ids are ignored.
	 */
	public void onClick(View paramView) {
		switch (paramView.getId()) {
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
