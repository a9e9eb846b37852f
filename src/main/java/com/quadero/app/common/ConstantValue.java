/*
 * Holds app-wide constants; the photo cache path is computed once from Utils.getSDPath() when the
 * class initializes, not on each use.
 */
package com.quadero.app.common;

import com.quadero.app.util.Utils;

public class ConstantValue {
	/**
	 * 默认
	 */
	public static final int INT_DETAULT=-100;
	//回调刷新的Code
    public static final int  RESULTCODE_REFRESH=100;
    //成功刷新的Code
    public static final int RESULTCODE_SUCCESS=101;
	/**
	 * sd卡上的图片缓存路径
	 */
	public static final String PHOTO_CACHE = Utils.getSDPath() + "/wmk/upworks/";

	/**
	 * 加密秘钥的键名
	 */
	public static String KEY_SECRETKEY = "secretKey";
}
