/*
 * A user profile used by the home page, the registration wizard and profile editing, extending
 * HeadEntity. App keeps two instances, HOMEPAGE_USER_INFO and PERSONAL_USER_INFO, and AppConfig
 * keeps the registration draft, so one object is often read and filled by several screens. Unlike
 * NearUserEntity it is not Serializable, and several figures here are numbers rather than Strings.
 */
package com.pelbelio.goodteacher.entity;

import android.graphics.PointF;
import java.util.ArrayList;
import java.util.Map;

/**
 * 用户资料：个人主页、注册向导与资料编辑共用
 */
public class UserEntity extends HeadEntity {
	private String avgPrice;
	private String birthday;
	private String description;
	private String headImage;
	private String name;
	/**
	 * Registration inputs: the password, the validation code and the confirmation below live here
	 * alongside the profile data.
	 */
	private String password;
	private String phoneNumber;
	private String professions;
	private String school;
	private String usefulAddress;
	private String userId;
	private String validateCode;
	/**
	 * Write-only: nothing here reads confirmPassword back or compares it with password.
	 */
	private String confirmPassword;
	/**
	 * Counts are ints here, while NearUserEntity keeps its counts as Strings.
	 */
	private int collectCount;
	private int courseCount;
	/**
	 * An int identity code; App.IDENTITY holds the signed-in user's identity separately.
	 */
	private int identity;
	/**
	 * An int code; no range is checked here.
	 */
	private int sex;
	private int videoCount;
	/**
	 * A float rating, where NearUserEntity keeps star as a String.
	 */
	private float star;
	/**
	 * A mutable PointF: the setter stores the caller's object, so later edits to it show through.
	 */
	private PointF coordinates;
	/**
	 * Untyped maps: values come back as Object and need casting by the reader.
	 */
	private ArrayList<Map<String, Object>> introductionImageList;
	private ArrayList<Map<String, Object>> specializes;
	/**
	 * A single map in the same untyped form as the image list.
	 */
	private Map<String, Object> introductionVideo;
	/**
	 * Its accessors are isCollect and setCollect, which differ from NearUserEntity's getIsCollect.
	 */
	private boolean collect;
	/**
	 * Flag stored as set; nothing here relates it to star.
	 */
	private boolean ratingStar;

	public String getAvgPrice() {
		return avgPrice;
	}

	public void setAvgPrice(String avgPrice) {
		this.avgPrice = avgPrice;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getProfessions() {
		return professions;
	}

	public void setProfessions(String professions) {
		this.professions = professions;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getUsefulAddress() {
		return usefulAddress;
	}

	public void setUsefulAddress(String usefulAddress) {
		this.usefulAddress = usefulAddress;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getValidateCode() {
		return validateCode;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public int getCourseCount() {
		return courseCount;
	}

	public void setCourseCount(int courseCount) {
		this.courseCount = courseCount;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public PointF getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(PointF coordinates) {
		this.coordinates = coordinates;
	}

	public ArrayList<Map<String, Object>> getIntroductionImageList() {
		return introductionImageList;
	}

	/**
	 * Stores the caller's list itself, so adding to that list later also changes this entity.
	 */
	public void setIntroductionImageList(ArrayList<Map<String, Object>> introductionImageList) {
		this.introductionImageList = introductionImageList;
	}

	public ArrayList<Map<String, Object>> getSpecializes() {
		return specializes;
	}

	public void setSpecializes(ArrayList<Map<String, Object>> specializes) {
		this.specializes = specializes;
	}

	public Map<String, Object> getIntroductionVideo() {
		return introductionVideo;
	}

	public void setIntroductionVideo(Map<String, Object> introductionVideo) {
		this.introductionVideo = introductionVideo;
	}

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	public boolean isRatingStar() {
		return ratingStar;
	}

	public void setRatingStar(boolean ratingStar) {
		this.ratingStar = ratingStar;
	}

	/**
	 * Exposes HeadEntity's isV under a get-style name, as NearUserEntity does.
	 */
	public boolean getV() {
		return isV();
	}
}
