/*
 * Static helpers that keep the signed-in user's profile in one private SharedPreferences file and
 * read it back field by field. Each method opens the file from the Context it is given.
 * saveUserData writes the whole profile after login. The getters fall back to "", 0 or false,
 * except the news flag, which falls back to true. logOut wipes the file but keeps the username,
 * password and avatar URL so they can be shown or reused later. An in-memory Count, held
 * separately from the stored unread flag, is shared through the no-argument getCount and setCount.
 */
package com.quadero.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadero.app.domain.Count;
import com.quadero.app.domain.UserDetail;

import java.io.ByteArrayInputStream;

public class UserUtil {
    private static String UTICKET_SAVE_KEY = "uticket";
    private static String USERNAME_SAVE_KEY = "name";
    /**
     * Only the user-id and password keys are public. Every other key is private, so only this
     * class reads or writes those entries by constant.
     */
    public static String USERID_SAVE_KEY = "userid";
    public static String USERPSW_SAVE_KEY = "psw";
    /**
     * Name of the preferences file that every method here opens, not a key inside it.
     */
    private static String USER_INFO_SAVE_KEY = "userinfo";
    private static String USER_VISITID_SAVE_KEY = "visitId";
    private static String USER_STAFFID_SAVE_KEY = "staffId";
    private static String USER_DISPLAYNAME_SAVE_KEY = "displayname";
    private static String USER_NEWS_SAVE_KEY = "news";
    private static String USER_PROFILOIMAGEURL_SAVE_KEY = "profileImageUrl";
    private static String USER_DEVICEID_SAVE_KEY = "deviceId";
    private static String USER_TENANTID_SAVE_KEY = "tenantId";
    private static String USER_VERSION_SAVE_KEY = "version";
    private static String USER_COMPANYNAME_SAVE_KEY = "companyname";
    private static String USER_SHORTNAME_SAVE_KEY = "shortname";
    private static String USER_ORGID_SAVE_KEY = "orgId";
    private static String USER_ROLE_SAVE_KEY = "roles";
    private static String USER_POSITION_SAVE_KEY = "positioncode";
    private static String USER_CELLRANKSTATE_SAVE_KEY = "cellRankState";
    private static String USER_HOT_DRY_SAVE_KEY = "hotDryRate";
    /**
     * Despite the name, this holds a boolean written by setCount(Context, boolean), not a number.
     */
    private static String USER_UNREAD_MESSAGE_COUNT = "unreadMessage";
    private static String USER_BUSINESSTYPE_SAVE_KEY = "businessType";
    private static String USER_STAFFTYPE_SAVE_KEY = "staffType";
    private static String USER_MOBILENUMBER_SAVE_KEY = "mobileNumber";
    private static String USER_IS_AUTO_LOGIN = "isAutoLogin";
    /**
     * Process-wide, never persisted, and independent of the stored unread flag.
     */
    private static Count count=null;
    private static ByteArrayInputStream inputStream;
    public static String getMobileNumber(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getString(USER_MOBILENUMBER_SAVE_KEY,"");
    }

