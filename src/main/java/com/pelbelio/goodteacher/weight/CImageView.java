/*
 * ImageView whose maximum size is capped to the screen width, with a maximum height at a 300:215
 * width-to-height ratio of that width.
 */
package com.pelbelio.goodteacher.weight;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.pelbelio.goodteacher.carlton.utils.SysUtil;

/**自定义imageview*/
public class CImageView extends ImageView{

    /**屏幕矩阵对象*/
    private DisplayMetrics mDisplayMetrics;

    private final int WIDTH = 300;

    private final int HEIGHT = 215;

    public CImageView(Context context){
        super(context);
    }

    public CImageView(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        // The context must be an Activity, and only this constructor applies the caps.
        mDisplayMetrics= SysUtil.getDisplayMetrics((Activity)context);
        // The multiplication is done before the integer division; for example, a 1080-pixel-wide
        // screen gives 1080*215/300 = 774.
        int maxHeight = (mDisplayMetrics.widthPixels*HEIGHT)/WIDTH;
        setMaxWidth(mDisplayMetrics.widthPixels);
        setMaxHeight(maxHeight);
    }

    public CImageView(Context context, AttributeSet attributeSet, int defStyle){
        super(context,attributeSet,defStyle);
    }
}
