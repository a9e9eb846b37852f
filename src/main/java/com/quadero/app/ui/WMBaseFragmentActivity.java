package com.quadero.app.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * 带ActionBar并可切换Fragment的Activity基类.
 */
public class WMBaseFragmentActivity extends SherlockFragmentActivity {

	/**
	 * 根据tag查找已添加的Fragment.
	 * 
	 * @param tag
	 * @return 没有时返回null
	 */
	public Fragment getFragment(String tag) {
		return getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * 切换Fragment: 隐藏from, 显示to; to尚未添加时以tag添加到containerId.
	 * 
	 * @param containerId 容器id
	 * @param from 当前显示的Fragment, 可为null
	 * @param to 要显示的Fragment
	 * @param tag to的tag
	 */
	public void changeFragment(int containerId, WMBaseFragment from, WMBaseFragment to, String tag) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (from != null) {
			transaction.hide(from);
		}
		if (to.isAdded()) {
			transaction.show(to);
		} else {
			transaction.add(containerId, to, tag);
		}
		transaction.commit();
	}
}
