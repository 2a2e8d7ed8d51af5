/*
 * Share-to-Weibo screen that sets its layout and hands its behaviour to a SharedWeiboControl bound
 * through BaseActivity.
 */
package com.pelbelio.goodteacher.activity.genera;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.genera.SharedWeiboControl;

/**
 * 分享到微博
 */
public class SharedWeiboActivity extends BaseActivity {
	
	private SharedWeiboControl mControl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.genera_shared_weibo_activity);
		mControl = new SharedWeiboControl(this);
		bindingControl(mControl);
	}
	
}
