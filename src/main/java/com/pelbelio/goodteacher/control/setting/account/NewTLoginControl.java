/*
 * Drives the login landing screen: a four-page fading image carousel with its dot indicator, phone
 * and password login, and buttons that open registration, password reset, another login screen, or
 * the app without logging in. Password login runs the server call on a plain Thread and reports
 * back through mHandler. LoginThread's Weibo login also targets mHandler, so both paths share one
 * place that hides the progress dialog and routes on success. Routing depends on whether a
 * category ID is saved in the CATEGORY preferences: without one the user goes to
 * CategoryParentActivity first, otherwise to MainFragmentActivity.
 */
package com.pelbelio.goodteacher.control.setting.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbelio.duck.control.Control;
import com.pelbelio.goodteacher.GTApplication;
import com.pelbelio.goodteacher.MainFragmentActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.genera.CategoryParentActivity;
import com.pelbelio.goodteacher.activity.setting.account.ForgetPasswordActivity;
import com.pelbelio.goodteacher.activity.setting.account.LoginActivity;
import com.pelbelio.goodteacher.activity.setting.account.NewRegisterActivity;
import com.pelbelio.goodteacher.activity.setting.account.NewTLoginActivity;
import com.pelbelio.goodteacher.carlton.thread.BackHandler;
import com.pelbelio.goodteacher.carlton.weight.CFadeFragmentHelper;
import com.pelbelio.goodteacher.carlton.weight.NavFadeFragment;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerValidate;
import com.pelbelio.goodteacher.weibo.WeiBoUtils;
import com.pelbelio.goodteacher.weibo.interfaces.IWeiBoApi;
import com.pelbelio.goodteacher.weight.HorizontalIndicator;

import java.util.Map;

public class NewTLoginControl extends Control {

    /**
     * The same activity as mContext, cast so its application and finish can be reached; the
     * constructor throws ClassCastException for any other activity type.
     */
    private NewTLoginActivity mActivity;

    private HorizontalIndicator mIndicator;

    private CFadeFragmentHelper mFadeFragmentCff;

    private EditText mPhoneNumber;

    private EditText mPassword;

    private Button mLoginBtn;

    private Button mRegBtn;

    // 进入按钮
    private Button mEnterBtn;

    private Button mLoginNewBtn;

    private TextView mResetPassBtn;

    private GTApplication mApp;

    // 登录消息线程循环
    public final Handler mHandler;

