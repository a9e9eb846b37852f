/*
 * Exposes the shared database through the ContentProvider interface. Each Uri is resolved to a
 * table name by the subclass's matchTable. Writes take the same DbBuilder.DBLock as BaseDao, so
 * provider and DAO access are serialized together. After each write the provider notifies the
 * ContentResolver for the Uri. Query cursors register that same Uri, so observers such as cursor
 * loaders reload when data changes.
 */
package com.quadero.app.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public abstract class BaseProvider extends ContentProvider {
	private static final String TAG = BaseProvider.class.getSimpleName();
	public static final String SCHEME = "content://";
	public static final String AUTHORITY = "com.kdweibo.provider";
	/**
	 * Static, so every subclass registers its paths into this one matcher under AUTHORITY.
	 */
	protected static final UriMatcher sUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	protected static void addURI(String path, int code) {
		sUriMatcher.addURI(AUTHORITY, path, code);
	}

	/**
	 * 匹配表的名字
	 * 
	 */
	protected abstract String matchTable(Uri uri);

	/**
	 * Unlike BaseDao.bulkInsert, a failure here is logged and 0 is returned instead of throwing.
	 * The finally block ends the transaction, rolling it back when setTransactionSuccessful was
	 * not reached.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db;
		String table;
		synchronized (DbBuilder.DBLock) {
			table = matchTable(uri);
			db = DbBuilder.getDBHelper().getWritableDatabase();
			db.beginTransaction();
		}
		try {

			for (ContentValues value : values) {
				db.insertWithOnConflict(table, "_id", value,
						SQLiteDatabase.CONFLICT_IGNORE);
			}

			db.setTransactionSuccessful();
			getContext().getContentResolver().notifyChange(uri, null);
			// Counts every supplied value, including rows skipped by CONFLICT_IGNORE.
			return values.length;
		} catch (Exception e) {
			Log.e(TAG, "bulkInsert failed for " + uri, e);
		} finally {
			db.endTransaction();
		}
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		synchronized (DbBuilder.DBLock) {
			SQLiteDatabase db = DbBuilder.getDBHelper().getWritableDatabase();
			String table;

			int delete = 0;
			table = matchTable(uri);
			db.beginTransaction();
			try {
				delete = db.delete(table, selection, selectionArgs);

				db.setTransactionSuccessful();

				// Observers are notified even when no row matched.
				getContext().getContentResolver().notifyChange(uri, null);
			} finally {
				db.endTransaction();
			}
			return delete;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues)
			throws SQLException {
		synchronized (DbBuilder.DBLock) {
			SQLiteDatabase db = DbBuilder.getDBHelper().getWritableDatabase();
			long rowId;
			String table;

			table = matchTable(uri);
			db.beginTransaction();

			rowId = db.insert(table, null, initialValues);
			db.setTransactionSuccessful();
			db.endTransaction();
			Uri notifyUri = uri;
			// With rowId 7 on a topics Uri, the result is that Uri with "/7" appended, and
			// observers are notified. On failure (-1), the original Uri is returned and no
			// notification is sent.
			if (rowId > 0) {
				notifyUri = ContentUris.withAppendedId(uri, rowId);
				getContext().getContentResolver().notifyChange(notifyUri, null);
				return notifyUri;
			}
		}
		return uri;
	}

	@Override
	public boolean onCreate() {
		// Nothing is opened here; the database is created lazily by DbBuilder.getDBHelper on the
		// first request.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		synchronized (DbBuilder.DBLock) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

			String table = matchTable(uri);
			qb.setTables(table);

			SQLiteDatabase db = DbBuilder.getDBHelper().getReadableDatabase();
			Cursor ret = qb.query(db, projection, selection, selectionArgs,
					null, null, sortOrder);
			// Ties the cursor to this Uri so a later notifyChange on it invalidates the cursor.
			ret.setNotificationUri(getContext().getContentResolver(), uri);
			return ret;
		}
	}

	@Override
	public int update(Uri uri, ContentValues contentValues, String selection,
			String[] selectionArgs) {
		synchronized (DbBuilder.DBLock) {
			SQLiteDatabase db = DbBuilder.getDBHelper().getWritableDatabase();
			int ret = 0;
			String table;
			table = matchTable(uri);
			db.beginTransaction();
			try {

				ret = db.update(table, contentValues, selection, selectionArgs);

				db.setTransactionSuccessful();

				getContext().getContentResolver().notifyChange(uri, null);
			} finally {
				db.endTransaction();
			}
			return ret;
		}
	}
}
