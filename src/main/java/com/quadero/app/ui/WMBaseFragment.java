package com.quadero.app.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * MainActivity中各Tab页Fragment的基类.
 */
public class WMBaseFragment extends Fragment {

	/**所依附的Activity*/
	protected Activity mActivity;
	/**类名, 用于日志*/
	protected String mClassName = getClass().getSimpleName();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * 切换到该Tab显示时调用(设置标题栏等).
	 * 
	 * @param activity 父Activity
	 */
	public void onShowInParentActivity(Activity activity) {
	}

	/**
	 * 当前Tab被再次点击时调用.
	 * 
	 * @param activity 父Activity
	 */
	public void onShowRepeat(Activity activity) {
	}

	/**
	 * 当前Tab被再次点击时由MainActivity调用, 默认交给onShowRepeat.
	 * 
	 * @param activity 父Activity
	 * @param isRepeat MainActivity传入的标志(如从其他页面返回需刷新)
	 */
	public void onShowRepeatNew(Activity activity, boolean isRepeat) {
		onShowRepeat(activity);
	}
}
