/*
 * Reports the keyboard showing or hiding by comparing each new height with the tallest height the
 * layout has had so far.
 */
package com.pelbelio.goodteacher.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 能感知软键盘弹出与收起的布局：键盘弹出时高度变小，收起时恢复
 */
public class KeyboardLayout extends LinearLayout {
    /** 软键盘弹出 */
    public static final int KEYBOARD_STATE_SHOW = -3;
    /** 软键盘收起 */
    public static final int KEYBOARD_STATE_HIDE = -2;

    private OnKybdsChangeListener mListener;
    private int mMaxHeight;

    public interface OnKybdsChangeListener {
        void onKeyBoardStateChange(int state);
    }

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnkbdStateListener(OnKybdsChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMaxHeight = Math.max(mMaxHeight, h);
        // The first layout (old height 0) and changes to the width alone are not reported.
        if (mListener == null || oldh == 0 || h == oldh) {
            return;
        }
        // With a tallest height of 1800, shrinking to 1000 reports SHOW, and growing back to 1800
        // reports HIDE.
        mListener.onKeyBoardStateChange(h < mMaxHeight ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
    }
}
