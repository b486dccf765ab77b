/*
 * Provides static helpers that return the app's package name as reported by the package manager
 * and the lowercase hexadecimal MD5 of a string. GetMD5 only delegates to md5.
 */
package com.sytalor.sign.jni;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * 供native层回调：获取包名、计算MD5
 */
public class JniCallBack {

    /**
     * 获取包名
     */
    public static String GetPackageName(Context ctx) {
        // Stays empty if the package manager cannot find the package, so the caller gets an empty
        // string instead of an exception.
        String packageName = "";
        try {
            PackageInfo packInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            packageName = packInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 将拿到的信息格式化成MD5
     */
    public static String GetMD5(String secret) {
        return md5(secret);
    }

    /**
     * MD5算法，返回小写十六进制字符串
     */
    public static String md5(String password) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            // If no MD5 implementation is available, the result is an empty string rather than a
            // digest.
            return "";
        }
        // Each char is cast to a byte, which keeps only its low 8 bits. ASCII text therefore
        // hashes the same as its UTF-8 bytes, but a char above 0xFF does not.
        char[] charArray = password.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++) {
            byteArray[i] = (byte) charArray[i];
        }
        byte[] md5Bytes = digest.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking with 0xff turns a signed byte such as -1 into 255. The zero padding below
            // keeps every byte at two hex digits, so 10 becomes "0a" and the full result is always
            // 32 characters.
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

}
