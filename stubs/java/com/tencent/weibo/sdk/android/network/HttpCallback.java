package com.tencent.weibo.sdk.android.network;

/** Stand-in for the Tencent Weibo SDK's HttpCallback. */
public interface HttpCallback {
	void onResult(Object result);
}
