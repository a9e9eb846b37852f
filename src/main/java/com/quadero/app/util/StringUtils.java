/*
 * Blank checks on strings, where blank means null or whitespace only, plus a strict form that also
 * treats the text "null" as blank, and a dp-to-px call passed on to PublicUtils.
 */
package com.quadero.app.util;

import android.content.Context;

/**
 * 字符串工具
 */
public class StringUtils {

	/** null或只含空白 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 含有非空白字符 */
	public static boolean hasText(String str) {
		return !isBlank(str);
	}

	/** 严格判空:空白或文字"null" */
	public static boolean isStickBlank(String str) {
		// str is not null here, because isBlank already returned false; " NULL " counts as blank.
		return isBlank(str) || "null".equalsIgnoreCase(str.trim());
	}

	/** 空白时返回"",否则原样返回 */
	public static String emptyIfBlank(String str) {
		return isBlank(str) ? "" : str;
	}

	/** dp转px */
	public static int dip2px(Context context, int dp) {
		return PublicUtils.dip2px(context, dp);
	}
}
