package com.sytalor.todaybusiness.util;

import android.content.Context;

import com.sytalor.todaybusiness.common.utils.DeviceUtil;

/**
 * The device id of common.utils.DeviceUtil, for callers holding an instance.
 */
public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        return DeviceUtil.getDeviceId(context);
    }
}
