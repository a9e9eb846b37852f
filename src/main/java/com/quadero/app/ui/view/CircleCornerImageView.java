/*
 * Clips what the ImageView draws to a rounded rectangle by drawing the normal image into an
 * offscreen layer and then stamping a rounded-rect mask over it.
 */
package com.quadero.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: the ImageView's content is cut to a rectangle with rounded corners (6dp).
 */
public class CircleCornerImageView extends ImageView {
	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final float mRadius;

	public CircleCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// DST_IN keeps the image's pixels only where the mask is opaque, so the corners outside
		// the rounded shape turn transparent.
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// 6dp in pixels, e.g. 18px at density 3.
		mRadius = 6 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		// The layer holds only the image, so DST_IN clears its corners without touching what lies
		// beneath the view; restoreToCount then composites the layer back.
		int count = canvas.saveLayer(mRect, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		canvas.drawRoundRect(mRect, mRadius, mRadius, mMaskPaint);
		canvas.restoreToCount(count);
	}
}
