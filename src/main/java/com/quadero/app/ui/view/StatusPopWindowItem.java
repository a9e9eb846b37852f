/*
 * Holds the title, icon and count of one entry; each constructor fills a different subset of the
 * icon fields.
 */
package com.quadero.app.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class StatusPopWindowItem {
	public Drawable mDrawable;
	public int drawableId;
	public int titleid;
	public CharSequence mTitle;
	public long count = 0;

	/**
	 * The only constructor that sets both mDrawable and drawableId; titleid stays 0.
	 */
	public StatusPopWindowItem(Context context,String title, int icon) {
		mTitle=title;
		mDrawable=context.getResources().getDrawable(icon);
		drawableId=icon;
	}
	
	/**
	 * mDrawable stays null here, so only drawableId carries the icon.
	 */
	public StatusPopWindowItem(Context context, int titleId, int drawableId) {
		mTitle = context.getString(titleId);
		this.drawableId = drawableId;
		this.titleid = titleId;
	}

	/**
	 * drawableId stays 0 here.
	 */
	public StatusPopWindowItem(Context context, int titleId, Drawable drawable) {
		mTitle = context.getString(titleId);
		mDrawable = drawable;
		this.titleid = titleId;
	}

}
