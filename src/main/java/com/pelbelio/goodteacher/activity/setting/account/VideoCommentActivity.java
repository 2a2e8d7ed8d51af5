/*
 * Shows the comment layout and binds a VideoCommentControl through the base activity's
 * bindingControl. The activity declares no fields of its own.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.VideoCommentControl;

public class VideoCommentActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_comment_activity);

		//评论
		bindingControl(new VideoCommentControl(this));
	}
	
}
