/*
 * Shows the enrolment-information editing layout and passes a new SignUpStudentControl to
 * bindingControl; the activity keeps no reference to it.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.SignUpStudentControl;

/**
 * <p>
 * 招生信息编辑界面
 * 
 * 
 */
public class SignUpStudentActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_sigin_up_student_activity);
		bindingControl(new SignUpStudentControl(this));
	}

}
