package com.quadero.app.ui.view.photopicker;

import android.content.Context;
import android.content.Intent;

/**
 * 打开选择图片页 {@link PhotoPickerActivity} 的 Intent; 所选路径在结果的
 * {@link PhotoPickerActivity#KEY_SELECTED_PHOTOS} 中.
 */
public class PhotoPickerIntent extends Intent {

	public PhotoPickerIntent(Context context) {
		super(context, PhotoPickerActivity.class);
	}

	/** 最多可选的张数 */
	public void setPhotoCount(int photoCount) {
		putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
	}

}
