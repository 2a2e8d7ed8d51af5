/*
 * Search result screen: an optional TYPE extra is stored as the browsing category, then the
 * fragment from createList fills replaceTab. Subclasses swap the list by overriding createList.
 */
package com.pelbelio.goodteacher.activity.genera.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.fragment.NearListFragment;
import com.pelbelio.goodteacher.utils.AppToolUtils;

/**
 * 搜索结果：附近的老师或机构列表，条件在 Intent 的 CONDITION 中
 */
public class SearchNearListResultActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_list_layout);
		// A category picked in the search becomes the browsing category, which the list reads.
		String type = getIntent().getStringExtra("TYPE");
		if (!TextUtils.isEmpty(type)) {
			AppToolUtils.getSharedPreferenceEditor(this, "CATEGORY").putString("ID", type).commit();
		}
		// On recreation the fragment manager restores the earlier fragment, so adding it again
		// here would stack a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.replaceTab, createList()).commit();
		}
	}

	/**
	 * 结果列表
	 */
	protected Fragment createList() {
		return new NearListFragment();
	}
}
