// Stand-in for the flow layout library (com.zhy.view.flowlayout): a FlowLayout whose children
// are the views of a TagAdapter. setAdapter replaces the children with the adapter's views.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

public class TagFlowLayout extends FlowLayout {

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each adapter view is added as it is, whereas the library wraps each one in a TagView with
     * tag click and selection handling.
     */
    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(this, i, adapter.getItem(i)));
        }
    }
}
