/*
 * Profile-completion screen of the T variant: it sets its layout, builds and binds a
 * ConsummateDataControlT, and hands it to the base class. It also replaces the base result
 * handling.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.content.Intent;
import android.os.Bundle;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.ConsummateDataControlT;

/**
 * 完善资料页面
 * 
 */

public class ConsummateDataActivityT extends ConsummateDataActivity
{
	private ConsummateDataControlT mControl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_consummate_data_activity_t);
		mControl = new ConsummateDataControlT(this);
		bindingControl(mControl);
		super.setControl(mControl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Calls the control directly instead of super; going through the base method as well would
		// forward the same result to the control a second time.
		mControl.onActivityResult(requestCode, resultCode, data);
	}
}
