/*
 * Extends the base homepage with a school name and a leave-message box. The message button shows
 * the box and the soft keyboard. Pressing Enter in the box sends the message on a worker thread,
 * which posts what 0 to this class's own handler to report the result. When the keyboard layout
 * reports that the keyboard has hidden, what 1 clears and hides the box. Every click hides the
 * keyboard before the base and local handling run.
 */
package com.pelbelio.goodteacher.control.near;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.pelbelio.goodteacher.weight.KeyboardLayout;

import java.util.HashMap;
import java.util.Map;

public class HomepageControlS extends BaseHomepageControl {
    private TextView mSchoolTv;
    private LinearLayout mLeaveMessageBtn;// 底部留言按钮
    private ScrollView mLeaveMessageSv;// 留言布局详情
    private InputMethodManager mImm;// 输入法管理器
    private KeyboardLayout mLayout;// 状态监听容器
    private EditText mLeaveMessageEt;// 留言编辑
    /**
     * A handler of this class, separate from the base class's private one; it acts only on what 0
     * and what 1.
     */
    private Handler mHandler;
    /**
     * Set by the send thread before what 0 is posted; null means the message was accepted.
     */
    private Integer mErrCode;

    public HomepageControlS(Activity context) {
        super(context);
        // Taken in the constructor because onClick uses it on every click.
        mImm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                DialogUtils.hide(AppConfig.DELAY_TIME);
                if (msg.what == 0) {
                    if (mErrCode == null)
                        ViewUtils.toast(mContext, mContext.getString(R.string.leave_message_success), 500);
                    else
                        CError.getInstance(mContext).show(mErrCode);
                }
                // Only what 0, sent after a message is submitted, reports mErrCode. Only what 1,
                // sent when the keyboard hides, clears and hides the message box.
                if (msg.what == 1) {// 收起键盘后清空评论内容
                    mLeaveMessageEt.setText("");
                    mLeaveMessageSv.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public void initView() {
        super.initView();
        mLayout = (KeyboardLayout) findViewById(R.id.keyBoardLayout);
        // Only the hide state is acted on, and it is posted to the handler rather than handled
        // inside the listener.
        mLayout.setOnkbdStateListener(new KeyboardLayout.OnKybdsChangeListener() {

            public void onKeyBoardStateChange(int state) {
                switch (state) {
                    case KeyboardLayout.KEYBOARD_STATE_HIDE:// 软键盘隐藏
                        mHandler.sendEmptyMessage(1);
                        break;
                    default:
                        break;
                }
            }
        });
        mSchoolTv = (TextView) findViewById(R.id.schoolTv);
        mLeaveMessageBtn = (LinearLayout) findViewById(R.id.leaveMessageBtn);
        mLeaveMessageSv = (ScrollView) findViewById(R.id.leaveMessageSv);
        // The box starts hidden; only the message button shows it.
        mLeaveMessageSv.setVisibility(View.GONE);
        mLeaveMessageEt = (EditText) findViewById(R.id.messageEt);
        mLeaveMessageEt.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter sends, so a single press sends once instead of on both
                // down and up.
                if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER) {// 回车键，自动提交
                    if (!App.isLogin()) {// 判断是否登陆
                        ViewUtils.toast(mContext, R.string.please_login, 500);
                        // Returning true consumes the Enter when not logged in; after a send the
                        // method falls through and returns false.
                        return true;
                    } else {
                        DialogUtils.show(mContext, R.string.submit_data);
                        new Thread() {

                            @Override
                            public void run() {
                                // The text is read from the field inside the worker thread; type
                                // and userId name the homepage user and sessionKey the sender's
                                // session.
                                HashMap<String, String> paramsMap = new HashMap<String, String>();
                                paramsMap.put("type", String.valueOf(mUserEntity.getIdentity()));
                                paramsMap.put("userId", mUserEntity.getUserId());
                                paramsMap.put("body", mLeaveMessageEt.getText().toString());
                                paramsMap.put("sessionKey", App.SESSION_KEY);
                                Map<String, Object> map = ServerDataChange.getInstance().addMessage(paramsMap);
                                mErrCode = (Integer) map.get("errorCode");
                                mHandler.sendEmptyMessage(0);
                            }
                        }.start();
                        DialogUtils.hide();
                    }
                }
                return false;
            }
        });
        setOnClickListener(mLeaveMessageBtn);
    }

    public void bindingData() {
        super.bindingData();
        mSchoolTv.setText(mUserEntity.getSchool());
    }

    @Override
    public void onClick(View v) {
        // Hiding the keyboard first means every click, back and collect included, closes it.
        mImm.hideSoftInputFromWindow(mLeaveMessageEt.getWindowToken(),
                InputMethodManager.HIDE_IMPLICIT_ONLY);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.leaveMessageBtn:// 留言
                mLeaveMessageSv.setVisibility(View.VISIBLE);
                mLeaveMessageEt.requestFocus();
                // The box is made visible and focused before the keyboard is toggled, so the
                // keyboard types into it.
                mImm.toggleSoftInputFromWindow(mLayout.getWindowToken(),
                        InputMethodManager.SHOW_IMPLICIT,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
                break;
            default:
                break;
        }
    }
}
