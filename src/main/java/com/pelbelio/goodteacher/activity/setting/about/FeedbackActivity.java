/*
 * Shows the feedback layout and passes a new FeedbackControl to bindingControl; the activity keeps
 * no reference to it and holds no other logic.
 */
package com.pelbelio.goodteacher.activity.setting.about;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.about.FeedbackControl;

public class FeedbackActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_feedback_activity);
		bindingControl(new FeedbackControl(this));
	}
	
}
