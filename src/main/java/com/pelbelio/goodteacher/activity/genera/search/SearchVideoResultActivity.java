/*
 * Same search result flow as the nearby list, including the TYPE handling, but it shows videos in
 * a VideoFragment.
 */
package com.pelbelio.goodteacher.activity.genera.search;

import android.support.v4.app.Fragment;

import com.pelbelio.goodteacher.fragment.VideoFragment;

/**
 * 搜索结果：教学视频列表，条件在 Intent 的 CONDITION 中
 */
public class SearchVideoResultActivity extends SearchNearListResultActivity {

	@Override
	protected Fragment createList() {
		return new VideoFragment();
	}
}
