/*
 * Runs the first registration page: it checks the phone number and password, records the role
 * chosen with two radio buttons, and opens the next registration step. The values go into a new
 * UserEntity that is published with AppConfig.setRegisterInfo, where NewRegisterCompleteControl
 * reads them. The next page depends on the role. With the teacher radio checked, a message
 * validation code is first requested on a BackThread, and the response is saved to shared
 * preferences before the page opens. The next button is disabled while a press is handled and
 * enabled again on every path.
 */
package com.pelbelio.goodteacher.control.setting.account;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.genera.ServiceAgreementActivity;
import com.pelbelio.goodteacher.activity.setting.account.NewRegisterCompleteActivity;
import com.pelbelio.goodteacher.activity.setting.account.NewRegisterValidateActivity;
import com.pelbelio.goodteacher.carlton.thread.BackThread;
import com.pelbelio.goodteacher.carlton.utils.Base64Utils;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.control.BaseControl;
import com.pelbelio.goodteacher.entity.UserEntity;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新用户注册控制层
 */
public class NewRegisterControl extends BaseControl {

	private EditText mPhoneNumber, mPassword;
	private Button mNextStep;
	private ImageView mBackBtn;
	private TextView mServiceAgreement;
	private SharedPreferences.Editor mPreferenceEditor;
	private RadioButton teacherRadio,studentRadio;
	/**
	 * Starts as Const.TEACHER and changes only when a radio button reports that it became checked.
	 */
	private int mIdentityType = Const.TEACHER;
	
	private UserEntity mUserEntity = new UserEntity();

	private ServerDataChange mServerDataChange = ServerDataChange.getInstance();// 获得服务器数据接口实例

	private CError mError = CError.getInstance(mContext);

	public NewRegisterControl(Activity context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.nextStep://注册按钮
			hideKeyBoard();
			// Disabling the button keeps a second tap from starting another submission while
			// validation or the code request is running.
			mNextStep.setEnabled(false);
			if (!validateTextEmpty()) {
				mUserEntity.setPhoneNumber(mPhoneNumber.getText().toString());
				mUserEntity.setPassword(mPassword.getText().toString());
				mUserEntity.setConfirmPassword(mPassword.getText().toString());
				mUserEntity.setIdentity(mIdentityType);
				AppConfig.setRegisterInfo(mUserEntity);
				Intent intent = new Intent();
				// Const.STUDENT goes straight to the completion page, and any other role goes
				// through the validation page first.
				if (mIdentityType == Const.STUDENT) {
					intent.setClass(mContext, NewRegisterCompleteActivity.class);
				} else {
					intent.setClass(mContext, NewRegisterValidateActivity.class);
				}
				// With the teacher radio checked, the next page opens only after a validation code
				// has been requested successfully, and the button stays disabled until then.
				// Otherwise it opens at once.
				if (teacherRadio.isChecked())
					getValidateCode(intent);
				else {
					mNextStep.setEnabled(true);
					mContext.startActivity(intent);
				}
			}else{
				mNextStep.setEnabled(true);
			}
			break;
		case R.id.serverAgreementTv:
			mContext.startActivity(new Intent(mContext,ServiceAgreementActivity.class));
			break;
		case R.id.backBtn:
			mContext.finish();			
			break;
		default:
			break;
		}
	}

	/**
	 * executing runs the code request on the BackThread, and executeFinish handles the returned
	 * map. A null result shows error 11, and a result with an "errorCode" shows that code; both
	 * cases re-enable the button and stay on this page.
	 */
	private void getValidateCode(final Intent intent) {
		new BackThread(mContext) {
			@Override
			public Object executing(BackThread tempThread,
					Object startReturnObj) {
				return mServerDataChange.getMessageValidateCode(mPhoneNumber
						.getText().toString());
			}

			@Override
			public void executeFinish(BackThread tempThread,
					Object exeReturnObj) {
				Map<String, Object> mServiceData = (Map<String, Object>) exeReturnObj;
				if (null == mServiceData) {
					mError.show(11);
					mNextStep.setEnabled(true);
				} else {
					Integer errCode = (Integer) mServiceData.get("errorCode");
					if (null != errCode) {
						mError.show(errCode);
						mNextStep.setEnabled(true);
					} else {
						mPreferenceEditor = AppToolUtils
								.getSharedPreferenceEditor(
										mContext, "messageValidateCode");
						// The whole response map is stored as a Base64 string under "mvcBase64" in
						// the "messageValidateCode" preferences, so the next page can read it
						// back.
						mPreferenceEditor.putString("mvcBase64", Base64Utils.convertObjectToString(mServiceData));
						mPreferenceEditor.commit();
						
						mNextStep.setEnabled(true);
						mContext.startActivity(intent);
						// The base executeFinish is called only on the success path.
						super.executeFinish(tempThread, exeReturnObj);
					}
				}
			}

		}.execute();
	}

	@Override
	public void initView() {
		super.initView();
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mNextStep = (Button) findViewById(R.id.nextStep);
		mPhoneNumber = (EditText) findViewById(R.id.phoneNumberEditText);
		mPassword = (EditText) findViewById(R.id.password);
		mServiceAgreement = (TextView) findViewById(R.id.serverAgreementTv);
		teacherRadio = (RadioButton) findViewById(R.id.teacherRadio);
		studentRadio = (RadioButton) findViewById(R.id.studentRadio);
		
		teacherRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Calls with isChecked false are ignored, so the role follows whichever radio
				// button was checked last.
				if (isChecked) {
					mIdentityType = Const.TEACHER;
				}
			}
		});
		
		studentRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mIdentityType = Const.STUDENT;
				}
			}
		});
		
		setOnClickListener(mServiceAgreement, mNextStep);
	}

	/**
	 * Only the first failing check shows a toast. For example, "12345" fails the number pattern,
	 * and a valid number with the password "abc12" fails the six-character minimum.
	 */
	private boolean validateTextEmpty() {
		boolean isEmpty = false;
		if(!isPhoneNum(mPhoneNumber.getText().toString())){
			ViewUtils.toast(mContext, R.string.phone_reg_not_right, 500);
			isEmpty = true;
		}else if (ViewUtils.isTextEmpty(mPhoneNumber)||mPhoneNumber.getText().toString().length()<11) {
			ViewUtils.toast(mContext,
					mContext.getString(R.string.phone_number_error), 500);
			isEmpty = true;
		}else if (ViewUtils.isTextEmpty(mPassword)||mPassword.getText().toString().length()<6) {
			ViewUtils.toast(mContext,
					mContext.getString(R.string.password_too_less), 500);
			isEmpty = true;
		}
		return isEmpty;
	}
	
	
	/**
	 * 验证手机号码：13x、15x、147、18x 号段，共11位
	 * 
	 * @param num
	 * @return 验证通过返回true
	 */
	private boolean isPhoneNum(String num) {
		// "13912345678" matches as "1", "39" and eight more digits, while "14612345678" fails
		// because only 47 is allowed after the leading 1 in that range.
		String patternStr = "^(1(([35][0-9])|(47)|([8][0-9])))\\d{8}$";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(num);
		return matcher.matches();
	}

	/**
	 * Shows the field's name followed by the can_not_be_empty suffix for 500 ms.
	 */
	private void showNotEmptyToast(int id) {
		Resources resource = mContext.getResources();
		String prompt = resource.getString(R.string.can_not_be_empty);
		int time = 500;
		ViewUtils.toast(mContext, resource.getString(id) + prompt, time);
	}
}
