/*
 * Per-table data-access base. Each method adds an id filter or wraps a single entity, then passes
 * the call to a DatabaseUtil bound to the table name given at construction. Query results are
 * built from the class of the prototype entity passed in.
 */
package com.pelbelio.duck.dao;

import android.content.Context;

import com.pelbelio.duck.entity.BaseEntity;
import com.pelbelio.duck.util.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao {
	private String mTableName;
	private DatabaseUtil mDatabaseUtil;

	/**
	 * The application's DatabaseConfig must already be set, because the DatabaseUtil built here
	 * reads it at once to open the database.
	 */
	public BaseDao(Context context, String tableName) {
		this.mTableName = tableName;
		mDatabaseUtil = new DatabaseUtil(context);
	}

	public <T extends BaseEntity> ArrayList<T> query(T emptyEntity) {
		return queryWithWhere(null, null, emptyEntity);
	}

	public <T extends BaseEntity> ArrayList<T> queryWithWhere(String where, String[] whereArgs,
			T emptyEntity) {
		return mDatabaseUtil.query(mTableName, where, whereArgs, emptyEntity);
	}

	public <T extends BaseEntity> ArrayList<T> queryWithId(String id, T emptyEntity) {
		String[] whereArgs = { id };
		return queryWithWhere("id = ?", whereArgs, emptyEntity);
	}

	public <T extends BaseEntity> boolean add(List<T> entitys) {
		return mDatabaseUtil.insert(mTableName, entitys);
	}

	public <T extends BaseEntity> boolean add(T entity) {
		ArrayList<T> entitys = new ArrayList<T>();
		entitys.add(entity);
		return add(entitys);
	}

	/**
	 * Each entity is matched by its own id, and the row count returned by update(T) for each one
	 * is not kept.
	 */
	public <T extends BaseEntity> void update(List<T> entitys) {
		for (T t : entitys) {
			update(t);
		}
	}

	public <T extends BaseEntity> int update(T entity) {
		String[] whereArgs = { entity.getId() };
		return mDatabaseUtil.update(mTableName, entity, "id = ?", whereArgs);
	}

	public void deleteWithId(String id) {
		String[] whereArgs = { id };
		deleteWithWhere("id = ?", whereArgs);
	}

	public void deleteWithWhere(String whereClause, String[] whereArgs) {
		mDatabaseUtil.delete(mTableName, whereClause, whereArgs);
	}

	/**
	 * Passes a null clause, which makes SQLite remove every row in the table.
	 */
	public void delete() {
		deleteWithWhere(null, null);
	}
}
