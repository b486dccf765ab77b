/*
 * Declares three static native methods implemented in the "sign" library. The static block loads
 * that library once, when the class is first initialized and before any native method can run.
 */
package com.sytalor.sign.jni;

import android.content.Context;

public class Jni {

    static {
        System.loadLibrary("sign");
    }

    /**
     * 获取包名
     */
    public static native String GetPackageName(Context ctx);

    /**
     * 获取MD5
     */
    public static native String getInfoMD5(String str);

    /**
     * 获取自定义MD5
     */
    public static native String getCustomInfoMD5(Context ctx, String str);
}
