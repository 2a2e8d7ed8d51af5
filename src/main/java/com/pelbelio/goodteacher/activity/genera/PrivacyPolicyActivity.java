/*
 * Shows the privacy policy page from the server's file root in a WebView, with a back button that
 * closes the screen.
 */
package com.pelbelio.goodteacher.activity.genera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.config.Server;

/**
 * 隐私政策界面
 */
public class PrivacyPolicyActivity extends Activity {

	private ImageView mBackBtn;		//返回按钮
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy_activity);
		mWebView = (WebView)findViewById(R.id.privacyPolicyWv);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it
		// off to a browser app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(Server.FILE_ROOT + "/res/privacyPolicy.html");
		mBackBtn = (ImageView)findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
