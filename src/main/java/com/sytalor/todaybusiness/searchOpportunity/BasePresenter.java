/*
 * Lifecycle hooks a view calls on its presenter.
 */
package com.sytalor.todaybusiness.searchOpportunity;

public interface BasePresenter {

    void start();
    void stop();
    void detachView();
}
