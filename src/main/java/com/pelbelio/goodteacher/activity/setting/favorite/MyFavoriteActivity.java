/*
 * Shows the favorites layout and binds a MyFavoriteControl through the base activity's
 * bindingControl. The activity declares no fields of its own.
 */
package com.pelbelio.goodteacher.activity.setting.favorite;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.favorite.MyFavoriteControl;

public class MyFavoriteActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_my_favorite_activity);

		bindingControl(new MyFavoriteControl(this));

	}
}
