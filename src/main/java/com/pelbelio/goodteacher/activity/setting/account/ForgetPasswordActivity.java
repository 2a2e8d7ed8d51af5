/*
 * Shows the forgot-password layout, creates a ForgetPasswordControl, keeps it in mControl and
 * passes it to bindingControl; the control carries the screen's behaviour.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.ForgetPasswordControl;

/**
 * <p>
 * 忘记密码界面
 * 
 * 
 */
public class ForgetPasswordActivity extends BaseActivity {
	
	private ForgetPasswordControl mControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_forget_pass_activity);
		mControl = new ForgetPasswordControl(this);
		bindingControl(mControl);
	}
}
