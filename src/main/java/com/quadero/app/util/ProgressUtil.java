/*
 * Keeps a single static loading dialog, styled loading_dialog with the dialog_progress_loading
 * layout, that any caller can show and dismiss.
 */
package com.quadero.app.util;

import android.app.Dialog;
import android.content.Context;

import com.quadero.app.R;

public class ProgressUtil {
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

	public static void showCustomProgressDialog(Context context) {
		// Reuses a dialog that is still showing; otherwise builds a new one bound to the given
		// context.
		if (progress_dialog == null || !progress_dialog.isShowing()) {
			progress_dialog = new Dialog(context, R.style.loading_dialog);
		}
		progress_dialog.setContentView(R.layout.dialog_progress_loading);
		progress_dialog.setCancelable(true);
		progress_dialog.show();
	}
}
