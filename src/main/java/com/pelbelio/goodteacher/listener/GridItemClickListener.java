/*
 * Grid item click handler for an image grid. The last cell shows a popup built from the
 * image-selection layout, and any other cell shows one built from the picture-control layout. The
 * tapped position is kept for later reading. Both popups are built once in the constructor, and
 * cancelPopup dismisses both.
 */
package com.pelbelio.goodteacher.listener;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.weight.SlidePopupWindow;

import java.util.ArrayList;
import java.util.Map;

public class GridItemClickListener implements AdapterView.OnItemClickListener {

    protected Activity mActivity;
    protected ArrayList<Map<String, Object>> mImageListMap;
    protected SlidePopupWindow mPopupWindowAdd;
    protected SlidePopupWindow mPopupWindowDelete;
    protected int mItemPosition;

    public GridItemClickListener(Context context, ArrayList<Map<String, Object>> imageLists) {
        // The context must be an Activity; any other Context fails this cast.
        mActivity = (Activity) context;
        mImageListMap = imageLists;
        mPopupWindowAdd = new
                SlidePopupWindow(mActivity, R.layout.popup_selected_image_layout);
        mPopupWindowDelete = new
                SlidePopupWindow(mActivity, R.layout.popup_control_picture_layout);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == mImageListMap.size() - 1)
            mPopupWindowAdd.show(view);
        else
            mPopupWindowDelete.show(view);
        // Recorded after the popup is shown, so getItemPosition returns the last tapped cell, or 0
        // before any tap.
        mItemPosition = position;
    }

    public int getItemPosition() {
        return mItemPosition;
    }

    public void cancelPopup() {
        mPopupWindowAdd.dismiss();
        mPopupWindowDelete.dismiss();
    }

}
