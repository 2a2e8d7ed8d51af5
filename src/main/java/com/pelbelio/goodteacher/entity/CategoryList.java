/*
 * A parent category with its icon, name, id and the children shown under it.
 */
package com.pelbelio.goodteacher.entity;

import java.util.ArrayList;

/**
 * 一个父类别及其子类别
 */
public class CategoryList {
	/**
	 * Null until set; setChildList stores the caller's list, not a copy.
	 */
	private ArrayList<CategoryListChild> childList;
	private String icon;
	private String name;
	private String id;

	public ArrayList<CategoryListChild> getChildList() {
		return childList;
	}

	public void setChildList(ArrayList<CategoryListChild> childList) {
		this.childList = childList;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * id is write-only here, since no getter reads it back.
	 */
	public void setId(String id) {
		this.id = id;
	}
}
