package com.quadero.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: whatever drawable the ImageView holds (Glide and ImageLoader set their own) is cut to
 * the largest circle that fits the view. An optional small mark is drawn over the lower right edge
 * of the circle, outside the crop.
 */
public class CircleImageView extends ImageView {
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mMaskPaint = new Paint();
	private Drawable mCornerMark;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	/**
	 * Shows the drawable (e.g. the 男/女 mark) at the lower right of the circle; 0 removes it.
	 */
	public void setCornerMark(int resId) {
		mCornerMark = resId == 0 ? null : getResources().getDrawable(resId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float cx = w / 2f;
		float cy = h / 2f;
		float r = Math.min(w, h) / 2f;
		// The circle is drawn into its own layer, and the image, drawn into a second layer, is laid
		// over it with SRC_IN, so only the image's pixels inside the circle are kept.
		int count = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
		canvas.drawCircle(cx, cy, r, mCirclePaint);
		canvas.saveLayer(0, 0, w, h, mMaskPaint, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		canvas.restoreToCount(count);
		if (mCornerMark != null) {
			// A third of the diameter, centred on the circle's edge at 45 degrees.
			int half = (int) (r / 3);
			int mx = (int) (cx + r * 0.6f);
			int my = (int) (cy + r * 0.6f);
			mCornerMark.setBounds(mx - half, my - half, mx + half, my + half);
			mCornerMark.draw(canvas);
		}
	}
}
