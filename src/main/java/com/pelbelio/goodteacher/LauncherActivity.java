/*
 * Splash screen that either closes at once or, after a one-second delay, routes the user to the
 * first real screen. MainFragmentActivity relaunches it with an exit extra set to true to close
 * the app, and onCreate then just finishes. A normal launch has no extras, so onCreate builds the
 * handler and init posts a delayed message. Handling that message calls startApp, which picks the
 * login screen, the category picker or the main tabs.
 */
package com.pelbelio.goodteacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelbelio.goodteacher.activity.genera.CategoryParentActivity;
import com.pelbelio.goodteacher.activity.setting.account.NewTLoginActivity;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.tendcloud.tenddata.TCAgent;

public class LauncherActivity extends Activity {
    //延时进入首页面
    private Handler mHandler;

    /**
     * Handler消息标识--成功
     */
    private final int SUCCESS = 0;
    private Bundle mBundle;

    boolean isAgo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_activity);

        mBundle = getIntent().getExtras();//获取Bundle对象
        // With any extras present no handler or timer is created, so only the exit flag leads to
        // an action.
        if (mBundle != null) {
            boolean isExit = mBundle.getBoolean("exit");
            if (isExit) {
                finish();
            }
        } else {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    //消息处理
                    switch (msg.what) {
                        case SUCCESS:
                            startApp();//开启主界面
                            break;
                        default:
                            break;
                    }
                }
            };
            init();//程序初始化
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent is told of each resume here and of each pause in onPause.
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

    private void init() {
        //发送延时消息表示SUCCESS，进入主页面
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(SUCCESS);
            }
        }, 1000);
    }

    //已经过期对话框
    protected void agoDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("应用已过期，请重新下载");
        alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // System.exit(0) ends the whole process, not just this activity.
                System.exit(0);
            }
        });
        AlertDialog alert = alertDialog.create();
        // Taps outside the dialog do not dismiss it.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    //GPS未开启对话框
    protected void gpsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("未开启GPS，请先打开GPS再试");
        alertDialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * 开启主界面
     */
    protected void startApp() {
        // Without a login the user goes to NewTLoginActivity, and the saved category is not
        // checked.
        if (!App.isLogin()) {//未登录
            Intent intent = new Intent(LauncherActivity.this, NewTLoginActivity.class);
            startActivity(intent);
        } else {
            //    获取SharedPreferences对象
            Context ctx = LauncherActivity.this;
            SharedPreferences sp = AppToolUtils.getSharedPreference(ctx,
                    "CATEGORY");
            // A missing ID reads as an empty string, so a user with no stored category goes to
            // CategoryParentActivity with ACTION set to 1; otherwise the main tabs open.
            String id = sp.getString("ID", "");
            if (TextUtils.isEmpty(id)) {
                Intent intent = new Intent(LauncherActivity.this, CategoryParentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("ACTION", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Intent intent = new Intent(LauncherActivity.this, MainFragmentActivity.class);
                startActivity(intent);
            }
        }
    }
}
