/*
 * Shows one category tab's supply offers as a paged list of 15 per request, keyed by the tab's
 * typeId and the stored user id. Page 1 comes from a serialized cache file when the last network
 * refresh was under an hour ago, otherwise from the network. A successful network page 1 rewrites
 * that cache and the stored total, and the difference from the previous total drives a fading "new
 * items" banner. Later pages always come from the network through load-more, with pageIndex as the
 * shared cursor that each request reads and that failures roll back. Pull-to-refresh, the header
 * item, a confirmed label-filter result and a matching "refshList" local broadcast all restart at
 * page 1.
 */
package com.sytalor.todaybusiness.opportunity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.ListOfferBean;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.detailed.activity.MainDetailedActivity;
import com.sytalor.todaybusiness.global.SessionFragment;
import com.sytalor.todaybusiness.lable.activity.SiftingLableActivity;
import com.sytalor.todaybusiness.loader.cache.Cache2;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.searchOpportunity.view.activity.MainSearchActivityTwo;
import com.sytalor.todaybusiness.subscribe.activity.SubscribeClassifyNoDataActivity;
import com.sytalor.todaybusiness.vip.activity.MyselfInfoActivity;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;
import com.sytalor.ui.LoadingDialog;
import retrofit2.Call;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 供应信息列表
 */
@NBSInstrumented
public class ItemFragment extends SessionFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener {
    private static final String TAG = "ItemFragment";
    /**
     * Passed as the new-item count when showing cached offers, so a cache load never shows the
     * update banner.
     */
    public static final int INITIAL_INDEX = 0;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    // 获取页面想要展示的供应信息
    private List<OfferBean> offers;
    /**
     * Size of the last list given to showOffers; the next-page branch reads it before it is
     * overwritten, so it still holds the previous result's size there.
     */
    private int lastSize = 0;
    private RefreshListReceiver refreshReceiver;
    private ImageView recentImage;
    private EditText searchEdit;
    private ImageView noDataImage;
    private TextView tipOne;
    private TextView updateTip;
    private TextView tipTwo;
    String typeId;
    private OfferAdapter adapter;
    private String currentUserId;

    /**
     * One-based page cursor shared by every load path and every network callback.
     */
    private int pageIndex = 1;
    private View loadingFooter;
    private ImageView netErrorImage;
    private int errorCount = 0;
    private int alphaCount = 0;


    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;


    /**
     * Time of the last successful network page-1 load, also stored under "notifiList"+user+type
     * for the one-hour cache rule.
     */
    private long lastNotifyTime;
    private long timestamp;
    private LoadingDialog progressDialog;
    private int selectedIndex = RecyclerView.NO_POSITION;
    private int hoverIndex = RecyclerView.NO_POSITION;
    /**
     * Captured when a page-1 load starts and copied into lastNotifyTime only if the network reply
     * arrives.
     */
    private long refreshTime;
    /**
     * Written only by onOffersLoaded: true for a missing cache, false for a non-empty one, and
     * unchanged for an empty cached list.
     */
    private boolean emptyList;
    Activity activity;
    private LinearLayout dingyueLayout;

    String typeName;
    private Handler handler;
    private CacheLoadThread cacheLoadThread;
    private String keyword;
    private int lastPosition = RecyclerView.NO_POSITION - 1;
    private View footView;

    private boolean flag;
    private OfferBean lastOffer;
    ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundleData = getArguments();
        // With no arguments both become empty strings; with arguments but no such key, getString
        // returns null.
        typeName = bundleData != null ? bundleData.getString("text") : "";
        typeId = bundleData != null ? bundleData.getString("id") : "";
        // Paired with the unregister call in onDestroy; onAttach has already run here, so
        // getActivity() is available.
        registerRefreshReceiver();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offers_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressDialog = new LoadingDialog(getActivity());


        // A missing user id gives "", so all keys then share an empty user
        // prefix.
        preferences = getActivity().getSharedPreferences("UDID", Context.MODE_PRIVATE);
        currentUserId = preferences.getString("curUserId","");
        // One editor is kept for the fragment's life and committed with apply() in the network
        // reply.
        preferencesEditor = preferences.edit();

