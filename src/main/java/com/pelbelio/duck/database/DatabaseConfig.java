/*
 * Abstract description of a database: subclasses supply its name, version, table names and
 * matching column definitions, which are paired here into DatabaseTable objects for the helper.
 */
package com.pelbelio.duck.database;

import android.util.Log;

import com.pelbelio.duck.entity.DatabaseTable;

public abstract class DatabaseConfig {
	private final String TAG = this.getClass().getName();
	private String[] mTables;
	private String[] mConditions;

	public abstract String getDatabaseName();

	/**
	 * 数据库版本
	 */
	public abstract int getVersion();

	public abstract String[] getTables();

	public abstract String[] getCreateTablesConditions();

	/**
	 * Entry i of the table array is paired with entry i of the condition array. A length mismatch
	 * is only logged, and the result is sized by the table count.
	 */
	public DatabaseTable[] getDatabaseTable() {
		mTables = getTables();
		mConditions = getCreateTablesConditions();
		if (mTables.length != mConditions.length) {
			Log.e(TAG, "每一个数据库表只能对应一个条件语句个数，表的个数：[" + mTables.length + "]条件语句个数：["
					+ mConditions.length + "]", new RuntimeException());
		}
		DatabaseTable[] databaseTables = new DatabaseTable[mTables.length];
		for (int i = 0; i < databaseTables.length; i++) {
			DatabaseTable infCreateTable = new DatabaseTable();
			infCreateTable.setTableName(mTables[i]);
			infCreateTable.setColumnCondition(mConditions[i]);
			databaseTables[i] = infCreateTable;
		}

		return databaseTables;
	}
}
