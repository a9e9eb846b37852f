/*
 * Stand-in for the Umeng update SDK, which no registry serves: only the members the app calls.
 * There is no update server here, so every check answers "no update" (status 1) to the listener.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static UmengUpdateListener listener;

    public static void update(Context context) {
        final UmengUpdateListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    current.onUpdateReturned(UpdateStatus.No, null);
                }
            });
        }
    }

    public static void forceUpdate(Context context) {
        update(context);
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void setDeltaUpdate(boolean delta) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    /** Never reached: the stand-in reports no update. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
