/*
 * Shows the self-introduction editor and binds a SelfIntroductionControl. Video taps, image taps
 * and activity results go to that control, and the back key is swallowed.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.SelfIntroductionControl;

/**
 * 自我介绍界面
 * 
 */

public class SelfIntroductionActivity extends BaseActivity
{

	private SelfIntroductionControl mControl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_self_introdution_activity);
		mControl = new SelfIntroductionControl(this);
		bindingControl(mControl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The control sees each result before super does.
		mControl.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes the back key, so it never closes this screen; other keys reach
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onSelectedVideo(View v)
	{
		mControl.onSelectedVideo(v);
	}

	public void onSelectedImage(View v)
	{
		mControl.onSelectedImage(v);

	}
}