        dingyueLayout=(LinearLayout) view.findViewById(R.id.lv_dingyue);

        noDataImage = (ImageView) view.findViewById(R.id.opp_no_data_iv);
        recentImage = (ImageView) view.findViewById(R.id.title_recent);
        netErrorImage = (ImageView) view.findViewById(R.id.opp_net_error_iv);
        tipOne = (TextView) view.findViewById(R.id.tv_tip1);
        updateTip = (TextView) view.findViewById(R.id.tv_show);
        tipTwo = (TextView) view.findViewById(R.id.tv_tip2);

        searchEdit = (EditText) view.findViewById(R.id.edit_query);
        // With focus disabled the box acts as a button: tapping opens the search screen with this
        // tab's type id and name instead of accepting text.
        searchEdit.setFocusable(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v,this);
                /**搜索*/
                Intent intent = new Intent(getActivity(), MainSearchActivityTwo.class);
                intent.putExtra("typeid",typeId);
                intent.putExtra("typename",typeName);
                startActivity(intent);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        initAdapter();
        initItemClickListener();

        recentImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.title_recent:
                Intent intent = new Intent(getActivity(), SiftingLableActivity.class);
                intent.putExtra("typeId",typeId);
                intent.putExtra("typeName",typeName);
                // Request code 8001 is handled in onActivityResult, which reloads page 1 from the
                // network when the filter screen returns RESULT_OK.
                startActivityForResult(intent,8001);
                break;
            case R.id.tv_dingyue:
                // 定阅
                Intent intentDingYue = new Intent(getActivity(),SubscribeClassifyNoDataActivity.class);
                intentDingYue.putExtra("shiji","ALL");
                intentDingYue.putExtra("type","I");
                startActivity(intentDingYue);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 包含缓存的加载
     * @param forceLoadFromNetwork 强制更新
     * @param isFlush 缓存过期时是否从网络获取
     */
    private void loadWithCache(boolean forceLoadFromNetwork,boolean isFlush) {
        // 是不是第一页数据
        if (pageIndex == 1) {
            // 刷新时间
            refreshTime = System.currentTimeMillis();
            // Forced loads skip the cache check. Example: a stored refresh time 30 minutes old
            // gives a difference under 3,600,000 ms, so the cache file is read instead.
            if(forceLoadFromNetwork){
                loadFromNetwork();
            }else{
                // 从本地获取上一次刷新时间
                lastNotifyTime = preferences.getLong("notifiList"+currentUserId+typeId, 0);
                 /*
                 * 时间间隔不超过1个小时则从本地加载缓存数据
                 * 否则在isFlush时从网络获取
                 */
                if (refreshTime - lastNotifyTime < 60 * 60 * 1000) {
                    // 从缓存加载
                    startCacheLoad();
                } else if(isFlush){
                        // With isFlush false and a refresh time over an hour old, nothing is
                        // loaded and the current list stays as it is.
                        loadFromNetwork();
                }
            }
        } else {
            // Pages after the first are never cached, so they always come from the network.
            loadFromNetwork();
        }
    }

    private void onOffersLoaded(List<OfferBean> result) {
        // A null cache only sets the flag. A non-empty one is shown as page 1 with no banner, and
        // an empty list leaves the screen untouched.
        if (result == null) {
            emptyList = true;
        } else if (!result.isEmpty()) {
            showOffers(result, INITIAL_INDEX);
            emptyList = false;
        }
    }

    /**
     * 从网络获取数据
     */

