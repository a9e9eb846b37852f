/*
 * Keeps one shared loading dialog in a static field, styled loading_dialog around a
 * caller-supplied view, and dismiss closes it and clears the field.
 */
package com.quadero.app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.quadero.app.R;

public class DialogRunningAccountsUtil {
	private static Dialog progress_dialog = null;

	// 隐藏进度条
	public static void dismiss() {
		try {
			if (progress_dialog != null && progress_dialog.isShowing()) {
				progress_dialog.dismiss();
				progress_dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showCustomProgressDialog(View view, Context context) {
		// A dialog already showing is reused and receives the new view; otherwise a fresh one is
		// built for the given context.
		if (progress_dialog == null || !progress_dialog.isShowing()) {
			progress_dialog = new Dialog(context, R.style.loading_dialog);
		}
		progress_dialog.setContentView(view);
		progress_dialog.setCancelable(true);
		progress_dialog.show();
	}
}
