/*
 * Compound button assembled in code. The two-argument constructor reads text, icon, text size and
 * text color from XML attributes into fields. It then adds an ImageView and a TextView configured
 * from those fields.
 */
package com.pelbelio.goodteacher.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;

/**按钮布局
 *
 */
public class CButton extends LinearLayout {

    private Context mContext;

    /**按钮文字信息*/
    private String mText;

    /**字体大小*/
    private float mTextSize;

    /**按钮图标*/
    private Drawable mIcon;

    /**text color*/
    private int mTextColor;

    public CButton(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets mContext, reads attributes and adds children; the other two leave
     * the layout empty.
     */
    public CButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        mContext = context;
        // mContext must be set before initAttrs, which uses it, and initAttrs must run before
        // initView, which reads the fields it fills.
        initAttrs(attributeSet);
        initView();
    }

    public CButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * 初始化属性
     */
    private void initAttrs(AttributeSet attributeSet){
        TypedArray typedArray = mContext.obtainStyledAttributes(attributeSet, R.styleable.View);

        int N = typedArray.getIndexCount();
        for(int i=0; i<N; i++){
            int attr = typedArray.getIndex(i);
            // Attributes are matched by their index in the TypedArray: 0 is text, 1 icon, 2 size
            // and 3 color. Any other index is skipped, and an attribute missing from the XML
            // leaves its field at the default.
            switch (attr){
                case 0:
                    mText = typedArray.getString(attr);
                    break;
                case 1:
                    mIcon = typedArray.getDrawable(attr);
                    break;
                case 2:
                    // The size is read as a whole number with 0 as the fallback and applied later
                    // in sp; for example, 16 gives 16sp.
                    mTextSize = typedArray.getInteger(attr, 0);
                    break;
                case 3:
                    // The fallback 0 is a fully transparent color.
                    mTextColor = typedArray.getColor(attr, 0);
                    break;
            }
        }

        // recycle hands the array back to the framework, so every value must be read before this
        // line.
        typedArray.recycle();
    }

    /**
     * 初始化视图
     */
    private void initView(){
        ImageView iconImg = new ImageView(mContext);
        TextView textView = new TextView(mContext);

        iconImg.setImageDrawable(mIcon);
        textView.setText(mText);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,mTextSize);
        textView.setTextColor(mTextColor);

        // The icon is added first, so it comes before the text; with no icon attribute, an empty
        // ImageView is still added.
        addView(iconImg);
        addView(textView);
    }
}
