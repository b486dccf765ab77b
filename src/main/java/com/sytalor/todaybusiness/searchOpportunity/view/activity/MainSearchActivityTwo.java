/*
 * Runs a paged search for offers of one type. A keyboard search resets to page 1, and load-more
 * asks for the next page with the same keyword. Each response either replaces the list (page 1) or
 * appends to it. A page shorter than PAGE_SIZE ends paging with a footer, while a full page
 * reopens load-more. Tapping an offer's head opens the poster's profile, or the viewer's own when
 * the ids match; tapping its image opens the offer's detail. A failed load-more rolls back the
 * page counter.
 */
package com.sytalor.todaybusiness.searchOpportunity.view.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.detailed.activity.MainDetailedActivity;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.opportunity.OfferRecyclerAdapter;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.vip.activity.MyselfInfoActivity;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;
import com.sytalor.ui.LoadingDialog;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 行业内搜索: searches the offers of one industry (extras "typeid", "typename"), 20 a page, more
 * on reaching the end of the list; the keyword is highlighted in each offer's text.
 */
public class MainSearchActivityTwo extends SlideLeftRightBaseActivity implements TextView.OnEditorActionListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Both the requested page size and the test for the last page: fewer than 20 results means no
     * more pages.
     */
    private static final int PAGE_SIZE = 20;

    private EditText keywordEdit;
    private RecyclerView recyclerView;
    private TextView noResultText;
    private ImageView netErrorImage;
    private LoadingDialog loadingDialog;
    private OfferRecyclerAdapter adapter;
    private final ArrayList<OfferBean> offers = new ArrayList<>();

    private String typeId;
    /**
     * Last submitted keyword; load-more keeps using it until the next search.
     */
    private String keyword;
    /**
     * 1-based page of the last request; onFailure steps it back after a failed load-more.
     */
    private int page = 1;
    private String currentUserId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_search_two;
    }

    @Override
    protected void initViews() {
        typeId = getIntent().getStringExtra("typeid");
        currentUserId = getSharedPreferences("UDID", MODE_PRIVATE).getString("curUserId", "");
        loadingDialog = new LoadingDialog(this);
        keywordEdit = (EditText) findViewById(R.id.et_search_keyword);
        keywordEdit.setHint(getString(R.string.search_in_type, getIntent().getStringExtra("typename")));
        noResultText = (TextView) findViewById(R.id.tv_search_no_result);
        netErrorImage = (ImageView) findViewById(R.id.iv_search_net_error);
        recyclerView = (RecyclerView) findViewById(R.id.rv_search_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OfferRecyclerAdapter(this, offers);
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        keywordEdit.setOnEditorActionListener(this);
        findViewById(R.id.tv_search_cancel).setOnClickListener(this);
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                OfferBean offer = offers.get(position);
                Intent intent;
                if (view.getId() == R.id.head) {
                    // The viewer's own offers open their own profile page with no fuserId extra;
                    // other offers pass the poster's fuserId.
                    if (currentUserId.equals(offer.getFuserId())) {
                        intent = new Intent(MainSearchActivityTwo.this, MyselfInfoActivity.class);
                    } else {
                        intent = new Intent(MainSearchActivityTwo.this, OtherInformationActivity.class);
                        intent.putExtra("fuserId", offer.getFuserId());
                    }
                    ActivityNavigator.startActivityWithBottomAnim(MainSearchActivityTwo.this, intent);
                } else if (view.getId() == R.id.ll_image) {
                    // Marks the bean read before opening the detail.
                    offer.fread = "Y";
                    intent = new Intent(MainSearchActivityTwo.this, MainDetailedActivity.class);
                    intent.putExtra("fioId", offer.getFioId());
                    intent.putExtra("showTag", offer.getFshowTag());
                    startActivityWithAnim(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search_cancel) {
            finish();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        // The keyword is trimmed; an empty one is still sent.
        keyword = keywordEdit.getText().toString().trim();
        page = 1;
        // Hands the keyword to the adapter for highlighting before the results arrive.
        adapter.setCategory(keyword);
        loadOffers();
        return true;
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before the request; onFailure undoes it if that page fails.
        page++;
        loadOffers();
    }

    private void loadOffers() {
        loadingDialog.show();
        Call<ArrayList<OfferBean>> call = NetLoader.start().getIOffer().getQueryOfferList(typeId, keyword, page, PAGE_SIZE);
        addToCallList(call);
        call.enqueue(new HttpResultCallback<ArrayList<OfferBean>>() {
            @Override
            public void onResponse(Call<ArrayList<OfferBean>> call, ArrayList<OfferBean> result) {
                loadingDialog.dismiss();
                netErrorImage.setVisibility(View.GONE);
                // A null body is treated as an empty page, so it also ends paging.
                if (result == null) {
                    result = new ArrayList<>();
                }
                // page is read when the response arrives: a first page replaces the list and
                // clears a previous search's end footer.
                if (page == 1) {
                    offers.clear();
                    adapter.removeAllFooterView();
                    noResultText.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
                    // The no-result text is set on every first page, even when it stays hidden.
                    noResultText.setText(getString(R.string.search_no_data, keyword));
                }
                offers.addAll(result);
                adapter.loadMoreComplete();
                // Example: 20 results reopen load-more; 7 results add the end footer; 0 results on
                // page 1 add no footer and leave only the no-result text.
                if (result.size() < PAGE_SIZE) {
                    // A short page is the last one: the footer ends the list.
                    if (!offers.isEmpty()) {
                        adapter.addFooterView(getLayoutInflater().inflate(R.layout.not_loading,
                                (ViewGroup) recyclerView.getParent(), false));
                    }
                } else {
                    adapter.openLoadMore(PAGE_SIZE);
                }
                // One full redraw after the list, the footer and the load-more state are all set.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {
                loadingDialog.dismiss();
                // A failed first page empties the list and shows the network-error image in place
                // of the no-result text.
                if (page == 1) {
                    offers.clear();
                    adapter.notifyDataSetChanged();
                    noResultText.setVisibility(View.GONE);
                    netErrorImage.setVisibility(View.VISIBLE);
                } else {
                    // The same page is asked for again on the next load-more.
                    page--;
                    adapter.loadMoreComplete();
                    ToastUtils.show(MainSearchActivityTwo.this, R.string.error_no_network, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onTokenError() {
                // The dialog is dismissed on every outcome, here before onTokenErrorProcess.
                loadingDialog.dismiss();
                onTokenErrorProcess();
            }
        });
    }
}
