/*
 * Drives third-party Weibo sign-in for Sina and Tencent accounts. It reads the stored account id
 * for the chosen provider and asks the provider API to authorize if needed. It then sends that id,
 * the account type and the device id to the server's bind-login call. A known binding yields a
 * session key and role, which are written to App and saved. An unknown one opens a dialog that
 * sends the user either to bind an existing account or to register. Two static fields are shared
 * across calls: mIsLogin carries the login outcome out of the authorization callback, and mSelect
 * holds the dialog choice until the confirm button reads it.
 */
package com.pelbelio.goodteacher.weibo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pelbelio.goodteacher.activity.setting.account.BindingAccountActivity;
import com.pelbelio.goodteacher.activity.setting.account.RegisterActivity;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.pelbelio.goodteacher.weibo.factory.WeiBoFactory;
import com.pelbelio.goodteacher.weibo.interfaces.IAuthorizeListener;
import com.pelbelio.goodteacher.weibo.interfaces.IWeiBoApi;
import com.tencent.weibo.sdk.android.api.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 微博工具类
 * 
 */
public class WeiBoUtils {
	private static boolean mIsLogin = false;
	private static int mSelect = 0;

	/**
	 * Maps the account type to the preference key the provider stores its id under: SINA_UID for
	 * Sina and OPEN_ID for Tencent. It reads that key through the Tencent SDK's shared-preference
	 * helper. Any other type leaves the key null.
	 */
	public static String getAuthData(Context context, int accType) {
		String uid = null;
		switch (accType) {
		case WeiBoFactory.SINA_WEIBO:
			uid = "SINA_UID";
			break;
		case WeiBoFactory.TENCENT_WEIBO:
			uid = "OPEN_ID";
			break;
		default:
			break;
		}
		return Util.getSharePersistent(context, uid);
	}

	public static void author(IWeiBoApi weibo, Context context,
			IAuthorizeListener state) {
		weibo.authorize(context, state);
	}

	/**
	 * 授权登录
	 * 
	 * @param context
	 * @param accType
	 * @param handler
	 *            gets Const.LOGIN_SUCCESS when the login that follows an authorization succeeds
	 * @return
	 */
	public static boolean loginAccount(IWeiBoApi weibo, final Context context,
			final int accType, final Handler handler) {
		final String authData = getAuthData(context, accType);
		Log.d("授权登录", "授权数据:" + authData + "   账户类型：" + accType);
		// When already authorized, the login runs at once and its result is returned directly to
		// the caller.
		if (weibo.isAuthorize(context)) {
			mIsLogin = loginBindingAccount(context, authData, accType,
					AppConfig.Phone.ANDROID_ID); // 授权登陆
		} else {
			// The login follows the authorization, in finish(); until then there is none.
			mIsLogin = false;
			weibo.authorize(context, new IAuthorizeListener() {
				@Override
				public void prepare() {
				}

				@Override
				public void finish() {
					// The authorization has just stored the account's id.
					mIsLogin = loginBindingAccount(context, getAuthData(context, accType), accType,
							AppConfig.Phone.ANDROID_ID); // 授权登陆
					// Only success is signalled. A failed login here sends no message, and in the
					// unbound case the binding dialog has already been shown.
					if (mIsLogin) {
						handler.sendEmptyMessage(Const.LOGIN_SUCCESS);
					}
				}
			});
		}
		return mIsLogin;
	}

	/**
	 * 授权登陆
	 * 
	 * @param context
	 * @param authData
	 *            授权数据
	 * @param accountType
	 *            账号类型
	 * @param deviceId
	 * @return 是否绑定帐号
	 */
	private static boolean loginBindingAccount(Context context,
			String authData, int accountType, String deviceId) {
		boolean isLogin = false;
		// 存放需要向服务器发送的登录信息集合
		HashMap<String, String> paramMaps = new HashMap<String, String>();
		paramMaps.put("authData", authData);
		paramMaps.put("type", String.valueOf(accountType));
		paramMaps.put("deviceId", deviceId);// 设备号
		Map<String, Object> map = ServerDataChange.getInstance()
				.loginBindingAccount(paramMaps);
		// The server map carries errorCode only on failure, so its presence alone decides the
		// branch. Any failure code, not just an unbound account, shows the binding dialog.
		Integer errCode = ((Integer) map.get("errorCode"));
		if (errCode != null) {
			Log.d("【帐号】", "登录失败,当前帐号未绑定到应用");
			showBindingDialog(context, accountType, authData); // 显示绑定对话框
		} else {
			App.SESSION_KEY = (String) map.get("sessionKey");
			// roleId comes back as a string and is parsed here, so "1" sets IDENTITY to 1. A
			// missing or non-numeric value throws out of this method.
			App.IDENTITY = Integer.parseInt((String) map.get("roleId")); // 身份验证
			// Login counts as successful only when a non-empty session key came back. With none,
			// nothing is saved and false is returned, although IDENTITY has already been set.
			if (!TextUtils.isEmpty(App.SESSION_KEY)) {
				App.saveLoginInfo(App.SESSION_KEY, App.IDENTITY); // 保存登录数据
				isLogin = true;
			}
		}
		return isLogin;
	}

	/** 绑定或注册账号 */
	public static Map<String, Object> bindingAccount(Context context,
			String sessionKey, int accType, String authData) {
		Log.d("绑定帐号", "帐号类型:" + accType + "   帐号授权数据:" + authData);
		HashMap<String, String> paramMaps = new HashMap<String, String>();
		// Unlike the login, this sends the current session key, linking the provider account to a
		// user who is already signed in. The server's map is returned unchanged.
		paramMaps.put("sessionKey", sessionKey);
		paramMaps.put("type", String.valueOf(accType));
		paramMaps.put("authData", authData);
		Map<String, Object> map = ServerDataChange.getInstance()
				.bindingAccount(paramMaps);
		return map;
	}

	/** 显示绑定对话框 */
	private static void showBindingDialog(final Context context,
			final int accType, final String authData) {
		DialogUtils.hide();
		new AlertDialog.Builder(context)
				.setTitle("请选择")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(new String[] { "我有一个帐号", "我还没有帐号" }, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Remembers the tapped row. mSelect starts at 0 to match the
								// preselected first item, but because it is static it is not reset
								// when a later dialog opens.
								mSelect = which;
							}
						})
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Row 0 ("has an account") opens the bind screen, passing the type and
						// auth data under TYPE and DATA. Row 1 sets App.IS_BINDING_ACCOUNT and
						// opens registration with no extras.
						if (mSelect == 0) { // 绑定帐号
							Intent intent = new Intent(context,
									BindingAccountActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("TYPE", accType);
							bundle.putString("DATA", authData);
							intent.putExtras(bundle);
							context.startActivity(intent);
						} else { // 获取未绑定帐号授权数据进行注册
							App.IS_BINDING_ACCOUNT = true; // 绑定帐号状态
							context.startActivity(new Intent(context,
									RegisterActivity.class));
						}
					}
				}).show();
	}
}
