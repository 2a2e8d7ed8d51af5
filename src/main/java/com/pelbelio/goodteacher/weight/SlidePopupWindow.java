/*
 * Popup window that inflates a given layout, sizes itself from the screen metrics and the number
 * of rows in that layout, and shows at the bottom of a parent view. setListener attaches one
 * shared click listener to any set of view ids inside the content.
 */
package com.pelbelio.goodteacher.weight;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.carlton.utils.ToolUtils;

public class SlidePopupWindow extends PopupWindow {
    private View mContentView;
    private int mLayoutId;
    private Activity mActivity;
    private DisplayMetrics mDisplayMetrics;
    private View.OnClickListener mOnClickListener;//大量按钮有同一个监听器
    public SlidePopupWindow(Activity activity,int res_id){
        super(activity);
        mLayoutId=res_id;
        mActivity=activity;
        mDisplayMetrics=new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        initPopupWindow();
    }
    private void initPopupWindow(){
        LayoutInflater inflater=LayoutInflater.from(mActivity);
        mContentView=inflater.inflate(mLayoutId,null);
        this.setContentView(mContentView);
        this.setOutsideTouchable(true);
        setClippingEnabled(false);
        //设置排列宽度，符合屏幕宽度
        this.setWidth(mDisplayMetrics.widthPixels+ToolUtils.dipToPx(mDisplayMetrics.density,30));
        this.setHeight((int)getLayoutHeight(mDisplayMetrics));
        //设置弹出框动画
        this.setAnimationStyle(R.style.popwindow_anim_style);
    }
    private float getLayoutHeight(DisplayMetrics dm){
        // The layout's root must be a LinearLayout, or this cast throws. Each child adds 60 dp and
        // the base adds 65 dp, so three rows give 245 dp.
        LinearLayout linearLayout=(LinearLayout)mContentView;
        int childNum=linearLayout.getChildCount();
        float h=ToolUtils.dipToPx(dm.density,60)*childNum+ToolUtils.dipToPx(dm.density,65);
        return h;
    }
    public void show(View parentView){
        this.showAtLocation(parentView, Gravity.BOTTOM, 0, ToolUtils.dipToPx(mDisplayMetrics.density,-10));
    }
    public void setListener(int[] ids,View.OnClickListener onClickListener){
        mOnClickListener=onClickListener;
        for(int i=0;i<ids.length;i++){
            setOnClickListener(ids[i]);
        }
    }
    private void setOnClickListener(int res_id){
        // findViewById returns null for an id that is not in the content view, and then this line
        // throws NullPointerException.
        mContentView.findViewById(res_id).setOnClickListener(mOnClickListener);
    }


}
