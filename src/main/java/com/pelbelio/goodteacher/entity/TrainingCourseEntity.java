/*
 * A training course as a plain Serializable record: place, schedule, sign-up window, price and the
 * current user's status. Dates, times, coordinates and price are all Strings, so callers parse
 * them, and no field is checked against another here.
 */
package com.pelbelio.goodteacher.entity;

import java.io.Serializable;

/**
 * 培训课程
 */
public class TrainingCourseEntity implements Serializable {
	private String address;
	/**
	 * Class start and end times, kept apart from the training date range; any text is accepted.
	 */
	private String classEndTime;
	private String classStartTime;
	/**
	 * A third time field alongside start and end; the setters keep all three independent.
	 */
	private String classTime;
	private String courseId;
	/**
	 * Coordinates kept as text, so parse them to float before using ToolUtils.getDistance.
	 */
	private String latitude;
	private String longitude;
	private String name;
	/**
	 * Price kept as text, with the unit in a separate field.
	 */
	private String price;
	private String remark;
	/**
	 * Sign-up window, kept apart from the training dates; nothing here checks that start comes
	 * before end.
	 */
	private String signEndDate;
	private String signStartDate;
	private String trainingEndDate;
	private String trainingStartDate;
	private String unit;
	/**
	 * Write-only, since there is no getter for userId.
	 */
	private String userId;
	/**
	 * Stored as set; it is not worked out from the date fields.
	 */
	private boolean expired;
	/**
	 * Sign-up flag, stored as set in the same way as expired.
	 */
	private boolean signUp;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getClassEndTime() {
		return classEndTime;
	}

	public void setClassEndTime(String classEndTime) {
		this.classEndTime = classEndTime;
	}

	public String getClassStartTime() {
		return classStartTime;
	}

	public void setClassStartTime(String classStartTime) {
		this.classStartTime = classStartTime;
	}

	public String getClassTime() {
		return classTime;
	}

	public void setClassTime(String classTime) {
		this.classTime = classTime;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSignEndDate() {
		return signEndDate;
	}

	public void setSignEndDate(String signEndDate) {
		this.signEndDate = signEndDate;
	}

	public String getSignStartDate() {
		return signStartDate;
	}

	public void setSignStartDate(String signStartDate) {
		this.signStartDate = signStartDate;
	}

	public String getTrainingEndDate() {
		return trainingEndDate;
	}

	public void setTrainingEndDate(String trainingEndDate) {
		this.trainingEndDate = trainingEndDate;
	}

	public String getTrainingStartDate() {
		return trainingStartDate;
	}

	public void setTrainingStartDate(String trainingStartDate) {
		this.trainingStartDate = trainingStartDate;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public boolean isSignUp() {
		return signUp;
	}

	public void setSignUp(boolean signUp) {
		this.signUp = signUp;
	}
}
