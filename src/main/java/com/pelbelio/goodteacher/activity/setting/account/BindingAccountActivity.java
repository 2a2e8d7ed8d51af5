/*
 * Shows the account-binding layout and passes a new BindingAccountControl to bindingControl; the
 * activity keeps no reference to the control and adds no other behaviour.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.BindingAccountControl;

/**
 * <p>
 * 绑定帐号界面
 * 
 * 
 */
public class BindingAccountActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_binding_activity);
		bindingControl(new BindingAccountControl(this));
	}

}
