/*
 * Collects a new account's phone number, SMS code, password pair and student-or-teacher identity,
 * then hands over to the profile step. Requesting a code stores the server's code, creation time
 * and lifetime in fields. The next-step click later uses these to reject expired or mismatched
 * codes. The identity comes from a SlidePopupWindow, whose choice arrives in onSelectedIdentity
 * and sets both mIdentityType and the identity label; validation checks the label's text. A
 * passing form is saved as register info in AppConfig and opens ConsummateDataActivityS for
 * students or ConsummateDataActivityT otherwise.
 */
package com.pelbelio.goodteacher.control.setting.account;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.genera.PrivacyPolicyActivity;
import com.pelbelio.goodteacher.activity.genera.ServiceAgreementActivity;
import com.pelbelio.goodteacher.activity.setting.account.ConsummateDataActivityS;
import com.pelbelio.goodteacher.activity.setting.account.ConsummateDataActivityT;
import com.pelbelio.goodteacher.carlton.utils.Base64Utils;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.control.BaseControl;
import com.pelbelio.goodteacher.entity.UserEntity;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.pelbelio.goodteacher.weight.SendValidateCode;
import com.pelbelio.goodteacher.weight.SlidePopupWindow;

import java.util.Calendar;
import java.util.Map;

/**
 * 注册账号
 */
public class RegisterControl extends BaseControl {

    // 设备用户实体类，用于记录注册信息
    private UserEntity mUserEntity = new UserEntity();

    private ImageView mBackBtn;

    private TextView mIdentityText;

    private EditText mPhoneNumber;

    private EditText mMessageValidateCode;

    private EditText mPassword;

    private EditText mConfirmPassword;

    // 获取验证码按钮
    private Button mMessageValidateCodeBtn;

    // 下一步按钮
    private Button mNextStep;

    private ServerDataChange mServerDataChange = ServerDataChange.getInstance();

    /**
     * Field initialisers run after the superclass constructor, so this uses the mContext held once
     * super(context) has returned.
     */
    private CError mError = CError.getInstance(mContext);

    // 验证码创建的时间
    private Calendar mCreateValidateCodeTime;

    // 身份选择pop window
    private SlidePopupWindow mPopupWindow;

    // 2为学生，3为老师
    private int mIdentityType;

    private SendValidateCode mSendValidateCode;

    // SharedPreferences编辑器对象
    private SharedPreferences.Editor mPreferenceEditor;

    //服务协议
    private TextView mServiceAgreement;

    //隐私政策
    private TextView mPrivacyPolicyTv;

    /**
     * Code lifetime from the server's overSecond entry; it stays 0 until a request succeeds.
     */
    private long mOverTime;


