/*
 * Runs a paged user search for a UserListView with the same flow as OfferSearchPresenter: search
 * resets to page 1 on a new keyword or forced refresh, loadMore moves on a page, and each
 * searchUser request is a Call kept in disposables for stop to cancel. start must run before any
 * load, as it creates that list.
 */
package com.sytalor.todaybusiness.searchOpportunity.presenter;

import android.content.Context;

import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.searchOpportunity.contract.SearchContract;
import com.sytalor.todaybusiness.util.TextUtil;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

public class UserSearchPresenter implements SearchContract.SearchPresenter {


    private static final String USER_TYPE = "USER";
    private static final int PAGE_SIZE = 20;
    private SearchContract.UserListView view;
    private String keyword;
    private boolean stopped;
    private int page = 1;
    private boolean refreshing;
    private boolean noMoreData;
    private List<Call> disposables;




    public UserSearchPresenter(SearchContract.UserListView view){
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void search(Context context, String keyword, boolean refreshing) {
        // A repeated keyword without refresh sends nothing; a new search clears noMoreData so
        // loadMore can page again.
        if (refreshing || this.keyword == null || !this.keyword.equals(keyword)){

            this.refreshing = true;
            this.noMoreData = false;
            this.keyword = keyword;
            page = 1;
            // Load results from the server
            loadUserList();
        }
    }

    @Override
    public void loadMore(Context context) {

        // Skipped once an empty page has arrived; the request goes out only when
        // TextUtil.normalize gives a non-null keyword.
        if (!noMoreData){
            page ++;
            refreshing = false;
            if (TextUtil.normalize(keyword) != null){
                loadUserList();
            }
        }
    }

    /**
     * Focus changes and categories have no effect on user search.
     */
    @Override
    public void onFocusChanged(boolean hasFocus) {

    }

    @Override
    public void setCategory(String categoryId) {

    }

    @Override
    public void start() {
        page = 1;
        stopped = false;
        disposables = new ArrayList<>();
    }

    /**
     * Cancels every tracked call not yet cancelled and drops the list; start must run again before
     * the next load.
     */
    @Override
    public void stop() {
        stopped = true;

        view.hideLoading();

        if (disposables != null) {
            for (Call disposable : disposables) {
                if (!disposable.isCanceled()) {
                    disposable.cancel();
                }
            }
            disposables.clear();
            disposables = null;
        }
    }

    @Override
    public void detachView() {
        view = null;
    }

    private void loadUserList(){
        view.showLoading();

        Call<ArrayList<User>> disposable = NetLoader.start().getIUser()
                .searchUser(USER_TYPE, keyword, page, PAGE_SIZE);

        disposables.add(disposable);

        disposable.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object o) {
                // The untyped result is cast to the user list.
                onResult(call, (ArrayList<User>) o);
            }

            public void onResult(Call<ArrayList<User>> call, ArrayList<User> users) {
                view.hideLoading();
                view.hideError();

                // A null body only hides loading and error.
                if (users == null) return;

                // An empty page 1 shows the no-result state; an empty later page keeps the list
                // and shows the no-more footer; either way loadMore stops.
                if (users.isEmpty()){// No more users

                    if (page == 1){// This was the initial load

                        // The first page load returned no results
                        view.showNoResult(keyword);
                        view.showEmpty();
                    }else{

                        view.showList();
                        view.setNoMoreData(true);
                    }

                    noMoreData = true;
                }else{
                    view.showList();
                    view.hideNoResult();
                    view.showUsers(users, refreshing);
                }
            }

            @Override
            public void onTokenError() {
                view.hideLoading();
                view.showTokenExpired();
            }

            @Override
            public void onFailure(String failureMsg) {
                view.hideLoading();

                // A failed later page rolls page back, e.g. page 3 becomes 2, so the next loadMore
                // requests page 3 again with pull-up left on.
                if (page == 1){// This was the initial load

                    // The first page load failed
                    view.showError();
                    view.hideNoResult();
                    view.showEmpty();
                }else{// This was a next page load

                    // The next page load failed
                    page--;
                    view.showLoadMoreError();
                    view.setNoMoreData(false);
                }
            }

        });
    }
}
