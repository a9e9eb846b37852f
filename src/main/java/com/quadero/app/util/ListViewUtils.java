/*
 * Scrolls a ListView to a position, animating where the platform allows and then settling on the
 * exact row after a delay.
 */
package com.quadero.app.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.widget.ListView;

/*
 * 类描述：ListView常用方法
 */
public class ListViewUtils {

	@SuppressLint("NewApi")
	public static void smoothScrollListView(final ListView listView,
			final int position) {
		// Above API level 7 smoothScrollToPosition animates; older levels jump straight there with
		// setSelection.
		if (Build.VERSION.SDK_INT > 7) {
			listView.smoothScrollToPosition(position);
		} else {
			listView.setSelection(position);
		}
	}

	public static void smoothScrollListViewToPostion(final ListView listView) {
		smoothScrollListViewToPostion(listView, 0);
	}

	/**
	 * 描述：让ListView滚动到指定位置
	 */
	public static void smoothScrollListViewToPostion(final ListView listView,
			final int position) {
		if (listView != null) {
			smoothScrollListView(listView, position);
			// After 200 ms setSelection runs on the list's thread, so the list ends on the
			// requested row however the smooth scroll finished.
			listView.postDelayed(new Runnable() {
				public void run() {
					listView.setSelection(position);
				}
			}, 200);
		}
	}
}
