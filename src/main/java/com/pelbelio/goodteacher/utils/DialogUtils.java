/*
 * Shows one progress dialog at a time through static state: show stores the context and the new
 * dialog, and hide, at once or after a delay, hides it and dismisses it only while the stored
 * Activity isn't finishing. Calling show again replaces both references, so a later hide acts only
 * on the newest dialog. The context given to show must be an Activity, since hideDialog casts it.
 */
package com.pelbelio.goodteacher.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.weight.DelayProgressDialog;

/**
 * 提示对话框
 * 
 */
public class DialogUtils {
    private static DelayProgressDialog mProgressDialog;
    private static Context mContext;

    public static DelayProgressDialog getProgressDialog(Context context, int stringId) {
        DelayProgressDialog dialog = DelayProgressDialog.getInstance(context, R.style.rotate_progress,
                false);
        dialog.setMessage(stringId);
        return dialog;
    }

    public static void show(Context context, int stringId) {
        mContext = context;
        mProgressDialog = getProgressDialog(context, stringId);
        mProgressDialog.show();
    }

    public static void hide(long delayTime) {
        // A Handler created here uses the calling thread's Looper, so the delayed hide must be
        // requested from a thread that has one, such as the main thread; the dialog reference is
        // read when the delay ends, not when hide is called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideDialog();
            }
        }, delayTime);
    }

    public static void hide() {
        hideDialog();
    }

    private static void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.hide();

            // The finishing check avoids dismissing a dialog whose Activity is already being
            // closed; the dialog is still hidden in that case.
            if (mContext != null) {
                if (!((Activity) mContext).isFinishing()) {
                    mProgressDialog.dismiss();
                }
            }
        }
    }

}
