package com.sina.weibo.sdk.api;

/** Stand-in for the newer Sina Weibo SDK's IWeiboHandler. */
public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse response);
	}
}
