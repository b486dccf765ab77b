package com.sytalor.todaybusiness.message.listener;

/**
 * Single callback; exitRemote's effect is left to each implementer.
 */
public interface Refreshable {
    void exitRemote();
}
