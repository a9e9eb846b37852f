/*
 * Wraps android.util.Log behind one static switch: each method forwards to the matching Log call
 * while isDebug is true and otherwise returns 0 without logging. setDebug changes the switch for
 * every caller at once.
 */
package com.quadero.app.util;

import android.util.Log;

public class KLog {

	// 是否需要打印日志
	private static boolean isDebug = true;

	public static void setDebug(boolean isDebug) {
		KLog.isDebug = isDebug;
	}

	public static int v(String tag, String msg) {
		if (isDebug)
			return Log.v(tag, msg);
		return 0;
	}

	public static int d(String tag, String msg) {
		if (isDebug)
			return Log.d(tag, msg);
		return 0;
	}

	public static int i(String tag, String msg) {
		if (isDebug)
			return Log.i(tag, msg);
		return 0;
	}

	public static int w(String tag, String msg) {
		if (isDebug)
			return Log.w(tag, msg);
		return 0;
	}

	public static int e(String tag, String msg) {
		if (isDebug)
			return Log.e(tag, msg);
		return 0;
	}

	public static int e(String tag, String msg, Throwable tr) {
		if (isDebug)
			return Log.e(tag, msg, tr);
		return 0;
	}
}
