/*
 * Static helpers that start an activity of a given class from a context, optionally with a Bundle
 * of extras, or for a result with a request code.
 */
package com.quadero.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class ActivityIntentTools {

	/** 打开cls页面,当前页面不关闭 */
	public static void gotoActivityNotFinish(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** 带bundle参数打开cls页面,当前页面不关闭 */
	public static void gotoActivityNotFinishWithBundle(Context context, Class<?> cls, Bundle bundle) {
		// The bundle's entries are copied into the intent's extras.
		context.startActivity(new Intent(context, cls).putExtras(bundle));
	}

	/** 带bundle参数以requestCode打开cls页面,结果回到activity.onActivityResult */
	public static void gotoActivityForResultWithBundle(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		activity.startActivityForResult(new Intent(activity, cls).putExtras(bundle), requestCode);
	}
}
