/*
 * A child category that can travel through a Parcel, for example in Intent extras or Bundles, and
 * carries its selected flag with it.
 */
package com.pelbelio.goodteacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个子类别
 */
public class CategoryListChild implements Parcelable {
	private String icon;
	private String id;
	private String name;
	private String parentId;
	/**
	 * Part of the parcel, so a selection survives when the object is passed between screens.
	 */
	private boolean selected;

	public static final Parcelable.Creator<CategoryListChild> CREATOR = new Parcelable.Creator<CategoryListChild>() {
		@Override
		public CategoryListChild createFromParcel(Parcel source) {
			// Reads the fields in exactly the order writeToParcel writes them; changing one order
			// without the other mixes up the fields.
			CategoryListChild child = new CategoryListChild();
			child.icon = source.readString();
			child.id = source.readString();
			child.name = source.readString();
			child.parentId = source.readString();
			// The boolean is sent as an int: 1 for true, 0 for false.
			child.selected = source.readInt() == 1;
			return child;
		}

		@Override
		public CategoryListChild[] newArray(int size) {
			return new CategoryListChild[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(icon);
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(parentId);
		dest.writeInt(selected ? 1 : 0);
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * parentId has no getter but is still written to the parcel.
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
