/*
 * Implements pull-to-refresh for a vertical layout whose first child is a status header and whose
 * second child is a ListView. Touch moves in dispatchTouchEvent grow the shared offset pullDownY,
 * and onLayout gives the header that height and places the list below it. Releasing past the
 * trigger height enters loading and calls PullDownListener.onPullDown. After a release or a notify
 * call, pullBack starts a repeating Timer task whose ticks are posted to pullFinishHandler, which
 * shrinks pullDownY until it reaches the trigger height or zero. The Timer exists only while the
 * view is attached.
 */
package com.sytalor.todaybusiness.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.common.utils.ObjectHandler;

import java.util.Timer;
import java.util.TimerTask;

public class PullDownLayout extends LinearLayout {

    private Head head;
    private View contentView;
    /**
     * Current header height in pixels, shared by touch handling, layout and the retract ticks;
     * kept between 0 and the layout's measured height while dragging.
     */
    private float pullDownY = 0.0f;
    private float downY;
    /**
     * Divisor for finger movement; starts at 2 and is recomputed after every move, so the drag
     * stiffens as the header opens.
     */
    private float rate = 2.0f;
    private RotateAnimation pullDownToUp;
    private RotateAnimation loading;
    private boolean firstLayout = true;
    /**
     * 拉动headVIew移动的Timer: made when the layout is attached, cancelled when it is detached.
     */
    private Timer timer;
    private static final int pullPeriod = 5;

    /**
     * Holds only the latest retract task; each tick cancels the task that sent it through the
     * message, not through this field.
     */
    private TimerTask task = null;

    private PullDownListener pullDownListener;

    public PullDownLayout(Context context) {
        super(context);
        init();
    }

