// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh): a layout wrapping one
// refreshable view. It has no pull gesture or header animation: a subclass starts a pull-up
// (PullToRefreshListView does when its list is scrolled to the last item), which reaches the
// listener only in mode PULL_FROM_END and when no refresh is running; onRefreshComplete ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * Only three modes exist here. The library also has BOTH and MANUAL_REFRESH_ONLY.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    protected void pullUpToRefresh() {
        // Only a pull-up is ever raised here. Nothing calls onPullDownToRefresh, so under the
        // default PULL_FROM_START the listener is never told of a refresh, unlike the library,
        // where a pull from the top starts one.
        if (mode == Mode.PULL_FROM_END && !refreshing && listener != null) {
            refreshing = true;
            listener.onPullUpToRefresh(this);
        }
    }
}
