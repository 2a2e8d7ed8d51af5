/*
 * Draws a row of ImageViews, one per page. The selected index is kept in mPosition, so it survives
 * rebuilding the row and changing the images.
 */
package com.pelbelio.goodteacher.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 页面指示器：一排圆点，当前页的圆点用选中图片
 */
public class HorizontalIndicator extends LinearLayout {
    /**
     * A resource id of 0 means not set; changeIndicator then leaves the image of those dots as it
     * is.
     */
    private int mSelectRes;
    private int mNormalRes;
    private int mPosition;

    public HorizontalIndicator(Context context) {
        this(context, null);
    }

    public HorizontalIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * 圆点个数
     */
    public void setCount(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(4, 0, 4, 0);
            addView(dot);
        }
        // The kept position is reused only if it still fits. With mPosition 5 and count 3, the
        // first dot is selected instead.
        changeIndicator(mPosition < count ? mPosition : 0);
    }

    public void setSelectImage(int selectRes, int normalRes) {
        mSelectRes = selectRes;
        mNormalRes = normalRes;
        changeIndicator(mPosition);
    }

    /**
     * 选中第 position 个圆点
     */
    public void changeIndicator(int position) {
        // Any position is stored, even one out of range; in that case no dot is shown as selected.
        mPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            int res = i == position ? mSelectRes : mNormalRes;
            if (res != 0) {
                ((ImageView) getChildAt(i)).setImageResource(res);
            }
        }
    }
}
