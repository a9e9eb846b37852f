package com.quadero.app.data.database;

/**
 * One column of a SQLiteTable: its name, an optional constraint (null for none) and its type.
 */
public class Column {

	public enum Constraint {
		UNIQUE("UNIQUE"), NOT_NULL("NOT NULL");

		private final String value;

		Constraint(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	public enum DataType {
		INTEGER, TEXT
	}

	private final String mName;
	private final Constraint mConstraint;
	private final DataType mType;

	public Column(String name, Constraint constraint, DataType type) {
		mName = name;
		mConstraint = constraint;
		mType = type;
	}

	public String getName() {
		return mName;
	}

	public Constraint getConstraint() {
		return mConstraint;
	}

	public DataType getDataType() {
		return mType;
	}
}
