/*
 * Builds alert and progress dialogs that share one dialog style and, when the platform exposes it,
 * a light holo theme found by reflection. getTheme reads the AlertDialog THEME_HOLO_LIGHT constant
 * and returns -1 when it can't, and both builder and progress-dialog creation fall back to
 * theme-less constructors on -1. Three showAlert overloads funnel into the eight-argument one,
 * which fills in a default title, adds buttons and shows the dialog on the parent activity when
 * the activity is embedded in one.
 */
package com.quadero.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.quadero.app.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * 描述：用于生成自定义对话框
 */
public class DialogFactory {

	public static AlertDialog.Builder getAlertDialogBuilder(Context cxt) {
		return getAlertDialogBuilder(cxt, getTheme());
	}

	private static AlertDialog.Builder getAlertDialogBuilder(Context cxt,
			int theme) {
		// The context is wrapped in R.style.my_dialog before either constructor runs, so that
		// style applies even when no theme is passed.
		cxt = new ContextThemeWrapper(cxt, R.style.my_dialog);
		AlertDialog.Builder b2;
		if (theme == -1) {
			b2 = new AlertDialog.Builder(cxt);
		} else {
			// 通过反射调用带主题参数的构造函数，失败时退回默认构造
			try {
				// Any failure here, whether the Context,int constructor is missing or
				// instantiation throws, is caught as Throwable and falls back to the one-argument
				// builder.
				Constructor<AlertDialog.Builder> constructor = AlertDialog.Builder.class
						.getConstructor(new Class[] { Context.class, int.class });
				b2 = constructor.newInstance(cxt, theme);
			} catch (Throwable e) {
				b2 = new AlertDialog.Builder(cxt);
			}
		}
		return b2;
	}

	public static ProgressDialog getProgressDlg(Activity cxt, String msg) {
		// An activity embedded in a parent activity hands the dialog to the parent.
		cxt = cxt.getParent() == null ? cxt : cxt.getParent();
		int theme = getTheme();
		ProgressDialog pd = theme == -1 ? new ProgressDialog(cxt)
				: new ProgressDialog(cxt, theme);
		pd.setMessage(msg);
		pd.setIndeterminate(true);
		pd.setCancelable(false);
		return pd;
	}

	private static int getTheme() {
		int theme = -1;
			try {
				// getField finds only public fields; a missing field throws, is caught below, and
				// leaves -1. The field is static, so the argument to get is ignored.
				Field themeField = AlertDialog.class
						.getField("THEME_HOLO_LIGHT");
				if (themeField != null) {
					final Integer theme2 = (Integer) themeField
							.get(AlertDialog.class);
					if (theme2 != null) {
						theme = theme2;
					}
				}
			} catch (Throwable e) {
				// ignore
			}
		return theme;
	}

	public static void showAlert(Activity cxt, String msg,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		showAlert(cxt, "提示", msg, okListener, cancelListener);
	}

	public static void showAlert(Activity cxt, String title, String msg,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		showAlert(cxt, title, msg, "确定", okListener, "取消", cancelListener, null);
	}

	public static void showAlert(Activity cxt, String msg,
			String positiveBtn, DialogInterface.OnClickListener positiveListener,
			String negativeBtn, DialogInterface.OnClickListener negativeListener) {
		showAlert(cxt, "提示", msg, positiveBtn, positiveListener, negativeBtn,
				negativeListener, null);
	}

	public static void showAlert(Activity cxt, String title, String msg,
			String positiveBtn, DialogInterface.OnClickListener positiveListener,
			String negativeBtn, DialogInterface.OnClickListener negativeListener,
			DialogInterface.OnKeyListener keyListener) {
		int theme = getTheme();
		AlertDialog.Builder b = getAlertDialogBuilder(
				(cxt.getParent() == null ? cxt : cxt.getParent()), theme);
		// A null or blank title gets the same default the shorter overloads pass.
		b.setTitle(StringUtils.isBlank(title) ? "提示" : title);
		// A button is added only when its listener is non-null; its label is dropped otherwise, so
		// passing two null listeners gives an alert with no buttons.
		if (positiveListener != null) {
			b.setPositiveButton(positiveBtn, positiveListener);
		}
		if (negativeListener != null) {
			b.setNegativeButton(negativeBtn, negativeListener);
		}
		if (keyListener != null) {
			b.setOnKeyListener(keyListener);
		}
		// Any exception from setting the message or showing is swallowed, so a failed show returns
		// silently.
		try {
			b.setMessage(msg);
			b.show();
		} catch (Exception e) {
		}
	}

}
