/*
 * Shows the current user's comment replies in a paged list with pull-to-refresh and load-more.
 * onViewCreated builds the adapter and then calls onRefresh. onRefresh resets page and loadedCount
 * and calls loadReplies, whose responses go to showReplies. showReplies replaces the list on page
 * 1 or appends later pages, and opens load-more or adds an end footer. onLoadMoreRequested moves
 * to the next page only when loadedCount is a non-zero multiple of 15. Tapping a row fetches that
 * reply's offer in openOffer and opens it through openDetail.
 */
package com.sytalor.todaybusiness.message.fragment;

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
import com.sytalor.todaybusiness.message.adapter.UserCommentAdapter;
import com.sytalor.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 评论回复
 */

public class CommentFragment extends SessionFragment implements SwipeRefreshLayout.OnRefreshListener, com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener
{


    /**
     * Action of the broadcast sent after every successful reply load, right after the stored reply
     * counter is zeroed.
     */
    private String replyAction = "action.refreshReply";
    //头部布局
    private ImageView netErrorView;  //网络错误显示的图片
    /**
     * Shown when the first page comes back empty or null; it hides netErrorView whenever it is
     * shown.
     */
    private ImageView noDataView;
    private LinearLayout subscribeLayout;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private UserCommentAdapter adapter;

    private LoadingDialog progressDialog;

    //列表数据
    private List<CommentListBean> comments;
    /**
     * Number of replies loaded since the last refresh, summed over pages; for example, two full
     * pages give 30.
     */
    private int loadedCount = 0;
    /**
     * One-based page to request next. onRefresh resets it to 1, onLoadMoreRequested raises it, and
     * a failed or token-rejected load lowers it again.
     */
    private int page = 1;

    /**
     * Holds the most recently inflated not_loading footer, which is added whenever the last page
     * is shorter than 15.
     */
    private View footerView;
    private View placeholderView;
    /**
     * Saved in onAttach, before any view exists; used as the context for toasts, the layout
     * manager and broadcasts.
     */
    private Activity activity;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private String userId;

    /**
     * Set in onCreate and cleared in showReplies after the first full page, so
     * adapter.setOnLoadMoreListener(this) runs once per fragment instance.
     */
    boolean firstLoad = false;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        firstLoad = true;
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onAttach(Activity activity)
    {
        // Stored before super.onAttach so that the field is set by the time any later callback
        // reads it.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.comment_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Shown while openOffer waits; each of its three callbacks dismisses it.
        progressDialog = new LoadingDialog(getActivity());
        // userId prefixes the reply counter key written in loadReplies.
        prefs = getActivity().getSharedPreferences("UDID", Context.MODE_PRIVATE);
        userId = prefs.getString("curUserId", "");
        // A single editor is kept for the life of the view; loadReplies calls apply after each
        // put.
        prefsEditor = prefs.edit();


        //头部布局
        subscribeLayout = (LinearLayout) view.findViewById(R.id.lv_dingyue);
        noDataView = (ImageView) view.findViewById(R.id.opp_no_data_iv);
        // Swaps in the drawable used for this screen's empty state.
        noDataView.setImageResource(R.drawable.icon_null_other_comment);
        netErrorView = (ImageView) view.findViewById(R.id.opp_net_error_iv);
        //列表
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        // A swipe gesture calls onRefresh, the same path as the first load.
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // The adapter must exist before onRefresh, because loadReplies and its callbacks call it.
        initAdapter();
        // Starts the first load of page 1.
        onRefresh();

        setupItemClick();
    }


