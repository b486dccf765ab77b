// Stand-in for the zoomable image view library (com.polites): a plain ImageView, without pinch
// zoom or pan.
package com.polites;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

    /**
     * The library's own layout attributes, such as min-scale and max-scale, are not read here;
     * only ImageView's attributes apply.
     */
    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
