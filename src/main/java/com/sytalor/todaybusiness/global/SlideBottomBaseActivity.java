/*
 * Overrides finish so every close of such a screen plays slide_out_bottom for itself and no
 * animation for the screen underneath.
 */
package com.sytalor.todaybusiness.global;

import com.sytalor.todaybusiness.R;

/**
 * A screen that slides up from the bottom (ActivityNavigator.startActivityWithBottomAnim) and
 * down again when it finishes.
 */
public abstract class SlideBottomBaseActivity extends BActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }
}
