/*
 * Shows the password-update layout and passes a new UpdatePasswordControl to bindingControl; the
 * activity keeps no reference to the control.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.UpdatePasswordControl;

/**
 * <p>
 * 更新密码界面
 * 
 * 
 */
public class UpdatePasswordActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_update_password_activity);
		bindingControl(new UpdatePasswordControl(this));
	}

}
