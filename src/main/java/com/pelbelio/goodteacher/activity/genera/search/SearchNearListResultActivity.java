package com.pelbelio.goodteacher.activity.genera.search;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.fragment.NearListFragment;

/**
 * 搜索结果：附近的老师或机构列表，条件在 Intent 的 CONDITION 中
 */
public class SearchNearListResultActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_list_layout);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.replaceTab, new NearListFragment()).commit();
		}
	}
}
