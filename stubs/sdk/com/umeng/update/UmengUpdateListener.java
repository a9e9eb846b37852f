/* Stand-in for the Umeng update SDK, which no registry serves: the listener the app sets. */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
