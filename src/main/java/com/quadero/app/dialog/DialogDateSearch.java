/*
 * Shows a calendar card in a dialog and reports the tapped day as a month-day string through
 * DialogDateItemListener. onCreate sets the layout and calls initView, which wires the cell taps
 * and the two areas that close the dialog. setItemsListeners shows the dialog before storing the
 * listener. A cell tap calls the listener with no null check, so setItemsListeners must run before
 * the user can tap a day.
 */
package com.quadero.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quadero.app.R;
import com.quadero.app.calendarcard.CalendarCardNew;
import com.quadero.app.calendarcard.CardGridItem;
import com.quadero.app.calendarcard.OnCellItemClick;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DialogDateSearch extends WMBaseDialog implements View.OnClickListener{

	/**
	 * Set only by setItemsListeners and read directly on each cell tap.
	 */
	private DialogDateItemListener mDialogRemindsItemListener = null;
	private LinearLayout timelineHeaderLayout,emptyLinearLayout;

	private CalendarCardNew mCalendarCard;

	private static final String TAG = "DialogDateSearch";

	public interface DialogDateItemListener {
		void onItemClick(String date);
	}

	public DialogDateSearch(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public DialogDateSearch(Context context, int theme, Date data) {
		super(context, theme);

	}
	
	public DialogDateSearch(Context context, int theme) {
		super(context, theme);
	}

	public DialogDateSearch(Context context) {
		super(context);

	}

	public DialogDateSearch(Context context , String url) {
		super(context);

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date_search);

		initView();

	}

	/**
	 * Binds the views and listeners; it is called from onCreate after setContentView, so the ids
	 * it looks up are already present.
	 */
	@SuppressLint("NewApi")
	public void initView() {
		emptyLinearLayout = (LinearLayout) findViewById(R.id.dialog_reminds_empty_linear);
		timelineHeaderLayout = (LinearLayout) findViewById(R.id.dialog_timeline_header);

		mCalendarCard = (CalendarCardNew) this.findViewById(R.id.calendarCard1);

		mCalendarCard.setOnCellItemClick(new OnCellItemClick() {

			@Override
			public void onCellClick(View v, CardGridItem item) {
				dismiss();
				// The dialog closes before the callback runs. The day is formatted with the
				// pattern "MM月dd", so day 5 of month 3 gives "03月05", with no year.
				String name = new SimpleDateFormat("MM月dd", Locale.getDefault()).format(item.getDate().getTime());
				mDialogRemindsItemListener.onItemClick(name);
			}
		});

		emptyLinearLayout.setOnClickListener(this);
		timelineHeaderLayout.setOnClickListener(this);
	}

	public void setItemsListeners(DialogDateItemListener ln) {
		show();
		mDialogRemindsItemListener = ln;
	}

	/**
	 * The header and the empty area both only close the dialog without reporting a date.
	 */
	@Override
	public void onClick(View v) {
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
