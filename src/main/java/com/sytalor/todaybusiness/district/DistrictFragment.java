/*
 * Shows a paged list of offers with pull-to-refresh, load-more paging and a filter popup that
 * switches between all offers and followed ones only. Every load goes through loadOffers, which
 * reads the fields pageNumber, loadType and requestType, so each caller sets them first. On the
 * very first load, page 1 is filled from an SD-card cache and then replaced by the network result.
 * The request callback chooses between the no-data image, the network-error image and the list,
 * and a footer view marks the end of the data. A "districtRefresh" preference flag, checked on
 * start and whenever the fragment is shown, triggers a fresh page-1 load and is then cleared.
 */
package com.sytalor.todaybusiness.district;

import retrofit2.Call;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.detailed.activity.MainDetailedActivity;
import com.sytalor.todaybusiness.global.SessionFragment;
import com.sytalor.todaybusiness.loader.cache.Cache2;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.vip.activity.MyselfInfoActivity;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商机列表Fragment
 * 用于展示求购/出售的内容信息
 */

public class DistrictFragment extends SessionFragment implements SwipeRefreshLayout.OnRefreshListener,
        com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Inflated once on demand and reused as the end-of-list footer whenever a page comes back
     * shorter than PAGE_SIZE.
     */
    private View footerView;
    private static final int REQUEST_CODE_REFRESH = 0x110;
    private static final int REQUEST_CODE_LOAD = 0x111;
    //页码
    private int pageNumber = 1;
    //每页个数
    private static final int PAGE_SIZE = 20;
    //用户id
    private String userId;

    // 列表View
    private RecyclerView recyclerView;
    // 弹出框View
    private FilterPopupWindow filterPopupMenu;

    // 下拉列表
    private SwipeRefreshLayout refreshLayout;
    // 适配器
    private OfferAdapter offerAdapter;

    //上次加载条数
    private int lastItemCount = 0;
    // 请求条件，null为全部，"meFollow"为只看关注
    private String requestType;
    // 加载类型 1为第一次加载 2为刷新
    private int loadType = 1;
    // 数据
    private List<OfferBean> list;
    //刷新页面时，文字暂无数据
    private ImageView noDataImg;
    //网络异常
    private ImageView netErrorImg;
    // 初始图标
    private ImageView mImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.district, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);

        // 设置刷新监听
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // 初始图标
        mImageView = (ImageView) view.findViewById(R.id.Img_view);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is created on the first tap and reused afterward, always wired to
                // filterClickListener.
                if (filterPopupMenu == null) {
                    filterPopupMenu = new FilterPopupWindow(getActivity(), filterClickListener);
                }
                filterPopupMenu.showAsDropDown(v);
            }
        });
        noDataImg = (ImageView) view.findViewById(R.id.district_no_data_iv);
        netErrorImg = (ImageView) view.findViewById(R.id.district_net_error_iv);

        SharedPreferences sp = getActivity().getSharedPreferences("UDID", Context.MODE_PRIVATE);
        // Defaults to an empty string, so userId is never null when openUserProfile calls equals
        // on it.
        userId = sp.getString("curUserId", "");//获取当前用户ID
        //初始化adapter
        initAdapter();
        //初始化recyclerView
        initRecyclerView();
    }

    /*
    * 初始化适配器
    * */
    private void initAdapter() {
        //适配器
        offerAdapter = new OfferAdapter(getActivity(), list);
        offerAdapter.openLoadAnimation();
        // Enables the adapter's load-more trigger with the same page size used for requests; the
        // listener registered below receives it as onLoadMoreRequested.
        offerAdapter.openLoadMore(PAGE_SIZE);
        recyclerView.setAdapter(offerAdapter);
        offerAdapter.setOnLoadMoreListener(this);

        // 加载第一页数据
        pageNumber = 1;
        // Page 1 combined with loadType 1 is the only state in which loadOffers reads the cache
        // first.
        loadType = 1;
        loadOffers();
    }

    /**
     * 获取数据
     */
    private void loadOffers() {
        //初次加载,获取本地缓存数据
        if (pageNumber == 1 && loadType == 1) {
            // Cached offers are shown at once, but the network request below still runs and its
            // page-1 result replaces them.
            ArrayList<OfferBean> offerBeans = (ArrayList<OfferBean>) Cache2.getObjectFromSD(getActivity(), SQ_OFFER_CACHE);
            if (offerBeans != null && !offerBeans.isEmpty()) {
                showOffers(offerBeans);
            }
        }

        // Only requestType and the paging values vary between calls; the first three arguments are
        // always null here.
        Call<ArrayList<OfferBean>> call = NetLoader.start()
                .getIOffer().getOfferData(null, null, null, requestType, pageNumber, PAGE_SIZE);
        addPendingCall(call);
        call.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object result) {
                ArrayList<OfferBean> offerBeans = (ArrayList<OfferBean>) result;
                offerAdapter.loadMoreComplete();//数据请求成功后，停止加载动画
                // An empty or null first page empties the list, shows the no-data image and is
                // still written to the cache, replacing older cached offers.
                if ((offerBeans == null || offerBeans.isEmpty()) && pageNumber == 1) {
                    list = new ArrayList<>();
                    offerAdapter.setNewData(list);
                    noDataImg.setVisibility(View.VISIBLE);
                    netErrorImg.setVisibility(View.GONE);
                    Cache2.saveObject2SD(getActivity(), SQ_OFFER_CACHE, offerBeans);
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // A non-empty first page removes any footer left by an earlier load, and
                // showOffers then decides whether to add it again.
                if (pageNumber == 1) {
                    offerAdapter.removeAllFooterView();
                    //初次加载需要加入缓存
                    Cache2.saveObject2SD(getActivity(), SQ_OFFER_CACHE, offerBeans);
                }
                showOffers(offerBeans);
            }

            @Override
            public void onTokenError() {
                // On page 1 only the spinner stops; on a later page the increment made in
                // onLoadMoreRequested() is undone.
                if (pageNumber == 1) {
                    refreshLayout.setRefreshing(false);
                } else {
                    pageNumber -= 1;
                }
                offerAdapter.loadMoreComplete();
                handleTokenError();
            }

            @Override
            public void onFailure(String errorMessage) {
                // Failure rolls back the same way as onTokenError, then may switch to the
                // network-error image and shows the message.
                if (pageNumber == 1) {
                    refreshLayout.setRefreshing(false);
                } else {
                    pageNumber -= 1;
                }
                offerAdapter.loadMoreComplete();
                handleLoadError(errorMessage);
                showToast(errorMessage);
            }
        });
    }

    /**
     * The error image replaces the no-data image only on page 1 when the adapter has no items. A
     * failed refresh over cached or earlier offers therefore leaves them visible, and a null
     * message or "please login first" changes nothing.
     */
    private void handleLoadError(String errorType) {
        //区域版块错误直接显示没网络
        if (errorType != null && !errorType.equals("please login first")) {
            if (pageNumber == 1 && (offerAdapter == null || offerAdapter.getItemCount() == 0)) {
                noDataImg.setVisibility(View.GONE);
                netErrorImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /*
    * 显示列表数据
    * 刷新或下拉加载
    * */
    private void showOffers(List<OfferBean> offers) {
        netErrorImg.setVisibility(View.GONE);
        noDataImg.setVisibility(View.GONE);
        // A null list only hides both images and leaves the adapter untouched.
        if (offers == null) return;

        // Page 1 replaces the data. Exactly PAGE_SIZE (20) items re-enable load-more, fewer than
        // that adds the end footer, and none shows the no-data image.
        if (pageNumber == 1) {
            refreshLayout.setRefreshing(false);
            this.list = offers;
            offerAdapter.setNewData(list);
            if (offers.isEmpty()) {
                noDataImg.setVisibility(View.VISIBLE);
            } else if (offers.size() == PAGE_SIZE) {
                offerAdapter.openLoadMore(PAGE_SIZE);
            } else {
                if (footerView == null) {
                    footerView = getActivity().getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) recyclerView.getParent(), false);

                }
                offerAdapter.addFooterView(footerView);
            }
        } else {
            // Later pages are appended. The choice between footer and load-more uses
            // lastItemCount, which at this point still holds the size of the page shown before
            // this one.
            offerAdapter.addData(offers);
            if (lastItemCount < PAGE_SIZE) {
                if (footerView == null) {
                    footerView = getActivity().getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) recyclerView.getParent(), false);

                }
                offerAdapter.addFooterView(footerView);
            } else {
                offerAdapter.openLoadMore(PAGE_SIZE);
            }
        }
        // Updated only after the branch above, so the next call sees this page's size.
        lastItemCount = offers.size();
        offerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fragment that starts hidden skips the refresh check until onHiddenChanged reports it
        // visible.
        refreshIfNeeded(this.isHidden());
    }

    /**
     * 隐藏改变
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        refreshIfNeeded(hidden);
    }

    /**
     * 可见且标记了需要刷新时重新请求
     */
    private void refreshIfNeeded(boolean hidden) {
        // Reads the same "UDID" preferences file as the user id. Only a visible fragment consumes
        // the flag, so while hidden it stays set until the fragment is shown.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UDID", Context.MODE_PRIVATE);
        boolean districtRefresh = sharedPreferences.getBoolean("districtRefresh", false);
        if (!hidden && districtRefresh) {
            pageNumber = 1;
            // loadType 2 skips the cache read in loadOffers.
            loadType = 2;
            loadOffers();
            // The flag is cleared right after the request is started, not after it succeeds;
            // apply() writes it asynchronously.
            getActivity().getSharedPreferences("UDID", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("districtRefresh", false)
                    .apply();
        }
    }

    /*
    * 初始化recyclerView
    * */
    private void initRecyclerView() {

        // Avatar taps open the poster's profile and image-area taps open the detail screen. These
        // ids match the child views OfferAdapter registers with addOnClickListener.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.head:
                        openUserProfile(position);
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

    @Override
    public void onRefresh() {
        // 延迟展示刷新
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Runs from the zero-delay post on the looper of the thread that called onRefresh,
                // not inside the refresh callback itself; loadType 2 skips the cache read.
                pageNumber = 1;
                loadType = 2;
                loadOffers();
            }
        }, 0);
    }

    /**
     * 查看详情
     */
    private void openDetail(int position) {
        Intent intent = new Intent(getActivity(), MainDetailedActivity.class);
        // The adapter position is passed straight to getItem, and the offer id and item type name
        // are handed to the detail screen.
        String fioId = ((OfferBean) offerAdapter.getItem(position)).getFioId();
        String busItemTypeName = ((OfferBean) offerAdapter.getItem(position)).getBusItemTypeName();
        intent.putExtra("fioId", fioId);
        intent.putExtra("busItemTypeName", busItemTypeName);
        ActivityNavigator.startActivityForResultWithSlideAnim(getActivity(), intent, 7003);
    }

    /**
     * 查看用户信息
     * <p>
     * 判断是否是查看自己
     */
    private void openUserProfile(int position) {
        Intent intent;
        // 跳转个人详情
        String friendId = list.get(position).getFuserId();
        // The poster id is read from list, the object last given to setNewData, not from the
        // adapter. A match with the stored user id opens the own-profile screen without passing an
        // id.
        if (userId.equals(friendId)) {
            // 打开我的主页
            intent = new Intent(getActivity(), MyselfInfoActivity.class);
        } else {
            // 他人详情页面
            intent = new Intent(getActivity(), OtherInformationActivity.class);
            // 传递用户id
            intent.putExtra("fuserId", friendId);
        }
        // 启动activity
        ActivityNavigator.startActivityWithBottomAnim(getActivity(), intent);
    }

    /**
     * 请求更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Posting defers the page increment and load to a later pass of the main message queue. If
        // the request fails, loadOffers's callbacks roll pageNumber back.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                pageNumber += 1;
                loadOffers();
            }
        });
    }

    // 商机列表缓存文件名
    private static final String SQ_OFFER_CACHE = "sqoffer.txt";

    /**
     * popwindow的点击事件
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            filterPopupMenu.dismiss();
            switch (v.getId()) {
                case R.id.btn_fall:
                    // Both filter buttons reset to page 1 with loadType 2, so switching filters
                    // never reads the cache. The chosen requestType is then sent with every later
                    // page as well.
                    requestType = null;
                    filterPopupMenu.dismiss();
                    loadType = 2;
                    pageNumber = 1;
                    loadOffers();

                    break;
                case R.id.btn_only_att: // 只看关注
                    requestType = "meFollow";
                    filterPopupMenu.dismiss();
                    loadType = 2;
                    pageNumber = 1;
                    loadOffers();
                    break;
                // The popup's cancel button is also wired to this listener and ends up here,
                // having only dismissed the popup.
                default:

            }
            NBSEventTraceEngine.onClickEventExit();
        }

    };
}
