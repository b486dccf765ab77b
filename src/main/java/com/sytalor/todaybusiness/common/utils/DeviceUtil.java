/*
 * Gives a device id that stays stable, preferring the system's Android id and otherwise a random
 * UUID stored in preferences.
 */
package com.sytalor.todaybusiness.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    /**
     * The device's Android id; where the system gives none, an id made once and kept in the
     * "UDID" preferences as "deviceId".
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null and empty both count as missing.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("UDID", Context.MODE_PRIVATE);
        id = prefs.getString("deviceId", null);
        // Made only the first time; apply writes in the background, and later calls read the
        // stored value.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", id).apply();
        }
        return id;
    }
}
