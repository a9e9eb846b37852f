/*
 * Holds app-wide flags and update details as static getter and setter pairs over a single
 * SharedPrefsHelper for the store wemeke_app, which getInstance creates on first use. Each pair
 * writes and reads one key; most getters pass a private static field as the second argument, and
 * since nothing here reassigns those fields, their initial values act as fixed per-key defaults.
 * The update_to_30 and IfUpTo30Failed getters pass literals instead. No call order is required,
 * because every method reaches the helper through getInstance.
 */
package com.quadero.app.data.prefs;

import com.quadero.app.util.SharedPrefsHelper;

import java.util.LinkedHashSet;
import java.util.Set;

public class AppPrefs {

    private static final String APP_PREFS_NAME = "wemeke_app";
    private static SharedPrefsHelper mAppPrefs;

    /**
     * Creates the helper on the first call and returns the same instance afterwards, so every
     * accessor here works on one store.
     */
    private static SharedPrefsHelper getInstance() {
        if (mAppPrefs == null)
            mAppPrefs = new SharedPrefsHelper(APP_PREFS_NAME);
        return mAppPrefs;
    }

    /**
     * The initial values of these fields are what the getters pass as second arguments: false, 0,
     * empty strings and 0.0.0; changing one changes that argument for every getter using it.
     */
    private static boolean hasShortCut = false;
    private static int isFirstSign = 0;
    private static int isFirst = 0;
    private static int is_sign_show_dialog = 0;
    private static String new_version_url = "";
    private static String new_version_code = "";
    private static String version_name = "0.0.0";
    private static String new_version_desc = "";
    private static boolean has_new_level = false;
    private static String comment_url = "";
    private static boolean check_shortCut = false;
    private static boolean delete_oldShortCut = false;
    private static boolean is_login = false;

    public static void setHasShortCut(boolean hasShortCut) {
        getInstance().putBooleanValue(
                "hasShortCut", hasShortCut);
    }

    public static boolean hasShortCut() {
        return getInstance().getBooleanValue(
                "hasShortCut", hasShortCut);
    }

    public static void setIsFirstSign(int isFirstSign) {
        getInstance().putIntValue("isFirstSign", isFirstSign);
    }

    /**
     * Reads isFirstSign as an int rather than a boolean; the field passed alongside starts at 0,
     * like isFirst and is_sign_show_dialog.
     */
    public static int getIsFirstSign() {
        return getInstance().getIntValue("isFirstSign", isFirstSign);
    }

    public static void setIsFirst(int isFirst) {
        getInstance().putIntValue("isFirst", isFirst);
    }

    public static int getIsFirst() {
        return getInstance().getIntValue("isFirst", isFirst);
    }

    public static void setIs_sign_show_dialog(int is_sign_show_dialog) {
        getInstance().putIntValue(
                "is_sign_show_dialog", is_sign_show_dialog);
    }

    public static int getIs_sign_show_dialog() {
        return getInstance().getIntValue(
                "is_sign_show_dialog", is_sign_show_dialog);
    }

    public static void setNew_version_url(String new_version_url) {
        getInstance().putStringValue("new_version_url", new_version_url);
    }

    /**
     * new_version_url, new_version_code and new_version_desc all start as empty strings and are
     * written and read under keys named exactly like the fields.
     */
    public static String getNew_version_url() {
        return getInstance().getStringValue("new_version_url", new_version_url);
    }

    public static void setNew_version_code(String new_version_code) {
        getInstance().putStringValue("new_version_code", new_version_code);
    }

    public static String getNew_version_code() {
        return getInstance().getStringValue("new_version_code", new_version_code);
    }

    public static void setVersion_name(String version_name) {
        getInstance().putStringValue("version_name", version_name);
    }

    public static String getVersion_name() {
        return getInstance().getStringValue("version_name", version_name);
    }

    public static void setNewVersion_name(String value) {
        getInstance().putStringValue("new_version_name", value);
    }

    /**
     * Reads key new_version_name but passes the field version_name, initially 0.0.0, as the second
     * argument; it does not read the stored version_name key.
     */
    public static String getNewVersion_name() {
        return getInstance().getStringValue("new_version_name", version_name);
    }

    public static void setNew_version_desc(String new_version_desc) {
        getInstance().putStringValue(
                "new_version_desc", new_version_desc);
    }

    public static String getNew_version_desc() {
        return getInstance().getStringValue(
                "new_version_desc", new_version_desc);
    }

    public static void setHas_new_level(boolean b) {
        getInstance().putBooleanValue("has_new_level", b);
    }

    public static boolean getHas_new_level() {
        return getInstance()
                .getBooleanValue("has_new_level", has_new_level);
    }

    public static void setComment_url(String url) {
        getInstance().putStringValue("comment_url", url);
    }

    public static String getComment_url() {
        return getInstance().getStringValue("comment_url", comment_url);
    }

    /**
     * The stored key is isCheck_shortCut, not check_shortCut, so anything reading the store
     * directly must use this key; isDelete_oldShortCut below follows the same pattern.
     */
    public static void setCheck_shortCut(boolean value) {
        getInstance().putBooleanValue("isCheck_shortCut", value);
    }

    public static boolean isCheck_shortCut() {
        return getInstance().getBooleanValue(
                "isCheck_shortCut", check_shortCut);
    }

    public static void setDelete_oldShortCut(boolean value) {
        getInstance().putBooleanValue("isDelete_oldShortCut", value);
    }

    public static boolean isDelete_oldShortCut() {
        return getInstance().getBooleanValue("isDelete_oldShortCut",
                delete_oldShortCut);
    }

    public static boolean isIs_login() {
        return getInstance().getBooleanValue("is_login", is_login);
    }

    /**
     * Takes no argument and writes true only; no method in this class writes false to is_login.
     */
    public static void setIs_login() {
        getInstance().putBooleanValue("is_login", true);
    }

    public static void setIfUpTo30Failed() {
        if (getInstance().getBooleanValue("IfUpTo30Failed") == false) {
            getInstance().putBooleanValue("IfUpTo30Failed", false);
        }

    }

    /**
     * Reads IfUpTo30Failed with literal true as second argument; setIfUpTo30Success writes true
     * under that same key.
     */
    public static boolean getIfUpTo30Success() {
        return getInstance().getBooleanValue("IfUpTo30Failed", true);
    }

    public static void setIfUpTo30Success() {
        getInstance().putBooleanValue("IfUpTo30Failed", true);
    }

    /**
     * Passes literal false; updated30 is the only method here that writes update_to_30, and it
     * always writes true, so this class only ever moves the flag one way.
     */
    public static boolean getUpdateTo30() {
        return getInstance().getBooleanValue("update_to_30", false);
    }

    public static void updated30() {
        getInstance().putBooleanValue("update_to_30", true);
    }

    public static void setNewfeature(String newfeature) {
        getInstance().putStringValue("newfeature", newfeature);
    }

    private static Set<String> newfeature = new LinkedHashSet<String>();

}
