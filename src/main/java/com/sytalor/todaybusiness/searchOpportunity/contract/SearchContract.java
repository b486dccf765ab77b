/*
 * Pairs the search screens with their presenters: SearchListView holds the loading, empty, error
 * and paging states both list views share, OfferListView and UserListView add the result
 * callbacks, and SearchPresenter takes the queries and paging requests.
 */
package com.sytalor.todaybusiness.searchOpportunity.contract;

import android.content.Context;

import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.searchOpportunity.BasePresenter;
import com.sytalor.todaybusiness.searchOpportunity.BaseView;

import java.util.ArrayList;

public interface SearchContract {

    interface SearchListView extends BaseView<SearchPresenter>{

        /**
         * The presenters pass true once the pages have run out (pull-up off, "no more" footer) and
         * false to keep pull-up on.
         */
        void setNoMoreData(boolean noMore);
        void showTokenExpired();
        void hideLoading();
        void showLoadMoreError();
        void showEmpty();
        void showList();
        void hideNoResult();
        void showNoResult(String keyword);
        void showError();
        void hideError();
        void showLoading();
    }

    interface SearchPresenter extends BasePresenter{

        /**
         * refreshing forces a new page-1 load even when the keyword is unchanged.
         */
        void search(Context context, String keyword, boolean refreshing);

        void loadMore(Context context);

        void onFocusChanged(boolean hasFocus);

        void setCategory(String category);
}

    interface OfferListView extends SearchListView{

        /**
         * refreshing is true for a page-1 result from search and false for a page added by
         * loadMore.
         */
        void showOffers(ArrayList<OfferBean> offers, boolean refreshing);
        void showKeyword(String keyword);
        void showCategory(String category);

    }

    interface UserListView extends SearchListView{

        /**
         * Same refreshing rule as showOffers.
         */
        void showUsers(ArrayList<User> users,boolean refreshing);
    }
}
