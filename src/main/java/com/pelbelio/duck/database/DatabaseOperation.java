/*
 * Contract for the four row operations that DatabaseManager provides. Query takes a complete SQL
 * string plus its bound arguments instead of building the statement from the table name.
 */
package com.pelbelio.duck.database;

import android.content.ContentValues;
import android.database.Cursor;

public interface DatabaseOperation {
	public long insert(String table, String nullColumnHack, ContentValues values);

	public int delete(String table, String whereClause, String[] whereArgs);

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs);

	public Cursor query(String table, String sql, String[] selectionArgs);
}
