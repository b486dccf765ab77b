/*
 * Shows a paged list of offers fetched from the server, with pull-to-refresh, load-more, empty and
 * network-error states, a new-offer notice and per-row actions. onViewCreated finds the views,
 * builds the adapter and click handling, and starts the first load through onRefresh. Refresh sets
 * page to 1 and load-more increments it, and both call loadFromNetwork. Its callback either shows
 * the batch through showOffers or rolls page back through the error paths. The page counter, the
 * lastCreateTime anchor, the offers list and previousCount are shared across these calls. A
 * per-user total in SharedPreferences is compared on each first page to count new offers and is
 * lowered after a delete.
 */
package com.sytalor.todaybusiness.opportunity;

import retrofit2.Call;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.ListOfferBean;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.detailed.activity.MainDetailedActivity;
import com.sytalor.todaybusiness.global.SessionFragment;
import com.sytalor.todaybusiness.lable.activity.FirstSubscribeVerActivity;
import com.sytalor.todaybusiness.loader.cache.Cache2;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.searchOpportunity.view.activity.MainSearchActivity;
import com.sytalor.todaybusiness.subscribe.activity.SubscribeClassifyNoDataActivity;
import com.sytalor.todaybusiness.view.OfferPlusDialog;
import com.sytalor.todaybusiness.vip.activity.MyselfInfoActivity;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;
import com.sytalor.ui.LoadingDialog;

import java.util.List;

/**
 * The fragment implements the refresh, click and load-more listener interfaces itself. The same
 * instance is therefore registered with the swipe layout, the three header views and the adapter.
 */
