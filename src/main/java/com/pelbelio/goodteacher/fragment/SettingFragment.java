/*
 * Builds the signed-in settings page: initView looks up the rows and toggles, registers them for
 * clicks and starts a background fetch of the settings entity. The fetch thread stores the error
 * code and entity in shared fields and posts message 2. On that message the main-thread Handler
 * either shows the error or calls bindingData to fill the counts, the phone number and the two
 * Weibo toggles. Clicks open other screens with extras, log out, or bind and unbind Sina and
 * Tencent Weibo and push the new flag to the server. The fetch, the binding callback and
 * sendSetting all write mErrCode, so whichever wrote last decides what the Handler does.
 */
package com.pelbelio.goodteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.genera.TrainingCourseActivity;
import com.pelbelio.goodteacher.activity.near.homepage.VideoCourseActivity;
import com.pelbelio.goodteacher.activity.setting.account.ConsummateDataActivityS;
import com.pelbelio.goodteacher.activity.setting.account.ConsummateDataActivityT;
import com.pelbelio.goodteacher.activity.setting.account.GiveMeReplyCommentActivity;
import com.pelbelio.goodteacher.activity.setting.account.LeaveMessageActivity;
import com.pelbelio.goodteacher.activity.setting.account.NewTLoginActivity;
import com.pelbelio.goodteacher.activity.setting.account.SelfIntroductionActivity;
import com.pelbelio.goodteacher.activity.setting.account.UpdatePasswordActivity;
import com.pelbelio.goodteacher.activity.setting.favorite.MyFavoriteActivity;
import com.pelbelio.goodteacher.carlton.thread.BackThread;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.entity.SettingEntity;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.pelbelio.goodteacher.weibo.WeiBoUtils;
import com.pelbelio.goodteacher.weibo.implement.SinaWeiBoImpl;
import com.pelbelio.goodteacher.weibo.implement.TencentWeiBoImpl;
import com.pelbelio.goodteacher.weibo.interfaces.IAuthorizeListener;
import com.pelbelio.goodteacher.weibo.interfaces.IWeiBoApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 設置
 */
public class SettingFragment extends BaseSettingFragment {

	protected RelativeLayout mLeaveMessageRl;
	protected RelativeLayout mGiveMeReplyCommentRl;
	protected RelativeLayout mCollectCourseVideoRl;
	protected RelativeLayout mSelfInfoBtn;

	protected RelativeLayout mAgencyRl;

	protected RelativeLayout mTeacherRl;

	protected RelativeLayout mStudentRl;

	/**
	 * The base class only opens screens from these two rows, while SettingFragmentT also writes
	 * their counts in its bindingData.
	 */
	protected RelativeLayout mTrainingCourseRl;
	protected RelativeLayout mCourseVideoRl;
	protected TextView mPhoneNum;
	protected RelativeLayout mUpdatePasswordRl;

	protected RelativeLayout mPersonalInfoBtn;

	protected Button mExitAccountBtn;

	protected ToggleButton mTencentTBtn;
	protected ToggleButton mSinaTBtn;

	/**
	 * Created in onActivityCreated; requestService posts to it from another thread, so it must
	 * exist before that thread finishes.
	 */
	protected Handler mHandler;
	protected CError mError;
	/**
	 * Null means the last server call returned no error code; a non-null value is shown through
	 * mError and also makes the Handler skip bindingData.
	 */
	protected Integer mErrCode;

