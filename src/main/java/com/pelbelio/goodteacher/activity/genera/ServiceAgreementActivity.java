/*
 * Shows the user agreement page, fetched from the server's file root, in a WebView and closes on
 * the back button. Setting a plain WebViewClient keeps link navigation inside the view rather than
 * handing it to a browser, and zoom and the app cache are turned on.
 */
package com.pelbelio.goodteacher.activity.genera;

import com.pelbelio.goodteacher.config.Server;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.pelbelio.goodteacher.R;

/**
 * 服务协议界面
 */
public class ServiceAgreementActivity extends Activity {

	private ImageView mBackBtn;		//返回按钮
	private WebView mWebView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_agreement_activity);
		mWebView = (WebView)findViewById(R.id.userProxyWv);
		mWebView.loadUrl(Server.FILE_ROOT + "/res/userAgreement.html");
		WebViewClient client = new WebViewClient();
		mWebView.setWebViewClient(client);
		WebSettings webseting = mWebView.getSettings();
		webseting.setSupportZoom(true);
		webseting.setAppCacheEnabled(true);
		mBackBtn = (ImageView)findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
