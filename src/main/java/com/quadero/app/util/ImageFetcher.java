/*
 * Loads network images into list ImageViews by passing each URL and the stored loading image id to
 * ImageLoaderUtils.displayImage.
 */
package com.quadero.app.util;

import android.content.Context;
import android.widget.ImageView;

import com.quadero.app.images.ImageLoaderUtils;

/**
 * 列表网络图片加载,交给ImageLoaderUtils(UIL)
 */
public class ImageFetcher {

	/**
	 * Stays 0 until setLoadingImage is called, and is passed on with every load.
	 */
	private int mLoadingImage;

	/** context与imageSize不需保存:UIL按ImageView尺寸解码 */
	public ImageFetcher(Context context, int imageSize) {
	}

	/** 加载中/失败时显示的图片资源 */
	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	/** 把url图片异步加载到imageView */
	public void loadImage(String url, ImageView imageView) {
		ImageLoaderUtils.displayImage(url, imageView, mLoadingImage);
	}
}
