package com.pelbelio.duck.web;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 与网络请求相关的类，获得数据
 * 
 */

public class WebUtils {
	/**
	 * GET and POST share one lock, so only one request of either kind runs at a time.
	 */
	private static Object GETJSONFROMURL_LOCK = new Object();

	/**
	 * 通过url获得json信息
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public static JSONObject getJsonFromUrl(String url) throws Exception {
		synchronized (GETJSONFROMURL_LOCK) {
			JSONObject o = new JSONObject();
			o.put("R", 0);
			WebGetThread web = new WebGetThread(o, url);
			new Thread(web).start();
			// Polls every 50 ms until the worker sets R to 1, which it does at the latest when its
			// connect or read timeout ends the request.
			while (web.getO().getInt("R") == 0) {
				Thread.sleep(50);
			}
			String error = null;
			try {
				// A missing error key throws and leaves error null; an empty string is also
				// treated as success.
				error = web.getO().getString("error");
			} catch (Exception e) {

			}
			if (error != null && error.length() > 0) {
				throw new Exception(error);
			}
			return web.getO();
		}

	}

	/**
	 * 
	 * @param params
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public static JSONObject postJsonFromUrl(List<BasicNameValuePair> params,
			String url) throws Exception {
		synchronized (GETJSONFROMURL_LOCK) {
			JSONObject o = new JSONObject();
			o.put("R", 0);
			WebPostThread web = new WebPostThread(o, params, url);
			new Thread(web).start();
			while (web.getO().getInt("R") == 0) {
				Thread.sleep(50);
			}
			String error = null;
			try {
				error = web.getO().getString("error");
			} catch (Exception e) {

			}
			if (error != null && error.length() > 0) {
				throw new Exception(error);
			}
			return web.getO();
		}
	}

}
