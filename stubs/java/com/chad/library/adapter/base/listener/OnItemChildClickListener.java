// Stand-in for the recycler adapter helper library (com.chad.library.adapter.base): added to a
// RecyclerView with addOnItemTouchListener, it reports a tap on a view of an item row that the
// holder registered with addOnClickListener. Where such views nest, the smallest one under the
// tap is reported; a tap on none of them reports nothing.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class OnItemChildClickListener extends SimpleClickListener {

    @Override
    void onTap(RecyclerView rv, BaseQuickAdapter adapter, BaseViewHolder holder, int position, MotionEvent e) {
        View hit = null;
        Rect rect = new Rect();
        for (int id : holder.getChildClickViewIds()) {
            View view = holder.getView(id);
            if (view == null || !view.isShown()) {
                continue;
            }
            rect.set(0, 0, view.getWidth(), view.getHeight());
            rv.offsetDescendantRectToMyCoords(view, rect);
            if (rect.contains((int) e.getX(), (int) e.getY()) && (hit == null
                    || view.getWidth() * view.getHeight() < hit.getWidth() * hit.getHeight())) {
                hit = view;
            }
        }
        if (hit != null) {
            onSimpleItemChildClick(adapter, hit, position);
        }
    }

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
