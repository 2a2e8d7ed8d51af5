/*
 * Turns a numeric error code into a localized message and shows it as a toast. A single lazily
 * created instance keeps the Context from the first getInstance call. show picks a string resource
 * with a switch over known codes, falls back to a generic message for anything else, and hands the
 * text to showError.
 */
package com.pelbelio.goodteacher.error;

import android.content.Context;
import android.content.res.Resources;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.utils.ViewUtils;

public class CError {
    /**
     * Passed as the third argument to ViewUtils.toast for every message shown.
     */
    private int mTime = 1000;
    private Context mContext;

    private CError(Context context) {
        this.mContext = context;
    }

    private static CError mError = null;

    /**
     * Only the first call's context is kept: getInstance(a) followed by getInstance(b) returns the
     * instance bound to a both times.
     */
    public static CError getInstance(Context context) {
        if (mError == null) {
            mError = new CError(context);
        }
        return mError;
    }

    public void show(Integer errorCode) {
        // A null code shows nothing at all, not even the generic message.
        if (errorCode != null) {
            String msg = null;
            Resources resources = mContext.getResources();
            switch (errorCode) {
                case 1041:
                    // Context.getString reads the same resources as the resources.getString calls
                    // below, so this case behaves like the others.
                    msg = mContext.getString(R.string.now_can_not_send_sms_wite_try);
                    break;
                case 404:
                    msg = resources.getString(R.string.e404);
                    break;
                case 1000:
                    msg = resources.getString(R.string.e1000);
                    break;
                case 1001:
                    msg = resources.getString(R.string.e1001);
                    break;
                case 1002:
                    msg = resources.getString(R.string.e1002);
                    break;
                case 1003:
                    msg = resources.getString(R.string.e1003);
                    break;
                case 1006:
                    msg = resources.getString(R.string.e1006);
                    break;
                case 1007:
                    msg = resources.getString(R.string.e1007);
                    break;
                case 1009:
                    msg = resources.getString(R.string.e1009);
                    break;
                case 1010:
                    msg = resources.getString(R.string.e1010);
                    break;
                case 1011:
                    msg = resources.getString(R.string.phone_not_yet_register);
                    break;
                case 1016:
                    msg = resources.getString(R.string.e1016);
                    break;
                case 1017:
                    msg = resources.getString(R.string.e1017);
                    break;
                case 1018:
                    msg = resources.getString(R.string.e1018);
                    break;
                case 1022:
                    msg = resources.getString(R.string.e1022);
                    break;
                case 1023:
                    msg = resources.getString(R.string.e1023);
                    break;
                case 10:
                    msg = resources.getString(R.string.e10);
                    break;
                case 11:
                    msg = resources.getString(R.string.e11);
                    break;
                // Any unlisted code, such as 5 or 500, falls back to the generic e0 text.
                default:
                    msg = resources.getString(R.string.e0);
                    break;
            }
            showError(msg);
        }
    }

    private void showError(String msg) {
        ViewUtils.toast(mContext, msg, mTime);
    }

}
