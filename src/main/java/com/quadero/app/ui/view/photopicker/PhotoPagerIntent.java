/*
 * Builds the Intent that opens PhotoPagerActivity, putting the paths, the start index and the
 * delete flag under the extra keys that activity reads.
 */
package com.quadero.app.ui.view.photopicker;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 打开图片浏览页 {@link PhotoPagerActivity} 的 Intent.
 */
public class PhotoPagerIntent extends Intent {

	public PhotoPagerIntent(Context context) {
		super(context, PhotoPagerActivity.class);
	}

	/** 要浏览的图片: 本地路径或 http 地址 */
	public void setPhotoPaths(ArrayList<String> photoPaths) {
		putStringArrayListExtra(PhotoPagerActivity.EXTRA_PHOTOS, photoPaths);
	}

	/** 先显示的图片的下标 */
	public void setPosition(int position) {
		putExtra(PhotoPagerActivity.EXTRA_POSITION, position);
	}

	/** 是否显示删除按钮; 显示时, 关闭页面会返回剩下的图片 */
	public void isShowDel(boolean showDel) {
		// With true, the caller should start the activity for a result to receive the remaining
		// list.
		putExtra(PhotoPagerActivity.EXTRA_SHOW_DEL, showDel);
	}

}
