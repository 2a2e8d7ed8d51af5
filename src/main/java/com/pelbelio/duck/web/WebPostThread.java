/*
 * Sends a form-encoded POST on a worker thread and reports the JSON reply through the same R and
 * error fields that WebUtils.postJsonFromUrl polls. doRequest encodes params as UTF-8 form data
 * and parses the whole response body as JSON. On success it swaps in the reply with R=1; on any
 * exception it writes error and R=1 into the original object.
 */
package com.pelbelio.duck.web;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 使用POST进行网络请求
 */
class WebPostThread implements Runnable {

	public WebPostThread(JSONObject o, List<BasicNameValuePair> params,
			String baseUrl) {
		this.o = o;
		this.baseUrl = baseUrl;
		this.params = params;
	}

	/**
	 * 进行post请求并返回JSONObject
	 * 
	 * @return 请求失败时返回null
	 */
	public JSONObject doRequest() {
		try {
			HttpPost postMethod = new HttpPost(baseUrl);
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpClient httpClient = new DefaultHttpClient();
			// A reply that stops for 30 s fails.
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30 * 1000);
			HttpResponse response = httpClient.execute(postMethod);
			// Any status is accepted here; only a body that parses as JSON counts as success.
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			JSONObject reply = new JSONObject(result);
			reply.put("R", 1);
			o = reply;
			return o;
		} catch (Exception e) {
			// 获得服务器信息失败
			String errorinfo = "获得服务器Json信息失败:" + LogUtils.getErrorStack(e);
			try {
				o.put("error", errorinfo);
				o.put("R", 1);
			} catch (Exception e1) {
			}
			return null;
		}
	}

	@Override
	public void run() {
		// The return value is dropped; callers read the outcome through getO.
		doRequest();
	}

	public JSONObject getO() {
		return o;
	}

	private volatile JSONObject o;
	private String baseUrl;
	private List<BasicNameValuePair> params;

}
