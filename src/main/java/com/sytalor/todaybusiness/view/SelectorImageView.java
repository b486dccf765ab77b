/*
 * Image view with a two-state toggle. toggle(true) marks the view selected and draws the image
 * fully opaque. toggle(false) clears the selection and draws the image at half alpha.
 */
package com.sytalor.todaybusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with an on/off state. toggle sets the selected state, so a state-list image
 * switches, and dims the image while off.
 */
public class SelectorImageView extends ImageView {

    public SelectorImageView(Context context) {
        super(context);
    }

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void toggle(boolean on) {
        setSelected(on);
        // 255 is fully opaque and 128 is about half, so the off state looks dimmed but stays
        // visible.
        setImageAlpha(on ? 255 : 128);
    }
}
