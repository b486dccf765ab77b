/*
 * Shows the user's offer comments in a RecyclerView with pull-to-refresh and load-more, 15 per
 * page. onRefresh resets page and loadedCount and calls loadComments; a good answer goes to
 * showComments, which replaces or appends rows and either enables load-more or adds an end footer,
 * while token errors and failures roll page back so the same page can be asked for again.
 * onLoadMoreRequested advances page only when loadedCount is a whole number of pages. Tapping a
 * row fetches the offer named by its busItemOffer field and opens MainDetailedActivity for it.
 */
package com.sytalor.todaybusiness.message.fragment;

import retrofit2.Call;
import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.CommentListBean;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.detailed.activity.MainDetailedActivity;
import com.sytalor.todaybusiness.global.SessionFragment;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.message.adapter.OfferCommentAdapter;
import com.sytalor.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论
 */
public class OfferCommentsFragment extends SessionFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * The page size of 15 is shared by the request in loadComments, the full-page checks in
     * showComments and the load-more gate in onLoadMoreRequested(). All of them must change
     * together.
     */
    private RecyclerView recyclerView;
    private ImageView noDataView;
    private ImageView netErrorView;

    private OfferCommentAdapter adapter;
    private List<CommentListBean> comments;
    private Activity activity;
    private View notLoadingView;
    private LinearLayout dingyueLayout;
    /**
     * This is the running total of comments received since the last refresh. onRefresh resets it
     * to 0, and onLoadMoreRequested() uses it to decide whether another page can exist.
     */
    private int loadedCount = 0;
    private int page = 1;
    private boolean loadMoreBound = false;
    private LoadingDialog loadingDialog;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private String userId;
    private SwipeRefreshLayout swipeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs once per instance, not once per view, so the load-more listener is
        // attached only at the first full page even if the view is made again.
        loadMoreBound = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.comment_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity());
        prefs = getActivity().getSharedPreferences("UDID", Context.MODE_PRIVATE);
        userId = prefs.getString("curUserId", "");
        prefsEditor = prefs.edit();
        dingyueLayout = (LinearLayout) view.findViewById(R.id.lv_dingyue);
        noDataView = (ImageView) view.findViewById(R.id.opp_no_data_iv);
        noDataView.setImageResource(R.drawable.icon_null_me_comment);
        netErrorView = (ImageView) view.findViewById(R.id.opp_net_error_iv);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter must exist before onRefresh, whose page-1 load removes the adapter's
        // footers; the load itself runs after this method returns because onRefresh posts it.
        setupAdapter();
        onRefresh();
        setupItemClick();
    }


    private void loadOffer(String id) {
        loadingDialog.show();
        Call<ArrayList<OfferBean>> call = NetLoader.start().getIOffer().getOfferData(null, id, null, null, 1, 1);
        addPendingCall(call);
        call.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                handleResult(call, (ArrayList) response);
            }

            public void handleResult(Call<ArrayList<OfferBean>> call, ArrayList<OfferBean> offers) {
                loadingDialog.dismiss();
                // An empty list means the offer is gone: a toast is shown and nothing opens;
                // otherwise only the first offer is used. Every path of this request dismisses the
                // loading dialog.
                if (offers.isEmpty()) {
                    ToastUtils.show(activity, "该信息已经被删除", Toast.LENGTH_LONG);
                    return;
                }
                openDetail(offers.get(0));
            }

            @Override
            public void onTokenError() {
                loadingDialog.dismiss();
                handleTokenError();
            }

            @Override
            public void onFailure(String errorString) {
                loadingDialog.dismiss();
                showToast(errorString);
            }
        });
    }

    /**
     * 加载评论列表
     */
    private void loadComments() {
        if (page == 1) {
            // A fresh first page drops the end footer left by an earlier pass, so it does not show
            // during a refresh.
            adapter.removeAllFooterView();
        }
        Call<ArrayList<CommentListBean>> call = NetLoader.start().getIOffer().getOfferReplyList("A", page, 15);
        addPendingCall(call);
        call.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                handleResult(call, (ArrayList) response);
            }

            public void handleResult(Call<ArrayList<CommentListBean>> call, ArrayList<CommentListBean> response) {
                // The answer can arrive after the fragment has left its activity; the views are
                // then left alone.
                if (getActivity() != null) {
                    adapter.loadMoreComplete();
                    swipeLayout.setRefreshing(false);
                    // An empty first page shows the no-data image directly. An empty later page
                    // still goes to showComments, which adds nothing and, since 0 < 15, adds the
                    // end footer; a null later page only hides the status images.
                    if (response == null || response.isEmpty()) {
                        if (page == 1) {
                            noDataView.setVisibility(View.VISIBLE);
                            netErrorView.setVisibility(View.GONE);
                        } else {
                            showComments(response);
                        }
                    } else {
                        showComments(response);
                    }
                }
            }

            @Override
            public void onTokenError() {
                if (getActivity() != null) {
                    if (page == 1) {
                        swipeLayout.setRefreshing(false);
                    }
                    adapter.loadMoreComplete();
                    // Steps page back so the next load-more asks for the same page again;
                    // loadedCount is unchanged, so the load-more gate still opens.
                    page--;
                    handleTokenError();
                }
            }

            @Override
            public void onFailure(String errorString) {
                if (getActivity() != null) {
                    if (page == 1) {
                        swipeLayout.setRefreshing(false);
                    }
                    adapter.loadMoreComplete();
                    showToast(errorString);

                    handleLoadError(errorString);
                }
            }
        });
    }

    /**
     * On page 1, a real error message shows the network-error image only when the list is empty,
     * so rows already shown stay visible; a null message or the text please login first shows
     * nothing. On any later page every branch steps page back by one: a failing page 3 leaves page
     * at 2 and loadedCount at 30, so the next load-more asks for page 3 again.
     */
    private void handleLoadError(String errorString) {
        if (errorString != null && !errorString.equals("please login first")) {
            if (page == 1) {
                if (adapter == null || adapter.getItemCount() == 0) {
                    noDataView.setVisibility(View.GONE);
                    netErrorView.setVisibility(View.VISIBLE);
                }
            } else if (page > 1) {
                --page;
            }
        } else if (page > 1) {
            --page;
        }
    }

    /**
     * loadedCount grows by each page's size. For example, pages of 15, 15 and 7 give 37, which is
     * not a multiple of 15, so onLoadMoreRequested() stops asking for more.
     */
    private void showComments(List<CommentListBean> response) {
        adapter.removeAllFooterView();
        noDataView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        if (null != response) {
            loadedCount += response.size();
            if (page == 1) {
                // comments is replaced by this page's list and passed to setNewData below; item
                // clicks index comments by position.
                comments = response;
                if (comments.isEmpty()) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    // A full page of 15 may have more behind it, so load-more is turned on; a
                    // shorter page is the last, so the end footer goes on instead, inflated once
                    // and reused.
                    if (response.size() == 15) {
                        if (loadMoreBound) {
                            adapter.setOnLoadMoreListener(this);
                            loadMoreBound = false;
                        }
                        adapter.openLoadMore(15);
                    } else {
                        if (notLoadingView == null) {
                            notLoadingView = getActivity().getLayoutInflater()
                                    .inflate(R.layout.not_loading, (ViewGroup)recyclerView.getParent(), false);
                        }
                        adapter.addFooterView(notLoadingView);
                    }
                }
                adapter.setNewData(comments);
            } else {
                // Later pages append; a short page ends the list with the footer, a full one opens
                // load-more again for the next page.
                adapter.addData(response);
                if (response.size() < 15) {
                    if (notLoadingView == null) {
                        notLoadingView = getActivity().getLayoutInflater()
                                .inflate(R.layout.not_loading, (ViewGroup)recyclerView.getParent(), false);
                    }
                    adapter.addFooterView(notLoadingView);
                } else {
                    adapter.openLoadMore(15);
                }

            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Posting with 0 delay puts the reset and load on the current thread's message queue, so
        // they run after the present callback returns rather than inside it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                loadedCount = 0;
                loadComments();
            }
        }, 0);
    }


    /**
     * 加载更多:仅当已加载的条数为整页时请求下一页
     */
    @Override
    public void onLoadMoreRequested() {
        // For example, 30 loaded rows pass (30 % 15 == 0) and page goes from 2 to 3; 37 or 0 do
        // not, so no request is made.
        if (loadedCount > 0 && (loadedCount / 15) != 0 && loadedCount % 15 == 0) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // page is raised inside the posted runnable, together with the request, after
                    // the current RecyclerView callback finishes.
                    page++;
                    loadComments();
                }
            });
        }
    }

    private void setupAdapter() {
        // The adapter outlives the view; comments is made anew only with a new adapter, so a
        // rebuilt view shows the rows already loaded until the refresh returns.
        if (adapter == null) {
            comments = new ArrayList<>();
            adapter = new OfferCommentAdapter(comments);
        }
        // A view made anew (back from the back stack) has a new list that needs the adapter too.
        recyclerView.setAdapter(adapter);
    }

    private void setupItemClick() {
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's busItemOffer is the id sent to loadOffer.
                loadOffer(comments.get(position).busItemOffer);
            }
        });
    }

    private void openDetail(OfferBean offerBean) {
        Intent intent = new Intent(getActivity(), MainDetailedActivity.class);
        String fioId = offerBean.getFioId();
        String showTag = offerBean.getFshowTag();
        // The detail screen receives the offer's fioId and showTag as extras under those same
        // names.
        intent.putExtra("fioId", fioId);
        intent.putExtra("showTag", showTag);
        startActivity(intent);
    }
}
