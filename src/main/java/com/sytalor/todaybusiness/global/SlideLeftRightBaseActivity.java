/*
 * Overrides finish so each close plays slide_in_left for the screen coming back and
 * slide_out_right for this one. The call must follow super.finish() to apply.
 */
package com.sytalor.todaybusiness.global;

import com.sytalor.todaybusiness.R;

/**
 * A screen that slides in from the right (ActivityNavigator.startActivityWithSlideAnim) and out
 * to the right when it finishes.
 */
public abstract class SlideLeftRightBaseActivity extends BActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
