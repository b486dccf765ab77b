package com.sytalor.todaybusiness.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * The scrolling strip of industry tabs. Its edges fade where more tabs lie beyond them.
 */
public class ColumnHorizontalScrollViewSix extends HorizontalScrollView {

    public ColumnHorizontalScrollViewSix(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollViewSix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollViewSix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets up the strip for a screen screenWidth pixels wide holding the tab row content; the
     * shade on each edge is a twentieth of the screen.
     */
    public void setParam(Activity activity, int screenWidth, View content) {
        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(true);
        setFadingEdgeLength(screenWidth / 20);
    }
}
