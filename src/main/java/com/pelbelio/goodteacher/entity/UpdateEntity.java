/*
 * Describes a published version: its download link, version name and code, and other metadata.
 * Only downLink and versionName can be read back.
 */
package com.pelbelio.goodteacher.entity;

/**
 * 新版本信息
 */
public class UpdateEntity {
	private String downLink;
	private String versionName;
	private String createTime;
	private String id;
	private String packageLink;
	private String type;
	/**
	 * This is a String, while PackageInfo.versionCode from SysUtil.getPackageInfo is an int, so
	 * parse before comparing.
	 */
	private String versionCode;

	public String getDownLink() {
		return downLink;
	}

	public void setDownLink(String downLink) {
		this.downLink = downLink;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPackageLink(String packageLink) {
		this.packageLink = packageLink;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
}
