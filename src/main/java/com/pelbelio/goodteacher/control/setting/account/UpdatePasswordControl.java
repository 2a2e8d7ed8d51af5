/*
 * Changes the user's password. Tapping submit first runs validate. If it passes, the fields are
 * read on the calling thread, a progress dialog is shown, and a background thread sends the
 * request and stores the error code in mErrCode. The thread then messages mHandler, which shows
 * the error, hides the dialog, and on a null code toasts success and closes the activity.
 */
package com.pelbelio.goodteacher.control.setting.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.control.BaseControl;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.HashMap;
import java.util.Map;

public class UpdatePasswordControl extends BaseControl{

	protected Handler mHandler;
	protected CError mError;
	protected Integer mErrCode;
	
	private EditText mOldPasswordEt;
	private EditText mNewPasswordEt;
	private EditText mConfirmPasswordEt;
	
	private Button  mSubmitBtn;
	
	public UpdatePasswordControl(Activity context) {
		super(context);
		mError = CError.getInstance(context);
		// Created in the constructor, so it runs on the thread that built this control;
		// handleMessage ignores the message and reads only mErrCode.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				mError.show(mErrCode);
				DialogUtils.hide();
				// A reply without errorCode leaves this null, which counts as success.
				if(mErrCode==null){
					ViewUtils.toast(mContext, R.string.update_success, 500);
					mContext.finish();
				}
				
			}
		};
	}

	@Override
	public void initView() {
		super.initView();
		mOldPasswordEt = (EditText) findViewById(R.id.oldPasswordEt);
		mNewPasswordEt = (EditText) findViewById(R.id.newPasswordEt);
		mConfirmPasswordEt = (EditText) findViewById(R.id.confirmPasswordEt);
		mSubmitBtn = (Button) findViewById(R.id.submitBtn);
		setOnClickListener(mSubmitBtn);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.submitBtn:
			if(!validate()){
				break;
			}
			final HashMap<String,String> paramsMap = new HashMap<String,String>();
			paramsMap.put("sessionKey", App.SESSION_KEY);
			paramsMap.put("oldPassword", mOldPasswordEt.getText().toString());
			paramsMap.put("newPassword", mNewPasswordEt.getText().toString());
			DialogUtils.show(mContext, R.string.submit_data);
			// The parameter map is filled before the thread starts, so the thread only reads final
			// data.
			new Thread(){
				@Override
				public void run() {
					Map<String, Object> map = ServerDataChange.getInstance().updatePassword(paramsMap);
					mErrCode = (Integer) map.get("errorCode");
					mHandler.sendEmptyMessage(2);
					this.interrupt();
				}
			}.start();
			break;
		}
	}

	private boolean validate() {
		boolean isSuccess = false;
		// Checks stop at the first failure, each with its own toast. The confirm field must equal
		// the new one, so checking its length also covers the new password. For example, a
		// matching 5-character password fails the length test.
		if(!mConfirmPasswordEt.getText().toString().equals(mNewPasswordEt.getText().toString())){
			ViewUtils.toast(mContext, R.string.two_password_different, 500);
		} else if(mConfirmPasswordEt.getText().length()<6 || mOldPasswordEt.getText().length()<6){
			ViewUtils.toast(mContext, R.string.password_too_less, 500);
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}
}
