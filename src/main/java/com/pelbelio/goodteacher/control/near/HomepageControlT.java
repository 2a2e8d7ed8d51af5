/*
 * Adds a leave-message panel to the homepage control. The leave-message button shows a scroll view
 * and a transparent overlay, focuses the text box and opens the soft keyboard. Pressing Enter
 * sends the text to the server on a worker thread. That thread stores the result in mErrCode and
 * posts message 0, which runs on mHandler; when the keyboard layout reports the keyboard hidden,
 * message 1 clears and hides the panel. bindingData also fills the school, profession and sex
 * views from mUserEntity.
 */
package com.pelbelio.goodteacher.control.near;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.near.HomepageActivityT;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.pelbelio.goodteacher.weight.KeyboardLayout;

import java.util.HashMap;
import java.util.Map;

public class HomepageControlT extends HomepageControl {

    /**
     * Cast from the constructor argument, so constructing this with any other Activity type throws
     * ClassCastException.
     */
    private HomepageActivityT mActivity;

    private KeyboardLayout mLayout;// 监听键盘弹起的控件

    private TextView mSchoolTv;
    private TextView mProfessionalTv;
    private ImageView mSexIv;
    private EditText mLeaveMessageEt;

    private LinearLayout mLeaveMessageBtn;
    private ScrollView mLeaveMessageSv;
    /**
     * Shown and hidden together with mLeaveMessageSv while the panel is open.
     */
    private LinearLayout mTransparentLayout;

    private InputMethodManager mImm;

    /**
     * Built with the no-argument constructor, so it handles messages on the thread that created
     * this control. Message 0 means a submit finished and message 1 means the keyboard was hidden.
     */
    private Handler mHandler;

    /**
     * Written by the submit thread just before message 0; null means the response map held no
     * errorCode, which counts as success.
     */
    private Integer mErrCode;

    public HomepageControlT(Activity context) {
        super(context);

        mActivity = (HomepageActivityT) context;

        mImm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Closes the submit dialog opened in onKey before the result is reported.
                DialogUtils.hide(AppConfig.DELAY_TIME);
                if (msg.what == 0) {
                    if (mErrCode == null) {
                        ViewUtils
                                .toast(
                                        mContext,
                                        mContext.getString(R.string.leave_message_success),
                                        500);
                    } else {
                        CError.getInstance(mContext).show(mErrCode);
                    }
                }

                // Clearing the text here means the next opening of the panel starts empty.
                if (msg.what == 1) {
                    mLeaveMessageEt.setText("");
                    mLeaveMessageSv.setVisibility(android.view.View.GONE);
                    mTransparentLayout.setVisibility(android.view.View.GONE);
                }

            }
        };

    }

    @Override
    public void initView() {
        super.initView();

        mTransparentLayout = (LinearLayout) findViewById(R.id.transparentLayoutLl);

        mLayout = (KeyboardLayout) findViewById(R.id.keyBoardLayout);
        // Only the hide state is handled, and it goes through mHandler so the views are reset on
        // the handler's thread.
        mLayout.setOnkbdStateListener(new KeyboardLayout.OnKybdsChangeListener() {

            @Override
            public void onKeyBoardStateChange(int state) {
                switch (state) {
                case KeyboardLayout.KEYBOARD_STATE_HIDE:// 键盘收起
                    mHandler.sendEmptyMessage(1);
                    break;
                }
            }
        });

        mSchoolTv = (TextView) findViewById(R.id.schoolTv);
        mProfessionalTv = (TextView) findViewById(R.id.professionalTv);
        mSexIv = (ImageView) findViewById(R.id.sexIv);
        mLeaveMessageBtn = (LinearLayout) findViewById(R.id.leaveMessageBtn);

        mLeaveMessageSv = (ScrollView) findViewById(R.id.leaveMessageSv);
        // The panel starts hidden; only the leave-message button in onClick shows it.
        mLeaveMessageSv.setVisibility(android.view.View.GONE);
        mLeaveMessageEt = (EditText) findViewById(R.id.messageEt);
        mLeaveMessageEt.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on ACTION_UP only means one Enter press submits once, not on both key
                // down and key up.
                switch (event.getAction()) {
                case KeyEvent.ACTION_UP:
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {

                        // When not logged in, the toast is shown and the break leaves the switch,
                        // so nothing is sent.
                        if (!App.isLogin()) {
                            ViewUtils.toast(mContext, R.string.please_login,
                                    500);
                            break;
                        }

                        DialogUtils.show(mContext, R.string.submit_data);
                        // Read here on the UI thread; the request runs on its own thread, so the key
                        // event returns before it runs.
                        final String body = mLeaveMessageEt.getText().toString();
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // The request sends the user's identity as type, the user id, the
                                // typed body and the current session key.
                                HashMap<String, String> paramsMap = new HashMap<String, String>();
                                paramsMap
                                        .put("type",
                                                String.valueOf(mUserEntity
                                                        .getIdentity()));
                                paramsMap
                                        .put("userId", mUserEntity.getUserId());
                                paramsMap.put("body", body);
                                paramsMap.put("sessionKey", App.SESSION_KEY);

                                Map<String, Object> map = ServerDataChange
                                        .getInstance().addMessage(paramsMap);
                                // A missing errorCode leaves mErrCode null, so message 0 shows the
                                // success toast.
                                mErrCode = (Integer) map.get("errorCode");

                                mHandler.sendEmptyMessage(0);
                            }
                        }).start();
                    }
                    break;
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });
        // Registers the button with the base class so its clicks arrive in onClick below.
        setOnClickListener(mLeaveMessageBtn);
    }

    @Override
    public void bindingData() {
        super.bindingData();
        mSchoolTv.setText(mUserEntity.getSchool());
        mProfessionalTv.setText(mUserEntity.getProfessions());
        // Only the male value swaps the image; any other value keeps whatever the layout set.
        if (mUserEntity.getSex() == Const.MALE) {
            mSexIv.setImageBitmap(BitmapFactory.decodeResource(
                    mContext.getResources(), R.drawable.man));
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first hides the keyboard, with flag 1 (HIDE_IMPLICIT_ONLY); the
        // leave-message case below then opens it again.
        mImm.hideSoftInputFromWindow(mLeaveMessageEt.getWindowToken(), 1);

        super.onClick(v);
        switch (v.getId()) {
        case R.id.leaveMessageBtn:
            mTransparentLayout.setVisibility(android.view.View.VISIBLE);
            mLeaveMessageSv.setVisibility(android.view.View.VISIBLE);
            mLeaveMessageEt.requestFocus();
            // Flags 1 and 1 are SHOW_IMPLICIT and HIDE_IMPLICIT_ONLY, so the toggle here opens the
            // keyboard for the newly focused text box.
            mImm.toggleSoftInputFromWindow(mLayout.getWindowToken(), 1, 1);
            break;
        }
    }

    /**
     * Only passes the result on to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

}
