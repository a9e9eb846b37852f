package com.quadero.app.ui.view.BaseEntranceLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 首页容器: the RelativeLayout that holds the BaseEntranceLayout bar and the scrolling content
 * below it. The bar takes its width from it (see BaseEntranceLayout.setRelateLayoutParent).
 */
public class ScrollerRelativeLayout extends RelativeLayout {

	public ScrollerRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
