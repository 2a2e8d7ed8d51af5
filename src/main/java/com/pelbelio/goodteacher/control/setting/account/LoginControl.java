/*
 * Drives the login screen: initView binds the phone and password fields, the reset link and two
 * third-party icons, and onClick routes each tap. Phone login checks both fields are non-empty,
 * shows a loading dialog and calls ServerValidate.loginValidate on a plain thread. Each icon tap
 * sets App.ACCOUNT_TYPE and runs a LoginThread through BackHandler's perExecute, executing and
 * executeFinish callbacks. Phone results and third-party success reach mHandler, which hides the
 * dialog and opens MainFragmentActivity or shows an error toast. State shared across these steps
 * lives in the static App fields ACCOUNT_TYPE, IDENTITY and SESSION_KEY.
 */
package com.pelbelio.goodteacher.control.setting.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.goodteacher.GTApplication;
import com.pelbelio.goodteacher.MainFragmentActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.setting.account.ForgetPasswordActivity;
import com.pelbelio.goodteacher.activity.setting.account.LoginActivity;
import com.pelbelio.goodteacher.carlton.thread.BackHandler;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.control.BaseControl;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerValidate;
import com.pelbelio.goodteacher.weibo.WeiBoUtils;
import com.pelbelio.goodteacher.weibo.factory.WeiBoFactory;
import com.pelbelio.goodteacher.weibo.implement.SinaWeiBoImpl;
import com.pelbelio.goodteacher.weibo.implement.TencentWeiBoImpl;
import com.pelbelio.goodteacher.weibo.interfaces.IWeiBoApi;

import java.util.Map;

/**
 * 
 * 登录
 * 
 * */
public class LoginControl extends BaseControl {

	private LoginActivity		mActivity;
	private GTApplication		mApp;

	/* 登录按钮 */
	private Button				mLoginBtn;
	/* 重置密码按钮 */
	private TextView			mResetPassBtn;
	/* 手机号码 */
	private EditText			mPhoneNumber;
	/* 密码 */
	private EditText			mPassword;
	/* QQ图标 */
	private ImageView			mQQIv;
	/* 新浪图标 */
	private ImageView			mSinaWeiboIv;

	public LoginControl(Activity activity) {
		super(activity);
		// The cast requires this control to be built only by a LoginActivity; any other Activity
		// throws ClassCastException here.
		mActivity = (LoginActivity) activity;
		mApp = (GTApplication) mActivity.getApplication();
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		Intent intent;
		// The view fields are assigned in initView, so it must have run before any click reaches
		// this switch.
		switch (v.getId()) {
			case R.id.resetPassBtn:
				intent = new Intent(mActivity, ForgetPasswordActivity.class);
				mActivity.startActivity(intent);
				break;
			case R.id.sinaWeiboIv:
				// The account type is stored before the background login starts. The same code is
				// passed on as accType.
				App.ACCOUNT_TYPE = WeiBoFactory.SINA_WEIBO;
				SinaWeiBoImpl sinaWeiBo = new SinaWeiBoImpl();
				new LoginThread(mContext, sinaWeiBo, WeiBoFactory.SINA_WEIBO).execute();
				break;
			case R.id.qqIv:
				App.ACCOUNT_TYPE = WeiBoFactory.TENCENT_WEIBO;
				TencentWeiBoImpl tencentWeiBo = new TencentWeiBoImpl();
				new LoginThread(mContext, tencentWeiBo, WeiBoFactory.TENCENT_WEIBO)
						.execute();
				break;
			case R.id.loginBtn:
				// The text is read and trimmed on the UI thread and captured as finals, because
				// the worker thread below must not touch the EditText views.
				final String phone = mPhoneNumber.getText().toString().trim();
				final String password = mPassword.getText().toString().trim();
				// validateTextEmpty returns true when a field is blank and has already shown its
				// toast, so the request is skipped.
				if (!validateTextEmpty()) {
					DialogUtils.show(mContext, R.string.loading_data);
					Thread validateThread = new Thread() {

						@Override
						public void run() {
							Message message = new Message();
							Map<String, Object> map = ServerValidate.getInstance()
									.loginValidate(phone, password,
											AppConfig.Phone.ANDROID_ID);
							message.what = Const.LOGIN_SUCCESS;
							// The null check comes first because unboxing a missing isSuccess
							// would throw; a missing key counts as failure.
							if (map.get("isSuccess") != null
									&& (Boolean) map.get("isSuccess")) {
								/* 获取当前的角色Id */
								App.IDENTITY = (Integer) map.get("roleId");
								// The role id is stored together with the current session key so
								// the identity can be restored later.
								App.saveLoginInfo(App.SESSION_KEY, App.IDENTITY);
								message.what = Const.LOGIN_SUCCESS;
							} else {
								message.what = Const.LOGIN_FAIL;
							}
							// The reply is posted to mHandler so the dialog and navigation run on
							// the thread that owns that handler, not on this worker.
							mHandler.sendMessage(message);
							this.interrupt();
						}
					};
					validateThread.start();
				}
				break;
		}
	}

