/*
 * Shows the verification-code input layout and binds a NewRegisterValidateControl, which it also
 * notifies each time the activity starts.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.NewRegisterValidateControl;

/**
 * 
 * 验证码输入界面
 * 
 */
public class NewRegisterValidateActivity extends BaseActivity
{

	private NewRegisterValidateControl mControl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_register_validate_t_layout);
		mControl = new NewRegisterValidateControl(this);
		bindingControl(mControl);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// onCreate always runs before the first onStart, so mControl is set here; this call
		// repeats whenever the activity becomes visible again.
		mControl.onStart();
	}
}
