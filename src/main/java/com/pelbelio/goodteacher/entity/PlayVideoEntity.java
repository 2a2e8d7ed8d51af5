/*
 * Carries a video to upload: the session key, the local paths of the video and its thumbnail, and
 * a url.
 */
package com.pelbelio.goodteacher.entity;

/**
 * 要上传的视频及其缩略图
 */
public class PlayVideoEntity {
	/**
	 * Holds the session key as it was when set, so later changes to App.SESSION_KEY do not update
	 * it.
	 */
	private String sessionKey;
	private String videoImagePath;
	private String videoPath;
	private String url;

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getVideoImagePath() {
		return videoImagePath;
	}

	public void setVideoImagePath(String videoImagePath) {
		this.videoImagePath = videoImagePath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
