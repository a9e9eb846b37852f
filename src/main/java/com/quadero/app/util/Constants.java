/*
 * Groups shared int constants for picture paging, grid columns and handler messages; each is a
 * compile-time constant inlined into callers.
 */
package com.quadero.app.util;

public class Constants {
	public static final int PICTURE_COUNT_PER_LOAD = 30;
	public static final int COLUMN_COUNT = 2; // GridView view列数
	public static final int PICTURE_TOTAL_COUNT = 10000; // 最多加载图片数
	public static final int HANDLER_WHAT = 1;
	public static final int MESSAGE_DELAY = 200;
}
