/*
 * Runs SQL against the one shared database from DbBuilder. Each public method takes
 * DbBuilder.DBLock so reads and writes from different threads run one at a time. Subclasses build
 * typed operations on top of these table-level helpers, and the protected mNetwork and mCategory
 * fields scope their rows. Query methods return an open Cursor, which the caller must close.
 */
package com.quadero.app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.List;

public abstract class BaseDao<T> {
	private static final String TAG = BaseDao.class.getSimpleName();

	protected String mNetwork = "";

	protected String mCategory;

	public BaseDao(String category) {
		mCategory = category;
	}

	/**
	 * The lock covers only opening the database and starting the transaction, and the inserts run
	 * after it is released. Conflicting rows are skipped, not counted, yet the method returns
	 * values.length. For example, 5 values with 2 ignored still returns 5.
	 */
	public int bulkInsert(String table, ContentValues[] values) {
		SQLiteDatabase db;
		synchronized (DbBuilder.DBLock) {
			db = DbBuilder.getDBHelper().getWritableDatabase();
			db.beginTransaction();
		}
		try {
			for (ContentValues value : values) {
				db.insertWithOnConflict(table, "_id", value,
						SQLiteDatabase.CONFLICT_IGNORE);
			}
			db.setTransactionSuccessful();
			int count = values.length;
			db.endTransaction();
			return count;
		} catch (Exception e) {
			db.endTransaction();
			// The transaction was never marked successful, so ending it rolls back every row of
			// the batch, and the original exception is replaced by one naming the table.
			throw new SQLException("Failed to insert row into " + table);
		}
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		synchronized (DbBuilder.DBLock) {
			SQLiteDatabase db = DbBuilder.getDBHelper().getWritableDatabase();
			db.beginTransaction();

			try {
				// If delete throws, the finally block ends the transaction without the success
				// mark, so nothing is removed.
				int delete = db.delete(table,
						whereClause, whereArgs);

				db.setTransactionSuccessful();

				return delete;
			} finally {
				db.endTransaction();
			}
		}
	}

	public long insert(String table, ContentValues values) throws SQLException {
		long rowId;
		synchronized (DbBuilder.DBLock) {
			SQLiteDatabase db = DbBuilder.getDBHelper().getWritableDatabase();
			db.beginTransaction();

			// SQLiteDatabase.insert returns -1 on failure instead of throwing, so callers must
			// check rowId.
			rowId = db.insert(table, null, values);

			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return rowId;
	}

	public Cursor query(String table, String[] projections, String selection,
			String[] selectionArgs, String sortOrder) {
		synchronized (DbBuilder.DBLock) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(table);

			SQLiteDatabase db = DbBuilder.getDBHelper().getReadableDatabase();
			/**
			 * Here,you will get the cursor
			 */
			Cursor ret = qb.query(db, projections, selection, selectionArgs,
					null, null, sortOrder);
			// The returned cursor stays open and belongs to the caller.
			return ret;
		}
	}

	/**
	 * The limit string goes straight into the LIMIT clause, so "20,10" skips 20 rows and returns
	 * at most 10.
	 */
	public Cursor query(String table, String[] projections, String selection,
			String[] selectionArgs, String sortOrder, String limit) {
		synchronized (DbBuilder.DBLock) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(table);

			SQLiteDatabase db = DbBuilder.getDBHelper().getReadableDatabase();

			/**
			 * Here,you will get the cursor
			 */
			Cursor ret = qb.query(db, projections, selection, selectionArgs,
					null, null, sortOrder, limit);
			return ret;
		}
	}

	public int update(String table, ContentValues contentValues,
			String selection, String[] selectionArgs) {
		int ret = 0;
		synchronized (DbBuilder.DBLock) {
			SQLiteDatabase db = DbBuilder.getDBHelper().getWritableDatabase();
			db.beginTransaction();
			try {
				// Returns the number of changed rows. If the update throws, the exception
				// propagates and the transaction rolls back.
				ret = db.update(table, contentValues, selection, selectionArgs);

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}

		}
		return ret;
	}

	/**
	 * Subclasses turn each domain object into a row and pass the batch to the table-level
	 * bulkInsert.
	 */
	public abstract void bulkInsert(List<T> t);

	public abstract int deleteAll();

	public abstract T query(String t);

}
