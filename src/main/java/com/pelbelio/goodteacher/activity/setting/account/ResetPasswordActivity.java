/*
 * Shows the reset-password layout, creates a ResetPasswordControl, stores it in mControl and
 * passes it to bindingControl; all behaviour lives in the control.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.ResetPasswordControl;

/**
 * <p>
 * 重置密码界面
 * 
 * 
 */
public class ResetPasswordActivity extends BaseActivity {

	private ResetPasswordControl mControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_reset_pass_activity);
		mControl = new ResetPasswordControl(this);
		bindingControl(mControl);
	}
}
