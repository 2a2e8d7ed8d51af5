/*
 * Saves a Sina Weibo OAuth2 token under the keys token and expiresTime and builds a new token
 * object from them on read. Every method goes through preferences(), so saving, reading and
 * clearing always use the same private file.
 */
package com.pelbelio.goodteacher.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 保存新浪微博的访问令牌
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		// commit() writes synchronously, so the token is on disk when this method returns.
		preferences(context).edit().putString("token", token.getToken())
				.putLong("expiresTime", token.getExpiresTime()).commit();
	}

	/**
	 * 没有保存时返回一个无效的令牌
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences preferences = preferences(context);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(preferences.getString("token", ""));
		token.setExpiresTime(preferences.getLong("expiresTime", 0));
		return token;
	}

	public static void clear(Context context) {
		// Empties the whole preferences file, not only the two token keys.
		preferences(context).edit().clear().commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
