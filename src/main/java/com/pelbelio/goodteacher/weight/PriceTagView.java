/*
 * Compound view that inflates a price layout into itself and shows a whole-number price beside a
 * unit text. The getters return the values exactly as they were set.
 */
package com.pelbelio.goodteacher.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;

public class PriceTagView extends LinearLayout{
    private View view;
    private TextView mPrice,mPriceUnit;
    private float mfPrice;
    private String mPriceUnitStr;

    public PriceTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view=layoutInflater.inflate(R.layout.cv_price_tag_layout,null);
        addView(view);
        initView();
    }
    public void initView(){
        mPrice= (TextView) view.findViewById(R.id.priceNumber);
        mPriceUnit= (TextView) view.findViewById(R.id.priceUnit);
    }
    public float getPrice() {
        return mfPrice;
    }

    /**
     * Stores the float unchanged but displays it cast to int, which drops the fraction toward
     * zero: 12.9 shows "12" and -3.7 shows "-3".
     */
    public void setPrice(float sPrice) {
        this.mfPrice = sPrice;
        mPrice.setText(String.valueOf((int)sPrice));
    }

    public String getPriceUnitStr() {
        return mPriceUnitStr;
    }

    /**
     * A null unit is stored as null but displayed as the text "null".
     */
    public void setPriceUnitStr(String sPriceUnitStr) {
        this.mPriceUnitStr = sPriceUnitStr;
        mPriceUnit.setText(String.valueOf(sPriceUnitStr));
    }
}
