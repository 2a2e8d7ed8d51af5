/*
 * Training course screen that sets its layout, binds a TrainingCourseControl through BaseActivity
 * and forwards each onResume to that control.
 */
package com.pelbelio.goodteacher.activity.genera;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.genera.TrainingCourseControl;

/**
 * 培训活动
 */
public class TrainingCourseActivity extends BaseActivity {
	
	private TrainingCourseControl mControl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.genera_training_course_activity);
		mControl = new TrainingCourseControl(this);
		bindingControl(mControl);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mControl.onResume();
	}
	
}
