/*
 * Wraps the app's two session calls to the server. Sign-in posts phone, password and device id as
 * name-value pairs to the sign_in path under Server.FILE_ROOT, and sign-out posts the session key
 * to sign_out. Both read a JSON reply whose data object holds either the session fields or an
 * error_code. Both hand the caller a map instead of throwing. A successful sign-in also stores the
 * session key and user id in App's static fields, so later requests depend on it running first.
 */
package com.pelbelio.goodteacher.webdata;

import com.pelbelio.goodteacher.config.Server;
import com.pelbelio.duck.web.WebUtils;
import com.pelbelio.goodteacher.config.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 程序与服务器之间的交互验证操作类
 */
public class ServerValidate {
	private ServerValidate() {
	}

	private static ServerValidate serverData;

	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static ServerValidate getInstance() {
		if (serverData == null) {
			serverData = new ServerValidate();
		}
		return serverData;
	}

	/**
	 * 登录验证
	 * 
	 * @param phone
	 *            验证帐号
	 * @param password
	 *            验证密码
	 * @param deviceId
	 *            客户端设备ID
	 */
	public Map<String, Object> loginValidate(String phone, String password,
			String deviceId) {
		// On any exception, such as a network error, a missing key or a non-numeric roleId, the
		// map comes back empty or partly filled. Callers must handle a missing isSuccess key as
		// well as a false one.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// 存放需要向服务器发送的登录信息集合
			ArrayList<BasicNameValuePair> parameter = new ArrayList<BasicNameValuePair>();
			parameter.add(new BasicNameValuePair("phone", phone));
			parameter.add(new BasicNameValuePair("password", password));
			parameter.add(new BasicNameValuePair("deviceId",deviceId));
			JSONObject jsonObject = WebUtils.postJsonFromUrl(parameter,Server.FILE_ROOT + "/app/sign_in");
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				JSONObject object=jsonObject.getJSONObject("data");
				App.SESSION_KEY =object.getString("sessionKey");
				App.USER_ID =object.getString("userId");
				//查询账号信息是否完整
				map.put("isComplete", object.getString("isComplete"));
				// roleId arrives as a string and is stored as an Integer, so "2" becomes 2. A
				// non-numeric value throws before isSuccess is put.
				map.put("roleId", Integer.parseInt(object.getString("roleId")));
			}
			map.put("isSuccess", isSuccess);
			if (!isSuccess) {
				map.put("errorCode", jsonObject.getJSONObject("data").getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 退出登录
	 */
	public static Map<String, Object> loginOut(String sessionKey) {
		Map<String, Object> returnMap =new HashMap<String, Object>();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("sessionKey", sessionKey));
		try {
			JSONObject responseMes = WebUtils.postJsonFromUrl(params,
					Server.FILE_ROOT + "/app/sign_out");
			// Only error_code is returned. If the reply lacks data or error_code, the exception is
			// caught and the map stays empty.
			int errorCode=responseMes.getJSONObject("data").getInt("error_code");
			returnMap.put("errorCode", errorCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnMap;
	}
	
	
	
}
