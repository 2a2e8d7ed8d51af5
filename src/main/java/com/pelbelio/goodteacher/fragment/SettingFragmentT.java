/*
 * Builds a settings page from the t_setting_fragment_layout and adds certificate,
 * enrolled-student, comment and video-comment rows plus a phone toggle to the base page. Its
 * bindingData runs after the base one. It sets the phone toggle from the stored settings and fills
 * the counts for its own rows and for the inherited training-course and course-video rows, which
 * the base bindingData does not count. The phone toggle sends its new value through the inherited
 * sendSetting, which restores the toggle and shows the error when the server returns an error
 * code.
 */
package com.pelbelio.goodteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.setting.account.CertificationInformationActivity;
import com.pelbelio.goodteacher.activity.setting.account.MyCommentActivity;
import com.pelbelio.goodteacher.activity.setting.account.SignUpStudentActivity;
import com.pelbelio.goodteacher.activity.setting.account.VideoCommentActivity;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置 - T
 */
public class SettingFragmentT extends SettingFragment {

	private RelativeLayout mCommentRl;
	private RelativeLayout mCertificateInfoBtn;
	private RelativeLayout mStudentEnrollmentRl;
	private RelativeLayout mVideoCommentRl;
	/**
	 * Set from the server's phone flag in bindingData; changes go out through sendSetting.
	 */
	private ToggleButton mPhoneOpenTb;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.t_setting_fragment_layout, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mError = CError.getInstance(getActivity());
	}

	@Override
	protected void initView() {
		super.initView();
		mCertificateInfoBtn = (RelativeLayout) findViewById(R.id.certificateInfoBtn);
		mPhoneOpenTb = (ToggleButton) findViewById(R.id.phoneOpenTb);
		mStudentEnrollmentRl = (RelativeLayout) findViewById(R.id.studentEnrollmentRl);
		mCommentRl = (RelativeLayout) findViewById(R.id.commentRl);
		mVideoCommentRl = (RelativeLayout) findViewById(R.id.videoCommentRl);
		// Adds the five extra views to the shared click handling; super.initView has already
		// registered the base views.
		setOnClickListener(mVideoCommentRl, mCommentRl, mStudentEnrollmentRl, mCertificateInfoBtn, mPhoneOpenTb);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// These cases run whether or not the settings entity has loaded, because the base null
		// check only covers its own switch.
		switch (v.getId()) {
		case R.id.certificateInfoBtn: {
			Intent intent = new Intent(mActivity, CertificationInformationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("PROCESS", 31);
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
		}
			break;
		case R.id.studentEnrollmentRl:
			getActivity().startActivity(new Intent(getActivity(), SignUpStudentActivity.class));
			break;
		case R.id.commentRl: // 我的評論
			getActivity().startActivity(new Intent(getActivity(), MyCommentActivity.class));
			break;
		case R.id.videoCommentRl: // 教学视频评论
			getActivity().startActivity(new Intent(getActivity(), VideoCommentActivity.class));
			break;
		// isChecked is already the new state and sendSetting captures the same value, so if "1" is
		// sent and refused, the toggle ends up off again.
		case R.id.phoneOpenTb:
			Map<String, String> param = new HashMap<String, String>();
			param.put("sessionKey", App.SESSION_KEY);
			param.put("phone", mPhoneOpenTb.isChecked() ? "1" : "0");
			sendSetting(param, mPhoneOpenTb);
			break;
		}
	}

	@Override
	public void bindingData() {
		super.bindingData();
		// Sets the toggle both ways, so after each bind it matches the stored phone flag.
		if (mSettingInfo.getSettings().isPhone()) {
			mPhoneOpenTb.setChecked(true);
		} else {
			mPhoneOpenTb.setChecked(false);
		}
		// 设置统计信息
		setStatisticalData(mTrainingCourseRl, mSettingInfo.getTrainingCourseCount());
		// This count and the training-course count above fill rows declared in the base class,
		// whose bindingData gives them no counts.
		setStatisticalData(mCourseVideoRl, mSettingInfo.getCourseVideoCount());
		setStatisticalData(mStudentEnrollmentRl, mSettingInfo.getSignInStuCount());
		setStatisticalData(mCommentRl, mSettingInfo.getCommentsCount());
		setStatisticalData(mVideoCommentRl, mSettingInfo.getCommentsVideoCount());

	}

}
