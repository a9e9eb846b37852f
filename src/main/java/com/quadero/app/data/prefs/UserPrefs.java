/*
 * Stores the signed-in user's session, profile and sign-in settings as static accessors over one
 * lazily created SharedPrefsHelper for the store meike_user. Most setters write a single key
 * through the helper's put methods; setToken and setNetwork instead go through getEditor and
 * commit, and setToken puts token and tokenSecret in one commit. Getters either pass an explicit
 * second argument (true, false, an empty string, null, 0 or a time string) or use the helper's
 * one-argument form. getUser assembles a User from six further keys, and clear overwrites session,
 * count and setting_ profile keys with empty strings and zeros.
 */
package com.quadero.app.data.prefs;

import com.quadero.app.domain.User;
import com.quadero.app.util.SharedPrefsHelper;

public class UserPrefs {

    private static final String USER_PREFS_NAME = "meike_user";
    private static SharedPrefsHelper mUserPrefs;

    /**
     * Never written to the store; isDefaultAutoLoadNew and isDefaultAutoLoadMore just return these
     * constants, both false.
     */
    private static final boolean DEFAULT_AUTO_LOAD_NEW = false;
    private static final boolean DEFAULT_AUTO_LOAD_MORE = false;

    /**
     * Creates the helper on the first call and reuses it, so all accessors share one instance.
     */
    private static SharedPrefsHelper getInstance() {
        if (mUserPrefs == null)
            mUserPrefs = new SharedPrefsHelper(USER_PREFS_NAME);
        return mUserPrefs;
    }

    /**
     * Passes literal true as second argument, as do isShowCallTipStatus and isAutoPush for their
     * own keys.
     */
    public static boolean isShowCallTip() {
        return getInstance().getBooleanValue("show_call_tip", true);
    }

    public static void setShowCallTip(boolean showCumulative) {
        getInstance().putBooleanValue("show_call_tip", showCumulative);
    }

    public static boolean isShowCallTipStatus() {
        return getInstance().getBooleanValue("show_call_tip_status", true);
    }

    public static void setShowCallTipStatus(boolean showCumulative) {
        getInstance().putBooleanValue(
                "show_call_tip_status", showCumulative);
    }

    public static boolean isAutoPush() {
        return getInstance().getBooleanValue("SETTINGS_AUTO_PUSH_ENABLED", true);
    }

    public static void setAutoPush(boolean enabled) {
        getInstance().putBooleanValue(
                "SETTINGS_AUTO_PUSH_ENABLED", enabled);
    }

    public static boolean isDefaultAutoLoadNew() {
        return DEFAULT_AUTO_LOAD_NEW;
    }

    public static boolean isDefaultAutoLoadMore() {
        return DEFAULT_AUTO_LOAD_MORE;
    }

    public static void setToken(String token, String tokenSecret) {

        // Chaining both putString calls before a single commit saves token and tokenSecret
        // together in one write instead of two.
        getInstance().getEditor().putString("token", token)
                .putString("tokenSecret", tokenSecret).commit();
    }

    public static void setNetwork(String network) {

        // Goes through the editor and commit like setToken, rather than putStringValue as the
        // other setters do.
        getInstance().getEditor().putString("network", network).commit();
    }

    public static String getNetwork() {

        // Passes an empty string as second argument, unlike getToken and getTokenSecret, which use
        // the one-argument form.
        return getInstance().getStringValue("network", "");
    }

    public static String getToken() {
        return getInstance().getStringValue("token");
    }

    public static String getTokenSecret() {
        return getInstance().getStringValue("tokenSecret");
    }

    public static void setAccount(String account) {
        getInstance().putStringValue("account", account);
    }

    public static String getAccount() {
        return getInstance().getStringValue("account");
    }

    /**
     * Key user_if_has_set_pwd is read with literal true; user_if_admin_show below is read the same
     * way.
     */
    public static boolean getIfHasSetPwd() {
        return getInstance().getBooleanValue("user_if_has_set_pwd", true);
    }

    public static void setIfHasSetPwd(boolean ifHasSetPwd) {
        getInstance().putBooleanValue("user_if_has_set_pwd", ifHasSetPwd);
    }

