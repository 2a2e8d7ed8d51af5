/*
 * Shows the registration layout and binds a RegisterControl. Identity taps from the layout go to
 * that control through onSelectedIdentity.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.os.Bundle;
import android.view.View;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.RegisterControl;

/**
 * <p>
 * 注册界面
 * 
 * 
 */
public class RegisterActivity extends BaseActivity {

	private RegisterControl mControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_regist_activity);
		mControl = new RegisterControl(this);
		bindingControl(mControl);
	}
	
	/**
	 * Public, with a single View parameter, as a layout onClick handler needs.
	 */
	public void onSelectedIdentity( View v )
	{
		mControl.onSelectedIdentity(v);
	}
}
