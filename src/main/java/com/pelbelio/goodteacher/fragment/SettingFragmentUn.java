/*
 * Builds a settings page with only login and register rows. It extends BaseSettingFragment
 * directly, so it makes no settings fetch and binds no data, and each row opens its screen.
 */
package com.pelbelio.goodteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.setting.account.LoginActivity;
import com.pelbelio.goodteacher.activity.setting.account.NewRegisterActivity;
import com.pelbelio.goodteacher.config.App;

/**
 * 設置 - 未登录
 */
public class SettingFragmentUn extends BaseSettingFragment {

	private RelativeLayout mLoginBtn;
	private RelativeLayout mRegisterBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.un_setting_fragment_layout, null);
		return v;
	}

	@Override
	protected void initView() {
		super.initView();
		// Looked up through the host activity's view tree with mActivity.findViewById, not through
		// the findViewById helper that the other settings pages use.
		mLoginBtn = (RelativeLayout) mActivity.findViewById(R.id.loginBtn);
		mRegisterBtn = (RelativeLayout) mActivity.findViewById(R.id.registerBtn);
		setOnClickListener(mLoginBtn, mRegisterBtn);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.loginBtn: // 跳转到登录界面
			mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
			break;
		case R.id.registerBtn: // 跳转到注册界面
			// The global REGISTER_TURN is set to 4 before registration starts; the login row
			// leaves it unchanged.
			App.REGISTER_TURN = 4;
			mActivity.startActivity(new Intent(mActivity, NewRegisterActivity.class));
			break;
		}
	}

}
