/*
 * Static helpers for reading TextView text, checking that fields are filled in and showing toasts;
 * the private constructor stops instances being made.
 */
package com.pelbelio.goodteacher.utils;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class ViewUtils {

    private ViewUtils() {}

    /**
     * 判断EditText的text是否为空
     * 
     * @param views
     * @return 如有一个为空，则返回true, 全部都不空则返回false
     */
    public static boolean isTextEmpty(TextView... views) {
        // No early return: every view is checked, and calling with no views returns false.
        boolean isEmpty = false;
        for (TextView view : views) {
            // A null view counts as empty, and so does text made only of whitespace, since it is
            // trimmed first.
            if (view == null || view.getText().toString().trim().equals("")) {
                isEmpty = true;
            }
        }
        return isEmpty;
    }

    public static void toast(Context context, String msg, int time) {
        // time is passed straight to Toast as its duration, such as Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast.makeText(context, msg, time).show();
    }

    public static void toast(Context context, int stringId, int time) {
        Toast.makeText(context, stringId, time).show();
    }

    /**
     * 获取文本内容
     * 
     * @param view
     * @return
     */
    public static String getTextViewText(TextView view) {
        // A null view or null text yields an empty string, so callers never get null.
        return view == null ? "" : (view.getText() == null ? "" : view
                .getText().toString());
    }
}
