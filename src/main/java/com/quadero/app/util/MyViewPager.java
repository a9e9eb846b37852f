package com.quadero.app.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager that animates the page change with a TransitionEffect. The adapter registers each
 * page view it adds with setObjectForPosition, so the two pages in a swipe can be found.
 */
public class MyViewPager extends ViewPager {
	private final Map<Integer, View> mObjs = new HashMap<Integer, View>();
	private TransitionEffect mEffect;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	/**
	 * Records the page view shown at position (called from the adapter's instantiateItem).
	 */
	public void setObjectForPosition(View view, int position) {
		mObjs.put(position, view);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (mEffect == TransitionEffect.CubeOut) {
			// The page right of the last one is never registered.
			View left = mObjs.get(position);
			View right = mObjs.get(position + 1);
			// offset 0 means the page rests flat; past it the two pages turn like sides of a cube.
			if (left != null) {
				left.setPivotX(left.getMeasuredWidth());
				left.setPivotY(left.getMeasuredHeight() * 0.5f);
				left.setRotationY(90f * offset);
			}
			if (right != null) {
				right.setPivotX(0);
				right.setPivotY(right.getMeasuredHeight() * 0.5f);
				right.setRotationY(offset == 0 ? 0 : -90f * (1 - offset));
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	/**
	 * 切换动画
	 */
	public enum TransitionEffect {
		CubeOut
	}
}
