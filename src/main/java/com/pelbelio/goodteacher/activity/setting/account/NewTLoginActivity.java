/*
 * Login screen built on BaseFragmentActivity, showing the app_guide_page_activity layout with a
 * bound NewTLoginControl. The back press is swallowed, and pauses are passed on to the control.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseFragmentActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.NewTLoginControl;

/**
 * <p>
 * 登录界面,包括登录以及登录页信息
 * 
 * 
 */
public class NewTLoginActivity extends BaseFragmentActivity {
	
	private NewTLoginControl mControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_guide_page_activity);
		mControl = new NewTLoginControl(this);
		bindingControl(mControl);
	}
	
	// back key is ignored on this screen
	@Override
	public void onBackPressed() {
		
	}
	/**
	 * Called after super, so the control learns of every pause while its views still exist.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mControl.onPause();
	}
}