    public PullDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullDownLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The casts require both anim resources to be rotate animations, or ClassCastException is
        // thrown.
        pullDownToUp = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.pull_down_to_up);
        loading = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.pull_loading);

        LinearInterpolator l = new LinearInterpolator();
        pullDownToUp.setInterpolator(l);
        loading.setInterpolator(l);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new Timer is made on each attach because a cancelled Timer cannot schedule tasks
        // again.
        timer = new Timer();
    }

    @Override
    protected void onDetachedFromWindow() {
        timer.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child 0 becomes the header and child 1 the content, which canPullDown casts to ListView.
        if (firstLayout) {
            head = new Head(getChildAt(0));
            contentView = getChildAt(1);
            firstLayout = false;
        }

        // At offset 0 the header gets zero height, which Head.isVisible reports as hidden.
        head.layout(0, 0, head.getMeasuredWidth(), (int) pullDownY);
        contentView.layout(0, (int) pullDownY, contentView.getMeasuredWidth(), contentView.getMeasuredHeight() + head.getMeasuredHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event is forwarded to super and then consumed, so this layout receives the whole
        // gesture whatever the children return.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (canPullDown(contentView)) {
                    // Movement is added only while the list is at its top; downY is updated on
                    // every move, so movement made while the list scrolls is not stored up.
                    pullDownY += (event.getY() - downY) / rate;
                    if (pullDownY < 0)
                        pullDownY = 0;
                    if (pullDownY > getMeasuredHeight())
                        pullDownY = getMeasuredHeight();
                }
                downY = event.getY();
                // rate = 2 + 2·tan(π/2 · pullDownY / height): with height 1000, pullDownY 0 gives
                // 2 and pullDownY 500 gives 4, so a 40 px move then adds 10 px.
                rate = (float) (2 + Math.tan((Math.PI / 2) / getMeasuredHeight() * pullDownY) * 2);


                requestLayout();
                // Dragging only switches between INIT and PRE_LOAD; while loading or showing a
                // result the status is left alone.
                if (head.isInit() || head.isPreLoad()) {
                    if (pullDownY < head.getTriggerHeight() && !head.isInit())
                        head.changeHeadStatus(Head.STATUS_INIT);

                    if (pullDownY >= head.getTriggerHeight() && !head.isPreLoad()) {
                        head.changeHeadStatus(Head.STATUS_PRE_LOAD);
                    }
                }
                // Once the header is open, children get CANCEL instead of MOVE, so the list does
                // not scroll during the drag.
                if (pullDownY > 0)
                    event.setAction(MotionEvent.ACTION_CANCEL);
                break;
            case MotionEvent.ACTION_UP:
                // The listener must later call notifyLoadSuccess or notifyLoadFailure, because in
                // DO_LOAD the header holds at the trigger height.
                if (head.isPreLoad()) {
                    head.changeHeadStatus(Head.STATUS_DO_LOAD);
                    if (pullDownListener != null)
                        pullDownListener.onPullDown(head);
                }
                // With no delay the header moves at once, toward the trigger height while loading
                // or showing a result, and to the top otherwise.
                pullBack(0L);
                break;
        }
        super.dispatchTouchEvent(event);
        return true;
    }

    private boolean canPullDown(View v) {
        ListView vv = ((ListView) v);
        // Pulling is allowed when the list is empty or its first row sits exactly at the top.
        return vv.getCount() == 0 || (vv.getFirstVisiblePosition() == 0 && vv.getChildAt(0).getTop() == 0);
    }

    public void setPullDownListener(PullDownListener pullDownListener) {
        this.pullDownListener = pullDownListener;
    }

    private void pullBack(Long delayMillis) {
        task = new PullBackTask(delayMillis);
        // Ticks run on the Timer thread every pullPeriod ms after the delay and only post
        // messages, so pullDownY and layout change in handleMessage.
        timer.schedule(task, delayMillis, pullPeriod);
    }


    /**
     * 拉动动画Handler
     */
    private Handler pullFinishHandler = new ObjectHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Step per tick is 8 + 5·tan(π/2 · pullDownY / height): 8 px when closed and 13 px at
            // half height, so a far-pulled header retracts faster.
            float tempY = getPullBackY();

            TimerTask myTimerTask = (TimerTask) msg.obj;
            // The delay tells a retract scheduled by a notify call (1000 ms) from one started on
            // release (0 ms).
            Long delayMillis = msg.getData().getLong("delayMillis");
            if (head.isDoLoad()) {
                settleAtTrigger(myTimerTask, tempY);
            } else if (head.isSuccessLoad() || head.isFailureLoad()) {
                // After a result and its one-second pause the header closes fully; a release while
                // the result shows only brings it to the trigger height.
                if (delayMillis > 0L)
                    retractToTop(myTimerTask, tempY);
                else
                    settleAtTrigger(myTimerTask, tempY);
            } else {
                retractToTop(myTimerTask, tempY);
            }

            requestLayout();
        }



        /**
         * 将UI放到触发点
         */
        private void settleAtTrigger(TimerTask myTimerTask, float tempY) {
            // E.g. with trigger 160, pullDownY 170 and step 13, the offset becomes 157, is clamped
            // to 160, and the task stops.
            if (pullDownY > head.getTriggerHeight()) {
                pullDownY -= tempY;
                if (pullDownY <= head.getTriggerHeight()) {
                    pullDownY = head.getTriggerHeight();
                    if (myTimerTask != null)
                        myTimerTask.cancel();
                }
            } else if (pullDownY < head.getTriggerHeight()) {
                // Below the trigger the header is not raised to it but closes to zero.
                pullDownY -= tempY;
                if (pullDownY <= 0) {
                    pullDownY = 0;
                    if (myTimerTask != null)
                        myTimerTask.cancel();
                }
            } else {
                if (myTimerTask != null)
                    myTimerTask.cancel();
            }
        }

        /**
         * 将UI收回到顶部
         */
        private void retractToTop(TimerTask myTimerTask, float tempY) {
            pullDownY -= tempY;
            if (pullDownY <= 0) {
                pullDownY = 0;
                // Reaching the top also resets the header to INIT so the next drag starts fresh.
                if (myTimerTask != null) {
                    myTimerTask.cancel();
                    head.changeHeadStatus(Head.STATUS_INIT);
                }
            }
        }

        /**
         * 得到收回的距离
         */
        private float getPullBackY() {
            return (float) (8 + (5 * Math.tan((Math.PI / 2) / getMeasuredHeight() * pullDownY)));
        }
    };

    /**
     * Carries its delay so the handler can tell why it was scheduled, and sends itself as msg.obj
     * so exactly this task can be cancelled.
     */
    private class PullBackTask extends TimerTask {

        private Long delay;

        public PullBackTask(Long delay) {
            this.delay = delay;
        }

        @Override
        public void run() {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putLong("delayMillis", delay);
            message.setData(bundle);
            message.obj = this;
            pullFinishHandler.sendMessage(message);
        }
    }

    /**
     * Wraps the header view and its status, which goes INIT, PRE_LOAD, DO_LOAD on touch, then
     * SUCCESS_LOAD or FAILURE_LOAD through the notify methods, and back to INIT when retractToTop
     * reaches zero.
     */
    public class Head {
        private ImageView statusIcon;
        private TextView statusText;
        private View me;
        private int status = 0;
        private int triggerHeight;

        public static final int STATUS_INIT = 0;        //初始状态，不会进行头部刷新
        public static final int STATUS_PRE_LOAD = 1;    //预刷新状态，超过触发点将会进行刷新
        public static final int STATUS_DO_LOAD = 2;     //刷新中状态，调用PullDownListener.onPullDown()后被设置此状态，直到外部通知刷新结束将会被设置为成功或失败
        public static final int STATUS_SUCCESS_LOAD = 3;//刷新成功状态，通过调用notifyLoadSuccess()进入此状态，表示刷新成功
        public static final int STATUS_FAILURE_LOAD = 4;//刷新失败状态，通过调用notifyLoadFailure()进入此状态，表示刷新失败

        public Head(View me) {
            this.me = me;
            statusIcon = (ImageView) me.findViewById(R.id.pull_head_status_icon_id);
            statusText = (TextView) me.findViewById(R.id.pull_head_status_text_id);


            // Drag distance that arms a refresh: icon height plus 100 px, e.g. 160 for a 60 px
            // icon, fixed at first layout.
            triggerHeight = statusIcon.getMeasuredHeight() + 100;
        }

        /**
         * Values outside 0 to 4 leave the state and views unchanged.
         */
        private void changeHeadStatus(int status) {
            switch (status) {
                case STATUS_INIT:
                    this.status = STATUS_INIT;
                    statusIcon.clearAnimation();
                    statusIcon.setImageResource(R.drawable.pull_down);
                    statusText.setText(R.string.pull_down_pull_down_load);
                    break;
                case STATUS_PRE_LOAD:
                    this.status = STATUS_PRE_LOAD;
                    statusIcon.clearAnimation();
                    statusIcon.startAnimation(pullDownToUp);
                    statusText.setText(R.string.pull_down_release_immediately_load);
                    break;
                case STATUS_DO_LOAD:
                    this.status = STATUS_DO_LOAD;
                    statusIcon.clearAnimation();
                    statusIcon.setImageResource(R.drawable.pull_rotate_refreshing);
                    statusIcon.startAnimation(loading);
                    statusText.setText(R.string.pull_down_do_load);
                    break;
                case STATUS_SUCCESS_LOAD:
                    this.status = STATUS_SUCCESS_LOAD;
                    statusIcon.clearAnimation();
                    statusIcon.setImageResource(R.drawable.pull_sucess);
                    statusText.setText(R.string.pull_down_success_load);
                    break;
                case STATUS_FAILURE_LOAD:
                    this.status = STATUS_FAILURE_LOAD;
                    statusIcon.clearAnimation();
                    statusIcon.setImageResource(R.drawable.pull_failure);
                    statusText.setText(R.string.pull_down_failure_load);
                    break;
            }
        }

        /**
         * True when the last layout gave the header a positive height.
         */
        private boolean isVisible() {
            return me.getHeight() > 0;
        }

        private boolean isInit() {
            return status == STATUS_INIT;
        }

        private boolean isPreLoad() {
            return status == STATUS_PRE_LOAD;
        }

        private boolean isDoLoad() {
            return status == STATUS_DO_LOAD;
        }

        private boolean isSuccessLoad() {
            return status == STATUS_SUCCESS_LOAD;
        }

        private boolean isFailureLoad() {
            return status == STATUS_FAILURE_LOAD;
        }

        private void layout(int l, int t, int r, int b) {
            me.layout(l, t, r, b);
        }

        private int getMeasuredWidth() {
            return me.getMeasuredWidth();
        }

        private int getMeasuredHeight() {
            return me.getMeasuredHeight();
        }

        private int getTriggerHeight() {
            return triggerHeight;
        }


        /**
         * 刷新成功
         */
        public void notifyLoadSuccess() {
            // When the header is closed the status text cannot be seen, so the result is shown as
            // a toast.
            if (!isVisible()) {
                ToastUtils.show(me.getContext(), R.string.pull_down_success_load, Toast.LENGTH_SHORT);
            }
            changeHeadStatus(STATUS_SUCCESS_LOAD);
            // The result stays shown for one second before the header closes and returns to INIT.
            pullBack(1000L);
        }

        /**
         * 刷新失败
         */
        public void notifyLoadFailure() {
            if (!isVisible()) {
                ToastUtils.show(me.getContext(), R.string.pull_down_failure_load, Toast.LENGTH_SHORT);
            }
            changeHeadStatus(STATUS_FAILURE_LOAD);
            pullBack(1000L);
        }


    }

    public interface PullDownListener {
        /**
         * Called from dispatchTouchEvent on release, after the header has entered DO_LOAD.
         */
        public void onPullDown(Head pullDownLayoutHead);
    }


}
