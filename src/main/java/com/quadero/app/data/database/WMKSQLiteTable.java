/*
 * Describes a named SQLiteTable that the constructor gives four TEXT columns, id, network,
 * category and json, added in that order.
 */
package com.quadero.app.data.database;

public class WMKSQLiteTable extends SQLiteTable {

    public WMKSQLiteTable(String name) {
        super(name);
        addColumn(WMKBaseColumns.ID, Column.DataType.TEXT);
        addColumn(WMKBaseColumns.NETWORK, Column.DataType.TEXT);
        addColumn(WMKBaseColumns.CATEGORY, Column.DataType.TEXT);
        addColumn(WMKBaseColumns.JSON, Column.DataType.TEXT);
    }

}
