/*
 * Entry screen that shows its own layout and at once starts NewTLoginActivity on top of itself. It
 * stays underneath until a resume finds AppConfig.isFinish set.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.content.Intent;
import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.config.AppConfig;

/**
 * 登录入口页
 * 
 */
public class NewFLoginActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login_layout_f);
        startActivity(new Intent(this, NewTLoginActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(AppConfig.isFinish){
			// The flag is cleared before finishing, so it does not also close the next instance of
			// this screen.
			AppConfig.isFinish = false;
			finish();
		}
	}
}
