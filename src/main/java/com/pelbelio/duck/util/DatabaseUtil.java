/*
 * Maps BaseEntity objects to table rows by reflection, between BaseDao and DatabaseManager. Reads
 * treat property names as column names and choose a cursor getter from each field's type. Writes
 * pair properties with the table's columns by position and store each value as text.
 */
package com.pelbelio.duck.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelbelio.duck.base.BaseApplication;
import com.pelbelio.duck.database.DatabaseConfig;
import com.pelbelio.duck.database.DatabaseManager;
import com.pelbelio.duck.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DatabaseUtil {
	private SetterGetterObject mSgc;
	private DatabaseConfig mDatabaseConfig;
	private DatabaseManager mDatabaseManager;

	public DatabaseUtil(Context context) {
		this.mDatabaseConfig = ((BaseApplication) context.getApplicationContext())
				.getDatabaseConfig();
		this.mDatabaseManager = new DatabaseManager(context, mDatabaseConfig);
	}

	public <T extends BaseEntity> ArrayList<T> query(String table, String where, String[] whereArgs,
			T emptyEntity) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT * FROM ");
		sql.append(table);
		// With where "id = ?" this builds SELECT * FROM t where id = ?, and the manager binds
		// whereArgs. A null or empty where selects every row.
		sql.append(TextUtils.isEmpty(where) ? "" : " where " + where);
		Cursor cursor = mDatabaseManager.query(table, sql.toString(), whereArgs);

		String[] propertyNames = emptyEntity.getPropertyNames();
		ArrayList<T> entitys = new ArrayList<T>();

		while (cursor != null && cursor.moveToNext()) {
			mSgc = new SetterGetterObject(emptyEntity);
			for (String propertyName : propertyNames) {
				Class<?> type = mSgc.getPropertyType(propertyName);
				Object columnValue = getColumnValue(cursor, cursor.getColumnIndex(propertyName),
						type);
				mSgc.setValue(propertyName, columnValue, type);
			}
			// The filled object is kept, and a new one is made with the same class's no-argument
			// constructor for the next row. So the caller's prototype becomes the first result,
			// and the entity class needs an accessible no-argument constructor.
			entitys.add(emptyEntity);
			try {
				emptyEntity = (T) Class.forName(emptyEntity.getClass().getName()).newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return entitys;
	}

	public <T extends BaseEntity> boolean insert(String tableName, List<T> entitys) {
		// Column names come from the live table, so property i is written to column i whatever
		// their names. For example, properties {id, name} over columns {id, name} store id first,
		// then name.
		String[] columnNames = this.columnNameWithTableName(tableName);
		for (T baseEntity : entitys) {
			ContentValues valuses = new ContentValues();
			String[] propertys = baseEntity.getPropertyNames();
			mSgc = new SetterGetterObject(baseEntity);
			if (propertys.length != columnNames.length) {
				new Exception("实体类的属性长度和对应数据库表中的列数据长度不相等！").printStackTrace();
			}

			// The first property is treated as the id. When it is null or empty, setId gives it a
			// random UUID before values are copied, so the new id is saved with the row.
			if (mSgc.getValue(propertys[0]) == null || mSgc.getValue(propertys[0]).equals("")) {
				baseEntity.setId(UUID.randomUUID().toString());
			}
			for (int i = 0; i < columnNames.length; i++) {
				valuses.put(columnNames[i], String.valueOf(mSgc.getValue(propertys[i])));
			}
			mDatabaseManager.insert(tableName, null, valuses);
		}

		return true;
	}

	public <T extends BaseEntity> int update(String tableName, T entity, String whereClause,
			String[] whereArgs) {
		String[] columnNames = this.columnNameWithTableName(tableName);
		ContentValues valuses = new ContentValues();
		mSgc = new SetterGetterObject(entity);
		String[] propertys = entity.getPropertyNames();
		if (propertys.length != columnNames.length) {
			new Exception("实体类的属性长度和对应数据库表中的列数据长度不相等！").printStackTrace();
		}
		for (int i = 0; i < columnNames.length; i++) {
			valuses.put(columnNames[i], String.valueOf(mSgc.getValue(propertys[i])));
		}
		// Returns the affected row count, or -1 if the manager caught an exception.
		return mDatabaseManager.update(tableName, valuses, whereClause, whereArgs);
	}

	public void delete(String table, String whereClause, String[] whereArgs) {
		mDatabaseManager.delete(table, whereClause, whereArgs);
	}

	public String[] columnNameWithTableName(String tableName) {
		// Column names come from the shape of the result, so this works on an empty table too.
		String sql = "select * from " + tableName;
		Cursor cursor = mDatabaseManager.query(tableName, sql, null);
		String[] columnNames = cursor.getColumnNames();
		cursor.close();
		return columnNames;
	}

	/**
	 * Picks the cursor getter from the Java type, primitive or boxed; for example, Integer.class
	 * uses getInt. Any other type, such as boolean, leaves the result null.
	 */
	public static Object getColumnValue(Cursor cursor, int columnIndex, Class<?> type) {
		Object object = null;
		String typeName = type.getName();
		if (typeName.equals(String.class.getName())) {
			object = cursor.getString(columnIndex);
		} else if (typeName.equals(int.class.getName())
				|| typeName.equals(Integer.class.getName())) {
			object = cursor.getInt(columnIndex);
		} else if (typeName.equals(float.class.getName())
				|| typeName.equals(Float.class.getName())) {
			object = cursor.getFloat(columnIndex);
		} else if (typeName.equals(short.class.getName())
				|| typeName.equals(Short.class.getName())) {
			object = cursor.getShort(columnIndex);
		} else if (typeName.equals(long.class.getName()) || typeName.equals(Long.class.getName())) {
			object = cursor.getLong(columnIndex);
		} else if (typeName.equals(double.class.getName())
				|| typeName.equals(Double.class.getName())) {
			object = cursor.getDouble(columnIndex);
		}

		return object;
	}
}
