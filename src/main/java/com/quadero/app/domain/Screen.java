/*
 * Caches the display's width, height and density in static fields, and sizes views from the cached
 * width at a given aspect ratio. getScreenSize should run first; until then the defaults of 480 by
 * 854 at 160 dpi apply. setWaterImage also overwrites the shared height.
 */
package com.quadero.app.domain;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadero.app.util.Utils;

public class Screen {
	static final String TAG = "Screen";
	private static int width = 480;
	private static int height = 854;
	public static int densityDp = 160;

	/**
	 * Fills the static fields from the default display, then passes width and height to
	 * Utils.saveScreenInfo.
	 */
	public static void getScreenSize(Activity paramActivity) {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		paramActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(localDisplayMetrics);
		densityDp = localDisplayMetrics.densityDpi;
		width = localDisplayMetrics.widthPixels;
		height = localDisplayMetrics.heightPixels;
		Utils.saveScreenInfo(paramActivity, width, height);

	}

	/**
	 * "l" or "r" selects LinearLayout or RelativeLayout params, which must match the view's parent
	 * or the cast throws; any other value does nothing. The height uses integer math: a width of
	 * 720 at 640:360 gives 720*360/640 = 405. A zero paramInt1 throws ArithmeticException.
	 */
	public void setFillWidthViewSize(String paramString, View paramView,
			int paramInt1, int paramInt2) {
		if ("l".equalsIgnoreCase(paramString)) {
			LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) paramView
					.getLayoutParams();

			localLayoutParams.height = (width * paramInt2 / paramInt1);
			localLayoutParams.width = width;
			paramView.setLayoutParams(localLayoutParams);
		}

		if ("r".equalsIgnoreCase(paramString)) {
			RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) paramView
					.getLayoutParams();
			localLayoutParams.height = (width * paramInt2 / paramInt1);
			localLayoutParams.width = width;
			paramView.setLayoutParams(localLayoutParams);
		}
	}

	public void setViewSize(String paramString, View paramView, int paramInt1,
			int paramInt2, float paramFloat) {
		if ("l".equalsIgnoreCase(paramString)) {
			LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) paramView
					.getLayoutParams();
			// The ratio is divided in integer math before the float scaling, so 405 times 0.5 is
			// 202.5, cast to 202, and the width becomes 360.
			localLayoutParams.height = ((int) (width * paramInt2 / paramInt1 * paramFloat));
			localLayoutParams.width = ((int) (width * paramFloat));
			paramView.setLayoutParams(localLayoutParams);
		}

		if ("r".equalsIgnoreCase(paramString)) {
			RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) paramView
					.getLayoutParams();
			localLayoutParams.height = ((int) (width * paramInt2 / paramInt1 * paramFloat));
			localLayoutParams.width = ((int) (width * paramFloat));
			paramView.setLayoutParams(localLayoutParams);
		}
	}

	public void setWaterImage(View paramView, Bitmap bitmap) {
		LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) paramView
				.getLayoutParams();

		// With a width of 720 and a 1000 by 600 bitmap, height becomes 600*720/2/1000 = 216. The
		// params then get 216*720/480 = 324 high and 720*720/480 = 1080 wide.
		int width2 = bitmap.getWidth();
		// 根据图片
		height = bitmap.getHeight() * width / 2 / width2;
		localLayoutParams.height = (int) (height * width / 480f);
		localLayoutParams.width = (int) (width * width / 480f);
		paramView.setLayoutParams(localLayoutParams);

	}
}
