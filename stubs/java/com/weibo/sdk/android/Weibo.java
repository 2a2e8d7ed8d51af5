package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the older Sina Weibo SDK's Weibo entry point. Sign-in is not rebuilt: anthorize
 * answers the listener on the main thread with the token, expiry (seconds) and user id of the
 * system properties weibo.sina.token, weibo.sina.expires and weibo.sina.uid.
 */
public class Weibo {
	private static Weibo instance;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void anthorize(Context context, final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", System.getProperty("weibo.sina.token", "sina-token"));
		values.putString("expires_in", System.getProperty("weibo.sina.expires", "86400"));
		values.putString("uid", System.getProperty("weibo.sina.uid", "1000001"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
