/*
 * Personal homepage screen of the A variant: it inflates its own layout and binds a new
 * HomepageControlA, kept in its own mControl field.
 */
package com.pelbelio.goodteacher.activity.near;

import android.os.Bundle;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.near.HomepageControlA;

/**
 * 个人首页的Activity类
 */
public class HomepageActivityA extends HomepageActivity {

    private HomepageControlA mControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage_activity_a);
        bindingControl(mControl = new HomepageControlA(this));
    }

}
