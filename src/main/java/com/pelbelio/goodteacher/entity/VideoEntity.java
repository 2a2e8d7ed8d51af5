/*
 * Holds one teaching video as plain fields with getters and setters. Nothing is computed, checked
 * or kept in step, so each value is exactly what was last set. Category and teacher details are
 * carried as string maps instead of separate types, and the true/false flags sit beside the totals
 * they relate to.
 */
package com.pelbelio.goodteacher.entity;

import java.util.Map;

/**
 * 教学视频；category 的键为 CATEGORY_NAME、CATEGORY_ICON，teacher 的键为 TEACHER_NAME、TEACHER_PHOTO、TEACHER_TYPE
 */
public class VideoEntity {
	/**
	 * Both maps are stored by reference as given, so later changes by the caller show up here, and
	 * null is kept as null.
	 */
	private Map<String, String> category;
	private Map<String, String> teacher;
	/**
	 * The totals start at 0 and accept any int the caller sets, with no lower bound.
	 */
	private int collectCount;
	private int commentCount;
	private int starCount;
	private String name;
	private String playTime;
	private String userId;
	private String video;
	private String videoId;
	private String videoImage;
	private String size;
	/**
	 * The flags start false and are independent of starCount and collectCount; setting one never
	 * changes the matching total.
	 */
	private boolean collect;
	private boolean star;

	public Map<String, String> getCategory() {
		return category;
	}

	public void setCategory(Map<String, String> category) {
		this.category = category;
	}

	public Map<String, String> getTeacher() {
		return teacher;
	}

	public void setTeacher(Map<String, String> teacher) {
		this.teacher = teacher;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getStarCount() {
		return starCount;
	}

	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoImage() {
		return videoImage;
	}

	public void setVideoImage(String videoImage) {
		this.videoImage = videoImage;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	public boolean isStar() {
		return star;
	}

	public void setStar(boolean star) {
		this.star = star;
	}
}
