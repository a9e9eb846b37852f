/*
 * Holds the Application registered at startup so that code without a Context can reach one.
 */
package com.quadero.app.util;

import android.app.Application;
import android.content.Context;

/**
 * 全局Application上下文的静态持有者,供无Context参数的工具方法使用
 */
public class AndroidUtils {

	private static Application sApp;

	/** 登记Application,在WMApplication.onCreate中调用 */
	public static void regAppContext(Application app) {
		sApp = app;
	}

	/** 取登记的Application上下文 */
	public static Context appCtx() {
		// Returns null until regAppContext has been called.
		return sApp;
	}
}
