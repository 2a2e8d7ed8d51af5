/*
 * Shows the layout for completing a new registration and binds a NewRegisterCompleteControl. Image
 * taps from the layout and all activity results are forwarded to that control.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.NewRegisterCompleteControl;

/**
 * 
 * 完善资料
 * 
 */

public class NewRegisterCompleteActivity extends BaseActivity
{
	private NewRegisterCompleteControl mControl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_register_complete_layout);
		mControl = new NewRegisterCompleteControl(this);
		bindingControl(mControl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// super is not called; the control alone handles each result.
		mControl.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Public, with a single View parameter, so a layout onClick handler can reach the control.
	 */
	public void onSelectedImage(View view)
	{
		mControl.onSelectedImage(view);
	}
}