	@Override
	public void initView() {
		super.initView();
		mLoginBtn = (Button) findViewById(R.id.loginBtn);
		mResetPassBtn = (TextView) findViewById(R.id.resetPassBtn);
		mPhoneNumber = (EditText) findViewById(R.id.phoneNumber);
		mPassword = (EditText) findViewById(R.id.password);
		mQQIv = (ImageView) findViewById(R.id.qqIv);
		mSinaWeiboIv = (ImageView) findViewById(R.id.sinaWeiboIv);
		setOnClickListener(mQQIv, mSinaWeiboIv, mLoginBtn, mResetPassBtn);
	}

	class LoginThread extends BackHandler {
		private IWeiBoApi	mWeibo;
		private int			mAccType;

		/**
		 * accType is the WeiBoFactory code, passed on to WeiBoUtils.loginAccount and matching
		 * App.ACCOUNT_TYPE set in onClick.
		 */
		public LoginThread(Context context, IWeiBoApi weibo, int accType) {
			super(context);
			mWeibo = weibo;
			mAccType = accType;
		}

		@Override
		public Object perExecute(BackHandler thread) {
			DialogUtils.show(LoginControl.this.mContext, R.string.login_ing);
			return null;
		}

		@Override
		public Object executing(BackHandler backThread, Object startObj) {
			// The result returned here arrives as retObj in executeFinish; mHandler is passed so
			// loginAccount can post to it.
			return WeiBoUtils.loginAccount(mWeibo, LoginControl.this.mContext, mAccType,
					LoginControl.this.mHandler);
		}

		@Override
		public void executeFinish(BackHandler backThread, Object retObj) {
			super.executeFinish(backThread, retObj);
			// retObj must be a non-null Boolean; the cast and unboxing fail otherwise.
			boolean bl = (Boolean) retObj;
			if (bl) {
				LoginControl.this.mHandler.sendEmptyMessage(Const.LOGIN_SUCCESS);
			} else {
				// On failure no message is sent, so only the dialog is hidden and no error toast
				// appears for this path.
				DialogUtils.hide();
			}
		}
	}

	/**
	 * 字段非空验证
	 * */
	private boolean validateTextEmpty() {
		// Fields are checked in order, so if both are empty only the phone-number toast is shown.
		boolean isEmptys = true;
		if (ViewUtils.isTextEmpty(mPhoneNumber)) {
			showNotEmptyToast(R.string.phone_number);
		} else if (ViewUtils.isTextEmpty(mPassword)) {
			showNotEmptyToast(R.string.password);
		} else {
			isEmptys = false;
		}
		return isEmptys;
	}

	private void showNotEmptyToast(int id) {
		Resources resource = mContext.getResources();
		String name = resource.getString(id);
		String notEmpty = resource.getString(R.string.can_not_be_empty);
		// The message joins the field's name string with the can_not_be_empty string, e.g. the
		// phone_number text followed by that suffix.
		ViewUtils.toast(mContext, name + notEmpty, 2000);
	}

	public final Handler	mHandler	= new Handler() {

											@Override
											public void handleMessage(Message msg) {
												DialogUtils.hide();
												Intent intent;
												// Any code other than LOGIN_SUCCESS, including
												// LOGIN_FAIL, falls to the error toast.
												switch (msg.what) {
													case Const.LOGIN_SUCCESS:
														intent = new Intent(mActivity,
																MainFragmentActivity.class);
														Bundle bundle = new Bundle();
														// The target screen receives TURN_FRAGMENT 4 and an
														// IDENTITY code picked from App.IDENTITY: student
														// gives 11, teacher gives 12, anything else gives
														// 10.
														bundle.putInt(
																"TURN_FRAGMENT",
																4);
														if (App.IDENTITY == Const.STUDENT) {
															bundle.putInt("IDENTITY",
																	11);
														} else if (App.IDENTITY == Const.TEACHER) {
															bundle.putInt("IDENTITY",
																	12);
														} else {
															bundle.putInt("IDENTITY",
																	10);
														}
														intent.putExtras(bundle);
														mActivity.startActivity(intent);
														break;
													default:
														ViewUtils
																.toast(mContext,
																		mActivity
																				.getString(R.string.user_or_password_error),
																		500);
												}
											}
										};
}
