package com.sina.weibo.sdk.api;

/** Stand-in for the newer Sina Weibo SDK's BaseResponse: errCode 0 is success. */
public class BaseResponse {
	public int errCode;
	public String errMsg;
}
