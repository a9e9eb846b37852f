/*
 * Opens one private preference file named by APP_SHARD through the application context and keeps
 * it in a static field, then reads and writes boolean and string values in it. Each getter and
 * setter loads that field first when it is still null.
 */
package com.quadero.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadero.app.WMApplication;

/**
 * preference存储
 */

public class SharedPreferencesHelper {

	private static SharedPreferences mSharedPreferences = null;
	public final static String APP_SHARD = "zhaopin";

	
	public static boolean getKeyStatus(String key, boolean defaultvalue) {
		if (mSharedPreferences == null)
			getSharedPreferences();
		// defaultvalue is returned when the key has never been stored.
		return mSharedPreferences.getBoolean(key, defaultvalue);
	}

	public static String getKeyValue(String key, String defaultvalue) {
		if (mSharedPreferences == null)
			getSharedPreferences();
		return mSharedPreferences.getString(key, defaultvalue);
	}

	public static SharedPreferences getSharedPreferences() {
		if (mSharedPreferences == null) {
			mSharedPreferences = WMApplication.getContext().getSharedPreferences(APP_SHARD,
					Context.MODE_PRIVATE);
		}
		return mSharedPreferences;
	}

	/**
	 * A null value throws NullPointerException when it is unboxed for putBoolean.
	 */
	public static void setKeyStatus(String key, Boolean value) {
		if (mSharedPreferences == null)
			getSharedPreferences();
		// commit writes to disk on the calling thread and returns only once the write is done.
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	public static void setKeyValue(String key, String value) {
		if (mSharedPreferences == null)
			getSharedPreferences();
		mSharedPreferences.edit().putString(key, value).commit();
	}
}
