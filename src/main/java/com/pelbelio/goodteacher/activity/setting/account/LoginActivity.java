/*
 * Shows the login layout, creates a LoginControl, stores it in mControl and passes it to
 * bindingControl; the activity adds nothing beyond that setup.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.LoginControl;

/**
 * <p>
 * 登录界面,包括登录以及登录页信息
 * 
 * 
 */
public class LoginActivity extends BaseActivity {
	
	private LoginControl mControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login_activity);
		mControl = new LoginControl(this);
		bindingControl(mControl);
	}

}
