package com.sytalor.todaybusiness.subscribe.activity;

/**
 * This runs on the handler's thread after SubscribeClassifyFirstActivity$1 posts it.
 */
class SubscribeClassifyFirstActivity$1$1 implements Runnable {
    final SubscribeClassifyFirstActivity$1 outer;

    SubscribeClassifyFirstActivity$1$1(SubscribeClassifyFirstActivity$1 object) {
        this.outer = object;
    }

    @Override
    public void run() {
        this.outer.activity.d();
    }
}
