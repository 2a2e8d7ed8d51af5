/*
 * Builds a settings page from the s_setting_fragment_layout and adds a sign-up row to the base
 * page. The row opens the training course list, and its count is added after the base bindings.
 */
package com.pelbelio.goodteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.genera.TrainingCourseActivity;

/**
 * 设置 - S
 */
public class SettingFragmentS extends SettingFragment {

	private RelativeLayout mISignUpRl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.s_setting_fragment_layout, null);
		return v;
	}

	@Override
	protected void initView() {
		super.initView();
		mISignUpRl = (RelativeLayout) findViewById(R.id.iSignUpRl);

		setOnClickListener(mISignUpRl);
	}

	@Override
	public void onClick(View v) {
		// Unlike the base switch, this case also runs before the settings entity has loaded.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iSignUpRl: {
			Intent intent = new Intent(getActivity(), TrainingCourseActivity.class);
			Bundle bundle = new Bundle();
			// UI_INTENT 4 with no userId, where the base training-course row sends 3 along with
			// the user id.
			bundle.putInt("UI_INTENT", 4);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}
			break;
		}
	}

	@Override
	public void bindingData() {
		super.bindingData();
		// Runs after the base bindings and adds the sign-in course count to the sign-up row.
		setStatisticalData(mISignUpRl, mSettingInfo.getSignInCourseCount());
	}

}
