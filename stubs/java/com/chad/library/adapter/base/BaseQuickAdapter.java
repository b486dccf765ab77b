// Stand-in for the recycler adapter helper library (com.chad.library.adapter.base): a
// RecyclerView adapter binding each item of its list to a layout through convert(), with the
// footer views as one extra row after the items, paging by load-more and an alpha-in animation.
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int FOOTER_VIEW = 0x10000;

    private final int layoutResId;
    private List<T> data;
    private LinearLayout footerLayout;
    private RecyclerView recyclerView;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loading;
    private int pageSize;
    private boolean loadAnimation;
    private int lastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /** The list itself becomes the adapter's data, so the caller's later changes to it show. */
    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(List<T> newData) {
        int start = data.size();
        data.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    /** A footer marks the end of the list: no page is asked for until openLoadMore again. */
    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(footer.getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (footer.getParent() != null) {
            ((ViewGroup) footer.getParent()).removeView(footer);
        }
        footerLayout.addView(footer);
        loadMoreEnabled = false;
        notifyDataSetChanged();
    }

    public void removeAllFooterView() {
        if (getFooterRowCount() > 0) {
            footerLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** Binding the last item asks for the next page once the list holds at least pageSize items. */
    public void openLoadMore(int pageSize) {
        this.pageSize = pageSize;
        this.loadMoreEnabled = true;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    public void openLoadAnimation() {
        loadAnimation = true;
    }

    private int getFooterRowCount() {
        return footerLayout != null && footerLayout.getChildCount() > 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Only the footer row is counted. The library also counts header rows and a loading-more
        // row while load-more is on, and neither exists here.
        return data.size() + getFooterRowCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? getDefItemViewType(position) : FOOTER_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    // Every holder is a plain BaseViewHolder: the callers use no holder subclass for K.
    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == FOOTER_VIEW ? footerLayout
                : LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == FOOTER_VIEW) {
            return;
        }
        convert(holder, data.get(position));
        // The next page is asked for when the last item is bound. In the library it is asked for
        // when its loading-more row is bound.
        if (position == data.size() - 1 && loadMoreEnabled && !loading && loadMoreListener != null
                && data.size() >= pageSize && recyclerView != null) {
            loading = true;
            // Posted, so the listener runs after this layout pass rather than inside it.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (loadAnimation && holder.getItemViewType() != FOOTER_VIEW && position > lastAnimatedPosition) {
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start();
            lastAnimatedPosition = position;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
