/*
 * Plays an animation loaded from a resource on the given view, with a caller-chosen interpolator
 * and a duration in milliseconds.
 */
package com.quadero.app.util;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.quadero.app.R;

public class AnimationUtil {

	/**
	 * Rolation clockwise animation
	 * @param v
	 * @param type 0 linear 1 ease in
	 *  2 ease out 3 ease in out
	 */
	public static void runCWRolateAnimation(View v, int type, int duration) {
		// 加载动画对象
		Animation anim = AnimationUtils.loadAnimation(AndroidUtils.appCtx(),
				R.drawable.animation_cw_rotate);

		// type picks the interpolator: 0 linear, 1 accelerate, 2 decelerate, 3
		// accelerate-decelerate; any other value keeps whatever interpolator the loaded resource
		// defines.
		if (type == 0)
			anim.setInterpolator(new LinearInterpolator());
		if (type == 1)
			anim.setInterpolator(new AccelerateInterpolator());
		if (type == 2)
			anim.setInterpolator(new DecelerateInterpolator());
		if (type == 3)
			anim.setInterpolator(new AccelerateDecelerateInterpolator());

		// Set after loading, so the caller's duration replaces any duration in the resource.
		anim.setDuration(duration);

		// 在传入的View上启动动画
		v.startAnimation(anim);
	}
}
