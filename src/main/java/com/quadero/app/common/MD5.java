/*
 * Signs text by appending a key and taking the MD5 hex digest of the result, and verifies a
 * signature by recomputing it the same way.
 */
package com.quadero.app.common;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class MD5 {

	public static String sign(String text, String key, String input_charset) {
		text = text + key;
		// Hex.encodeHex gives lowercase hex, as md5Hex in verify does, so output from sign passes
		// verify with the same text, key and charset.
		return new String(Hex.encodeHex(DigestUtils.md5(getContentBytes(text, input_charset))));
	}

	/**
	 * @param text 需要签名的字符串
	 * @param sign 签名结果
	 * @param key 密钥
	 * @param input_charset 编码格式
	 * @return 验证结果
	 */
	public static boolean verify(String text, String sign, String key, String input_charset) {
		text = text + key;
		String mysign = DigestUtils.md5Hex(getContentBytes(text, input_charset));
		// A null sign fails; otherwise both hex strings are compared as UTF-8 bytes with
		// MessageDigest.isEqual.
		if(sign != null && MessageDigest.isEqual(mysign.getBytes(Charset.forName("UTF-8")), sign.getBytes(Charset.forName("UTF-8")))) {
			return true;
		}
		else {
			return false;
		}
	}

	private static byte[] getContentBytes(String content, String charset) {
		// A null or empty charset falls back to the platform default encoding.
		if (charset == null || "".equals(charset)) {
			return content.getBytes();
		}
		try {
			return content.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:" + charset);
		}
	}
}
