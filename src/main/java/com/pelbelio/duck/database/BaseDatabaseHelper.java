/*
 * SQLite open helper that creates every table listed by a DatabaseConfig and rebuilds them all
 * when the version changes. The config's name and version are used to open the database file.
 */
package com.pelbelio.duck.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelbelio.duck.entity.DatabaseTable;

public class BaseDatabaseHelper extends SQLiteOpenHelper {

	private DatabaseConfig infDatabaseConfig;

	public BaseDatabaseHelper(Context context, DatabaseConfig databaseConfig) {
		super(context, databaseConfig.getDatabaseName(), null, databaseConfig.getVersion());
		this.infDatabaseConfig = databaseConfig;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer createTabelSql = new StringBuffer();
		createTabelSql.append("CREATE TABLE IF NOT EXISTS ");

		// The buffer is cut back to this prefix after each statement. For example, table user with
		// condition "id TEXT" yields CREATE TABLE IF NOT EXISTS user (id TEXT), and the next table
		// starts from the same prefix.
		int initLenght = createTabelSql.length();
		for (DatabaseTable table : infDatabaseConfig.getDatabaseTable()) {
			createTabelSql.append(table.getTableName());
			createTabelSql.append(" (");
			createTabelSql.append(table.getColumnCondition());
			createTabelSql.append(")");

			db.execSQL(createTabelSql.toString());
			createTabelSql.delete(initLenght, createTabelSql.length());
		}

	}

	/**
	 * Drops every configured table whatever the old and new versions are, then recreates them, so
	 * rows stored in those tables are lost on upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		StringBuffer dropTableSql = new StringBuffer();
		dropTableSql.append("DROP TABLE IF EXISTS ");

		int initLenght = dropTableSql.length();
		for (DatabaseTable table : infDatabaseConfig.getDatabaseTable()) {
			dropTableSql.append(table.getTableName());

			db.execSQL(dropTableSql.toString());
			dropTableSql.delete(initLenght, dropTableSql.length());
		}

		onCreate(db);
	}
}
