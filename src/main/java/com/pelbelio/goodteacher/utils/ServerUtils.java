/*
 * Downloads an image over HttpURLConnection and decodes it into a Bitmap, and turns every failure
 * into null.
 */
package com.pelbelio.goodteacher.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 直接从服务器取数据（不经缓存），须在工作线程调用
 */
public class ServerUtils {

	/**
	 * 下载并解码一张图片，失败时返回 null
	 */
	public static Bitmap getBitmapByUrl(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Only the connect step is limited, to 5000 ms.
			connection.setConnectTimeout(5000);
			try {
				// Any status other than 200 returns null without reading the body. The finally
				// block still disconnects. decodeStream also gives null for data it cannot decode.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = connection.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
