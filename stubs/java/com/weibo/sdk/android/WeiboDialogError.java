package com.weibo.sdk.android;

/** Stand-in for the older Sina Weibo SDK's WeiboDialogError. */
public class WeiboDialogError extends Throwable {
	public WeiboDialogError(String message) {
		super(message);
	}
}
