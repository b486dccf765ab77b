/*
 * Runs once per process before any screen starts, initializing the shared helpers in this order.
 * It then starts the base data sync with a null listener, so nothing here reacts to whether the
 * sync succeeds.
 */
package com.sytalor.todaybusiness.global;

import android.app.Application;

import com.sytalor.todaybusiness.common.utils.CommonUtils;
import com.sytalor.todaybusiness.loader.cache.LoadingAppSync;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

import cn.jpush.android.api.JPushInterface;

/**
 * The app-level init: the image loader, the token source, push, the IM message manager and the
 * base data sync (app/sync, which also sets the server time offset).
 */
public class TodayBusinessApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CommonUtils.init(this);
        ImageLoader.init(this);
        JPushInterface.init(this);
        MessageManager.getInstance().init(this);
        new LoadingAppSync().load(this, null);
    }
}
