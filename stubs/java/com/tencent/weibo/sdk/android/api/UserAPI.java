package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent Weibo SDK's UserAPI. Sign-in is not rebuilt: the user's info is the
 * JSON "data" object built from the system properties weibo.tencent.nick, .head, .sex (1 male,
 * 2 female, 0 unknown) and .birth (year-month-day), answered on the main thread.
 */
public class UserAPI {
	private final AccountModel account;

	public UserAPI(AccountModel account) {
		this.account = account;
	}

	public void getUserInfo(Context context, String format, final HttpCallback callback, Class<?> target,
			int resultType) {
		final ModelResult result;
		try {
			String[] birth = System.getProperty("weibo.tencent.birth", "1990-3-5").split("-");
			JSONObject data = new JSONObject()
					.put("nick", System.getProperty("weibo.tencent.nick", "腾讯用户"))
					.put("head", System.getProperty("weibo.tencent.head", ""))
					.put("sex", System.getProperty("weibo.tencent.sex", "1"))
					.put("birth_year", birth[0]).put("birth_month", birth[1]).put("birth_day", birth[2]);
			result = new ModelResult(true, false, "", new JSONObject().put("data", data));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}
}
