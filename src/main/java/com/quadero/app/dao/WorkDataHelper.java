package com.quadero.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.quadero.app.data.database.SQLiteTable;
import com.quadero.app.data.database.WMKBaseColumns;
import com.quadero.app.domain.TodoMessage;

import java.util.ArrayList;
import java.util.List;

public class WorkDataHelper extends AbstractDataHelper<TodoMessage> {
    @Override
    protected Uri getContentUri() {
        return WMKProvider.GROUPS_CONTENT_URI;
    }

    public WorkDataHelper(Context context) {
        super(context, "");
    }

    public static final class WorkDBInfo implements WMKBaseColumns {
        public WorkDBInfo() {
        }

        public static final String TABLE_NAME = "groups";
        public static final SQLiteTable TABLE =
                new SQLiteTable(TABLE_NAME);
    }

    /**
     * Network and category come from the helper rather than the message, so the same message saved
     * by helpers with different scopes becomes separate rows.
     */
    private ContentValues getContentValues(TodoMessage message) {
        final ContentValues values = new ContentValues();
        values.put("id", message.getTodoId());
        values.put("network", mNetwork);
        values.put("category", mCategory);
        values.put("json", message.toJson());
        return values;
    }

    @Override
    public void bulkInsert(List<TodoMessage> datas) {
        ArrayList<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        for (TodoMessage i : datas) {
            ContentValues values = getContentValues(i);
            contentValuesList.add(values);
        }
        // Converts every message first and then makes a single call to the array overload; an
        // empty list passes an empty array.
        bulkInsert(contentValuesList.toArray(new ContentValues[contentValuesList.size()]));
    }

    @Override
    public int delelteItem(TodoMessage data) {
        return 0;
    }

    public int delete(String[] ids) {
        int num = 0;

        // Returning early avoids an empty IN list; with no ids, the trailing-comma trim below
        // would call delete with a start of -1 and throw.
        if (ids == null || ids.length <= 0) {
            return num;
        }
        StringBuffer sb = new StringBuffer();
        // 前两个参数为 network 和 category，其后为各个 id
        final String[] pars = new String[ids.length + 2];
        pars[0] = mNetwork;
        pars[1] = mCategory;
        for (int i = 0; i < ids.length; i++) {
            sb.append("?,");
            // String.valueOf turns a null id into the text "null", which then matches only a row
            // whose id is that text.
            pars[i + 2] = String.valueOf(ids[i]);
        }
        // Drops the trailing comma; for example, ids {"a","b"} give "?,?" and arguments {network,
        // category, "a", "b"}, so the clause becomes network=? AND category=? AND id in (?,?).
        sb.delete(sb.length() - 1, sb.length());
        // 锁定同步代码段
        synchronized (DbBuilder.DBLock) {
            SQLiteDatabase sdb = (DbBuilder.getDBHelper())
                    .getWritableDatabase();
            final String where = "network" + "=? AND "
                    + "category" + "=? AND " + "id"
                    + " in (" + sb.toString() + ")";
            // Returns the number of rows removed; ids that are not present in this network and
            // category add nothing to the count.
            num = sdb.delete(WorkDBInfo.TABLE_NAME, where, pars);
        }
        return num;
    }

    @Override
    public int deleteAll() {
        int row = 0;
        synchronized (DbBuilder.DBLock) {
            SQLiteDatabase sdb = (DbBuilder.getDBHelper())
                    .getWritableDatabase();
            final String where = "network" + "=? AND "
                    + "category" + "=?";
            final String[] parms = {mNetwork, mCategory};
            // Removes only the rows of the current network and category, leaving rows of other
            // scopes in place.
            row = sdb.delete(WorkDBInfo.TABLE_NAME, where, parms);
        }
        return row;
    }

    @Override
    public int deleteMore(int pos) {
        return 0;
    }

    @Override
    public CursorLoader getCursorLoader() {
        Context mContext = getContext();
        final Uri uri = getContentUri();
        final String selection = "network" + "=? AND "
                + "category" + "=?";
        String[] pars = {mNetwork, mCategory};
        // Sorts by ascending _id, the same order that queryAll uses.
        final String sortOrder = "_id" + " ASC";
        return new CursorLoader(mContext, uri, null, selection, pars, sortOrder);
    }

    @Override
    public TodoMessage query(String id) {
        final String selection = "network" + "=? AND "
                + "category" + "=? AND " + "id" + "= ?";
        String[] pars = {mNetwork, mCategory, id};
        TodoMessage entity = null;
        // moveToFirst returns false on an empty result, so an unknown id yields null; the cursor
        // is closed on both paths.
        final Cursor dbCursor = query(null, selection, pars, null);
        if (dbCursor.moveToFirst()) {
            entity = TodoMessage.fromCursor(dbCursor);
        }
        dbCursor.close();
        return entity;
    }

    public List<TodoMessage> queryAll() {
        List<TodoMessage> list = new ArrayList<TodoMessage>();

        final String selection = "network" + "=? AND "
                + "category" + "=?";
        String[] pars = {mNetwork, mCategory};
        final String sortOrder = "_id" + " ASC";
        final Cursor dbCursor = query(null, selection, pars,
                sortOrder);
        // The cursor starts before the first row, so moveToNext visits every row in _id order; a
        // null cursor yields an empty list.
        while (dbCursor != null && dbCursor.getCount() > 0
                && dbCursor.moveToNext()) {
            TodoMessage message = TodoMessage.fromCursor(dbCursor);
            list.add(message);
        }
        if (dbCursor != null) {
            dbCursor.close();
        }
        return list;
    }

    @Override
    public int update(TodoMessage data) {
        int row = 0;
        synchronized (DbBuilder.DBLock) {
            SQLiteDatabase sdb = (DbBuilder.getDBHelper())
                    .getWritableDatabase();
            final ContentValues values = getContentValues(data);
            final String where = "network" + "=? AND "
                    + "category" + "=? AND " + "id"
                    + "= ?";
            final String[] parms = {mNetwork, mCategory, data.getTodoId()};
            // Overwrites all four columns of the matching row and returns the number of rows
            // changed; a message whose id has no row in this scope changes nothing and is not
            // inserted.
            row = sdb.update(WorkDBInfo.TABLE_NAME, values, where, parms);
        }
        return row;
    }

}
