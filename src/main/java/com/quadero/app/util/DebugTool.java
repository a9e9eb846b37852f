/*
 * Holds a debug switch and log tag as constants; every logging method has an empty body, so calls
 * to them print nothing.
 */
package com.quadero.app.util;

/**
 * 调试工具类
 */
public class DebugTool {
	// 调试状态
	public static final boolean IS_DEBUG_ENABLE = false;

	// 调试标志
	public static final String DEBUG_TAG = "Kingdee";

	public static void info(String message) {
	}

	public static void info(String tag, String message) {
	}

	public static void warn(String message) {
	}

	public static void error(String message, Exception e) {
	}

	public static void debug(String message) {
	}
}
