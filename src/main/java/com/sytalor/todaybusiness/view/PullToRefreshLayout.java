package com.sytalor.todaybusiness.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytalor.todaybusiness.util.ImageBlurUtils;

/**
 * A layout whose first child is the content. Pulling down while the content is scrolled to its top
 * reveals a status header; releasing past the header's height calls the listener, and the header
 * stays until refreshFinish is called.
 */
public class PullToRefreshLayout extends FrameLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;

    private TextView header;
    private int headerHeight;
    private int touchSlop;
    private int state = INIT;
    private float offset;
    private float downY;
    private boolean dragging;
    private ValueAnimator animator;
    private MyListener listener;

    public PullToRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = ImageBlurUtils.dp2px(context, 50);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText("下拉刷新");
        header.setTranslationY(-headerHeight);
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
    }

    public void setOnRefreshListener(MyListener listener) {
        this.listener = listener;
    }

    /**
     * Ends a refresh with SUCCEED (0) or FAIL (1): the header shows the result briefly, then hides.
     * Does nothing when no pull refresh is running.
     */
    public void refreshFinish(int refreshResult) {
        if (state != REFRESHING) {
            return;
        }
        state = DONE;
        header.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTo(0);
            }
        }, 500);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private static boolean canScrollUp(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts a drag once the finger has moved down past the touch slop and the content is at its
     * top. Movement is measured from the point where the drag starts.
     */
    private boolean startDrag(float y) {
        if (!dragging && state == INIT && y - downY > touchSlop && !canScrollUp(content())) {
            dragging = true;
            downY = y;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev.getY());
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev.getY())) {
                    // Half the finger's travel, so the header resists the pull.
                    setOffset(Math.max(0, (ev.getY() - downY) / 2));
                    state = offset >= headerHeight ? RELEASE_TO_REFRESH : INIT;
                    header.setText(state == RELEASE_TO_REFRESH ? "释放立即刷新" : "下拉刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RELEASE_TO_REFRESH) {
                        state = REFRESHING;
                        header.setText("正在刷新...");
                        animateTo(headerHeight);
                        if (listener != null) {
                            listener.onRefresh(this);
                        }
                    } else {
                        animateTo(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        header.setTranslationY(offset - headerHeight);
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        // Back at the top after a finished refresh: ready for the next pull.
        if (offset == 0 && state == DONE) {
            state = INIT;
            header.setText("下拉刷新");
        }
    }
}