	/**
	 * Holds the entity from requestService's fetch and is null until then or when the map has no
	 * entity; onClick ignores every tap in its switch while this is null.
	 */
	protected SettingEntity mSettingInfo;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mError = CError.getInstance(getActivity());
		// Created without a Looper argument, so it runs messages on the thread that calls
		// onActivityCreated.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// An error takes priority over the message: with mErrCode set, bindingData is not
				// called even for message 2.
				if (mErrCode != null) { // 錯誤信息提示
					mError.show(mErrCode);
				} else {
					switch (msg.what) {
					case 2:
						bindingData();
						break;
					}
				}
			};
		};
	}

	/**
	 * Reached from the Handler after the fetch; SettingFragmentS and SettingFragmentT call it
	 * first and then bind their own counts, and it does nothing when the entity is null.
	 */
	public void bindingData() {
		if (mSettingInfo != null) {
			String phoneNum = mSettingInfo.getPhone();
			if (phoneNum != null) {
				mPhoneNum.setText(String.valueOf(phoneNum));
			}
			// Each row is paired with one entity counter through setStatisticalData from
			// BaseSettingFragment.
			setStatisticalData(mLeaveMessageRl, mSettingInfo.getMessagesCount());
			setStatisticalData(mGiveMeReplyCommentRl, mSettingInfo.getReplyMeCommentCount());
			setStatisticalData(mCollectCourseVideoRl, mSettingInfo.getCollectVideoCount());
			setStatisticalData(mAgencyRl, mSettingInfo.getCollectOrgCount());
			setStatisticalData(mTeacherRl, mSettingInfo.getCollectTeacherCount());
			setStatisticalData(mStudentRl, mSettingInfo.getCollectStuCount());

			// The toggles show the flags stored on the server, not whether a Weibo token exists on
			// the device.
			mSinaTBtn.setChecked(mSettingInfo.getSettings().isSinawebo());
			mTencentTBtn.setChecked(mSettingInfo.getSettings().isQqweibo());
		}
	}

	@Override
	protected void initView() {
		super.initView();
		mExitAccountBtn = (Button) findViewById(R.id.exitAccountBtn);
		mCollectCourseVideoRl = (RelativeLayout) findViewById(R.id.collectCourseVideoBtn);
		mPersonalInfoBtn = (RelativeLayout) findViewById(R.id.personalInfoBtn);
		mSelfInfoBtn = (RelativeLayout) findViewById(R.id.selfInfoBtn);

		mAgencyRl = (RelativeLayout) findViewById(R.id.agencyBtn);
		mTeacherRl = (RelativeLayout) findViewById(R.id.teacherBtn);
		mStudentRl = (RelativeLayout) findViewById(R.id.studentBtn);

		mPhoneNum = (TextView) findViewById(R.id.phoneNumTv);
		mUpdatePasswordRl = (RelativeLayout) findViewById(R.id.updatePasswordRl);
		mTrainingCourseRl = (RelativeLayout) findViewById(R.id.trainingCourseRl);
		mCourseVideoRl = (RelativeLayout) findViewById(R.id.courseVideoRl);
		mGiveMeReplyCommentRl = (RelativeLayout) findViewById(R.id.giveMeReplyCommentRl);
		mLeaveMessageRl = (RelativeLayout) findViewById(R.id.leaveMessageRl);

		mTencentTBtn = (ToggleButton) findViewById(R.id.tencentOpenTBtn);
		mSinaTBtn = (ToggleButton) findViewById(R.id.sinaOpenTBtn);
		// 设置监听
		setOnClickListener(mTencentTBtn, mSinaTBtn, mLeaveMessageRl, mGiveMeReplyCommentRl, mCourseVideoRl,
				mTrainingCourseRl, mUpdatePasswordRl, mExitAccountBtn, mCollectCourseVideoRl, mPersonalInfoBtn,
				mSelfInfoBtn, mAgencyRl, mTeacherRl, mStudentRl);
		// Started last, after every view is assigned, because bindingData writes to these views
		// when the result arrives.
		requestService();
	}

	/**
	 * identity goes out as the IDENTITY extra; onClick passes 3 for the teacher row, 1 for the
	 * agency row and 2 for the student row.
	 */
	private void turnToFavoriteActivity(int identity) {
		Intent intent = new Intent(mActivity, MyFavoriteActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("IDENTITY", identity);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Until the settings fetch has produced an entity, every tap in this switch is ignored,
		// including log-out.
		if (mSettingInfo != null) {
			switch (v.getId()) {
			case R.id.teacherBtn:
				turnToFavoriteActivity(3);
				break;
			case R.id.agencyBtn:// 机构
				turnToFavoriteActivity(1);
				break;
			case R.id.personalInfoBtn: {
				Intent intent = new Intent();

				// If App.IDENTITY matches neither constant, no target class is set on the intent.
				if (App.IDENTITY == Const.STUDENT) {
					intent.setClass(mActivity, ConsummateDataActivityS.class);
				} else if (App.IDENTITY == Const.TEACHER) {
					intent.setClass(mActivity, ConsummateDataActivityT.class);
				}
				mActivity.startActivity(intent);
			}
				break;
			case R.id.selfInfoBtn: {
				Intent intent = new Intent(mActivity, SelfIntroductionActivity.class);
				Bundle bundle = new Bundle();
				// PROCESS 31 is the same extra that SettingFragmentT sends to
				// CertificationInformationActivity.
				bundle.putInt("PROCESS", 31);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
				break;
			case R.id.leaveMessageRl: // 「我」的留言
			{
				Intent intent = new Intent(getActivity(), LeaveMessageActivity.class);
				Bundle bundle = new Bundle();
				// Passes the fetched user id under myId; the training-course and course-video rows
				// send the same id under userId through String.valueOf.
				bundle.putString("myId", mSettingInfo.getUserId());
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
				break;
			case R.id.giveMeReplyCommentRl: // 给「我」的回复
				getActivity().startActivity(new Intent(getActivity(), GiveMeReplyCommentActivity.class));
				break;
			case R.id.updatePasswordRl:
				mActivity.startActivity(new Intent(mActivity, UpdatePasswordActivity.class));
				break;
			case R.id.trainingCourseRl: {
				Intent intent = new Intent(mActivity, TrainingCourseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userId", String.valueOf(mSettingInfo.getUserId()));
				// UI_INTENT 3 goes with the user id here, while SettingFragmentS opens the same
				// activity with 4 and no userId.
				bundle.putInt("UI_INTENT", 3);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
				break;
			case R.id.courseVideoRl: {
				Intent intent = new Intent(getActivity(), VideoCourseActivity.class);
				Bundle bundle = new Bundle();
				// VIDEO_COURSE 3 goes with the user id here, while the collected-videos row opens
				// the same activity with 1 and no id.
				bundle.putInt("VIDEO_COURSE", 3);
				bundle.putString("userId", String.valueOf(mSettingInfo.getUserId()));
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
				break;
			case R.id.sinaOpenTBtn:
				// Each Weibo toggle passes its server setting key, its API implementation and the
				// account type used by WeiBoUtils: 1 for Sina, 2 for Tencent.
				setAccountBinding(mSinaTBtn, "sinawebo", new SinaWeiBoImpl(), 1);
				break;
			case R.id.tencentOpenTBtn:
				setAccountBinding(mTencentTBtn, "qqweibo", new TencentWeiBoImpl(), 2);
				break;
			case R.id.exitAccountBtn: { // 退出当前账户
				// Starts the login screen, clears the session through App.loginOut and finishes
				// the host activity, which removes the settings screen from the back stack.
				Intent intent = new Intent(mActivity, NewTLoginActivity.class);
				mActivity.startActivity(intent);
				App.loginOut();
				mActivity.finish();
			}
				break;
			case R.id.collectCourseVideoBtn: { // 我的课程视频
				Intent intent = new Intent(mActivity, VideoCourseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("VIDEO_COURSE", 1);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
				break;
			case R.id.studentBtn:
				turnToFavoriteActivity(2);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * type is the key sent to the server for this toggle, and accType selects which stored token
	 * WeiBoUtils reads and binds.
	 */
	private void setAccountBinding(final ToggleButton button, final String type, final IWeiBoApi weibo,
			final int accType) {
		// 获取绑定状态值
		final boolean checked = button.isChecked();

		// The toggle has already flipped by the time onClick runs, so checked is the state the
		// user asked for: true starts authorisation, false unbinds.
		if (checked) { // 执行绑定操作
			// Held off during authorisation, so it only turns on once the server update below
			// reports no error.
			button.setChecked(false);
			WeiBoUtils.author(weibo, mActivity, new IAuthorizeListener() {

				@Override
				public void prepare() {
				}

				@Override
				public void finish() {
					// 授权失败
					if (!weibo.isAuthorize(mActivity)) {
						// checked is true on this path, so !checked puts the toggle back to off.
						button.setChecked(!checked);
						Log.d("设置-绑定帐号", "绑定【失败】");
					} else { // 执行绑定操作
						// 存储绑定信息
						String accToken = WeiBoUtils.getAuthData(mActivity, accType);
						// The token is bound locally before the server flag is sent; an error from
						// the server below only resets the toggle and shows the error.
						WeiBoUtils.bindingAccount(mActivity, App.SESSION_KEY, accType, accToken);
						Log.d("设置-绑定帐号", "绑定【成功】");
						Map<String, String> param = new HashMap<String, String>();
						param.put("sessionKey", App.SESSION_KEY);
						param.put(type, checked ? "1" : "0");
						// This update runs directly inside the listener's finish callback, whereas
						// the unbind path goes through sendSetting and BackThread.
						Map<String, Object> map = ServerDataChange.getInstance().updateSetting(param);
						// 获取错误信息
						mErrCode = (Integer) map.get("errorCode");
						// On an error code the toggle returns to off, its state before the click,
						// and the code stays in mErrCode.
						if (null != mErrCode) {
							// 绑定状态还原
							button.setChecked(!checked ? true : false);
							mError.show(mErrCode);
						} else {
							button.setChecked(true);
						}
					}
				}
			});
		} else { // 执行(解除)
			// Unbinding clears the local authorisation first and then sends 0 for this key;
			// sendSetting turns the toggle back on if the server returns an error code.
			weibo.clearInfo(mActivity);
			Map<String, String> param = new HashMap<String, String>();
			param.put("sessionKey", App.SESSION_KEY);
			param.put(type, checked ? "1" : "0");
			sendSetting(param, button);
		}
	}

	/**
	 * Sends the settings off the UI thread. On an error, the toggle goes back to its state before
	 * the click and the error is shown.
	 */
	protected void sendSetting(final Map<String, String> param, final ToggleButton toggle) {
		// Read at call time, so it is the state after the click; on error !checked restores the
		// earlier state, for example a failed unbind turns false back into true.
		final boolean checked = toggle.isChecked();
		new BackThread(mActivity) {
			@Override
			public Object executing(BackThread thread, Object erro) {
				// The map returned here reaches executeFinish as its erro argument.
				return ServerDataChange.getInstance().updateSetting(param);
			}

			@Override
			public void executeFinish(BackThread thread, Object erro) {
				Map<String, Object> map = (Map<String, Object>) erro;
				// 获取错误信息
				mErrCode = (Integer) map.get("errorCode");
				if (null != mErrCode) {
					// 状态还原
					toggle.setChecked(!checked);
					mError.show(mErrCode);
				}
			}
		}.execute();
	}

	/**
	 * Fetches on a plain Thread and sets both fields from the map before posting message 2, so the
	 * Handler reads them together.
	 */
	private void requestService() {
		new Thread() {
			@Override
			public void run() {
				Map<String, Object> settingInfoMap = ServerDataChange.getInstance().getSettingInfo(App.SESSION_KEY);
				mErrCode = (Integer) settingInfoMap.get("errorCode");
				mSettingInfo = (SettingEntity) settingInfoMap.get("entity");
				mHandler.sendEmptyMessage(2);
				interrupt();
			}
		}.start();
	}
}
