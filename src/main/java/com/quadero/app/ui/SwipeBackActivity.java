/*
 * Base for secondary pages: onCreate puts a TitleBar in the ActionBar as its custom view, then
 * gives the bar's left button a back icon that finishes the activity. Subclasses reach the bar
 * through mTitleBar or getTitleBar.
 */
package com.quadero.app.ui;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.quadero.app.R;
import com.quadero.app.ui.view.TitleBar;

/**
 * 二级页面基类: 以TitleBar作为ActionBar的自定义View, 左边按钮默认为返回.
 */
public class SwipeBackActivity extends WMBaseFragmentActivity {

	/**标题栏*/
	private ActionBar mActionBar;
	protected TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		// Must follow initActionBar, which creates mTitleBar; before it, overrides of initTitleBar
		// would find it null.
		initTitleBar();
	}

	/**
	 * 设置ActionBar
	 */
	private void initActionBar() {
		//支持ActionBar
		mActionBar = getSupportActionBar();
		//设置自定义View
		mTitleBar = new TitleBar(this);
		mActionBar.setCustomView(mTitleBar);
		//ActionBar 不显示标题
		mActionBar.setDisplayShowTitleEnabled(false);
		//重写该设置属性
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}

	/**
	 * 初始化标题栏, 子类重写时先调用super: 左边按钮为返回.
	 */
	protected void initTitleBar() {
		mTitleBar.setLeftBtnIcon(R.drawable.selector_common_btn_back);
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public TitleBar getTitleBar() {
		return mTitleBar;
	}

	/**
	 * 隐藏ActionBar
	 */
	public void hideActionBar() {
		// mActionBar stays null until onCreate runs.
		if (mActionBar != null) {
			mActionBar.hide();
		}
	}
}