    public RegisterControl(Activity context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 下一步
            case R.id.nextStep:

                // The field checks come first; the expiry, code-match and password-equality checks
                // below run only when every field passes, and each returns after its own toast.
                if (!this.validateTextEmpty()) {

                    // 验证码有效期过期了
                    if (mCreateValidateCodeTime != null && AppToolUtils.isValidateTimeOut(mCreateValidateCodeTime, mOverTime)) {
                        Toast.makeText(mContext, mContext.getString(R.string.validate_time_out), 500).show();
                        return;
                    }

                    // 验证码错误
                    if (!mMessageValidateCode.getText().toString().equals(mUserEntity.getValidateCode())) {

                        ViewUtils.toast(mContext, mContext.getString(R.string.validate_code_err), 500);
                        return;
                    }

                    // 密码与确认密码不一样
                    if (!mPassword.getText().toString().equals(mConfirmPassword.getText().toString())) {
                        ViewUtils.toast(mContext, mContext.getString(R.string.inconsistent_password_twice), 500);
                        return;
                    }

                    // 记录电话、验证码、密码、密码确认、学生还是老师
                    mUserEntity.setPhoneNumber(mPhoneNumber.getText().toString());
                    mUserEntity.setValidateCode(mMessageValidateCode.getText().toString());
                    mUserEntity.setPassword(mPassword.getText().toString());
                    mUserEntity.setConfirmPassword(mConfirmPassword.getText().toString());
                    mUserEntity.setIdentity(mIdentityType);
                    // Saved before the next screen opens, so the register info carries phone,
                    // code, password and identity.
                    AppConfig.setRegisterInfo(mUserEntity);

                    // 到注册页面
                    Intent intent = new Intent();
                    // Any identity other than STUDENT opens the teacher profile screen.
                    if (mIdentityType == Const.STUDENT) {
                        intent.setClass(mContext, ConsummateDataActivityS.class);
                    } else {
                        intent.setClass(mContext, ConsummateDataActivityT.class);
                    }

                    mContext.startActivity(intent);

                }

                break;

            case R.id.messageValidateCodeBtn:
                // This path requires exactly 11 characters, while validateTextEmpty rejects only
                // fewer than 11.
                String phoneNumber = mPhoneNumber.getText().toString();
                if (phoneNumber == null || "".equals(phoneNumber)) {
                    this.showNotEmptyToast(R.string.phone_number);
                    return;
                } else if(phoneNumber.length() != 11){
                    ViewUtils.toast(mContext,"手机号码不对，请检查!",1000);
                    return;
                }
                Map<String, Object> map;

                // 请求手机验证码
                map = mServerDataChange.getMessageValidateCode(phoneNumber);

                // 如果返回一个错误代码，则提示消息
                Integer errorCode = (Integer) map.get("errorCode");
                if (errorCode != null) {
                    // 显示错误消息
                    mError.show(errorCode);
                    return;
                }


                // 记录验证码
                mUserEntity.setValidateCode((String) map.get("code"));

                // 创建时间
                mCreateValidateCodeTime = (Calendar) map.get("createTime");

                // Unboxing throws if overSecond is missing from the map.
                mOverTime = (Long) map.get("overSecond");

                // The received code is written straight into the code field, so the user does not
                // have to type it.
                mMessageValidateCode.setText(mUserEntity.getValidateCode());

                mPreferenceEditor = AppToolUtils.getSharedPreferenceEditor(mContext, "messageValidateCode");

                // The whole map is serialised by Base64Utils under mvcBase64 in the
                // messageValidateCode preferences and committed synchronously.
                mPreferenceEditor.putString("mvcBase64", Base64Utils.convertObjectToString(map));
                mPreferenceEditor.commit();

                // The button widget starts only after a successful request, because failures
                // return earlier.
                mSendValidateCode.start();

                break;

            // 身份选择器
            case R.id.identity:

                // The popup is anchored to the clicked identity label.
                mPopupWindow.show(v);

                break;

            case R.id.privacyPolicyTv:
                mContext.startActivity(new Intent(mContext, PrivacyPolicyActivity.class));
                break;

            case R.id.serverAgreementTv:
                mContext.startActivity(new Intent(mContext, ServiceAgreementActivity.class));
                break;
            case R.id.backBtn:
                mContext.finish();
                break;
        }

    }

    @Override
    public void initView() {
        super.initView();

        mBackBtn = (ImageView) findViewById(R.id.backBtn);
        mIdentityText = (TextView) findViewById(R.id.identity);
        mNextStep = (Button) findViewById(R.id.nextStep);
        mPhoneNumber = (EditText) findViewById(R.id.phoneNumberEditText);
        mMessageValidateCode = (EditText) findViewById(R.id.messageValidateCode);
        mPassword = (EditText) findViewById(R.id.password);
        mConfirmPassword = (EditText) findViewById(R.id.confirmPassword);
        mIdentityText = (TextView) findViewById(R.id.identity);
        mMessageValidateCodeBtn = (Button) findViewById(R.id.messageValidateCodeBtn);
        mPrivacyPolicyTv = (TextView) findViewById(R.id.privacyPolicyTv);
        mServiceAgreement = (TextView) findViewById(R.id.serverAgreementTv);

        // The popup must exist before the identity label is clicked, because that click shows it.
        initPopupWindow();

        setOnClickListener(mPrivacyPolicyTv,
                mServiceAgreement,
                mIdentityText,
                mNextStep,
                mMessageValidateCodeBtn);

        // Bound to the code button; start() is called on it after each successful code request.
        mSendValidateCode = new SendValidateCode(mContext, mMessageValidateCodeBtn);

    }


    /**
     * 验证文本框是否为空
     * @return true代表为空或不合法，false代表通过
     */
    private boolean validateTextEmpty() {

        // Checks run in order and stop at the first failure, so at most one toast shows; for
        // example, the 10-digit phone 1381234567 fails the first branch, and a 5-character
        // password fails the third.
        boolean result = false;

        //验证手机号
        if (ViewUtils.isTextEmpty(mPhoneNumber) || mPhoneNumber.getText().toString().length() < 11) {
            ViewUtils.toast(mContext, mContext.getString(R.string.phone_number_error), 500);
            result = true;

        } else if (ViewUtils.isTextEmpty(mMessageValidateCode)) {

            this.showNotEmptyToast(R.string.input_validate_code);
            result = true;

        } else if (ViewUtils.isTextEmpty(mPassword)||mPassword.getText().toString().length() < 6) {

            ViewUtils.toast(mContext, mContext.getString(R.string.password_too_less), 500);
            result = true;

        }else if (ViewUtils.isTextEmpty(mConfirmPassword)) {
            this.showNotEmptyToast(R.string.confirm_password);
            result = true;

        } else if (ViewUtils.isTextEmpty(mIdentityText)) {
            this.showNotEmptyToast(R.string.identity_selector);
            result = true;
        }

        return result;
    }

    /**
     * 显示文本框为空提示
     * @param resource 资源ID
     */
    private void showNotEmptyToast(int resource) {

        Resources resources = mContext.getResources();
        String canNotBeEmpty = resources.getString(R.string.can_not_be_empty);
        ViewUtils.toast(mContext,
                resources.getString(resource) + canNotBeEmpty, 500);
    }

    /**
     * 初始化身份选择窗口
     */
    private void initPopupWindow() {
        // Built from the identity selection layout and shown from onClick when the identity label
        // is clicked.
        mPopupWindow = new SlidePopupWindow(mContext, R.layout.popup_select_identity_layout);

    }


    /**
     * 选择身份
     * @param view 被点击的身份视图
     */
    public void onSelectedIdentity(View view) {

        // Dismisses first, so the popup closes even for a view id that matches neither case.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }

        switch (view.getId()) {
            // 学生
            case R.id.student:
                // The routing type and the visible label are set together, so validation, which
                // reads the label, and routing, which reads the type, agree.
                mIdentityType = Const.STUDENT;
                mIdentityText.setText(mContext.getResources().getString(R.string.student));
                break;

            // 老师
            case R.id.teacher:
                mIdentityType = Const.TEACHER;

                mIdentityText.setText(mContext.getResources().getString(R.string.teacher));
                break;
        }

    }


}
