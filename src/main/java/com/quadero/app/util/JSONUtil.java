/*
 * Reads typed values from a JSONObject, treating an empty string or the literal text "null" as no
 * value, and turns strings into dates. A date is read either as a 10-digit count of seconds or by
 * a text pattern in GMT with an English locale. Formatters are cached per pattern in a shared
 * static map, so each pattern builds one SimpleDateFormat that every later call reuses.
 */
package com.quadero.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

	private static Map<String, SimpleDateFormat> formatMap = new HashMap<String, SimpleDateFormat>();

	public static boolean getBoolean(String key, JSONObject json) throws JSONException {
		boolean result = false;
		// getString throws JSONException when the key is absent, so a missing key fails rather
		// than giving the default.
		String value = json.getString(key);
		if (value != null && !"".equals(value) && !"null".equals(value)) {
			result = Boolean.valueOf(value);
		}

		return result;
	}

	public static int getInt(String key, JSONObject json) throws JSONException {
		// -1 is returned for an empty or "null" value, so it cannot be told apart from a real -1.
		int result = -1;
		String value = json.getString(key);
		if (value != null && !"".equals(value) && !"null".equals(value)) {
			// Text that is not a number throws NumberFormatException.
			result = Integer.parseInt(value);
		}

		return result;
	}
	
	public static long getLong(String key, JSONObject json) throws JSONException {
		long result = -1;
		String value = json.getString(key);
		if (value != null && !"".equals(value) && !"null".equals(value)) {
			result = Long.parseLong(value);
		}

		return result;
	}

	public static String getString(String key, JSONObject json) throws JSONException {
		String result = null;
		// isNull is true for an absent key and for a JSON null, and both give a null result
		// without an exception.
		if (!json.isNull(key)) {
			String value = json.getString(key);
			result = value;
		}

		return result;
	}

	public static Date parseDate(String result) throws Exception {
		// A 10-character string is read as seconds since the epoch: "1700000000" becomes
		// 1700000000000 milliseconds.
		if (result != null && result.length() == 10)
			return new Date(Long.parseLong(result) * 1000);
		else
			return parseDate(result, "EEE, d MMM yyyy HH:mm:ss z");
	}

	public static Date parseDate(String result, String format) throws Exception {
		Date localDate = null;
		// A null, empty or "null" input returns null instead of throwing.
		if (result != null && !"".equals(result) && !"null".equals(result)) {
			SimpleDateFormat localSimpleDateFormat = formatMap.get(format);
			if (localSimpleDateFormat == null) {
				localSimpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
				localSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				formatMap.put(format, localSimpleDateFormat);
			}

			try {
				localDate = localSimpleDateFormat.parse(result);
			} catch (ParseException e) {
				// The ParseException is replaced by a plain Exception that carries the input text.
				throw new Exception("Unexpected format(" + result + ")");
			}
		}
		return localDate;
	}

}
