/*
 * Shows the offer results of a search in a pull-to-refresh list and carries out the offer-list
 * view calls for its presenter. The presenter, set through setPresenter, pushes result pages into
 * showOffers and toggles the loading dialog, the no-result panel and the timeout image. Pulling up
 * from the list end asks it for the next page. Each page's size decides whether pulling stays on
 * or a no-more footer appears, and after a fresh result set a one-shot pre-draw check removes that
 * footer when every offer already fits on screen. Tapping an offer opens its detail screen.
 */
package com.sytalor.todaybusiness.searchOpportunity.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.detailed.activity.MainDetailedActivity;
import com.sytalor.todaybusiness.global.SessionFragment;
import com.sytalor.todaybusiness.opportunity.SearchOfferAdapter;
import com.sytalor.todaybusiness.searchOpportunity.contract.SearchContract;
import com.sytalor.todaybusiness.searchOpportunity.presenter.OfferSearchPresenter;
import com.sytalor.ui.LoadingDialog;

import java.util.ArrayList;

@NBSInstrumented
public class OpportunityListFragment extends SessionFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, SearchContract.OfferListView {

    private PullToRefreshListView listView;
    private SearchOfferAdapter adapter;
    /**
     * The list last handed to the adapter; later pages are appended to it, and onItemClick reads
     * positions from it.
     */
    private ArrayList<OfferBean> offers;

