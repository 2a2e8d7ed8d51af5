/*
 * Base for the homepage screens. It holds a BaseHomepageControl that is set through setControl,
 * and it forwards each activity result to that control after the default handling.
 */
package com.pelbelio.goodteacher.activity.near;

import android.content.Intent;
import android.os.Bundle;

import com.pelbelio.duck.ui.BaseFragmentActivity;
import com.pelbelio.goodteacher.control.near.BaseHomepageControl;

public abstract class HomepageActivity extends BaseFragmentActivity {
    private BaseHomepageControl mControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public void setControl(BaseHomepageControl control) {
        this.mControl = control;
    }

    public BaseHomepageControl getControl() {
        return mControl;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // setControl must have been called before any result arrives, because mControl is used
        // here without a null check.
        mControl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
