/*
 * Runs the reset-password screen. initView binds the back and complete controls and registers this
 * control as their click listener, so onClick only fires after it. onClick either closes the
 * activity or checks the two entered passwords and sends them to the server with the phone and
 * code from the launching intent's extras. On success it stores the returned session key and role
 * id in App and the "LOGIN_USER_INFO" preferences, then picks the next screen from the saved
 * category and App.REGISTER_TURN.
 */
package com.pelbelio.goodteacher.control.setting.account;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelbelio.duck.control.Control;
import com.pelbelio.goodteacher.MainFragmentActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.genera.CategoryParentActivity;
import com.pelbelio.goodteacher.activity.setting.account.ResetPasswordActivity;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.Map;

public class ResetPasswordControl extends Control {
    private ResetPasswordActivity mActivity;
    private ImageView mBackBtn;
    private EditText mNewPasswordEt;
    private EditText mConfirmPasswordEt;
    private Button mCompleteBtn;
    private Bundle mBundle;

    public ResetPasswordControl(Activity context) {
        super(context);
        mActivity = (ResetPasswordActivity) context;
        // The extras are captured once, at construction. The complete handler later reads their
        // "phone" and "code" entries.
        mBundle = mContext.getIntent().getExtras();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                mActivity.finish();
                break;
            case R.id.completeBtn:
                String password = mNewPasswordEt.getText().toString();
                String confirm = mConfirmPasswordEt.getText().toString();
                // The match check runs before the length check. So "abc" against "abd" shows the
                // mismatch message rather than the too-short one.
                if (password.equals(confirm) == false) {
                    ViewUtils.toast(mContext, mActivity.getString(R.string.two_password_different), 500);
                } else {
                    // The length is counted in chars: "abcde" (5) is rejected and "abcdef" (6)
                    // passes.
                    if (mNewPasswordEt.getText().toString().length() < 6) {
                        ViewUtils.toast(mContext, mActivity.getString(R.string.password_too_less), 500);
                    } else {
                        String phone = mBundle.getString("phone");
                        String validateCode = mBundle.getString("code");
                        // The call returns a map, and the absence of an "errorCode" entry is what
                        // marks success. The session and role fields are read only on that path.
                        Map<String, Object> map = ServerDataChange.getInstance().resetPassword(AppConfig.Phone.ANDROID_ID, phone, validateCode, password);
                        if (map.get("errorCode") == null) {
                            App.SESSION_KEY = (String) map.get("sessionKey");
                            String identity = (String) map.get("roleId");
                            // roleId arrives as a string and is parsed to int, so a non-numeric
                            // value would throw NumberFormatException here.
                            App.IDENTITY = Integer.parseInt(identity);
                            SharedPreferences.Editor LOGIN_USER_INFO = AppToolUtils.getSharedPreferenceEditor(mContext, "LOGIN_USER_INFO");
                            LOGIN_USER_INFO.putString("SESSION_KEY", App.SESSION_KEY);
                            LOGIN_USER_INFO.putInt("IDENTITY", App.IDENTITY);
                            // commit writes synchronously, so the new session key and identity are
                            // stored before any next activity starts.
                            LOGIN_USER_INFO.commit();
                            // An empty or missing category ID sends the user to
                            // CategoryParentActivity with ACTION 1 instead of the main screen.
                            String categoryId = AppToolUtils.getSharedPreference(mContext, "CATEGORY").getString("ID", "");
                            if (TextUtils.isEmpty(categoryId) == true) {
                                Intent intent = new Intent(mContext, CategoryParentActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("ACTION", 1);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            } else {
                                // REGISTER_TURN 0 opens the main screen plainly. A value of 4
                                // opens it with TURN_FRAGMENT 4 and an IDENTITY extra. Any other
                                // value starts no activity.
                                if (App.REGISTER_TURN == 0) {
                                    Intent intent = new Intent(mContext, MainFragmentActivity.class);
                                    mContext.startActivity(intent);
                                } else if (App.REGISTER_TURN == 4) {
                                    Intent intent = new Intent(mContext, MainFragmentActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("TURN_FRAGMENT", 4);
                                    int identityId;
                                    // The role is mapped to an extra: a student becomes 11, and
                                    // every other role becomes 12.
                                    if (App.IDENTITY == Const.STUDENT) {
                                        identityId = 11;
                                    } else {
                                        identityId = 12;
                                    }
                                    bundle.putInt("IDENTITY", identityId);
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                }
                            }
                        } else {
                            // The cast assumes the server layer stores errorCode as an Integer.
                            // Otherwise it throws ClassCastException.
                            CError.getInstance(mContext).show((Integer) map.get("errorCode"));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void initView() {
        mBackBtn = (ImageView) findViewById(R.id.backBtn);
        mNewPasswordEt = (EditText) findViewById(R.id.newPasswordEt);
        mConfirmPasswordEt = (EditText) findViewById(R.id.confirmPasswordEt);
        mCompleteBtn = (Button) findViewById(R.id.completeBtn);

        // This control handles both clicks, dispatching on the view id in onClick.
        setOnClickListener(mBackBtn, mCompleteBtn);
    }
}
