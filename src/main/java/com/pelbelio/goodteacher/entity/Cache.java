/*
 * Process-wide holder for the category list and the chosen child categories, reached through
 * getInstance.
 */
package com.pelbelio.goodteacher.entity;

import java.util.ArrayList;

/**
 * 类别列表与已选子类别的内存缓存
 */
public class Cache {
	private static Cache mInstance;
	private ArrayList<CategoryList> categoryLists;
	private ArrayList<CategoryListChild> selectedItems;

	private Cache() {
	}

	public static Cache getInstance() {
		// Made on the first call; both lists are null until set.
		if (mInstance == null) {
			mInstance = new Cache();
		}
		return mInstance;
	}

	public ArrayList<CategoryList> getCategoryLists() {
		return categoryLists;
	}

	public void setCategoryLists(ArrayList<CategoryList> categoryLists) {
		this.categoryLists = categoryLists;
	}

	public ArrayList<CategoryListChild> getSelectedItems() {
		return selectedItems;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show here.
	 */
	public void setSelectedItems(ArrayList<CategoryListChild> selectedItems) {
		this.selectedItems = selectedItems;
	}
}
