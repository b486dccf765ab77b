/*
 * Views of this package receive their presenter through setPresenter.
 */
package com.sytalor.todaybusiness.searchOpportunity;

public interface BaseView<T extends BasePresenter> {

    void setPresenter(T presenter);

}
