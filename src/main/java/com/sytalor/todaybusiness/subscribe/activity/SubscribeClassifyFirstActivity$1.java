package com.sytalor.todaybusiness.subscribe.activity;

import android.os.Handler;

/**
 * This does no work itself. It posts $1$1 to the handler, so the activity's d() runs on that
 * handler's thread whichever thread calls run.
 */
class SubscribeClassifyFirstActivity$1 implements Runnable {
    final SubscribeClassifyFirstActivity activity;

    final Handler handler;

    SubscribeClassifyFirstActivity$1(
            final SubscribeClassifyFirstActivity activity, final Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.post(new SubscribeClassifyFirstActivity$1$1(this));
    }
}