    public static void setIfAdminNeedShowTips(boolean ifAdminNeedShowTips) {
        getInstance().putBooleanValue(
                "user_if_admin_show", ifAdminNeedShowTips);
    }

    public static boolean getIfAdminNeedShowTips() {
        return getInstance().getBooleanValue("user_if_admin_show", true);
    }

    public static void setUserAccount(String userAccount) {
        getInstance().putStringValue("user_account", userAccount);
    }

    public static String getUserAccount() {
        return getInstance().getStringValue("user_account");
    }

    public static void setFollow_count(int follow_count) {
        getInstance().putIntValue("follow_count", follow_count);
    }

    /**
     * All five count getters use the one-argument getIntValue; their setters store whatever int is
     * passed, and clear writes 0 to each.
     */
    public static int getFollow_count() {
        return getInstance().getIntValue("follow_count");
    }

    public static void setFavourite_count(int favourite_count) {
        getInstance()
                .putIntValue("favourite_count", favourite_count);
    }

    public static int getFavourite_count() {
        return getInstance().getIntValue("favourite_count");
    }

    public static void setStatus_count(int status_count) {
        getInstance().putIntValue("status_count", status_count);
    }

    public static int getStatus_count() {
        return getInstance().getIntValue("status_count");
    }

    public static void setFriend_count(int friend_count) {
        getInstance().putIntValue("friend_count", friend_count);
    }

    public static int getFriend_count() {
        return getInstance().getIntValue("friend_count");
    }

    public static void setTopic_count(int topic_count) {
        getInstance().putIntValue("topic_count", topic_count);
    }

    public static int getTopic_count() {
        return getInstance().getIntValue("topic_count");
    }

    public static void setDepartment(String department) {
        getInstance().putStringValue("department", department);
    }

    public static String getDepartment() {
        return getInstance().getStringValue("department");
    }

    public static User getUser() {
        // Builds a new User on every call from the keys screen_name, companyName, domainName,
        // email, user_uid and profile_image_url; no method in this class writes any of them.
        User user = new User();
        user.screenName = (getInstance().getStringValue("screen_name"));
        user.companyName = (getInstance().getStringValue("companyName"));
        user.userDomain = (getInstance().getStringValue("domainName"));
        // Reads the key email, which is separate from the setting_email key used by getEmail and
        // setEmail, so the two can hold different values.
        user.email = (getInstance().getStringValue("email"));
        user.id = (getInstance().getStringValue("user_uid"));
        user.profileImageUrl = (getInstance().getStringValue("profile_image_url"));
        return user;
    }

    /**
     * 当前用户相关信息开始
     */

    public static String getProUrl() {
        // The setting_ profile getters all pass null as second argument; their keys are
        // setting_profile_url, setting_user_name, setting_nike_name, setting_phone, setting_email,
        // setting_adept and setting_introduce.
        return getInstance().getStringValue("setting_profile_url", null);
    }

    public static void setProUrl(String proUrl) {
        getInstance().putStringValue("setting_profile_url", proUrl);
    }

    public static String getUserName() {
        return getInstance().getStringValue("setting_user_name", null);
    }

    public static void setUserName(String userName) {
        getInstance().putStringValue("setting_user_name", userName);
    }

    public static String getNikeName() {
        return getInstance().getStringValue("setting_nike_name", null);
    }

    public static void setNikeName(String nickName) {
        getInstance().putStringValue("setting_nike_name", nickName);
    }

    public static String getPhone() {
        return getInstance().getStringValue("setting_phone", null);
    }

    public static void setPhone(String phone) {
        getInstance().putStringValue("setting_phone", phone);
    }

    public static String getEmail() {
        return getInstance().getStringValue("setting_email", null);
    }

    public static void setEmail(String email) {
        getInstance().putStringValue("setting_email", email);
    }

    public static String getAdept() {
        return getInstance().getStringValue("setting_adept", null);
    }

    public static void setAdept(String adept) {
        getInstance().putStringValue("setting_adept", adept);
    }

    public static String getIntroduce() {
        return getInstance().getStringValue("setting_introduce", null);
    }

    public static void setIntroduce(String introduce) {
        getInstance().putStringValue("setting_introduce", introduce);
    }

