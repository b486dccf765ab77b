/*
 * Reads the screen's density in dots per inch from the context's display metrics.
 */
package com.sytalor.todaybusiness.net.bean;

import android.content.Context;

public class DisplayUtil {

    /**
     * 获取屏幕密度 DPI
     */
    public static int getDensityDpi(Context context){
        return  context.getResources().getDisplayMetrics().densityDpi;
    }
}