    /**
     * Reads the int that saveUserData stores and turns it into text. A stored 2 gives "2", and a
     * missing key gives "0".
     */
    public static String getStaffType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getInt(USER_STAFFTYPE_SAVE_KEY,0)+"";
    }

    public static String getBusinessType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getString(USER_BUSINESSTYPE_SAVE_KEY,"");
    }

    /**
     * Reads the flag that saveUserData takes from isHotDryRage().
     */
    public static boolean getHotDryRate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getBoolean(USER_HOT_DRY_SAVE_KEY,false);
    }

    public static boolean getIsAutoLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getBoolean(USER_IS_AUTO_LOGIN,false);
    }

    public static boolean getCELLRANKSTATE(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getBoolean(USER_CELLRANKSTATE_SAVE_KEY,false);
    }

    public static String getORGID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getString(USER_ORGID_SAVE_KEY,"");
    }
    public static int getPOSITIONCODE(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getInt(USER_POSITION_SAVE_KEY,0);
    }
    public static String getCOMPANYNAME(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getString(USER_COMPANYNAME_SAVE_KEY,"");
    }

    public static String getPROFILOIMAGEURL(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getString(USER_PROFILOIMAGEURL_SAVE_KEY,"");
    }

    /**
     * Defaults to true, unlike the other flags, so notifications count as on until setNews(false)
     * is saved or after logOut clears the entry.
     */
    public static boolean getNews(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getBoolean(USER_NEWS_SAVE_KEY,true);
    }

    /**
     * Roles, position code and staff type are stored with putInt, so they must be read back with
     * getInt.
     */
    public static int getRoles(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getInt(USER_ROLE_SAVE_KEY,0);
    }

    public static String getSHORTNAME(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getString(USER_SHORTNAME_SAVE_KEY,"");
    }

    public static String getDISPLAYNAME(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getString(USER_DISPLAYNAME_SAVE_KEY,"");
    }

    public static String getUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getString(USERNAME_SAVE_KEY,"");
    }

    public static String getTenantId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getString(USER_TENANTID_SAVE_KEY,"");
    }

    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getString(USER_DEVICEID_SAVE_KEY,"");
    }

    public static String getStaffId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getString(USER_STAFFID_SAVE_KEY,"");
    }

    public static String getUticket(Context context) {
        // Of the getters, this is the only one that accepts a null context; it returns "" instead
        // of opening the file.
        if (context == null) {
            return "";
        } else {
            SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
            return sp.getString(UTICKET_SAVE_KEY,"");
        }
    }

    public static boolean hasApply(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        // Read with a literal key that has no constant here. It is false until something writes
        // it.
        return sp.getBoolean("hasApply", false);
    }

    public static String getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getString(USERID_SAVE_KEY,"");
    }
    public static String getVisitId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getString(USER_VISITID_SAVE_KEY,"");
    }

    public static boolean hasResume(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getBoolean("hasResume", false);
    }

    /**
     * 退出登录时调用 作用：清除sharedPreferences中的uticket userid
     *
     * @param context
     */
    public static void logOut(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);

        // Read before clearing, because the commit discards every entry not re-put in this editor.
        String username = sp.getString(USERNAME_SAVE_KEY, "");
        String psw = sp.getString(USERPSW_SAVE_KEY, "");
        String profileImageUrl = sp.getString(USER_PROFILOIMAGEURL_SAVE_KEY, "");

        SharedPreferences.Editor editor = sp.edit();
        // On commit the editor applies clear() before its puts, whatever order they were called
        // in, so the three restored values survive.
        editor.clear();
        // Nothing is restored when no username was saved. For example, with username "" and
        // password "x", the file ends up empty and the password is gone too. Auto-login, the news
        // flag and the unread flag are always reset.
        if (!"".equals(username)) {
            editor.putString(USERNAME_SAVE_KEY, username);
            editor.putString(USERPSW_SAVE_KEY, psw);
            editor.putString(USER_PROFILOIMAGEURL_SAVE_KEY, profileImageUrl);
        }
        editor.commit();
    }


    /**
     * 获取用户明文密码
     *
     * @param context
     * @return
     */
    public static String getPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getString(USERPSW_SAVE_KEY,"");
    }

    /**
     * 保存用户明文密码
     *
     * @param context
     */
    public static void setPassword(Context context, String psw) {
        // Touches only the password entry. Other profile fields are left as they are.
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USERPSW_SAVE_KEY, psw);
        editor.commit();
    }

    /**
     * 保存设置页新消息通知开关状态
     *
     * @param context
     */
    public static void setNews(Context context, boolean bNews) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(USER_NEWS_SAVE_KEY, bNews);
        editor.commit();
    }

    /**
     * The avatar URL is one of the three values logOut keeps.
     */
    public static void setPROFILOIMAGEURL(Context context, String newProfileImageUrl) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_PROFILOIMAGEURL_SAVE_KEY, newProfileImageUrl);
        editor.commit();
    }

    /**
     * Overload chosen by argument type: the boolean form persists the unread flag, while
     * setCount(Count) only swaps the in-memory object.
     */
    public static void setCount(Context context, boolean newCount) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(USER_UNREAD_MESSAGE_COUNT, newCount);
        editor.commit();
    }

    /**
     * logOut clears this flag, so getIsAutoLogin returns false afterwards.
     */
    public static void setUserIsAutoLogin(Context context, boolean isAutoLogin) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(USER_IS_AUTO_LOGIN, isAutoLogin);
        editor.commit();
    }
    public static boolean getCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        return sp.getBoolean(USER_UNREAD_MESSAGE_COUNT,false);
    }

    /**
     * Puts the profile fields into one editor and commits them together. It does not clear first,
     * so entries it does not write, such as the news, auto-login, hasApply and hasResume flags,
     * keep their earlier values. The real name is stored under the display-name key. The device id
     * comes from the argument, not from userDetail.
     */
    public static void saveUserData(Context context, UserDetail userDetail, String password, String DeviceId) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_SAVE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USERNAME_SAVE_KEY, userDetail.getUserName());
        editor.putString(USERID_SAVE_KEY, userDetail.getUserId());
        editor.putString(USER_VISITID_SAVE_KEY,userDetail.getVisitId());
        editor.putString(USER_STAFFID_SAVE_KEY,userDetail.getStaffId());
        editor.putString(USER_TENANTID_SAVE_KEY,userDetail.getTenantId());
        editor.putString(USER_VERSION_SAVE_KEY,userDetail.getVersion());
        editor.putString(USER_COMPANYNAME_SAVE_KEY,userDetail.getCompanyName());
        editor.putString(USER_SHORTNAME_SAVE_KEY,userDetail.getShortName());
        editor.putString(USER_DISPLAYNAME_SAVE_KEY,userDetail.getRealName());
        editor.putString(USER_DEVICEID_SAVE_KEY,DeviceId);
        editor.putString(USER_DEVICEID_SAVE_KEY,DeviceId);
        editor.putString(USER_ORGID_SAVE_KEY,userDetail.getOrgId());
        editor.putInt(USER_ROLE_SAVE_KEY, userDetail.getRoles());
        editor.putInt(USER_POSITION_SAVE_KEY, userDetail.getPositionCode());
        editor.putBoolean(USER_CELLRANKSTATE_SAVE_KEY, userDetail.cellRankState);
        editor.putBoolean(USER_HOT_DRY_SAVE_KEY, userDetail.isHotDryRage());
        editor.putString(USER_BUSINESSTYPE_SAVE_KEY,userDetail.getBusinessType());
        editor.putInt(USER_STAFFTYPE_SAVE_KEY, userDetail.getStaffType());
        editor.putString(USER_MOBILENUMBER_SAVE_KEY, userDetail.getMobileNumber());

        // An exception while putting the password or committing is printed and not rethrown, so
        // the caller gets no failure result. commit()'s boolean return is also not checked.
        try {
            editor.putString(USERPSW_SAVE_KEY, password);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Never returns null: a new empty Count is created on the first call, or after setCount(null),
     * and then shared by later callers.
     */
    public static Count getCount() {
        if(count==null){
            count=new Count();
        }
        return count;
    }
    /**
     * Replaces the shared instance for every caller. Passing null makes the next getCount() create
     * a fresh Count.
     */
    public static void setCount(Count c) {
        count=c;
    }

}
