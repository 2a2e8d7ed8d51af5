/*
 * ImageView that loads the rotate_center animation resource and starts it on itself as soon as it
 * is constructed, whichever constructor is used.
 */
package com.pelbelio.goodteacher.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.pelbelio.goodteacher.R;

public class RotateImageView extends ImageView{
    public RotateImageView(Context context) {
        super(context);
        initView();
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    /**
     * Runs from each constructor, so the animation starts before the view is attached or has an
     * image.
     */
    private void initView(){
        Animation anim= AnimationUtils.loadAnimation(getContext(), R.anim.rotate_center);
        this.startAnimation(anim);
    }
}
