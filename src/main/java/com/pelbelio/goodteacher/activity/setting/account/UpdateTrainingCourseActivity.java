/*
 * Shows the training-course editing layout and binds an UpdateTrainingCourseControl. Price-unit
 * taps from the layout and activity results are forwarded to that control.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.UpdateTrainingCourseControl;

/**
 * <p>
 * 	  修改培训科目界面
 */
public class UpdateTrainingCourseActivity extends BaseActivity {

	private UpdateTrainingCourseControl mControl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_update_training_course_activity);
		
		mControl = new UpdateTrainingCourseControl(this);
		bindingControl(mControl);
	}
	
	/**
	 * Public, with a single View parameter, as a layout onClick handler needs.
	 */
	public void onSelectedPriceUnit(View view)
	{
		mControl.onSelectedPriceUnit(view);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only once the control exists; super runs first in every case.
		if(mControl != null)
		{
			mControl.onActivityResult(requestCode, resultCode, data);
		}
	}

}
