package com.quadero.app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/** 
* 类名称：PictureUtil 
* 功能描述：上传前压缩图片
*/
public class PictureUtil {

	/** 压缩后长边的最大像素 */
	private static final int MAX_SIDE = 1280;
	/** JPEG 质量 */
	private static final int QUALITY = 80;

	/**
	 * Decodes srcPath scaled down by a power of two until its longer side is at most MAX_SIDE,
	 * writes it as JPEG to destPath and returns destPath. An image that cannot be decoded throws.
	 */
	public static String saveFile(String srcPath, String destPath) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (side / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			throw new IOException("cannot decode " + srcPath);
		}
		FileOutputStream out = new FileOutputStream(destPath);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
		return destPath;
	}
}
