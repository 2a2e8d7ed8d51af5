/*
 * Runs the phone-verification step of registration: it takes the phone number that an earlier step
 * stored in AppConfig's register info, requests an SMS code for it on a BackThread as soon as the
 * view is initialised, and checks what the user types against the code the server returned. The
 * server response fills the entity's code, mCreateValidateCodeTime and mOverTime, which the
 * next-step click then reads, so a comparison can only succeed after a request has completed. On a
 * match the entity is written back to AppConfig and NewRegisterCompleteActivity is started.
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
import com.pelbelio.goodteacher.activity.setting.account.NewRegisterCompleteActivity;
import com.pelbelio.goodteacher.carlton.thread.BackThread;
import com.pelbelio.goodteacher.carlton.utils.Base64Utils;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.control.BaseControl;
import com.pelbelio.goodteacher.entity.UserEntity;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.pelbelio.goodteacher.weight.SendValidateCode;

import java.util.Calendar;
import java.util.Map;

/**
 * 手机验证，控制层
 */
public class NewRegisterValidateControl extends BaseControl {


    // 设备用户实体类，用于记录注册信息
    private UserEntity mUserEntity;

    private ImageView mBackBtn;

    private EditText mMessageValidateCode;

    // 获取验证码按钮
    private Button mMessageValidateCodeBtn;

    // 下一步按钮
    private Button mNextStep;

    private TextView phoneNumberText;

    private TextView validateTipsText;

    private ServerDataChange mServerDataChange = ServerDataChange.getInstance();

    /**
     * Field initialisers run after the superclass constructor, so this uses the mContext held once
     * super(context) has returned.
     */
    private CError mError = CError.getInstance(mContext);

    // 验证码创建的时间
    private Calendar mCreateValidateCodeTime;

    private SendValidateCode mSendValidateCode;

    // SharedPreferences编辑器对象
    private SharedPreferences.Editor mPreferenceEditor;

    /**
     * Lifetime of the current code, read from the server map's overSecond entry; it stays 0 until
     * a request succeeds.
     */
    private long mOverTime;

    private String mPhoneNumber;

    /**
     * Reads the register info saved by an earlier step; mPhoneNumber is fixed here and used for
     * every code request and for the formatted display.
     */
    public NewRegisterValidateControl(Activity context) {
        super(context);
        mUserEntity = AppConfig.getRegisterInfo();
        mPhoneNumber = mUserEntity.getPhoneNumber();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 下一步
            case R.id.nextStep:
                if (!validateTextEmpty()) {
                    // 验证码有效期过期了
                    if (mCreateValidateCodeTime != null && AppToolUtils.isValidateTimeOut(mCreateValidateCodeTime, mOverTime)) {
                        Toast.makeText(mContext, mContext.getString(R.string.validate_time_out), 500).show();
                        return;
                    }

                    // 验证码错误
                    if (!mMessageValidateCode.getText().toString().equals(mUserEntity.getValidateCode())) {

                        ViewUtils.toast(mContext,
                                mContext.getString(R.string.validate_code_err), 500);

                        return;
                    }

                    // 记录验证码
                    mUserEntity.setValidateCode(mMessageValidateCode.getText().toString());
                    // Writes the entity back so the register info in AppConfig carries the
                    // confirmed code before the next screen starts.
                    AppConfig.setRegisterInfo(mUserEntity);

                    // 到注册页面
                    Intent intent = new Intent(mContext, NewRegisterCompleteActivity.class);
                    mContext.startActivity(intent);
                }
                break;
            // 发送手机验证
            case R.id.messageValidateCodeBtn:
                hideKeyBoard();
                // Each press sends a fresh request, and a later response overwrites the stored
                // code, creation time and lifetime.
                getValidateCode();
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
        mNextStep = (Button) findViewById(R.id.nextStep);
        mMessageValidateCode = (EditText) findViewById(R.id.messageValidateCode);
        mMessageValidateCodeBtn = (Button) findViewById(R.id.messageValidateCodeBtn);

        phoneNumberText = (TextView) findViewById(R.id.phoneNumberText);
        validateTipsText = (TextView) findViewById(R.id.validateTipsText);




        // The widget is bound to the code button and must exist before getValidateCode runs at the
        // end of initView, because that call starts it.
        mSendValidateCode = new SendValidateCode(mContext, mMessageValidateCodeBtn);

        setOnClickListener(mNextStep,
                mMessageValidateCodeBtn);

        // 获取验证码
        getValidateCode();
    }

