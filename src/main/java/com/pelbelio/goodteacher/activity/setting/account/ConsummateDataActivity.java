/*
 * Shared base for the profile-completion screens: it sets no layout and creates no control itself.
 * A subclass sets the layout, builds its own control and hands it in through setControl. Until
 * that happens, mControl is null, so every forwarding method checks for null and does nothing.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.control.setting.account.ConsummateDataControl;

/**
 * 完善资料页面
 * 
 */

public class ConsummateDataActivity extends BaseActivity
{
	/**
	 * Set only through setControl; subclasses keep their own typed field, which shadows this one.
	 */
	private ConsummateDataControl mControl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	public void onSelectedSex(View view)
	{
		if (mControl != null)
		{
			mControl.onSelectedSex(view);
		}
	}

	public void onSelectedImage(View view)
	{
		if (mControl != null)
		{
			mControl.onSelectedImage(view);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (mControl != null)
		{
			mControl.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public ConsummateDataControl getControl()
	{
		return mControl;
	}
	
	public void setControl(ConsummateDataControl mControl)
	{
		this.mControl = mControl;
	}
}
