/* Stand-in for the Tencent XG push SDK, which no registry serves: the callback the app sets. */
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction notifaction);
}
