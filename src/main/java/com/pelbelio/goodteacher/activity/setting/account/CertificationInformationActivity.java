/*
 * Shows the certification form and binds a CertificationInformationControl, which it keeps so it
 * can forward image taps and activity results to it. The back key is swallowed, so this screen
 * cannot be left with it.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.CertificationInformationControl;

/**
 * 认证信息页面
 * 
 */

public class CertificationInformationActivity extends BaseActivity {
	
	
	
	private CertificationInformationControl mControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_certification_information_activity);
		mControl = new CertificationInformationControl(this);
		bindingControl(mControl);
	}
	
	/**
	 * Public, with a single View parameter, as a layout onClick handler needs; the control does
	 * the work.
	 */
	public void onSelectedImage( View view )
	{
		mControl.onSelectedImage(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the system never finishes the activity from it;
		// every other key goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes only to the control; super is not called.
		mControl.onActivityResult(requestCode, resultCode, data);
	}
}
