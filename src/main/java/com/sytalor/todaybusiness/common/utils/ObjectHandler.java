/*
 * Gives a Handler bound to the main looper, so code on any thread can post work that runs on the
 * UI thread.
 */
package com.sytalor.todaybusiness.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A main-thread Handler made by and for owner (a view or screen), so messages sent from timer
 * threads are handled on the UI thread. The owner is not kept.
 */
public class ObjectHandler extends Handler {

    public ObjectHandler(Object owner) {
        super(Looper.getMainLooper());
    }
}
