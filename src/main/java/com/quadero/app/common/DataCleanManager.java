package com.quadero.app.common;

import android.content.Context;

import java.io.File;

/** 
* 类名称：DataCleanManager 
* 功能描述：清除本应用缓存
*/
public class DataCleanManager {

	/**
	 * 清除本应用内部缓存(/data/data/包名/cache): deletes everything inside the cache directory,
	 * keeping the directory itself.
	 */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/** The size in bytes of what cleanInternalCache clears. */
	public static long getInternalCacheSize(Context context) {
		return sizeOf(context.getCacheDir());
	}

	private static long sizeOf(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		for (File file : files == null ? new File[0] : files) {
			size += file.isDirectory() ? sizeOf(file) : file.length();
		}
		return size;
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
