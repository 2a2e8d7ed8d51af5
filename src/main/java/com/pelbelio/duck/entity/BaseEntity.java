/*
 * Holds the string id shared by every stored entity, while subclasses supply the property names
 * that map their fields to columns.
 */
package com.pelbelio.duck.entity;

/**
 * 数据库实体基类：子类需有公开的无参构造方法，getPropertyNames 按表的列顺序列出属性，第一个为 id
 */
public abstract class BaseEntity {
	protected String id;

	public abstract String[] getPropertyNames();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