    public NewTLoginControl(Activity context) {
        super(context);
        mActivity = (NewTLoginActivity) context;
        this.mApp = (GTApplication) mActivity.getApplication();
        // Created with the no-argument constructor, so messages run on the looper of the thread
        // that constructed this control; worker threads post results here instead of touching
        // views themselves.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every outcome first hides the progress dialog that was shown before the login
                // started.
                DialogUtils.hide();
                if (msg.what == Const.LOGIN_SUCCESS) {
                    // An empty or missing ID means no category has been chosen yet, so the
                    // category screen is opened with ACTION set to 1.
                    String categoryId = AppToolUtils.getSharedPreference(mActivity, "CATEGORY").getString("ID", "");
                    if (TextUtils.isEmpty(categoryId)) {
                        Intent intent = new Intent(mActivity, CategoryParentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("ACTION", 1);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, MainFragmentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("TURN_FRAGMENT", 0);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    }
                    // Only a success closes the login screen; a failure leaves it open and shows
                    // the toast.
                    mActivity.finish();
                } else {
                    // Any message other than LOGIN_SUCCESS, including LOGIN_FAIL, shows the
                    // credentials error.
                    ViewUtils.toast(mContext, mActivity.getString(R.string.user_or_password_error), 500);
                }
            }
        };
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // 忘记密码
            case R.id.resetPassBtn:
                intent = new Intent(mActivity, ForgetPasswordActivity.class);
                mActivity.startActivity(intent);
                break;
            // 登陆按钮
            case R.id.loginBtn:
                // Trimmed values are captured as finals for the worker thread, while the emptiness
                // check reads the fields through ViewUtils.
                final String phone = mPhoneNumber.getText().toString().trim();
                final String password = mPassword.getText().toString().trim();
                if (validateTextEmpty()) {
                    return;
                }
                // 登录
                DialogUtils.show(mContext, R.string.loading_data);
                // The network call runs on its own thread, and only the Message goes back through
                // mHandler.
                new Thread() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        ServerValidate serverValidate = ServerValidate.getInstance();
                        Map<String, Object> resultMap = serverValidate.loginValidate(phone, password, AppConfig.Phone.ANDROID_ID);
                        // Preset to success and then overwritten by the branch below, so the final
                        // what always reflects isSuccess.
                        message.what = Const.LOGIN_SUCCESS;
                        // A missing isSuccess entry counts as failure, and a present one is
                        // unboxed to boolean; for example, {isSuccess=true, roleId=3} stores 3 in
                        // App.IDENTITY and sends LOGIN_SUCCESS.
                        if (resultMap.get("isSuccess") != null && (boolean) resultMap.get("isSuccess")) {
                            // 保存结果
                            App.IDENTITY = (Integer) resultMap.get("roleId");
                            // Persists the session key together with the role just read.
                            App.saveLoginInfo(App.SESSION_KEY, App.IDENTITY);
                            message.what = Const.LOGIN_SUCCESS;
                        } else {
                            message.what = Const.LOGIN_FAIL;
                        }
                        mHandler.sendMessage(message);
                        interrupt();
                    }
                }.start();
                break;
            // 注册按钮
            case R.id.regBtn:
                // 标志注册界面
                App.REGISTER_TURN = 0;
                intent = new Intent(mActivity, NewRegisterActivity.class);
                mActivity.startActivity(intent);
                break;
            // 进入
            case R.id.enterBtn:
                // Enters without logging in, using the same category check as a successful login.
                jumoTo();
                break;
            case R.id.loginNewBtn:
                intent = new Intent(mActivity, LoginActivity.class);
                mActivity.startActivity(intent);
                break;
            case R.id.backBtn:
                mActivity.finish();
                break;
        }
    }


    /**
     * Unlike the handler's success branch, this adds no TURN_FRAGMENT extra for the main screen
     * and does not finish the login screen.
     */
    private void jumoTo() {
        String categoryId = AppToolUtils.getSharedPreference(mActivity, "CATEGORY").getString("ID", "");
        if (TextUtils.isEmpty(categoryId)) {
            Intent intent = new Intent(mActivity, CategoryParentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("ACTION", 1);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, MainFragmentActivity.class);
            mActivity.startActivity(intent);
        }
    }


    @Override
    public void initView() {

        mIndicator = (HorizontalIndicator) findViewById(R.id.imageIndicatorHi);

        FrameLayout view = (FrameLayout) findViewById(R.id.navFl);
        mFadeFragmentCff = new CFadeFragmentHelper(mContext, view, R.id.navFl, mIndicator);
        // The page count must match the indicator count set below; both are 4 here.
        mFadeFragmentCff.setCount(4);
        mFadeFragmentCff.setFragmentType(NavFadeFragment.class);
        mFadeFragmentCff.setAnimation(R.anim.nav_enter, R.anim.nav_out);
        mFadeFragmentCff.finish();
        mIndicator.setCount(4);
        mIndicator.setSelectImage(R.drawable.green_dot, R.drawable.white_dot);

        mLoginBtn = (Button) findViewById(R.id.loginBtn);
        mLoginNewBtn = (Button) findViewById(R.id.loginNewBtn);
        mResetPassBtn = (TextView) findViewById(R.id.resetPassBtn);
        mPhoneNumber = (EditText) findViewById(R.id.phoneNumber);
        mPassword = (EditText) findViewById(R.id.password);

        mRegBtn = (Button) findViewById(R.id.regBtn);
        mEnterBtn = (Button) findViewById(R.id.enterBtn);

        setOnClickListener(mLoginNewBtn, mLoginBtn, mRegBtn, mEnterBtn, mResetPassBtn);

    }
    // 初始化导航图片
    private void initNavImage() {
        NewTLoginActivity activity = (NewTLoginActivity) mContext;
    }

    /**
     * 验证文本框是否为空
     * @return true代表为空，false代表不为空
     */
    private boolean validateTextEmpty() {

        // The phone is checked before the password, so at most one toast shows; true means login
        // must not start.
        boolean result = false;

        // 手机号
        if (ViewUtils.isTextEmpty(mPhoneNumber)) {

            this.showNotEmptyToast(R.string.phone_number);
            result = true;

            // 密码
        } else if (ViewUtils.isTextEmpty(mPassword)) {
            this.showNotEmptyToast(R.string.password);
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
        // Passes 2000 as the duration, longer than the 500 used by the other screens' empty-field
        // toasts.
        ViewUtils.toast(mContext,
                resources.getString(resource) + canNotBeEmpty, 2000);
    }

    public void onPause() {
        // Requires initView to have run, because mFadeFragmentCff is created there.
        mFadeFragmentCff.stop();
    }

    // 微博登录
    class LoginThread extends BackHandler {

        private IWeiBoApi mWeibo;
        private int mAccType;

        public LoginThread(Context context, IWeiBoApi weibo, int accType) {
            super(context);
            mWeibo = weibo;
            mAccType = accType;
        }

        @Override
        public Object perExecute(BackHandler thread) {
            // Shows the progress dialog before the background step; a success message to mHandler
            // hides it later.
            DialogUtils.show(mContext, R.string.login_ing);
            return null;
        }

        @Override
        public Object executing(BackHandler backThread, Object startReturnObj) {
            // WeiBoUtils also receives mHandler, so it can post to the same handler that processes
            // password login.
            boolean isLogin = WeiBoUtils.loginAccount(mWeibo, mContext, mAccType, mHandler);
            return isLogin;
        }

        @Override
        public void executeFinish(BackHandler backThread, Object exeReturnObj) {
            super.executeFinish(backThread, exeReturnObj);
            boolean isLogin = (boolean) exeReturnObj;
            // Success goes through mHandler so Weibo login follows the same routing and finish as
            // password login; failure only hides the dialog, because no message is sent.
            if (isLogin) {
                mHandler.sendEmptyMessage(Const.LOGIN_SUCCESS);
            } else {
                DialogUtils.hide();
            }
        }
    }

}
