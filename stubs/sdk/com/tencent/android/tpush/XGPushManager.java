/*
 * Stand-in for the Tencent XG push SDK, which no registry serves: only the members the app calls.
 * Push registers nothing; the host (or a test) delivers a push as the broadcast the app listens for.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    private static XGPushNotifactionCallback notifactionCallback;

    private static XGCustomPushNotificationBuilder defaultNotificationBuilder;

    public static void registerPush(Context context, String account) {
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }

    public static void setDefaultNotificationBuilder(Context context, XGCustomPushNotificationBuilder builder) {
        defaultNotificationBuilder = builder;
    }
}
