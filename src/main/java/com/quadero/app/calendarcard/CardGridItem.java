package com.quadero.app.calendarcard;

import java.util.Calendar;

/**
 * One day cell of the calendar card: its date, and whether it can be picked.
 */
public class CardGridItem {

	private final Calendar date;
	private boolean enabled = true;

	public CardGridItem(Calendar date) {
		this.date = date;
	}

	public Calendar getDate() {
		return date;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
