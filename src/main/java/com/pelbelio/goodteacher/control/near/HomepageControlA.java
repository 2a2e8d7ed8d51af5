/*
 * Homepage control that adds nothing and behaves as HomepageControl.
 */
package com.pelbelio.goodteacher.control.near;

import android.app.Activity;

public class HomepageControlA extends HomepageControl {

    public HomepageControlA(Activity context) {
        super(context);
    }

}
