/*
 * Runs a paged offer search for an OfferListView. search starts over at page 1 when the keyword
 * changes or a refresh is forced, loadMore asks for the next page, and loadOfferList enqueues each
 * request as a Retrofit Call kept in disposables so stop can cancel it. The callbacks turn each
 * reply into view states using the shared page, keyword, refreshing and noMoreData fields. start
 * must run before any load, since it creates the disposables list.
 */
package com.sytalor.todaybusiness.searchOpportunity.presenter;

import android.content.Context;

import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.searchOpportunity.contract.SearchContract;
import com.sytalor.todaybusiness.util.TextUtil;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

public class OfferSearchPresenter implements SearchContract.SearchPresenter{


    private static final String OFFER_TYPE = "ITEM";
    private static final int PAGE_SIZE = 20;
    private SearchContract.OfferListView view;
    private String keyword;
    private boolean stopped;
    /**
     * 1-based page of the latest request; loadMore raises it first and a failed later page lowers
     * it back.
     */
    private int page = 1;
    private String category;
    private boolean refreshing;
    /**
     * Set once a page comes back empty; loadMore does nothing until search clears it.
     */
    private boolean noMoreData;
    private List<Call> disposables;

    public OfferSearchPresenter(SearchContract.OfferListView view){
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void search(Context context, String keyword, boolean refreshing) {
        // Repeating the same keyword without refreshing is ignored, e.g. search(ctx, "tea", false)
        // twice sends one request; a null stored keyword always runs.
        if (refreshing || this.keyword == null || !this.keyword.equals(keyword)){
            this.refreshing = true;
            this.noMoreData = false;
            this.keyword = keyword;
            page = 1;
            // Pull-up is switched back on, since an earlier keyword may have run out of pages.
            view.setNoMoreData(false);
            noMoreData = false;
            view.showKeyword(keyword);
            // Load results from the server
            loadOfferList();
        }
    }

    @Override
    public void loadMore(Context context) {
        if (!noMoreData){
            page ++;
            refreshing = false;
            // A request is sent only when TextUtil.normalize gives a non-null keyword.
            if (TextUtil.normalize(keyword) != null){
                loadOfferList();
            }
        }
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        // Losing focus clears the shown keyword only; the stored keyword and results stay, and
        // gaining focus does nothing.
        if (!hasFocus){
            view.showKeyword("");
            return;
        }
    }

    @Override
    public void setCategory(String categoryId) {
        view.showCategory(categoryId);
        category = categoryId;
    }

    @Override
    public void start() {
            page = 1;
            stopped = false;
            disposables = new ArrayList<>();

    }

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

    private void loadOfferList() {

        view.showLoading();
        // Sends category, keyword, page and PAGE_SIZE; category is null until setCategory runs.
        Call<ArrayList<OfferBean>> disposable = NetLoader.start().getIOffer()
                .getQueryOfferList(category, keyword, page, PAGE_SIZE);

        disposables.add(disposable);
        disposable.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object o) {
                onResult(call, (ArrayList<OfferBean>) o);
            }

            public void onResult(Call<ArrayList<OfferBean>> call, ArrayList<OfferBean> offers) {
                view.hideLoading();
                view.hideError();
                // A null body only hides the loading and error states.
                if (offers == null) return;
                // An empty page ends paging. With 45 offers and PAGE_SIZE 20: pages 1 and 2 hold
                // 20, page 3 holds 5 and is shown, page 4 comes back empty and turns on the
                // no-more footer; an empty page 1 shows the no-result state instead.
                if (offers.isEmpty()){// No more offers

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
                    view.hideNoResult();

                    view.showList();
                    view.showOffers(offers, refreshing);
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
                // On page 1 the error and empty states show; on a later page, page is rolled back
                // so the next loadMore asks for it again, e.g. a failed page 3 sets page to 2, and
                // pull-up stays on.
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

    /**
     * Same result handling as loadOfferList, but queries searchOffer with OFFER_TYPE and the
     * keyword, without category.
     */
    private void searchOffers() {
        view.showLoading();
        Call<ArrayList<OfferBean>> disposable = NetLoader.start().getIOffer()
                .searchOffer(OFFER_TYPE, keyword, page, PAGE_SIZE);

        disposables.add(disposable);
        disposable.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object o) {
                onResult(call, (ArrayList<OfferBean>) o);
            }

            public void onResult(Call<ArrayList<OfferBean>> call, ArrayList<OfferBean> offers) {

                view.hideLoading();
                view.hideError();

                if (offers == null) return;

                if (offers.isEmpty()){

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

                    view.hideNoResult();

                    view.showList();
                    view.showOffers(offers, refreshing);
                }
            }

            @Override
            public void onFailure(String failureMsg) {

                view.hideLoading();

                if (page == 1){// This was the initial load

                    // The first page load failed
                    view.showError();
                    view.hideNoResult();
                    view.showEmpty();
                }else{

                    // The next page load failed
                    page--;
                    view.showLoadMoreError();
                    view.setNoMoreData(false);
                }
            }


            @Override
            public void onTokenError() {
                view.hideLoading();
                view.showTokenExpired();
            }
        });
    }

}
