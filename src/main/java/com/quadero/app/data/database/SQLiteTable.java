package com.quadero.app.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

/**
 * Builds the SQL of one table. Every table starts with the column _id INTEGER PRIMARY KEY
 * AUTOINCREMENT; addColumn appends the others in order.
 */
public class SQLiteTable {
	private final String mTableName;
	private final ArrayList<Column> mColumns = new ArrayList<Column>();

	public SQLiteTable(String tableName) {
		mTableName = tableName;
	}

	public SQLiteTable addColumn(Column column) {
		mColumns.add(column);
		return this;
	}

	public SQLiteTable addColumn(String columnName, Column.DataType dataType) {
		return addColumn(new Column(columnName, null, dataType));
	}

	/**
	 * CREATE TABLE IF NOT EXISTS name (_id INTEGER PRIMARY KEY AUTOINCREMENT, col TYPE [constraint], ...)
	 */
	public void create(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(mTableName).append(" (").append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Column column : mColumns) {
			sql.append(", ").append(column.getName()).append(" ").append(column.getDataType());
			if (column.getConstraint() != null) {
				sql.append(" ").append(column.getConstraint());
			}
		}
		sql.append(")");
		db.execSQL(sql.toString());
	}

	/** 删除表 */
	public void delete(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + mTableName);
	}

	/** 清空表中数据 */
	public void clear(SQLiteDatabase db) {
		db.execSQL("DELETE FROM " + mTableName);
	}
}
