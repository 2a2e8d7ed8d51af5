package com.tencent.weibo.sdk.android.model;

/** Stand-in for the Tencent Weibo SDK's AccountModel: the access token calls are made with. */
public class AccountModel {
	private final String accessToken;

	public AccountModel(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
