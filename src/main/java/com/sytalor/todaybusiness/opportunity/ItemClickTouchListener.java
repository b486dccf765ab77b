/*
 * Turns touches on a RecyclerView into item click and long-press callbacks without consuming any
 * event. onInterceptTouchEvent hands each event to a GestureDetector, then records the
 * RecyclerView and the child under the touch point. The detector's tap and long-press callbacks
 * read those two fields to report that child and its adapter position. Because the detector runs
 * before the fields are refreshed, a tap reported on the up event uses the child found under the
 * previous event.
 */
package com.sytalor.todaybusiness.opportunity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 继承自RecyclerView.OnItemTouchListener的类，借助一个GestureDetector对象便可以实现
 * 在RecyclerView的item的Click事件。
 */

public class ItemClickTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Created once in the constructor and fed every intercepted event; it decides whether a touch
     * sequence is a tap or a long press.
     */
    GestureDetector gestureDetector;
    private View currentView;
    private RecyclerView recyclerView;

    /**
     * 注意这里只重写了两个点击事件回调方法，其他的手势事件回调，使用者没必要关注
     *
     * @param context  上下文对象
     * @param listener 加入我们自定义的Interface的OnItemGestureListener
     */
    public ItemClickTouchListener(Context context, final OnItemGestureListener listener) {
        gestureDetector = new GestureDetector(context, new GestureDetector
                .SimpleOnGestureListener() {


            /**
             * MotionEvent类是用来记录手势信息的，比如Touch事件坐标点
             */
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 这里如果当前点击的child不为空，则调用Interface的onItemClick
                if (currentView != null && listener != null) {
                    // 回调onItemClick 并且传入点击的view 和 item所在适配器中的position
                    listener.onItemClick(currentView, recyclerView.getChildPosition(currentView));
                }
                // This value goes back to GestureDetector.onTouchEvent, whose result
                // onInterceptTouchEvent ignores, so it has no effect on dispatch.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // 这里如果当前点击的child不为空，则调用Interface的onItemLongClick
                if (currentView != null && listener != null) {
                    // 回调onItemLongClick 并且传入点击的view 和 item所在适配器中的position
                    listener.onItemLongClick(currentView, recyclerView.getChildPosition
                            (currentView));
                }

            }
        });

    }


    /**
     * 先交给GestureDetector处理，再记录触摸点下的子View，始终不拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        //MotionEvent的getX（）是相对于RecyclerView的坐标
        currentView = rv.findChildViewUnder(e.getX(), e.getY());
        recyclerView = rv;
        // Returning false leaves scrolling and the child views' own touch handling untouched.
        return false;
    }

    /**
     * RecyclerView routes events here only after an intercept returns true, which never happens in
     * this class.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * 自定义接口，用来回调外部对Item的点击事件处理方法
     */
    public interface OnItemGestureListener {
        //item点击事件回调方法
        public void onItemClick(View childView, int position);

        //item长按事件回调方法
        public void onItemLongClick(View childView, int position);
    }
}
