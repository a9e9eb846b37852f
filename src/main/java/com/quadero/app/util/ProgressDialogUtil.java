/*
 * Shows one shared loading dialog, styled R.style.dialog with the dialog_loading layout, held in a
 * static field so dismiss can close it from anywhere.
 */
package com.quadero.app.util;

import android.app.Dialog;
import android.content.Context;

import com.quadero.app.R;

public class ProgressDialogUtil {
	private static Dialog dialog = null;

	// 隐藏进度条
	public static void dismiss() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showCustomProgressDialog(Context context) {
		// A dialog already showing is reused; otherwise a new one is bound to the given context.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(context, R.style.dialog);
		}
		dialog.setContentView(R.layout.dialog_loading);
		dialog.setCancelable(true);
		dialog.show();
	}
}
