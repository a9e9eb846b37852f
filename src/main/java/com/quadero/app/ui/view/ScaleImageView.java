package com.quadero.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its measured width in the ratio of the image size given by
 * setImageWidth/setImageHeight (e.g. the size of a work's cover picture), before it is loaded.
 */
public class ScaleImageView extends ImageView {
	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(int w) {
		imageWidth = w;
		requestLayout();
	}

	public void setImageHeight(int h) {
		imageHeight = h;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Until both sizes are known the ImageView measures itself as usual.
		if (imageWidth > 0 && imageHeight > 0) {
			int width = getMeasuredWidth();
			setMeasuredDimension(width, width * imageHeight / imageWidth);
		}
	}
}
