/*
 * Extends a comment entity with the video it was written on, stored as a nested serializable pair
 * of name and video id.
 */
package com.pelbelio.goodteacher.entity;

/**
 * 视频的评论：评论加上所评的视频
 */
public class VideoCommentEntity extends CommentEntity {
	private Video video;

	public void setVideo(Video video) {
		this.video = video;
	}

	public static class Video implements java.io.Serializable {
		public String name;
		public String videoId;
	}
}