    /**
     * Looks up the offer with id fioId behind a tapped reply, then opens it or toasts, depending
     * on the result.
     */
    private void openOffer(String fioId)
    {
        progressDialog.show();
        Call<ArrayList<OfferBean>> httpCall = NetLoader.start().getIOffer().getOfferData(null, fioId, null, null, 1, 1);
        addPendingCall(httpCall);
        httpCall.enqueue(new HttpResultCallback<ArrayList<OfferBean>>()
        {
            @Override
            public void onResponse(Call<ArrayList<OfferBean>> call, ArrayList<OfferBean> offerList)
            {
                progressDialog.dismiss();
                // An empty result means the offer no longer exists, so a toast says it was deleted
                // instead of opening anything.
                if (offerList.isEmpty())
                {
                    ToastUtils.show(CommentFragment.this.activity, "该信息已经被删除", Toast.LENGTH_LONG);
                } else
                {
                    // Only the first element is used.
                    OfferBean offer = offerList.get(0);
                    openDetail(offer);
                }
            }

            @Override
            public void onTokenError()
            {
                progressDialog.dismiss();
                handleTokenError();
            }

            @Override
            public void onFailure(String message)
            {
                progressDialog.dismiss();
                showToast(message);
            }
        });
    }


    /**
     * Loads one page of 15 replies for the current page. onRefresh resets page to 1, and
     * onLoadMoreRequested() increments it before calling.
     */
    private void loadReplies()
    {
        // A fresh first page drops the end footer left by the last load; showReplies decides again
        // whether one is needed.
        if (page == 1)
            adapter.removeAllFooterView();
        // The page size of 15 must match the 15 used in showReplies and onLoadMoreRequested, or
        // load-more will stop early or run past the end.
        Call<ArrayList<CommentListBean>> httpCall = NetLoader.start().getIOffer().getOfferReplyList("B", page, 15);
        addPendingCall(httpCall);
        httpCall.enqueue(new HttpResultCallback<ArrayList<CommentListBean>>()
        {
            @Override
            public void onResponse(Call<ArrayList<CommentListBean>> call, final ArrayList<CommentListBean> replies)
            {

                // The fragment may be detached by the time the answer arrives; with no activity,
                // no view is touched.
                if (getActivity() != null)
                {
                    refreshLayout.setRefreshing(false);
                    // Ends the load-more state whether this call was a refresh or a load-more.
                    adapter.loadMoreComplete();
                    // A page-1 result needs items to be shown. A later page is always passed on,
                    // even if empty; for example, an empty page 2 gets the not_loading footer in
                    // showReplies.
                    if ((null != replies && !replies.isEmpty()) || page != 1)
                    {
                        // 获取列表
                        showReplies(replies);
                        // The counter is reset and the broadcast sent on every successful load,
                        // load-more pages included.
                        prefsEditor.putInt(userId + "replyCount", 0);
                        prefsEditor.apply();
                        Intent intent = new Intent();
                        intent.setAction(replyAction);
                        activity.sendBroadcast(intent);
                    } else
                    {
                        //空的图片
                        noDataView.setVisibility(View.VISIBLE);
                        netErrorView.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onTokenError()
            {
                if (getActivity() != null)
                {
                    // Only a page-1 load is driven by the refresh spinner.
                    if (page == 1)
                    {
                        refreshLayout.setRefreshing(false);
                    }
                    adapter.loadMoreComplete();
                    // Steps page back so the next load-more asks for the rejected page again.
                    page--;
                    handleTokenError();
                }
            }

            @Override
            public void onFailure(String message)
            {
                if (getActivity() != null)
                {
                    if (page == 1)
                    {
                        refreshLayout.setRefreshing(false);
                    }
                    adapter.loadMoreComplete();
                    showToast(message);
                    showLoadError(message);
                }
            }
        });
    }

    /**
     * On a failed first load with nothing listed, shows the network error image, unless the
     * message is "please login first". On a later page it undoes the increment instead; for
     * example, page 3 fails, page becomes 2, and the next load-more requests 3 again.
     */
    private void showLoadError(String msg)
    {
        if (null != msg && !msg.equals("please login first") && page == 1
                && (null == adapter || adapter.getItemCount() == 0))
        {
            noDataView.setVisibility(View.GONE);
            netErrorView.setVisibility(View.VISIBLE);
        } else if (page > 1)
        {
            page--;
        }
    }

    private void showReplies(List<CommentListBean> replies)
    {
        // Clears any footer first so it is never added twice; it is re-added below if the page is
        // short.
        adapter.removeAllFooterView();
        noDataView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        // Running total across pages. onLoadMoreRequested() uses it to decide whether another
        // page may exist.
        loadedCount += null == replies ? 0 : replies.size();
        if (null != replies)
        {
            if (page == 1)
            {
                // comments must point at the list being shown, because setupItemClick indexes it
                // by adapter position.
                this.comments = replies;
                if (replies.isEmpty())
                {
                    noDataView.setVisibility(View.VISIBLE);
                } else
                {
                    // A full page of 15 means more may follow. A shorter page gets the not_loading
                    // footer. 15 must match the page size in loadReplies.
                    if (replies.size() == 15)
                    {
                        // Registered only on the first full page of this fragment instance, as the
                        // field's comment describes.
                        if (firstLoad)
                        {
                            adapter.setOnLoadMoreListener(this);
                            firstLoad = false;
                        }
                        adapter.openLoadMore(15);
                    } else
                    {
                        // The parent is passed only for layout params; false keeps the footer
                        // unattached until addFooterView.
                        footerView = getActivity().getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) recyclerView.getParent(), false);
                        adapter.addFooterView(footerView);
                    }
                }

                adapter.setNewData(comments);
            } else
            {
                adapter.addData(replies);
                // A later page of 7 ends the list with the footer; a page of 15 keeps load-more
                // open.
                if (replies.size() < 15)
                {
                    footerView = getActivity().getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) recyclerView.getParent(), false);
                    adapter.addFooterView(footerView);
                } else
                {
                    adapter.openLoadMore(15);
                }
            }
        }
        // Rebinds every row after any change above.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh()
    {
        // A zero delay still posts the reset and load to a later turn of this thread's message
        // loop, instead of running them inside the current call.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // page and loadedCount are reset before loadReplies so it removes the footer and
                // showReplies replaces the list instead of appending.
                page = 1;
                loadedCount = 0;
                loadReplies();
            }
        }, 0);
    }

    @Override
    public void onLoadMoreRequested()
    {
        // Loads another page only when every page so far was full. With 37 loaded, 37 % 15 = 7, so
        // nothing happens. With 30 loaded, page goes to 3. Fewer than 15 loaded (quotient 0) never
        // loads more.
        if (loadedCount > 0)
        {
            if (loadedCount / 15 == 0)
            {
            } else
            {
                if (loadedCount % 15 == 0)
                {
                    // Posted to the RecyclerView so that the page change and request run after the
                    // current UI work, not during the adapter's callback.
                    recyclerView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            page++;
                            loadReplies();
                        }
                    });
                }
            }
        }
    }

    /**
     * 初始化 UserCommentAdapter
     */
    private void initAdapter()
    {
        // The adapter and list are created once per fragment instance and survive view recreation.
        if (null == adapter)
        {
            comments = new ArrayList<>();
            adapter = new UserCommentAdapter(comments);
        }
        // A view made anew (back from the back stack) has a new list that needs the adapter too.
        recyclerView.setAdapter(adapter);
    }

    /**
     * 点击列表中的item
     */
    private void setupItemClick()
    {
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener()
        {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position)
            {
                // The adapter position indexes comments directly, and busItemOffer is passed on as
                // the offer id.
                CommentListBean comment = comments.get(position);
                openOffer(comment.busItemOffer);
            }
        });
    }

    /**
     * 打开详情
     */
    private void openDetail(OfferBean offer)
    {
        // The detail screen receives the offer's id as "fioId" and its show tag as "showTag".
        Intent detailIntent = new Intent(getActivity(), MainDetailedActivity.class);
        String itemOfferId = offer.getFioId();
        String showTag = offer.getFshowTag();
        detailIntent.putExtra("fioId", itemOfferId);
        detailIntent.putExtra("showTag", showTag);
        startActivity(detailIntent);
    }
}
