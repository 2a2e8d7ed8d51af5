/*
 * Lets the user log in with a phone number and password and then bind that login to an account
 * described by the TYPE and DATA intent extras. The work runs through a BackThread. perExecute
 * shows the progress dialog, executing does the network calls off the UI thread, and executeFinish
 * hides the dialog, reports the code, and on success opens the main screen. The shared fields
 * mErrCode and mLoginState are written in executing and read in executeFinish.
 */
package com.pelbelio.goodteacher.control.setting.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelbelio.goodteacher.MainFragmentActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.carlton.thread.BackThread;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.control.BaseControl;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.webdata.ServerValidate;
import com.pelbelio.goodteacher.weibo.WeiBoUtils;

import java.util.Map;

public class BindingAccountControl extends BaseControl {
	private EditText mPhoneEt,mPasswordEt;
	private Button mBindingBtn;
	private Bundle mBundle;
	private int mAccType;
	private String mAuthData;
	private boolean mLoginState;

	public BindingAccountControl(Activity context) {
		super(context);
		// The starting intent must carry extras, or the next line throws. A missing TYPE yields 0,
		// and a missing DATA yields null.
		mBundle = context.getIntent().getExtras();
		mAccType = mBundle.getInt("TYPE");
		mAuthData=mBundle.getString("DATA");
	}

	@Override
	public void initView() {
		super.initView();
		mPhoneEt = (EditText) findViewById(R.id.phoneNumberEt);
		mPasswordEt = (EditText)findViewById(R.id.passwordEt);
		mBindingBtn = (Button)findViewById(R.id.completeBtn);
		setOnClickListener(mBindingBtn);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.completeBtn:
			new BackThread(mContext) {
				@Override
				public Object perExecute(BackThread thread) {
					DialogUtils.show(mContext, R.string.submit_data);
					return null;
				}

				@Override
				public Object executing(BackThread backThread,Object startReturnObj) {
					Map<String,Object> loginMap=ServerValidate.getInstance().loginValidate(mPhoneEt.getText().toString(),mPasswordEt.getText().toString(),AppConfig.Phone.ANDROID_ID);
					// This is the login result code. If login succeeds, it is replaced below by
					// the binding result, so the final code comes from whichever step ran last.
					mErrCode=(Integer) loginMap.get("errorCode");
					// Unboxing requires the map to hold isSuccess as a Boolean. Binding is
					// attempted only when it is true.
					mLoginState=(Boolean) loginMap.get("isSuccess");
					if (mLoginState) 
					{
						// The role is stored globally and saved together with the session key
						// before binding. executeFinish later uses it to pick the IDENTITY extra.
						App.IDENTITY = (Integer) loginMap.get("roleId");
						App.saveLoginInfo(App.SESSION_KEY, App.IDENTITY);
						Map<String,Object> map=WeiBoUtils.bindingAccount(mContext, App.SESSION_KEY, mAccType, mAuthData);
						mErrCode=(Integer) map.get("errorCode");
					}
					return null;
				}
				@Override
				public void executeFinish(BackThread backThread,Object exeReturnObj) {
					// The base finish logic runs before the dialog is hidden and the result is
					// shown.
					super.executeFinish(backThread, exeReturnObj);
					DialogUtils.hide();
					mError.show(mErrCode);
					// Both login and binding succeeded. Otherwise mError shows the code and the
					// screen stays.
					if(mErrCode==null && mLoginState)
					{
						Intent intent=new Intent(mContext,MainFragmentActivity.class);
						Bundle bundle= new Bundle();
						bundle.putInt("TURN_FRAGMENT", 4);
						// default fragment depends on the logged-in role
						switch (App.IDENTITY) {
						case Const.STUDENT:
							bundle.putInt("IDENTITY", 11);
							break;
						case Const.TEACHER:
							bundle.putInt("IDENTITY", 12);
							break;
						default:
							bundle.putInt("IDENTITY", 10);
							break;
						}
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}
			}.execute();
			break;
		default:
			break;
		}
	}

}
