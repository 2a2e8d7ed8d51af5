/*
 * Comment screen that sets its layout, hands its behaviour to a CommentControl bound through
 * BaseActivity, and forwards each onResume to that control.
 */
package com.pelbelio.goodteacher.activity.genera;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.genera.CommentControl;

/**
 * 评论页面
 */
public class CommentActivity extends BaseActivity {

	private CommentControl control;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.genera_comment_activity);
		control = new CommentControl(this);
		bindingControl(control);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		control.onResume();	
	}
	
}
