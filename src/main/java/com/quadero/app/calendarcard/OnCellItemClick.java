/*
 * Callback that receives the clicked cell view and its CardGridItem.
 */
package com.quadero.app.calendarcard;

import android.view.View;

public interface OnCellItemClick {
	public void onCellClick(View v, CardGridItem item);
}
