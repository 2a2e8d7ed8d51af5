/*
 * Profile-completion screen of the S variant: it sets its layout, builds a ConsummateDataControlS,
 * binds it, and hands it to the base class.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.os.Bundle;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.ConsummateDataControlS;

/**
 * 完善资料页面
 * 
 */

public class ConsummateDataActivityS extends ConsummateDataActivity
{
	private ConsummateDataControlS mControl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_consummate_data_activity_s);
		mControl = new ConsummateDataControlS(this);
		bindingControl(mControl);
		// Without this, the base field stays null and the inherited sex, image and result handlers
		// do nothing.
		super.setControl(mControl);
	}
}
