/*
 * Click listener that keeps an activity reference; its onClick switch has only a default branch,
 * so a click on any view returns without doing anything.
 */
package com.pelbelio.goodteacher.listener;

import android.app.Activity;
import android.view.View;

public class FavoriteVideoListListener implements View.OnClickListener {

    //============================================================
    // object field
    //============================================================
    private Activity mActivity;

    //============================================================
    // constructor
    //============================================================
    public FavoriteVideoListListener(Activity activity) {
        mActivity = activity;
    }

    //============================================================
    // onClick listener
    //============================================================
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }// switch end
    }// method end
}//class end
