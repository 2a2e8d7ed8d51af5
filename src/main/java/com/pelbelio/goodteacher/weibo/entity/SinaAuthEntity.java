/*
 * Holds a Sina OAuth2 access token under the AuthEntity base type. It has a plain getter and
 * setter and does no checks on the value.
 */
package com.pelbelio.goodteacher.weibo.entity;

import com.weibo.sdk.android.Oauth2AccessToken;

public class SinaAuthEntity extends AuthEntity {
	/** 新浪微博授权认证类 */
	private Oauth2AccessToken oauth2AccessToken;

	public Oauth2AccessToken getOauth2AccessToken() {
		return oauth2AccessToken;
	}

	public void setOauth2AccessToken(Oauth2AccessToken oauth2AccessToken) {
		this.oauth2AccessToken = oauth2AccessToken;
	}
}
