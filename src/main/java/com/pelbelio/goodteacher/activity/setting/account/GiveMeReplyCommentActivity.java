/*
 * Shows the layout for comments about the user and passes a new GiveMeReplyCommentControl to
 * bindingControl; no reference to the control is kept.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.GiveMeReplyCommentControl;

/**
 * <p>
 * 点评我界面
 * 
 * 
 */

public class GiveMeReplyCommentActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_give_me_reply_comment_activity);
		bindingControl(new GiveMeReplyCommentControl(this));
	}

}
