/*
 * Shows toasts with rate limiting. Both show overloads go through canShowToast, which lets a toast
 * through only when more than 2.5 seconds have passed since the last shown one, and drops the
 * others. The timestamp is a static field shared by all callers.
 */
package com.sytalor.todaybusiness.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils
{
    //上次显示Toast的时间
    private static long lastToastTime;
	
    /*** 显示指定时间的信息(会丢包)
     * @param ctx 上下文
     * @param message 信息
     * @param duration 显示时长
     */
    public static void show(final Context ctx, String message, int duration)
    {
        if (canShowToast())
        {
            Toast.makeText(ctx, message, duration).show();
        }
    }

    /*** 显示指定时间的信息(会丢包)
     * @param ctx 上下文
     * @param resId 资源编号
     * @param duration 显示时长
     */
    public static void show(final Context ctx, int resId, int duration)
    {
        if (canShowToast())
        {
            Toast.makeText(ctx, resId, duration).show();
        }
    }

    /***
     * 距上次显示超过2.5秒才允许显示，其间的Toast消息会被丢弃。
     */
    private static boolean canShowToast()
    {
        boolean result = false;

        // lastToastTime starts at 0, so the first call always passes. After a toast is shown, a
        // call 1000 ms later is dropped and one 2501 ms later is shown.
        if ((System.currentTimeMillis() - lastToastTime) > 2500)
        {
            lastToastTime = System.currentTimeMillis();
            result = true;
        }

        return result;
    }
}
