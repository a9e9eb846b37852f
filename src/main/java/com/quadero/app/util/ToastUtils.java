/*
 * Shows Toasts for text or a string resource, using the short duration unless a duration is given.
 */
package com.quadero.app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtils {

	/** 短时提示msg */
	public static void showMessage(Context context, String msg) {
		showMessage(context, msg, Toast.LENGTH_SHORT);
	}

	/** 按duration(Toast.LENGTH_SHORT/LENGTH_LONG)提示msg */
	public static void showMessage(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/** 按duration提示字符串资源resId */
	public static void showMessage(Context context, int resId, int duration) {
		// resId must be a string resource id.
		Toast.makeText(context, resId, duration).show();
	}

	/** 网络状态提示 */
	public static void show_net_prompt(Context context, String msg) {
		showMessage(context, msg, Toast.LENGTH_SHORT);
	}
}
