/*
 * Runs the forgot-password screen. A tap on the code button requests an SMS code for the typed
 * phone in a BackThread and keeps the code, its creation time and its lifetime that come back.
 * Next step compares the typed code with the kept one and, if they match, opens
 * ResetPasswordActivity with the code and phone. These three fields are the only link between the
 * two clicks, and initView must run first because it creates the countdown.
 */
package com.pelbelio.goodteacher.control.setting.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.setting.account.ForgetPasswordActivity;
import com.pelbelio.goodteacher.activity.setting.account.ResetPasswordActivity;
import com.pelbelio.goodteacher.carlton.thread.BackThread;
import com.pelbelio.goodteacher.control.BaseControl;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.pelbelio.goodteacher.weight.SendValidateCode;

import java.util.Calendar;
import java.util.Map;

public class ForgetPasswordControl extends BaseControl {

	//activity
	private ForgetPasswordActivity mActivity;
	
	//next step
	private Button mNextStep;
	
	//Telephone input
	private EditText mPhoneNumberEt;
	
	//get validate code btn
	private Button mMessageValidateCodeBtn;
	
	//validate code input
	private EditText mMessageValidateCodeEt;
	
	//request data the server
	private ServerDataChange mServerDataChange;
	
	//create the time of the validate code
	private Calendar mCreateValidateCodeTime;
	
	//time out
	private Long mOverTime;
	
	//validate code from server
	private String mValidateCode;
	
    //the countdown 
    private SendValidateCode mSendValidateCode;
    
	public ForgetPasswordControl(Activity context) {
		super(context);
		
		// The cast throws ClassCastException unless the host activity is a ForgetPasswordActivity.
		mActivity = (ForgetPasswordActivity) context;
		
		mServerDataChange = ServerDataChange.getInstance();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.nextStep:
			// The timeout is checked only once both time values exist; before any request both are
			// null, so control goes straight to the comparison below.
			if ( mCreateValidateCodeTime != null && mOverTime != null && AppToolUtils.isValidateTimeOut(mCreateValidateCodeTime, mOverTime) ) {
				ViewUtils.toast(mContext, "验证码超时!请重新获取", 1000);
			} else {
				// Exact string match: with no code fetched mValidateCode is null and equals
				// returns false, and "1234 " does not match "1234".
				if (mMessageValidateCodeEt.getText().toString().equals(mValidateCode)) {
					Intent intent = new Intent(mActivity, ResetPasswordActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("code", mMessageValidateCodeEt.getText().toString());
					bundle.putString("phone", mPhoneNumberEt.getText().toString());
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				} else {
					ViewUtils.toast(mContext, "验证码错误!", 1000);
				}
			}
			break;
		case R.id.messageValidateCodeBtn:
			hideKeyBoard();
			final String phone = mPhoneNumberEt.getText().toString();
			if (TextUtils.isEmpty(phone))
				ViewUtils.toast(mContext, mActivity.getString(R.string.phone_number_cant_null), 500);
			else {
				// The countdown starts before the request returns; executeFinish stops it again
				// when the server reports an error.
				mSendValidateCode.start();
				new BackThread() {

					@Override
					public Object executing(BackThread backThread,
							Object startReturnObj) {
						Map<String, Object> map = mServerDataChange.getForgetPasswordMessageValidateCode(phone);
						return map;
					}

					@SuppressWarnings("unchecked")
					@Override
					public void executeFinish(BackThread backThread,
							Object exeReturnObj) {
						Map<String , Object> map = (Map<String, Object>) exeReturnObj;
						
						// A present errorCode marks failure; otherwise "code" is kept as text,
						// "createTime" must be a Calendar and "overSecond" a Long, or the casts
						// throw.
						Integer error = (Integer)map.get("errorCode");
						if (error != null) {
							CError.getInstance(mContext).show(error);
							mSendValidateCode.stop();
						} else {
							mValidateCode = String.valueOf(map.get("code"));
							mCreateValidateCodeTime = (Calendar) map.get("createTime");
							mOverTime = (Long) map.get("overSecond");
							// The superclass's executeFinish is reached only on the success path.
							super.executeFinish(backThread, exeReturnObj);
						}
					
					}
				}.execute();
			}
			break;
		case R.id.backBtn:
			mActivity.finish();
			break;
			
		}
	}
	
	@Override
	public void initView() {
		super.initView();
		mNextStep = (Button) findViewById(R.id.nextStep);
		mMessageValidateCodeBtn = (Button) findViewById(R.id.messageValidateCodeBtn);
		mPhoneNumberEt = (EditText) findViewById(R.id.phoneNumberEt);
		mMessageValidateCodeEt = (EditText) findViewById(R.id.messageValidateCodeEt);
		
		setOnClickListener(mNextStep, mMessageValidateCodeBtn);
		
		// Binds the countdown to the code button; onClick uses it, so clicks need this to have
		// run.
		mSendValidateCode = new SendValidateCode(mContext, mMessageValidateCodeBtn);
	}

}