@NBSInstrumented
public class OpportunityFragment extends SessionFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.businesschance, container, false);
    }

    private LinearLayout searchLayout;
    private RelativeLayout filterLayout;
    /**
     * Size of the batch passed to showOffers on the previous call. On later pages it decides
     * between the end-of-list footer and another load-more.
     */
    private int previousCount = 0;
    private LoadingDialog progressDialog;
    /**
     * The "UDID" preferences file holds the current user id under curUserId and, under the key
     * userId + "total", the offer total last seen for that user.
     */
    private SharedPreferences prefs;
    private String userId;
    private SharedPreferences.Editor prefsEditor;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog = new LoadingDialog(getActivity());
        prefs = getActivity().getSharedPreferences("UDID", Context.MODE_PRIVATE);
        userId = prefs.getString("curUserId", "");
        prefsEditor = prefs.edit();
        filterLayout = (RelativeLayout) view.findViewById(R.id.ll_filter_industry);
        searchLayout = (LinearLayout) view.findViewById(R.id.ll_search);
        subscribeLayout = (LinearLayout) view.findViewById(R.id.lv_dingyue);
        noDataImage = (ImageView) view.findViewById(R.id.opp_no_data_iv);
        netErrorImage = (ImageView) view.findViewById(R.id.opp_net_error_iv);
        subscribeText = (TextView) view.findViewById(R.id.tv_dingyue);
        tip1Text = (TextView) view.findViewById(R.id.tv_tip1);
        tip2Text = (TextView) view.findViewById(R.id.tv_tip2);
        newOfferTip = (TextView) view.findViewById(R.id.tv_ok);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter must exist before onRefresh runs, because loadFromNetwork and its callbacks
        // call it directly.
        initAdapter();
        setupItemClicks();
        filterLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        subscribeText.setOnClickListener(this);
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        // The tracing engine's enter and exit calls bracket the handler. Every branch only breaks,
        // so exit runs after each one.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_filter_industry:
                intent = new Intent(getActivity(), FirstSubscribeVerActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_search:
                intent = new Intent(getActivity(), MainSearchActivity.class);
                ActivityNavigator.startActivityWithSlideAnim(getActivity(), intent);
                break;
            case R.id.tv_dingyue:
                intent = new Intent(getActivity(), SubscribeClassifyNoDataActivity.class);
                intent.putExtra("shiji", "ALL");
                intent.putExtra("type", "I");
                startActivity(intent);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();

    }

    private void loadFromNetwork() {
        // A first page starts a fresh listing: the anchor time is cleared and the footer left by
        // the previous listing is removed, so the request goes out without an anchor.
        if (page == 1) {
            lastCreateTime = null;
            adapter.removeAllFooterView();
        }
        // Each request asks for 20 items, and showOffers compares batch sizes against that same
        // 20. The call is registered as pending with the base class before it is queued.
        Call<ListOfferBean> call = NetLoader.start().getIOffer().remindOffer(page, lastCreateTime, 20);
        addPendingCall(call);
        call.enqueue(new HttpResultCallback() {
            @Override
            public void onTokenError() {
                // On a token error the spinner stops for a first page and the load-more indicator
                // is cleared. page is then rolled back, so the next load-more asks for the same
                // page again.
                if (page == 1) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                adapter.loadMoreComplete();
                page--;
                OpportunityFragment.this.handleTokenError();
            }

            @Override
            public void onFailure(String msg) {
                // handleLoadError decides whether to roll page back or to show the network-error
                // image.
                if (page == 1) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                adapter.loadMoreComplete();
                showToast(msg);
                handleLoadError(msg);
            }

            @Override
            public void onResponse(Call call, Object res) {
                handleResponse(call, (ListOfferBean) res);
            }

            private void handleResponse(Call<ListOfferBean> call, ListOfferBean res) {
                //finish up our request_load indicator
                adapter.loadMoreComplete();
                int newCountInt = 0;
                //if refreshing that means a new fetch
                if (page == 1) {
                    // The new-offer count is the server total minus the total stored for this
                    // user. For example, stored 40 and returned 43 give 3. The new total is saved
                    // at once, so the next refresh compares against 43.
                    int oldCount = prefs.getInt(userId + "total", 0);
                    int newCount = res.total;
                    prefsEditor.putInt(userId + "total", newCount);
                    prefsEditor.apply();
                    newCountInt = newCount - oldCount;
                }
                // && binds tighter than ||, so later pages always go to showOffers, while a first
                // page goes there only when it has items.
                if (res != null && !res.items.isEmpty() || page != 1) {
                    if (page == 1) {

                        // The newest item's creation time becomes the anchor sent with later
                        // pages, and the first page is cached to sjoffer.txt.
                        lastCreateTime = res.items.get(0).getFcreateTime();
                        Cache2.saveObject2SD(getActivity(), "sjoffer.txt", res.items);
                    }
                    //populate recycleLayout
                    showOffers(res.items, newCountInt);
                } else {
                    // An empty first page shows the empty-state views and the subscribe prompt,
                    // hides the network-error image, caches the empty list and stops the spinner.
                    subscribeText.setVisibility(View.VISIBLE);
                    noDataImage.setVisibility(View.VISIBLE);
                    tip2Text.setVisibility(View.VISIBLE);
                    tip1Text.setVisibility(View.VISIBLE);
                    netErrorImage.setVisibility(View.GONE);
                    Cache2.saveObject2SD(getActivity(), "sjoffer.txt", res.items);
                    //no subscribe
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * A null message or the login message always rolls page back. Otherwise a failed first page
     * with an empty list shows the network-error image and keeps page at 1. Any other failure
     * rolls page back, so the same page is requested next time.
     */
    private void handleLoadError(String msg) {
        //show the network error image only when the first page failed and nothing is listed
        if (msg == null || msg.equals("please login first")) {
            page--;
        } else if (page == 1 && (adapter == null || adapter.getItemCount() == 0)) {
            noDataImage.setVisibility(View.GONE);
            tip1Text.setVisibility(View.GONE);
            tip2Text.setVisibility(View.GONE);
            subscribeText.setVisibility(View.GONE);
            netErrorImage.setVisibility(View.VISIBLE);
        } else {
            page--;
        }
    }

    private void showOffers(List<OfferBean> offers, int newCountInt) {
        // Every successful batch first clears the footer and all empty and error views, then
        // decides what to show.
        adapter.removeAllFooterView();
        noDataImage.setVisibility(View.GONE);
        tip1Text.setVisibility(View.GONE);
        tip2Text.setVisibility(View.GONE);
        netErrorImage.setVisibility(View.GONE);
        subscribeText.setVisibility(View.GONE);
        if (offers != null) {
            if (page == 1) {
                // A first page replaces the list held in offers, which the click handlers and
                // delete index by adapter position.
                this.offers = offers;
                if (newCountInt > 0) {
                    //if download new message,show tip
                    newOfferTip.setVisibility(View.VISIBLE);
                    newOfferTip.setText(newCountInt + "条新商机");
                    // The notice fades through alpha 0.3, 1 and 0 over 3000 ms with acceleration
                    // and is hidden when the animation ends. A sound from a raw resource is played
                    // alongside it.
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(newOfferTip, "alpha", 0.3f, 1f, 0f);
                    alpha.setInterpolator(new AccelerateInterpolator());
                    alpha.setDuration(3000);
                    alpha.start();
                    alpha.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            newOfferTip.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                    MediaPlayer mMediaPlayer;
                    mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.newblogtoast);
                    try {
                        mMediaPlayer.reset();
                        mMediaPlayer.create(getActivity(), R.raw.newblogtoast).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                swipeRefreshLayout.setRefreshing(false);
                // On a first page, exactly 20 items enables load-more with page size 20. Fewer
                // means the listing is complete, so the not_loading footer is added. An empty list
                // shows the empty state.
                if (offers.isEmpty()) {
                    subscribeText.setVisibility(View.VISIBLE);
                    noDataImage.setVisibility(View.VISIBLE);
                    tip1Text.setVisibility(View.VISIBLE);
                    tip2Text.setVisibility(View.VISIBLE);
                } else if (offers.size() == 20) {
                    adapter.openLoadMore(20);
                } else {
                    footerView = getActivity().getLayoutInflater().inflate(R.layout.not_loading,
                            (ViewGroup) recyclerView.getParent(), false);
                    adapter.addFooterView(footerView);
                }
                adapter.setNewData(this.offers);
            } else {
                // Later pages append. previousCount still holds the previous batch's size here
                // because it is updated only at the end of this method. Below 20 adds the footer;
                // otherwise load-more stays open.
                adapter.addData(offers);
                if (previousCount < 20) {
                    footerView = getActivity().getLayoutInflater().inflate(R.layout.not_loading,
                            (ViewGroup) recyclerView.getParent(), false);
                    adapter.addFooterView(footerView);
                } else {
                    adapter.openLoadMore(20);
                }
            }
        }

        // Records this batch's size for the next call, then redraws the whole list.
        previousCount = offers.size();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Posting with zero delay runs the reload on a later pass of the main loop instead of
        // inside the caller. Setting page to 1 inside the runnable makes every refresh restart
        // from the first page.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                page = 1;
                Log.i("shuaxin", "dingyue+2222222");
                loadFromNetwork();
            }
        }, 0);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onLoadMoreRequested() {
        // Posting to the RecyclerView defers the page increment and the request until after the
        // current layout pass. If the request fails, the error paths roll page back.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                page++;
                Log.i("loading", "dingyue+333333333333");
                loadFromNetwork();
            }
        });
    }

    /**
     * Stays null until the first page arrives; the adapter is built with this null list.
     */
    private List<OfferBean> offers;

    private void initAdapter() {
        adapter = new OfferAdapter(getActivity(), offers);
        adapter.openLoadAnimation();
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void setupItemClicks() {
        // Child clicks come from the views the adapter registered with addOnClickListener. head
        // opens the poster's profile, rl_click asks to delete the offer and ll_image opens the
        // detail screen.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {

            @Override
            public void onSimpleItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.head:
                        openUserProfile(position);
                        break;
                    case R.id.rl_click:
                        confirmDelete(offers.get(position).getFioId(), position);
                        break;
                    case R.id.ll_image:
                        openDetail(position);
                        break;
                    default:
                        break;

                }

            }

        });
    }

    private void openDetail(int position) {
        Intent intent = new Intent(getActivity(), MainDetailedActivity.class);
        intent.putExtra("fioId", ((OfferBean) adapter.getItem(position)).getFioId());
        // Request code 7003 identifies this launch when the detail screen returns a result.
        ActivityNavigator.startActivityForResultWithSlideAnim(getActivity(), intent, 7003);
    }

    private void openUserProfile(int position) {
        Intent intent;
        String fuserId = offers.get(position).getFuserId();
        // The stored current user id decides the target: own offers open the user's own profile
        // screen, and others open the other-user screen with fuserId.
        if (userId.equals(fuserId)) {
            intent = new Intent(getActivity(), MyselfInfoActivity.class);
        } else {
            intent = new Intent(getActivity(), OtherInformationActivity.class);
            intent.putExtra("fuserId", fuserId);
        }
        ActivityNavigator.startActivityWithBottomAnim(getActivity(), intent);
    }

    /**
     * Nothing is sent until the positive button is pressed; the negative button only dismisses the
     * dialog.
     */
    private void confirmDelete(final String offerId, final int position) {
        OfferPlusDialog.Builder builder = new OfferPlusDialog.Builder(
                getActivity());
        builder.setTitle("是否删除?");
        //设置你的操作事项
        builder.setPositiveButton("删除",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteOffer(offerId, position);
                    }
                });

        builder.setNegativeButton("不删除",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();

    }

    /**
     * The position captured at click time is used to remove the row once the server answers.
     */
    private void deleteOffer(String offerId, final int position) {
        Call<HttpResult> call = NetLoader.start().getIOffer().destroyp(offerId);
        addPendingCall(call);
        call.enqueue(new HttpResultCallback() {
            @Override
            public void onTokenError() {
                handleTokenError();
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }

            @Override
            public void onResponse(Call call, Object res) {
                handleDeleteResponse(call, (HttpResult) res);
            }

            private void handleDeleteResponse(Call<HttpResult> call, HttpResult res) {
                // The row is removed locally only after a response arrives. If no rows remain, the
                // empty state is shown.
                offers.remove(position);
                adapter.notifyItemRemoved(position);
                if (adapter.getData().isEmpty()) {
                    subscribeText.setVisibility(View.VISIBLE);
                    noDataImage.setVisibility(View.VISIBLE);
                    tip1Text.setVisibility(View.VISIBLE);
                    tip2Text.setVisibility(View.VISIBLE);
                }
                // The stored total is lowered by one to follow the removal, e.g. 43 becomes 42.
                // The next first page subtracts this value from the server total.
                SharedPreferences prefs = getActivity().getSharedPreferences("UDID", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                String userId = prefs.getString("curUserId", "");
                int tempTotal = prefs.getInt(userId + "total", 0);
                prefsEditor.putInt(userId + "total", tempTotal - 1);
                prefsEditor.apply();
            }
        });
    }

    /**
     * page starts at 0 and onRefresh sets it to 1. Load-more increments it and the error paths
     * decrement it.
     */
    private int page = 0;
    private OfferAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View footerView;
    private ImageView noDataImage, netErrorImage;
    private TextView tip1Text, tip2Text, subscribeText;
    private LinearLayout subscribeLayout;
    private TextView newOfferTip;
    /**
     * Creation time of the newest item in the current listing. It is cleared on each first page
     * and sent with every request.
     */
    private String lastCreateTime;
    private boolean isFirstPage;
    private boolean isLoading;
    private boolean hasMore;

}
