/*
 * Holds the lock object and the single lazily created SQLiteOpenHelper that BaseDao and
 * BaseProvider share. The helper is built from the application context.
 */
package com.quadero.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadero.app.WMApplication;

public class DbBuilder {
	private static final String TAG = DbBuilder.class.getSimpleName();
	static final Object DBLock = new Object();
	private static DBHelper mDBHelper;

	public static class DBHelper extends SQLiteOpenHelper {
		private static final String DB_NAME = "wemeke.db";

		/**
		 * Raising this number triggers onUpgrade, which drops and recreates both tables, deleting
		 * all stored rows.
		 */
		private static final int VERSION = 39;
		private DBHelper(Context context) {
			super(context, DB_NAME, null, VERSION);

		}

		private void createTable(SQLiteDatabase db) {

			WorkDataHelper.WorkDBInfo.TABLE.create(db);
			TopicDaoHelper.TopicDBInfo.TABLE.create(db);

		}

		private void dropTable(SQLiteDatabase db) {
			WorkDataHelper.WorkDBInfo.TABLE.delete(db);
			TopicDaoHelper.TopicDBInfo.TABLE.delete(db);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			dropTable(db);
			createTable(db);
		}

	}

	public static void clearAllTable() {
		SQLiteDatabase db = DbBuilder.getDBHelper().getWritableDatabase();

		// Clears only the work table; rows in the topics table stay.
		WorkDataHelper.WorkDBInfo.TABLE.clear(db);

	}

	/**
	 * Synchronized on the class so concurrent first calls cannot create two helpers.
	 */
	public static synchronized DBHelper getDBHelper() {
		if (mDBHelper == null) {
			mDBHelper = new DBHelper(WMApplication.getContext());
		}
		return mDBHelper;
	}

}
