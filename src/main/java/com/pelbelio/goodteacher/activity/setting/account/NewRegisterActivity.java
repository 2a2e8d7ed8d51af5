/*
 * Shows the registration layout, creates a NewRegisterControl, keeps it in mControl and passes it
 * to bindingControl; the control holds the registration behaviour.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.NewRegisterControl;

/**
 * 
 * 注册页
 * 
 */
public class NewRegisterActivity extends BaseActivity
{
	private NewRegisterControl mControl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_register_layout);
		mControl = new NewRegisterControl(this);
		bindingControl(mControl);
	}
}
