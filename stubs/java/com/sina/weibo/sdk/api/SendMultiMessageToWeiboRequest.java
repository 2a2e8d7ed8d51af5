package com.sina.weibo.sdk.api;

/** Stand-in for the newer Sina Weibo SDK's SendMultiMessageToWeiboRequest. */
public class SendMultiMessageToWeiboRequest {
	public String transaction;
	public WeiboMultiMessage multiMessage;
}
