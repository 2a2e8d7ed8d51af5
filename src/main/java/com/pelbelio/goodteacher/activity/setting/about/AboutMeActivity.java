/*
 * Static about screen that shows its layout and only reacts to the back button, which finishes the
 * activity and returns to the caller.
 */
package com.pelbelio.goodteacher.activity.setting.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelbelio.goodteacher.R;

/**
 * 关于我们界面
 */
public class AboutMeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_about_me_activity);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
