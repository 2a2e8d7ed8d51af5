/*
 * Creates its own WebView, loads the Tencent authorization page and watches each navigation. The
 * first URL that starts with REDIRECT_URI is not loaded; it goes to authorized(), which reads the
 * token from the URL fragment.
 */
package com.pelbelio.goodteacher.weibo.tencent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.weibo.sdk.android.api.util.Util;

/**
 * 腾讯微博授权页：在网页中完成 OAuth2 授权，回调地址带回 access_token 与 openid 后保存，
 * 发出 "weiboAuth" 广播并关闭
 */
public class Authorize extends Activity {
	public static final String APP_KEY = "YOUR_TENCENT_APP_KEY";
	public static final String REDIRECT_URI = "http://localhost/weibo/tencent/callback";
	private static final String AUTHORIZE_URL = "https://open.t.qq.com/cgi-bin/oauth2/authorize";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from requesting the redirect address itself.
				if (url.startsWith(REDIRECT_URI)) {
					authorized(url);
					return true;
				}
				return false;
			}
		});
		setContentView(webView);
		// response_type=token asks for the token to come back directly in the redirect's fragment,
		// not as a code to exchange.
		webView.loadUrl(AUTHORIZE_URL + "?client_id=" + APP_KEY + "&response_type=token&redirect_uri="
				+ Uri.encode(REDIRECT_URI));
	}

	/**
	 * 回调地址的片段形如 access_token=...&expires_in=...&openid=...
	 */
	private void authorized(String url) {
		// A fragment is not a query, so it is parsed again behind a ? to use getQueryParameter.
		// For #access_token=t0ken&openid=qq1 this gives t0ken and qq1.
		Uri fragment = Uri.parse("?" + Uri.parse(url).getEncodedFragment());
		String accessToken = fragment.getQueryParameter("access_token");
		// Without a token nothing is saved and no broadcast is sent, but the page still closes
		// below.
		if (!TextUtils.isEmpty(accessToken)) {
			Util.saveSharePersistent(getApplicationContext(), "ACCESS_TOKEN", accessToken);
			Util.saveSharePersistent(getApplicationContext(), "OPEN_ID", fragment.getQueryParameter("openid"));
			sendBroadcast(new Intent("weiboAuth"));
		}
		finish();
	}
}
