package com.quadero.app.common;

import android.content.Context;

import com.quadero.app.util.capi;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/** 
* 类名称：SignUtil 
* 功能描述：请求参数签名
*/
public class SignUtil {

	/**
	 * Sorts the parameters by key, joins them as k1=v1&k2=v2 (leaving out "sign") and returns
	 * MD5.sign of that text with the secret key. The key is capi.secretKey, or the one StartActivity
	 * saved in the preferences when that is not set.
	 */
	public static String getSign(ConcurrentHashMap<String, String> params, Context context) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (capi.param.sign.equals(entry.getKey())) {
				continue;
			}
			if (text.length() > 0) {
				text.append("&");
			}
			text.append(entry.getKey()).append("=").append(entry.getValue());
		}
		String key = capi.secretKey;
		if (key == null) {
			key = context.getSharedPreferences(ConstantValue.KEY_SECRETKEY, Context.MODE_PRIVATE)
					.getString(ConstantValue.KEY_SECRETKEY, "");
		}
		return MD5.sign(text.toString(), key, "utf-8");
	}
}
