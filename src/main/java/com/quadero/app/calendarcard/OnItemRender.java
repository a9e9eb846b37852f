/*
 * Callback handed each CheckableLayout cell with its CardGridItem for rendering.
 */
package com.quadero.app.calendarcard;

public  interface OnItemRender {
	public void onRender(CheckableLayout v, CardGridItem item);
}