    /* 当前用户相关信息结束 */

    /***** 签到开始 ******/

    public static void setCurrentTimeline(String value) {
        getInstance().putStringValue("current_timeline", value);
    }

    /**
     * 是否第一次登录
     */
    public static boolean ms_isFirstLogin() {
        // Key isFirstLogin, read with false as second argument; ms_setFirstLogin stores the passed
        // boolean unchanged.
        return getInstance().getBooleanValue("isFirstLogin", false);
    }

    public static void ms_setFirstLogin(boolean isTrue) {
        getInstance().putBooleanValue("isFirstLogin", isTrue);
    }

    /***
     * 上一次签到时间
     */
    public static long ms_getLastSignTime() {
        // Stored as a long under last_sign_time with 0 as second argument; the setter writes the
        // given value without checks.
        return getInstance().getLongValue("last_sign_time", 0);
    }

    public static void ms_setLastSignTime(long time) {
        getInstance().putLongValue("last_sign_time", time);
    }

    /**
     * 上班时间是否开启
     */
    public static boolean ms_isStartworkOn() {
        // Both work-time switches, isStartworkOn and isEndworkOn, are read with true as second
        // argument and written with the boolean passed in.
        return getInstance().getBooleanValue("isStartworkOn", true);
    }

    public static void ms_setStartworkOn(boolean isError) {
        getInstance().putBooleanValue("isStartworkOn", isError);
    }

    /**
     * 下班时间是否开启
     */
    public static boolean ms_isEndworkOn() {
        return getInstance().getBooleanValue("isEndworkOn", true);
    }

    public static void ms_setEndworkOn(boolean isError) {
        getInstance().putBooleanValue("isEndworkOn", isError);
    }

    public static String ms_getDaysDetail() {
        // The days_detail key is read with the fixed text 工作日 as second argument; the setter
        // stores any string it is given.
        return getInstance().getStringValue("days_detail", "工作日");
    }

    public static void ms_setDaysDetail(String daysDetail) {
        getInstance().putStringValue("days_detail", daysDetail);
    }

    public static String ms_getStartworkTime() {
        // Times are kept as plain strings, with 08:20 for start and 18:00 for end as second
        // arguments; the setters store any text without parsing it.
        return getInstance().getStringValue("startwork_time", "08:20");
    }

    public static void ms_setStartworkTime(String daysDetail) {
        getInstance().putStringValue("startwork_time", daysDetail);
    }

    public static String ms_getEndworkTime() {
        return getInstance().getStringValue("endwork_time", "18:00");
    }

    public static void ms_setEndworkTime(String daysDetail) {
        getInstance().putStringValue("endwork_time", daysDetail);
    }

    public static String ms_getDaysNumber() {
        // A comma-separated list read with 2,3,4,5,6 as second argument; it is stored and returned
        // as one string and never split here.
        return getInstance().getStringValue("daysNumber", "2,3,4,5,6");
    }

    public static void ms_setDaysNumber(String daysNumber) {
        getInstance().putStringValue("daysNumber", daysNumber);
    }

    public static void setLastActiveGroupTime(Long value) {
        getInstance().putLongValue("last_active_group_time", value);
    }

    /**
     * Long value under last_active_group_time, read with 0L as second argument; the setter takes a
     * boxed Long.
     */
    public static long getLastActiveGroupTime() {
        return getInstance().getLongValue("last_active_group_time", 0L);
    }

    /**
     * Overwrites session, account, count and setting_ profile keys with empty strings or zeros
     * instead of removing them; setting_profile_url, the getUser keys, the ms_ sign-in keys and
     * the tip and push flags are left as they are.
     */
    public static void clear() {
        // setToken commits both token keys together; every other reset here goes through its own
        // setter call, one key per call.
        setToken("", "");
        setAccount("");
        setUserAccount("");
        setNetwork("");
        setFriend_count(0);
        setFavourite_count(0);
        setFollow_count(0);
        setStatus_count(0);
        setDepartment("");
        setTopic_count(0);
        setIntroduce("");
        setAdept("");
        setEmail("");
        setPhone("");
        setNikeName("");
        setUserName("");
    }

}
