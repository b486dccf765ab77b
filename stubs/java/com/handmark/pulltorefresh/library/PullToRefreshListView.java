// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh): a ListView under
// PullToRefreshBase. Scrolling the list so that its last item shows starts a pull-up.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting another scroll listener through getRefreshableView() replaces this one and ends
        // pull-ups. The library instead offers setOnScrollListener on the wrapper and passes
        // scroll events on to it.
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Only a list that has scrolled (all rows do not fit) down to its last row.
                if (total > 0 && first > 0 && first + visible >= total) {
                    pullUpToRefresh();
                }
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new InternalListView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public static class InternalListView extends ListView {

        public InternalListView(Context context) {
            super(context);
        }
    }
}
