/*
 * Pairs a Bitmap with an int index, which defaults to 0.
 */
package com.sytalor.todaybusiness.bean;

import android.graphics.Bitmap;

public class ImagePiece {
    public int index = 0;
    public Bitmap bitmap;
}
