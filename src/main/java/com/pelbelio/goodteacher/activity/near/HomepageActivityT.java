/*
 * Teacher variant of the homepage: after the parent's onCreate it sets the teacher layout and
 * binds a HomepageControlT that drives the screen.
 */
package com.pelbelio.goodteacher.activity.near;

import android.os.Bundle;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.near.HomepageControlT;

/**
 * 老师个人首页的Activity类
 */
public class HomepageActivityT extends HomepageActivity {

    private HomepageControlT mControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage_activity_t);
        bindingControl(mControl = new HomepageControlT(this));
    }

}
