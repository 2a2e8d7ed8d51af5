/*
 * Video course screen of the homepage section: after the base setup it inflates its layout and
 * binds a new VideoCourseControl built from this activity.
 */
package com.pelbelio.goodteacher.activity.near.homepage;

import android.os.Bundle;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.near.homepage.VideoCourseControl;

public class VideoCourseActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage_video_course_activity);
        bindingControl(new VideoCourseControl(this));
    }
}
