package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;

/**
 * Stand-in for the newer Sina Weibo SDK's WeiboSDK. Sharing is not rebuilt: a request is answered
 * with success (errCode 0), on the main thread, to the response listener last given.
 */
public class WeiboSDK {
	public static IWeiboAPI createWeiboAPI(Context context, String appKey) {
		return createWeiboAPI(context, appKey, true);
	}

	public static IWeiboAPI createWeiboAPI(Context context, String appKey, boolean checkSignature) {
		return new IWeiboAPI() {
			private IWeiboHandler.Response response;

			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean responseListener(Intent intent, IWeiboHandler.Response response) {
				this.response = response;
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
				final IWeiboHandler.Response target = response;
				if (target == null) {
					return false;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						target.onResponse(new BaseResponse());
					}
				});
				return true;
			}
		};
	}
}
