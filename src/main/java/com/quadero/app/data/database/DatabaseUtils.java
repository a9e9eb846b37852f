/*
 * Counts table rows with a raw count(*) query, optionally filtered by a where clause whose ?
 * placeholders bind to the argument array.
 */
package com.quadero.app.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseUtils {

    public static int queryCount(SQLiteDatabase paramSQLiteDatabase,
                                 String paramString1, String paramString2, String[] paramArrayOfString) {
        StringBuffer sql = new StringBuffer("select count(*)  from  ");
        sql.append(paramString1);
        if (paramString2 != null) {
            sql.append(" where ");
            sql.append(paramString2);
        }
        Cursor cursor = paramSQLiteDatabase.rawQuery(sql.toString(), paramArrayOfString);
        // count(*) returns one row even when nothing matches, so column 0 then reads 0.
        cursor.moveToFirst();
        int cnt = cursor.getInt(0);
        cursor.close();
        return cnt;
    }
}
