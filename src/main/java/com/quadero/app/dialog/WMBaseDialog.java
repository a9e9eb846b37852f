/*
 * Dialog base that keeps the context and window handle and offers helpers forwarding to the window
 * for size, animations and gravity.
 */
package com.quadero.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 对话框基类.
 */
public class WMBaseDialog extends Dialog {

	protected Context mContext;
	protected Window window;

	public WMBaseDialog(Context context) {
		super(context);
		mContext = context;
		// The window is taken in the constructor, so setGravity and setWindowAnimations work
		// before onCreate.
		window = getWindow();
	}

	public WMBaseDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		window = getWindow();
	}

	public WMBaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		window = getWindow();
	}

	/**
	 * 初始化布局, 子类重写时先调用super: 窗口铺满屏幕.
	 */
	protected void initLayout() {
		// Called from SlideInDialog.onCreate; dialogs that size their window differently call
		// setLayout on the window themselves.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * 显示在view的下方(子类实现).
	 */
	public void setShowAtDownView(View view) {
	}

	/**
	 * 设置窗口弹出动画
	 * 
	 * @param resId 动画style
	 */
	public void setWindowAnimations(int resId) {
		window.setWindowAnimations(resId);
	}

	/**
	 * 设置窗口位置
	 * 
	 * @param gravity 如Gravity.TOP
	 */
	public void setGravity(int gravity) {
		window.setGravity(gravity);
	}
}
