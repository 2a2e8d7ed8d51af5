package com.sina.weibo.sdk.api;

/** Stand-in for the newer Sina Weibo SDK's WeiboMultiMessage. */
public class WeiboMultiMessage {
	public TextObject mediaObject;
}
