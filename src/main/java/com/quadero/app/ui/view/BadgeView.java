/*
 * A small white number on a red rounded shape that hides itself when the count is zero.
 * setTargetView places it on top of another view: it joins the target's FrameLayout parent, or
 * puts a new FrameLayout in the target's place and moves both the target and the badge into it.
 * Its default layout params place it at the top right of that frame.
 */
package com.quadero.app.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 数字角标: 显示在目标View的右上角, 数量为0时隐藏.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		// 4dp of padding on the left and right only, so the shape widens with more digits.
		int padding = dip2px(4);
		setPadding(padding, 0, padding, 0);
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
		setBackground(9, Color.RED);
		// The badge starts hidden until a non-zero count is set.
		setBadgeCount(0);
	}

	/**
	 * 设置数量, 0时隐藏
	 */
	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
		// Only zero hides the badge; a negative count is shown as its text.
		setVisibility(count == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 设置圆角背景
	 * 
	 * @param dipRadius 圆角半径(dp)
	 * @param color 背景颜色值
	 */
	public void setBackground(int dipRadius, int color) {
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(dip2px(dipRadius));
		background.setColor(color);
		setBackgroundDrawable(background);
	}

	/**
	 * 把角标放到target的右上角: target的父布局不是FrameLayout时, 用一个FrameLayout替换target并包住它.
	 */
	public void setTargetView(View target) {
		// Leaves any earlier parent first, so calling this again moves the badge to the new
		// target.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent instanceof FrameLayout) {
			parent.addView(this);
		} else {
			// The wrapper takes the target's index and layout params, so the views around it keep
			// their layout; inside the wrapper the target wraps its content.
			int index = parent.indexOfChild(target);
			parent.removeView(target);
			FrameLayout container = new FrameLayout(getContext());
			parent.addView(container, index, target.getLayoutParams());
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			container.addView(this);
		}
	}

	private int dip2px(float dip) {
		// The 0.5 rounds to the nearest pixel: at density 1.5, 9dp gives 13.5 + 0.5 = 14 px.
		return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
	}
}
