/*
 * Runs insert, delete, update and raw-query calls against the database opened by a
 * BaseDatabaseHelper. Each call first gets a fresh writable handle and wraps its work in a
 * transaction. On any exception it logs the failure and returns its starting value (-1 or null)
 * instead of throwing.
 */
package com.pelbelio.duck.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DatabaseManager implements DatabaseOperation {
	private String TAG = "com.pelbelio.duck.database.DatabaseUtil";
	private SQLiteDatabase mSqliteDatabase;
	private BaseDatabaseHelper mDatabaseHelper;

	public DatabaseManager(Context context, DatabaseConfig databaseConfig) {
		mDatabaseHelper = new BaseDatabaseHelper(context, databaseConfig);
	}

	@Override
	public long insert(String table, String nullColumnHack, ContentValues values) {
		getDatabase();
		mSqliteDatabase.beginTransaction();
		// Stays -1 if the insert throws; SQLiteDatabase.insert also returns -1 by itself when the
		// row cannot be added.
		long column = -1;
		try {
			column = mSqliteDatabase.insert(table, nullColumnHack, values);
			mSqliteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "添加记录失败！");
		} finally {
			mSqliteDatabase.endTransaction();
		}

		return column;
	}

	@Override
	public int delete(String table, String whereClause, String[] whereArgs) {
		getDatabase();
		mSqliteDatabase.beginTransaction();
		int column = -1;
		try {
			column = mSqliteDatabase.delete(table, whereClause, whereArgs);
			mSqliteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "删除记录失败！");
		} finally {
			mSqliteDatabase.endTransaction();
		}

		return column;
	}

	@Override
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		getDatabase();
		mSqliteDatabase.beginTransaction();
		int column = -1;
		try {
			column = mSqliteDatabase.update(table, values, whereClause, whereArgs);
			mSqliteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "更新记录失败！");
		} finally {
			mSqliteDatabase.endTransaction();
		}

		return column;
	}

	/**
	 * The table argument is not used here; the whole statement comes in sql, with selectionArgs
	 * bound to its placeholders. A null cursor is returned if rawQuery throws.
	 */
	@Override
	public Cursor query(String table, String sql, String[] selectionArgs) {
		getDatabase();
		mSqliteDatabase.beginTransaction();
		Cursor cursor = null;
		try {
			cursor = mSqliteDatabase.rawQuery(sql, selectionArgs);
			mSqliteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "查询记录失败！");
		} finally {
			mSqliteDatabase.endTransaction();
		}

		return cursor;
	}

	/**
	 * Closes any handle that is still open. After that the handle is either null or closed, so a
	 * new one is always taken from getWritableDatabase before each operation.
	 */
	private void getDatabase() {
		if (mSqliteDatabase != null && mSqliteDatabase.isOpen())
			mSqliteDatabase.close();

		if (mSqliteDatabase == null || !mSqliteDatabase.isOpen()) {
			this.mSqliteDatabase = mDatabaseHelper.getWritableDatabase();
		}
	}
}
