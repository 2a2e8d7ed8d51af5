/*
 * Comment screen for a personal homepage: it sets the layout, hands the screen to a
 * HomepageCommentControl, and forwards resume and activity-result events to it, so all behaviour
 * lives in the controller.
 */
package com.pelbelio.goodteacher.activity.genera;

import android.content.Intent;
import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.genera.HomepageCommentControl;

/**
 * 个人首页的评论页面，可评分
 */
public class HomepageCommentActivity extends BaseActivity {

	private HomepageCommentControl control;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.genera_homepage_comment_activity);
		control = new HomepageCommentControl(this);
		// bindingControl runs the controller's initView, which needs the layout set above to be in
		// place.
		bindingControl(control);
	}

	@Override
	protected void onResume() {
		super.onResume();
		control.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		control.onActivityResult(requestCode, resultCode, data);
	}
}
