/*
 * One photo cell of the picker: setImageDrawable loads a local file into the photo view, and
 * setSelected mirrors the selection on the check mark and darkens the photo with a gray multiply
 * filter.
 */
package com.sytalor.todaybusiness.release.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.sytalor.todaybusiness.view.SelectorImageView;

import java.util.Random;

/**
 * 照片选择条目
 */

public class ReleasePhotoItem extends LinearLayout {

    private ImageView photoImage;
    private SelectorImageView checkImage;

    public ReleasePhotoItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_photoitem, this, true);

        photoImage = (ImageView) findViewById(R.id.iv_photo_lpsi);
        checkImage = (SelectorImageView) findViewById(R.id.cb_photo_lpsi);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one; the load runs after a random delay of 0 to 9 ms.
     */
    public void setImageDrawable(final String path) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.loadLocalImage("file://"+path,photoImage);

            }
        },new Random().nextInt(10));

    }

    private void cacheDrawing() {
        photoImage.setDrawingCacheEnabled(true);
        photoImage.buildDrawingCache();
    }

    @Override
    public void setSelected(boolean selected) {
        checkImage.toggle(selected);
        // Selecting builds the photo's drawing cache before tinting; deselecting only clears the
        // filter.
        if (selected) {
            cacheDrawing();
            photoImage.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }else{
            photoImage.clearColorFilter();
        }
    }
}
