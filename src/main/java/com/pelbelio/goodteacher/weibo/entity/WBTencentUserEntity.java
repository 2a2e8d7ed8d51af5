/*
 * Plain holder for a Tencent Weibo user's name, head image, birthday and sex, with no checks or
 * conversions.
 */
package com.pelbelio.goodteacher.weibo.entity;

/**
 * 腾讯微博用户信息
 */
public class WBTencentUserEntity {
	private String name;
	private String headImage;
	private String birthday;
	/**
	 * sex is kept as a raw int and birthday as an unparsed string.
	 */
	private int sex;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