    private void loadFromNetwork() {

        // 判断页数是否大于1
        String afterType;
        if (pageIndex == 1) {
            // The page-type code differs between the first and later pages; page size is fixed at
            // 15 in the request below.
            afterType = "A";

            // Clears the "no more data" footer left by an earlier short page before the list is
            // reloaded.
            adapter.removeAllFooterView();
        }else{
            afterType = "B";
        }

        // 请求网络
        Call<ListOfferBean> remoteCall = NetLoader.start().getIOffer().getOfferList(typeId, afterType, pageIndex, 15);
        addPendingCall(remoteCall);
        // 获取数据方法
        remoteCall.enqueue(new HttpResultCallback<ListOfferBean>() {
            @Override
            public void onResponse(Call<ListOfferBean> baseCall, ListOfferBean response) {
                // The fragment is detached; the reply is dropped, and pageIndex is not rolled back
                // on this path.
                if (getActivity() == null) {
                    return;
                }
                adapter.loadMoreComplete();

                int newOfferCount = 0;
                // A null reply is left to the no-data branch below.
                if (pageIndex == 1 && response != null) {
                    lastNotifyTime = refreshTime;
                    // Only page 1 is written to the cache file that CacheLoadThread reads back.
                    Cache2.saveObject2SD(getActivity(), "sjoffer.txt" + currentUserId + typeId, response.items);
                    int firstTotal = preferences.getInt(currentUserId + typeId + "firstTotal", 0);
                    int result = response.total;
                    preferencesEditor.putInt(currentUserId + typeId + "firstTotal", result);
                    preferencesEditor.putLong("notifiList"+currentUserId+typeId, lastNotifyTime);
                    preferencesEditor.apply();

                    // Example: stored total 100 and new total 108 give 8 new items; a new total of
                    // 130 gives 30, capped to 15. With no stored total the whole total counts, and
                    // a drop gives a negative count that shows no banner.
                    newOfferCount = result - firstTotal;
                    // 限制最高显示新信息条数
                    newOfferCount = (newOfferCount > 15) ? 15 : newOfferCount;
                }
                // Only page 1 shows the no-data view; an empty later page falls through to
                // showOffers, which appends nothing.
                if ((response == null || response.items.isEmpty()) && pageIndex == 1) {
                    Log.d("flag","----------------->onResponse: 下载的内容嘻嘻");
                    noDataImage.setVisibility(View.VISIBLE);
                    tipTwo.setVisibility(View.VISIBLE);
                    tipOne.setVisibility(View.VISIBLE);
                    netErrorImage.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);
                } else {
                    if (pageIndex == 1) {
                        OfferBean bean = new OfferBean();
                        bean.setFioPicsSmall("");
                        if(newOfferCount>3){
                            // When more than 3 items are new, a blank OfferBean is inserted at
                            // that index. Example: 8 new items put it at index 8, after the first
                            // eight entries.
                            response.items.add(newOfferCount,bean);
                        }
                    }
                    // newOfferCount is still 0 for later pages, so only page 1 can trigger the
                    // banner.
                    showOffers(response.items, newOfferCount);

                }
            }

            @Override
            public void onTokenError() {
                if (getActivity() == null) {
                    return;
                }
                if (pageIndex == 1) {
                    swipeLayout.setRefreshing(false);
                }

                adapter.loadMoreComplete();
                if (pageIndex > 1) {
                    // Rolls the cursor back so the next load-more requests the same page again.
                    pageIndex--;
                }
                handleTokenError();
            }

            @Override
            public void onFailure(String errMsg) {
                if (getActivity() == null) {
                    return;
                }
                if (pageIndex == 1) {
                    swipeLayout.setRefreshing(false);
                }
                adapter.loadMoreComplete();
                showToast(errMsg);
                // showError is called after the toast and picks the error view or a page rollback.
                showError(errMsg);
            }

        });
    }

    /**
     * The network-error image replaces the list only on page 1 with an empty adapter, and not for
     * the "please login first" message. Example: a failed page 3 sets pageIndex to 2, so the next
     * load-more asks for page 3 again.
     */
    private void showError(String msg) {
        if (msg != null && !msg.equals("please login first") && pageIndex == 1
                && (adapter == null || adapter.getItemCount() == 0)) {
            noDataImage.setVisibility(View.GONE);
            tipOne.setVisibility(View.GONE);
            tipTwo.setVisibility(View.GONE);
            netErrorImage.setVisibility(View.VISIBLE);
        } else if (pageIndex > 1) {
            pageIndex--;
        }
    }

    /**
     * Page 1 replaces the list and chooses between a no-more footer and load-more by result size.
     * Later pages are appended.
     */
    private void showOffers(List<OfferBean> result, int newOfferCount) {
        adapter.removeAllFooterView();
        noDataImage.setVisibility(View.GONE);
        tipOne.setVisibility(View.GONE);
        tipTwo.setVisibility(View.GONE);
        netErrorImage.setVisibility(View.GONE);

        if(result !=null){
            if(pageIndex ==1){

                offers = result;
                if (newOfferCount > 0) {
                    updateTip.setVisibility(View.VISIBLE);
                    String updateCount = "今日商机推荐引擎有" + newOfferCount+"条更新";
                    updateTip.setText(updateCount);
                    // Alpha goes 0.5 → 1 → 0.5 over 3.5 seconds, and the banner is hidden when the
                    // animation ends or is cancelled.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(updateTip, "alpha", 0.5f, 1f,0.5f);
                    anim.setInterpolator(new AccelerateInterpolator());
                    anim.setDuration(3500);
                    anim.start();
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            updateTip.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            updateTip.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            updateTip.setVisibility(View.GONE);
                        }
                    });

                }
                swipeLayout.setRefreshing(false);


                if (result.isEmpty()) {
                    noDataImage.setVisibility(View.VISIBLE);
                    tipOne.setVisibility(View.VISIBLE);
                    tipTwo.setVisibility(View.VISIBLE);
                } else if (result.size() < 15) {
                    // 请求的数据小于分页的数据代表无更多数据
                    loadingFooter = getActivity().getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) recyclerView.getParent(), false);
                    adapter.addFooterView(loadingFooter);

                } else {

                    // 显示加载更多
                    adapter.setOnLoadMoreListener(this);
                    // A full first page of 15 turns load-more on, and onLoadMoreRequested then
                    // fetches page 2.
                    adapter.openLoadMore(15);
                }
                adapter.setNewData(offers);

            }else{
                adapter.addData(result);
                swipeLayout.setRefreshing(false);
                // Compares the previous result's size, because lastSize is only updated at the end
                // of this method.
                if(lastSize<15){
                    // 请求的数据小于分页的数据代表无更多数据
                    loadingFooter = getActivity().getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) recyclerView.getParent(), false);
                    adapter.addFooterView(loadingFooter);

                } else{
                    adapter.openLoadMore(15);
                }
            }
        }

        // 加载完成，让下拉刷新消失
        swipeLayout.setRefreshing(false);
        // 记录本次请求的数据个数
        lastSize = result.size();
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onRefresh() {

        // Posting with zero delay runs the reset and reload after the current refresh callback
        // returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                loadWithCache(true,true);
            }
        }, 0);


    }

    protected boolean isScrolledToBottom(RecyclerView recyclerView) {
        // The list is at its bottom when the visible extent plus the scroll offset reaches the
        // full scroll range.
        return recyclerView != null && (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()) >= recyclerView.computeVerticalScrollRange();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        Log.d("flag","----------------->onLoadMoreRequested: 是否进入加载更多方法");
        // The cursor is advanced before loading; because pageIndex is then above 1, loadWithCache
        // goes straight to the network.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                pageIndex += 1;
                loadWithCache(false,true);
            }
        });
    }


    private void initAdapter() {

        adapter = new OfferAdapter(getActivity(), offers);
        recyclerView.setAdapter(adapter);

    }

    /**
     * item 处理事件
     */

    private void initItemClickListener() {

        // Child-view clicks inside list items are routed here by view id.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_fragment_head:
                        // Tapping the header item forces a network reload of page 1, bypassing the
                        // one-hour cache rule.
                        swipeLayout.setRefreshing(true);
                        pageIndex = 1;
                        recyclerView.smoothScrollToPosition(0);
                        loadFromNetwork();
                        break;
                    case R.id.head:
                        // 用户头像
                        openUserProfile(position);
                        break;
                    case R.id.ll_image:
                        // 内容点击跳转
                        OfferBean offerBean = (OfferBean) adapter.getData().get(position);
                        if (offerBean != null) {
                            offerBean.fread = "Y";
                            openDetail(offerBean);
                        }
                        break;
                }

            }
        });
    }

    /**
     * 请求详情
     *
     * @param offerBean
     */
    private void openDetail(OfferBean offerBean) {
        Intent intent = new Intent(getActivity(), MainDetailedActivity.class);
        String fioId = offerBean.getFioId();
        String fshowTag = offerBean.getFshowTag();
        intent.putExtra("fioId",fioId);
        intent.putExtra("showTag",fshowTag);
        startActivityForResult(intent, 7003);
    }

    /**
     * 用户头像
     *
     * @param position
     */
    private void openUserProfile(int position) {
        // 自己的头像打开我的信息，否则打开他人的信息
        String fuserId = offers.get(position).getFuserId();
        Intent intent;
        // A stored user id of "" never equals a non-empty poster id, so those taps open the
        // other-user screen.
        if (currentUserId.equals(fuserId)) {
            intent = new Intent(getActivity(), MyselfInfoActivity.class);

        } else {
            intent = new Intent(getActivity(), OtherInformationActivity.class);
            intent.putExtra("fuserId", fuserId);

        }
        ActivityNavigator.startActivityWithBottomAnim(getActivity(), intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled filter screen, change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8001:
                    // 刷新列表
                    swipeLayout.setRefreshing(true);
                    pageIndex = 1;
                    recyclerView.smoothScrollToPosition(0);
                    loadFromNetwork();
                    break;
                case 7003:
                    adapter.notifyDataSetChanged();
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the cached page from storage off the main thread and hands it to handler as message 1,
     * with the list stored under "offerlist".
     */
    public class CacheLoadThread extends Thread {
        @Override
        public void run() {
            super.run();
            List<OfferBean> offerList = (List<OfferBean>) Cache2.getObjectFromSD(getActivity(), "sjoffer.txt" + currentUserId + typeId);
            Message message = new Message();
            message.what = 1;
            Bundle bundle = new Bundle();
            bundle.putSerializable("offerlist", (Serializable) offerList);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    ArrayList<OfferBean> cachedOffers = new ArrayList<>();

    private void startCacheLoad() {
        // Created on the calling thread before the worker starts, so the worker always finds it
        // set and handleMessage runs on that thread's looper.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        Bundle data = msg.getData();
                        List<OfferBean> cachedOffers = (List<OfferBean>) data.getSerializable("offerlist");
                        onOffersLoaded(cachedOffers);

                        break;


                    default:
                        break;
                }

            }
        };
        cacheLoadThread = new CacheLoadThread();
        cacheLoadThread.start();
    }

    /**
     * 注册动态接收服务,刷新某个标签
     */
    private void registerRefreshReceiver() {
        //绑定
        refreshReceiver = new RefreshListReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refshList");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, filter);
    }

    /**
     * 刷新某个标签
     */
    public class RefreshListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // labelId marks this tab as the changed one; labelupId and labeldownId mark
            // neighbouring tabs.
            if ("refshList".equals(intent.getAction())) {
                String labelId = intent.getStringExtra("labelId");
                String addLabelId = intent.getStringExtra("labelupId");
                String reduceLabelId= intent.getStringExtra("labeldownId");
                // A broadcast whose labelId equals this tab's typeId reloads it; as a neighbour tab
                // it shows only a cache under an hour old.
                if(typeId.equals(labelId)){
                    pageIndex = 1;
                    loadWithCache(false,true);
                }else {
                    if(typeId.equals(addLabelId)||typeId.equals(reduceLabelId)) {
                        pageIndex = 1;
                        loadWithCache(false,false);
                    }
                }
            }

        }
    }
    @Override
    public void onDestroy() {
        // Removes the receiver registered in onCreate, so broadcasts do not reach a destroyed
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

}
