/*
 * Search screen shell: it sets the search layout and binds a SearchControl, which does all view
 * setup and click handling.
 */
package com.pelbelio.goodteacher.activity.genera;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.genera.SearchControl;

/**
 * 搜索页面：热门类别与各类别，FROM 为 1（附近）或 3（视频）
 */
public class SearchActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.genera_search_activity);
		bindingControl(new SearchControl(this));
	}

}