        /**
         * 获取验证码
         */
        private void getValidateCode() {

            // Started before the request goes out, whatever its outcome; the tip text then shows
            // the in-progress message until executeFinish replaces it.
            mSendValidateCode.start();
            validateTipsText.setText(R.string.register_validate_code_ing);
            // 使用工作线程请求服务端
            new BackThread(mContext) {
                @Override
                public Object executing(BackThread backThread, Object startReturnObj) {
                    // Runs as the background step; the map returned here is the object that
                    // executeFinish casts back.
                    Map<String, Object> map;
                    // 请求手机验证码
                    map = mServerDataChange.getMessageValidateCode(mPhoneNumber);


                    return map;
                }

                @Override
                public void executeFinish(BackThread backThread, Object exeReturnObj) {

                    Map<String, Object> map = (Map<String, Object>) exeReturnObj;
                    // A null map leaves the tip text in its in-progress state and skips
                    // super.executeFinish.
                    if (map == null) {
                        return;
                    }

                    // 如果返回一个错误代码，则提示消息
                    Integer errorCode = (Integer) map.get("errorCode");
                    if (errorCode != null) {
                        // 显示错误消息
                        mError.show(errorCode);
                        // Besides the general error display, code 1009 also puts the e1009 string
                        // into the tip text.
                        if (errorCode == 1009) {
                            validateTipsText.setText(R.string.e1009);
                        }
                    } else {

                        validateTipsText.setText(mContext.getString(R.string.register_validate_code_already));
                        // Splits the number as 3-4-4, so 13812345678 becomes 138 1234 5678; the
                        // number needs at least 11 characters or substring throws.
                        phoneNumberText.setText(mPhoneNumber.substring(0,3)+" "+mPhoneNumber.substring(3,7)+" "+mPhoneNumber.substring(7,11));

                        // 记录验证码
                        mUserEntity.setValidateCode((String) map.get("code"));

                        // 创建时间
                        mCreateValidateCodeTime = (Calendar) map.get("createTime");

                        // Unboxing throws if the map has no overSecond entry.
                        mOverTime = (Long) map.get("overSecond");

                        mPreferenceEditor = AppToolUtils.getSharedPreferenceEditor(mContext, "messageValidateCode");

                        // The whole response map is serialised by Base64Utils and stored under
                        // mvcBase64 in the messageValidateCode preferences; commit writes
                        // synchronously.
                        mPreferenceEditor.putString("mvcBase64", Base64Utils.convertObjectToString(map));
                        mPreferenceEditor.commit();

                        // The superclass hook is reached only on this success path, not on a null
                        // map or an error code.
                        super.executeFinish(backThread, exeReturnObj);
                    }
                }
            }.execute();

        }


    /**
     * 验证文本框是否为空
     * @return true代表为空，false代表不为空
     */
    private boolean validateTextEmpty() {

        // Only the code field is checked here; its content is compared with the server code back
        // in onClick.
        boolean result = false;

        // 验证码
        if (ViewUtils.isTextEmpty(mMessageValidateCode)) {

            this.showNotEmptyToast(R.string.input_validate_code);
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
        // The message is the field's name followed by the can_not_be_empty text.
        ViewUtils.toast(mContext,
                resources.getString(resource) + canNotBeEmpty, 500);
    }

    public void onStart(){

    }

}
