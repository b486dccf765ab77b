package com.sytalor.todaybusiness.message.listener;

/**
 * Single callback; refresh's effect is left to each implementer.
 */
public interface Refreshable {
    void refresh();
}
