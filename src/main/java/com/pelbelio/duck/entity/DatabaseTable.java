/*
 * Plain holder of two strings, a table name and its column definitions, with no checks, so either
 * may be null until it is set.
 */
package com.pelbelio.duck.entity;

/**
 * 一个数据库表：表名与建表时括号内的列定义
 */
public class DatabaseTable {
	private String tableName;
	private String columnCondition;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getColumnCondition() {
		return columnCondition;
	}

	public void setColumnCondition(String columnCondition) {
		this.columnCondition = columnCondition;
	}
}
