/*
 * One nearby teacher or organisation as shown in the list and on the map, with counts, location,
 * contact details, rating and collection state. Every figure is kept as a String, so callers parse
 * before doing math, and App.NEAR_USER_ENTITY can hold the one currently chosen.
 */
package com.pelbelio.goodteacher.entity;

import java.io.Serializable;

/**
 * 附近的老师或机构，列表与地图共用
 */
public class NearUserEntity extends HeadEntity implements Serializable {
	/**
	 * Counts stay as text, so parse them with Integer.parseInt before comparing or adding.
	 */
	private String collectCount;
	private String commentCount;
	private String introductionImage;
	/**
	 * Coordinates are kept as text, so parse them to float before passing them to
	 * ToolUtils.getDistance.
	 */
	private String location_x;
	private String location_y;
	/**
	 * A distance kept as text; it is not computed here from the coordinates.
	 */
	private String mile;
	private String name;
	private String phoneNum;
	private String photo;
	/**
	 * Compare this with App.ROLE_ID only after parsing, because that field is an int.
	 */
	private String roleId;
	private String shortName;
	private String skill;
	/**
	 * Rating kept as text, unlike the float star in UserEntity.
	 */
	private String star;
	private String userId;
	private String videoUrl;
	/**
	 * info and price are write-only here.
	 */
	private String info;
	private String price;
	/**
	 * Collection flag; its accessors keep the isCollect name, which gives getIsCollect.
	 */
	private boolean isCollect;
	private Category category;

	public String getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getIntroductionImage() {
		return introductionImage;
	}

	public void setIntroductionImage(String introductionImage) {
		this.introductionImage = introductionImage;
	}

	public String getLocation_x() {
		return location_x;
	}

	public void setLocation_x(String location_x) {
		this.location_x = location_x;
	}

	public String getLocation_y() {
		return location_y;
	}

	public void setLocation_y(String location_y) {
		this.location_y = location_y;
	}

	public String getMile() {
		return mile;
	}

	public void setMile(String mile) {
		this.mile = mile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public boolean getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	/**
	 * Exposes HeadEntity's isV under a get-style name.
	 */
	public boolean getV() {
		return isV();
	}

	/**
	 * Must be Serializable, because serializing the entity also serializes its category.
	 */
	public static class Category implements Serializable {
		public String icon;
	}
}
