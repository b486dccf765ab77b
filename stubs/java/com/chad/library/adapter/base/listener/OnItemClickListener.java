// Stand-in for the recycler adapter helper library (com.chad.library.adapter.base): added to a
// RecyclerView with addOnItemTouchListener, it reports a tap on an item row with the row's view.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class OnItemClickListener extends SimpleClickListener {

    @Override
    void onTap(RecyclerView rv, BaseQuickAdapter adapter, BaseViewHolder holder, int position, MotionEvent e) {
        onSimpleItemClick(adapter, holder.itemView, position);
    }

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);
}