    /**
     * Set by showKeyword and passed to the adapter on each showOffers, so a new keyword applies
     * from the next page shown.
     */
    private String keyword;
    private String filterKey;
    private OfferSearchPresenter presenter;
    private LoadingDialog loadingDialog;
    private ImageView timeOutImage;
    private RelativeLayout noDataLayout;
    private TextView noResultText;
    /**
     * Stays -1 until the first pre-draw pass measures it; after that it is kept.
     */
    private int headerHeight = -1;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_opportunity, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (PullToRefreshListView) view.findViewById(R.id.fragment_search_opportunity_list);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.fragment_search_opportunity_no_data);

        timeOutImage = (ImageView) view.findViewById(R.id.fragment_search_opportunity_time_out_iv);
        noResultText = (TextView) view.findViewById(R.id.fragment_search_opportunity_no_result_tv);

        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Every exit from this method is paired with onItemClickExit, including the early return.
        NBSEventTraceEngine.onItemClickEnter(view, i, this);
        // Any position not backed by an offer is ignored, so a tap past the last offer opens
        // nothing.
        if(i < 0 || i >= offers.size()){
            NBSEventTraceEngine.onItemClickExit();
            return;
        }
        OfferBean offer = offers.get(i);
        Intent intent = new Intent(getActivity(),
                MainDetailedActivity.class);
        // The detail screen receives the offer id, the whole offer and its show tag under these
        // keys.
        intent.putExtra("fioId", offer.getFioId());
        intent.putExtra("offer", offer);
        intent.putExtra("typeKey", offer.showtag);
        ActivityNavigator.startActivityWithSlideAnim(getActivity(), intent);
        NBSEventTraceEngine.onItemClickExit();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Paging is left to the presenter; the pull indicator is closed later by showOffers or
        // setNoMoreData, since both call onRefreshComplete.
        presenter.loadMore(getActivity());
    }

    @Override
    public void showOffers(ArrayList<OfferBean> offers, boolean refresh) {
        listView.setVisibility(View.VISIBLE);
        // The first page creates the adapter around its list; later pages either replace that list
        // on refresh or extend it.
        if (adapter == null) {
            this.offers = offers;
            adapter = new SearchOfferAdapter(getActivity(), this.offers);
            listView.setAdapter(adapter);
        } else {
            if (refresh) {
                this.offers = offers;
                adapter.setOffers(this.offers);
            } else {
                // Appends to the list last given to the adapter instead of handing it a new one.
                this.offers.addAll(offers);
            }
        }

        adapter.setKeyword(keyword);
        // The size checked is the page just received, not the accumulated list. Example: a page of
        // 12 offers shows the footer and disables pulling, while a page of 20 keeps pull-up
        // loading on.
        if (offers.size() < 20) {
            adapter.setFootStyle(1);
            adapter.setFooterCount(1);
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            adapter.setFooterCount(0);
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }

        // One notify covers both the data change and the footer change made above.
        adapter.notifyDataSetChanged();

        // Closes the pull-up indicator that led to this page, if one is showing.
        listView.onRefreshComplete();
        if (refresh) {
            // Only a fresh result set runs the fit-on-screen check.
            scrollToTop();
        }
    }

    @Override
    public void showKeyword(String keyWord) {
        keyword=keyWord;
    }

    @Override
    public void showCategory(String category) {
        this.filterKey=category;
    }

    private void scrollToTop() {
        // Registers a one-shot pre-draw check instead of scrolling; it runs once the new rows are
        // laid out, when the inner list's child count is known.
        listView.getViewTreeObserver().addOnPreDrawListener(new
                                                                    ViewTreeObserver.OnPreDrawListener() {
                                                                        @Override
                                                                        public boolean onPreDraw() {
                                                                            if (headerHeight==-1){
                                                                                // Measures the third child of the fragment view's
                                                                                // grandparent; the result is only stored in
                                                                                // headerHeight.
                                                                                ViewGroup viewGroup = (ViewGroup) getView().getParent().getParent();
                                                                                headerHeight = viewGroup.getChildAt(2).getHeight();
                                                                            }
                                                                            // All items fit on screen: drop the footer and stop loading more
                                                                            if (findInternalListView(listView).getChildCount() >= adapter.getOfferCount()) {
                                                                                adapter.setFooterCount(0);
                                                                                adapter.notifyDataSetChanged();
                                                                                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                                                                            }
                                                                            // Removed inside the callback so the check runs for
                                                                            // one frame only; returning false cancels this
                                                                            // drawing pass.
                                                                            listView.getViewTreeObserver().removeOnPreDrawListener(this);
                                                                            return false;
                                                                        }
                                                                    });
    }

    /**
     * Depth-first search of the view tree for the first inner list view; returns the view itself
     * if it matches, or null when no descendant does.
     */
    private PullToRefreshListView.InternalListView findInternalListView(View view) {
        PullToRefreshListView.InternalListView lv = null;
        if (view instanceof PullToRefreshListView.InternalListView) {
            lv = (PullToRefreshListView.InternalListView) view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = ((ViewGroup) view).getChildAt(i);
                PullToRefreshListView.InternalListView tempLv = findInternalListView(v);
                if (tempLv != null) {
                    return tempLv;
                }
            }
        }
        return lv;
    }

    @Override
    public void setNoMoreData(boolean flag) {
        // false keeps pull-up loading on; true turns it off, shows the no-more footer and redraws
        // the rows.
        listView.setMode(!flag ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
        listView.onRefreshComplete();
        if (flag) {
            adapter.setFootStyle(1);
            adapter.setFooterCount(1);
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {
        // Created on the first call and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // The check lets a hide arrive before any show, when no dialog exists yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showTokenExpired() {
        // Handling of an expired token is left to the session base class.
        handleTokenError();
    }

    @Override
    public void showNoResult(String key) {
        noDataLayout.setVisibility(View.VISIBLE);
        // The searched key is formatted into the no-result message.
        noResultText.setText(getString(R.string.search_no_data, key));
    }

    @Override
    public void hideNoResult() {
        noDataLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        timeOutImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideError() {
        timeOutImage.setVisibility(View.GONE);
    }

    @Override
    public void showLoadMoreError() {
        ToastUtils.show(getActivity(), R.string.error_no_network, Toast.LENGTH_SHORT);
    }

    @Override
    public void showEmpty() {
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showList() {
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(SearchContract.SearchPresenter presenter) {
        // The cast is unchecked, so the presenter given here must be an OfferSearchPresenter or a
        // ClassCastException is thrown.
        this.presenter = (OfferSearchPresenter) presenter;
    }
}
