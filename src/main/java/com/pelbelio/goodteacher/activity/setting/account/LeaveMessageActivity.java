/*
 * Shows account_comment_activity, the same layout MyCommentActivity uses, and binds a new
 * LeaveMessageControl to it; no reference is kept.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.LeaveMessageControl;

/**
 * <p>
 * 发表点评界面
 * 
 * 
 */
public class LeaveMessageActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_comment_activity);
		bindingControl(new LeaveMessageControl(this));
	}
}
