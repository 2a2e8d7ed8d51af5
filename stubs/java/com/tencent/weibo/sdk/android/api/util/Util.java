package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the Tencent Weibo SDK's Util store: strings kept in one SharedPreferences file. */
public class Util {
	private static final String FILE = "tencent_weibo_sdk";

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static String getSharePersistent(Context context, String key) {
		return key == null ? "" : store(context).getString(key, "");
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		store(context).edit().putString(key, value).commit();
	}

	public static void clearSharePersistent(Context context) {
		store(context).edit().clear().commit();
	}
}
