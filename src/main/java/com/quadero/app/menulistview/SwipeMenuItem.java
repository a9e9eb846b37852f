package com.quadero.app.menulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一个按钮：背景、宽度（px）、图标和标题（标题字号单位 sp）。
 */
public class SwipeMenuItem {

	private final Context mContext;
	Drawable background;
	int width;
	String title;
	int titleSize = 15;
	int titleColor = Color.BLACK;
	Drawable icon;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setIcon(int resId) {
		icon = mContext.getResources().getDrawable(resId);
	}
}
