/*
 * Runs one HTTP GET on a worker thread and hands the JSON reply back through a shared object.
 * WebUtils.getJsonFromUrl builds that object with R set to 0, starts this Runnable on a new thread
 * and polls getO() until R becomes 1. On success a parsed reply with R=1 is returned. A non-200
 * status or any exception writes an error string into the original object before setting R to 1,
 * and the caller throws when it finds that error.
 */
package com.pelbelio.duck.web;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进行GET请求得到JSON数据（在子线程里面运行）
 * 
 */

class WebGetThread implements Runnable {
	public WebGetThread(JSONObject o, String url) {
		this.o = o;
		this.url = url;
	}

	public void run() {
		HttpURLConnection conn = null;
		InputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			URL uri = new URL(url);
			conn = (HttpURLConnection) uri.openConnection();
			// The connect timeout is 3 * 1000 = 3000 ms; a reply that stops for 30 s fails.
			conn.setConnectTimeout(3 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// 服务器返回的错误的状态
				String errorinfo = "服务器返回错误的状态:" + conn.getResponseCode();
				// error is put before R, which is the flag the poller waits on.
				o.put("error", errorinfo);
				Log.e("WebUtils", errorinfo);
				o.put("R", 1);
				return;
			}
			in = conn.getInputStream();
			out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			// Copies the body in 1024-byte chunks until read returns -1 at end of stream.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			byte[] data = out.toByteArray();
			String jsonxml = new String(data, "UTF-8");
			Log.d("WebUtils", "获得服务器Json信息:" + jsonxml);
			// The parsed reply gets R set to 1 and then replaces o; getO() then returns this new
			// object.
			JSONObject reply = new JSONObject(jsonxml);
			reply.put("R", 1);
			o = reply;
		} catch (Exception e) {
			// 获得服务器信息失败
			String errorinfo = "获得服务器Json信息失败:" + LogUtils.getErrorStack(e);
			Log.e("WebUtils", errorinfo);
			try {
				o.put("error", errorinfo);
				o.put("R", 1);
			} catch (JSONException e1) {
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public JSONObject getO() {
		return o;
	}

	/**
	 * volatile so the polling thread sees the reassignment made in run.
	 */
	private volatile JSONObject o;
	private String url;
}
