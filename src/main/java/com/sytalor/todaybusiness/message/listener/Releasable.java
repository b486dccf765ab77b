/*
 * A single release() hook with no arguments or result; implementers define its effect.
 */
package com.sytalor.todaybusiness.message.listener;

public interface Releasable {
    void release();
}
