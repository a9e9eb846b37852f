/*
 * Column-name constants, on top of Android's BaseColumns, used by WMKSQLiteTable.
 */
package com.quadero.app.data.database;

import android.provider.BaseColumns;

public interface WMKBaseColumns extends BaseColumns {
    String ID = "id";
    String NETWORK = "network";
    String CATEGORY = "category";
    String JSON = "json";
}
