/*
 * Base for the builder dialogs. Subclasses call setSlideInContent from their constructors, and
 * onCreate later stretches the window to full screen. Each show starts the current type's animator
 * on the panel, so withEffect takes effect from the next show. A click on the panel dismisses.
 */
package com.quadero.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadero.app.R;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;

/**
 * 各 *DialogBuilder 共用的外壳: 窗口铺满屏幕, 布局中的面板(R.id.main)在显示时按 type 动画(默认 Slidetop)滑入, 点面板关闭。
 */
abstract class SlideInDialog extends WMBaseDialog {

	protected Effectstype type = Effectstype.Slidetop;
	protected RelativeLayout mRelativeLayoutView;

	SlideInDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
	}

	/**
	 * 以布局为对话框内容并返回它, 供子类查找控件。
	 */
	protected View setSlideInContent(int layoutResId) {
		// mContext is set by the WMBaseDialog constructor, which runs before any subclass
		// constructor can call this.
		View view = View.inflate(mContext, layoutResId, null);
		mRelativeLayoutView = (RelativeLayout) view.findViewById(R.id.main);
		setContentView(view);

		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// type is read when the dialog is shown, not when this listener is registered.
				type.getAnimator().start(mRelativeLayoutView);
			}
		});
		mRelativeLayoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}
}
