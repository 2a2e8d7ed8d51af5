/*
 * Holds the signed-in user's state in static fields. getInstance reloads the session key, identity
 * and user id from a private preferences file, saveLoginInfo writes them back, and loginOut tells
 * the server and wipes the file. getInstance must have run before the other methods, because they
 * reach the file through the stored context.
 */
package com.pelbelio.goodteacher.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.pelbelio.goodteacher.entity.NearUserEntity;
import com.pelbelio.goodteacher.entity.UserEntity;
import com.pelbelio.goodteacher.webdata.ServerValidate;

/**
 * 当前用户的运行时状态；登录信息保存在 LOGIN_USER_INFO 中，启动时读回
 */
public class App {
	private static App mInstance;
	private static Context mContext;

	/** 登录会话，空表示未登录 */
	public static String SESSION_KEY = "";
	public static String USER_ID = "";
	/** 登录用户的身份：2 学生，3 老师 */
	public static int IDENTITY = Const.UN_LOGIN;
	/** 附近列表与地图所选的身份：3 老师，1 机构，-1 未选 */
	public static int ROLE_ID = -1;
	/** 第三方登录类型：1 新浪微博，2 腾讯微博 */
	public static int ACCOUNT_TYPE;
	public static boolean IS_BINDING_ACCOUNT;
	public static int HEAD_TYPE;
	public static int REGISTER_TURN;
	public static NearUserEntity NEAR_USER_ENTITY;
	public static UserEntity HOMEPAGE_USER_INFO;
	public static UserEntity PERSONAL_USER_INFO;

	private App() {
	}

	/**
	 * 每个应用进程一个实例，创建时读回保存的登录信息
	 */
	public static App getInstance(Context context) {
		// Rebuilt only on the first call or when handed a different application context, and each
		// rebuild re-reads the saved values.
		if (mInstance == null || mContext != context.getApplicationContext()) {
			mInstance = new App();
			mContext = context.getApplicationContext();
			SharedPreferences preferences = preferences();
			SESSION_KEY = preferences.getString(PreferenceConst.K_SESSION_KEY, "");
			IDENTITY = preferences.getInt(PreferenceConst.K_IDENTITY, Const.UN_LOGIN);
			USER_ID = preferences.getString(PreferenceConst.K_USER_ID, "");
		}
		return mInstance;
	}

	private static SharedPreferences preferences() {
		return mContext.getSharedPreferences(PreferenceConst.K_LOGIN_USER_INFO, Context.MODE_PRIVATE);
	}

	public static boolean isLogin() {
		// Only the session key decides this; USER_ID and IDENTITY are not checked.
		return !TextUtils.isEmpty(SESSION_KEY);
	}

	public static void saveLoginInfo(String sessionKey, int identity) {
		SESSION_KEY = sessionKey;
		IDENTITY = identity;
		// Writes the current USER_ID, so set it before calling. commit writes synchronously.
		preferences().edit().putString(PreferenceConst.K_SESSION_KEY, sessionKey)
				.putInt(PreferenceConst.K_IDENTITY, identity)
				.putString(PreferenceConst.K_USER_ID, USER_ID).commit();
	}

	/**
	 * 退出登录：通知服务器并清除保存的登录信息
	 */
	public static void loginOut() {
		// Runs before the key is cleared, because the server call is given the old key.
		ServerValidate.loginOut(SESSION_KEY);
		SESSION_KEY = "";
		USER_ID = "";
		IDENTITY = Const.UN_LOGIN;
		PERSONAL_USER_INFO = null;
		// Clears every key in this file, while ROLE_ID and the other statics keep their values.
		preferences().edit().clear().commit();
	}

	/**
	 * 设备信息，随意见反馈提交
	 */
	public static String getSystemInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
				+ " (SDK " + Build.VERSION.SDK_INT + ")";
	}
}
