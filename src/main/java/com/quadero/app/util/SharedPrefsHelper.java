/*
 * Wraps one named SharedPreferences file, opened once in the constructor from the application
 * context, and gives typed getters with fixed or caller-supplied defaults plus setters that each
 * write through a fresh editor. Every write method ends with a synchronous commit(), so the value
 * is on disk when the call returns. Multi-key writes go through add(), which batches a whole map
 * into one commit. getEditor() is the way out for callers who need other types or several keys in
 * one transaction.
 */
package com.quadero.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SharedPrefsHelper {
    /**
     * 公共的common存储空间名称(建议没有指定存储空间时保存进common里)
     */
    private static String COMMON_NAME = "kdweibo_common";
    /**
     * Reassigned by every write method to a fresh sp.edit(); it does not carry pending changes
     * from one call to the next.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Field initializers run before the two-argument constructor's body, so the context is already
     * set when getSharedPreferences is called.
     */
    private Context mContext = AndroidUtils.appCtx();
    private SharedPreferences sp;
    /**
     * 默认操作模式
     */
    private int mode = Context.MODE_PRIVATE;

    public SharedPrefsHelper(String mName) {
        this(mName, Context.MODE_PRIVATE);
    }

    public SharedPrefsHelper(String mName, int mode) {
        this.mode = mode;
        System.out.println("Context===" + mContext);
        sp = mContext.getSharedPreferences(mName, mode);
    }

    /**
     * 默认得到一个名为COMMON_NAME的共享存储空间对象
     */
    public SharedPrefsHelper() {
        this(COMMON_NAME, Context.MODE_PRIVATE);
    }

    /**
     * All entries go into one editor and one commit, so the map is written as a single batch. An
     * empty map still commits, with no change.
     */
    public void add(Map<String, String> content) {
        mEditor = sp.edit();
        final Set<Map.Entry<String, String>> set = content.entrySet();
        final Iterator<Map.Entry<String, String>> it = set.iterator();
        while (it.hasNext()) {
            final Map.Entry<String, String> entry = it.next();
            mEditor.putString(entry.getKey(), entry.getValue());
        }
        mEditor.commit();
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public void delete(String key) {
        mEditor = sp.edit();
        mEditor.remove(key);
        mEditor.commit();
    }

    public void deleteAll() {
        mEditor = sp.edit();
        mEditor.clear();
        mEditor.commit();
    }

    /**
     * Defaults here are false, 0 and 0L. A key stored under another type makes the
     * SharedPreferences getter throw ClassCastException rather than return the default.
     */
    public boolean getBooleanValue(String name) {
        return sp.getBoolean(name, false);
    }

    public boolean getBooleanValue(String name, boolean dft) {
        return sp.getBoolean(name, dft);
    }


    /**
     * Returns a new editor, not mEditor. Nothing it holds is saved until the caller commits or
     * applies it.
     */
    public SharedPreferences.Editor getEditor() {
        return sp.edit();
    }

    public int getIntValue(String name) {
        return sp.getInt(name, 0);
    }

    public int getIntValue(String name, int dft) {
        return sp.getInt(name, dft);
    }

    public long getLongValue(String name) {
        return sp.getLong(name, 0L);
    }

    public long getLongValue(String name, long v) {
        return sp.getLong(name, v);
    }

    /**
     * Returns null when the key is absent. Pass a default to the two-argument form to avoid null.
     */
    public String getStringValue(String name) {
        return sp.getString(name, null);
    }

    public String getStringValue(String name, String v) {
        // With no preferences object the result is an empty string, not the caller's default v.
        if (null != sp) {
            return sp.getString(name, v);
        } else {
            return "";
        }
    }

    public void putBooleanValue(String name, boolean b) {
        mEditor = sp.edit();
        mEditor.putBoolean(name, b);
        mEditor.commit();
    }

    public void putIntValue(String name, int v) {
        mEditor = sp.edit();
        mEditor.putInt(name, v);
        mEditor.commit();
    }


    public void putLongValue(String name, long v) {
        mEditor = sp.edit();
        mEditor.putLong(name, v);
        mEditor.commit();
    }

    public void putStringValue(String name, String v) {
        mEditor = sp.edit();
        mEditor.putString(name, v);
        mEditor.commit();
    }
}
