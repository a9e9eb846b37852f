/* Stand-in for the Umeng update SDK, which no registry serves: the statuses the app's listener tells apart. */
package com.umeng.update;

public class UpdateStatus {
    public static final int Yes = 0;
    public static final int No = 1;
    public static final int NoneWifi = 2;
    public static final int Timeout = 3;
}
