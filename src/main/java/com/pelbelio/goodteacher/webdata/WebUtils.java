/*
 * Network helpers that check for an active connection, add encoded query parameters to a URL, and
 * post a multipart form built from text fields and local files, returning the reply body as a
 * string. The form post blocks until the reply arrives and uses a new client each time, so it has
 * to run off the main thread.
 */
package com.pelbelio.goodteacher.webdata;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelbelio.goodteacher.GTApplication;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 与服务器交互的网络工具
 */
public class WebUtils {
	private static final String CHARSET = "UTF-8";

	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) GTApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, so the null check
		// comes first.
		return info != null && info.isConnected();
	}

	/**
	 * 把参数拼到地址后面，值按 UTF-8 编码；值为 null 的参数不拼
	 */
	public static String parseUrl(String url, Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder(url);
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		// Parameters follow the map's iteration order, and a null map throws NullPointerException
		// here.
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getValue() != null) {
				builder.append(separator).append(URLEncoder.encode(param.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(param.getValue(), CHARSET));
				separator = '&';
			}
		}
		return builder.toString();
	}

	/**
	 * 以 multipart 表单提交文字与文件，返回服务器的应答文本，请求失败时返回空串；值为 null 的文字、不存在的文件不提交
	 *
	 * @param texts     表单字段
	 * @param filePaths 键为文件字段名，值为本地路径
	 */
	public static String formUpload(String url, Map<String, String> texts, Map<String, String> filePaths) {
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName(CHARSET));
		if (texts != null) {
			for (Map.Entry<String, String> text : texts.entrySet()) {
				if (text.getValue() != null) {
					entity.addPart(text.getKey(), new StringBody(text.getValue(), ContentType.create("text/plain", CHARSET)));
				}
			}
		}
		if (filePaths != null) {
			for (Map.Entry<String, String> path : filePaths.entrySet()) {
				// Paths that are null, missing or directories are skipped without notice, so the
				// server may receive fewer files than were passed in.
				if (path.getValue() != null && new File(path.getValue()).isFile()) {
					entity.addPart(path.getKey(), new FileBody(new File(path.getValue())));
				}
			}
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		try {
			HttpResponse response = new DefaultHttpClient().execute(post);
			// The body is returned whatever the HTTP status is. Only an IOException produces the
			// empty string.
			return EntityUtils.toString(response.getEntity(), CHARSET);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
