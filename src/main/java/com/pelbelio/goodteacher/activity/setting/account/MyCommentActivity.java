/*
 * Shows the comment layout but binds its control in onResume rather than onCreate.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.MyCommentControl;

/**
 * <p>
 * 我的点评界面,包括留言点评及点评我
 * 
 * 
 */

public class MyCommentActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_comment_activity);
	}

	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so a fresh
		// MyCommentControl is built and bound each time the screen returns to the front.
		bindingControl(new MyCommentControl(this));
	}
}
