/*
 * Builds a full-width popup with two filter buttons and a cancel button over a translucent
 * background, and passes button clicks to a listener supplied by the caller. The caller's listener
 * is attached to all three buttons, so it decides what each click does. The popup also closes
 * itself when a touch is released above the button panel.
 */
package com.sytalor.todaybusiness.district;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sytalor.todaybusiness.R;

/**
 * popwindow
 * 筛选窗口
 */

public class FilterPopupWindow extends PopupWindow {
    private View contentView;
    private Button btnCancel;
    // 瀑布流
    private Button btnFall;
    // 只看关注
    private Button btnOnly;


    public FilterPopupWindow(final Activity context, View.OnClickListener listener) {
        // The activity is used both as the popup's context and to obtain the layout inflater.
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.bus_fall, null);
        // 样式按钮
        btnFall = (Button) contentView.findViewById(R.id.btn_fall);
        // 查看关注按钮
        btnOnly = (Button) contentView.findViewById(R.id.btn_only_att);
        // 取消按钮
        btnCancel = (Button) contentView.findViewById(R.id.btn_dis_cancel);
        // 取消按钮监听
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // 销毁弹出框
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        //设置popup的点击监听
        btnFall.setOnClickListener(listener);
        btnOnly.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);

        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // An ARGB colour with alpha 0xb0 (176 of 255) over black, so content behind the popup is
        // dimmed rather than hidden.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // 设置触屏监听，点击内容区域上方时关闭
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The top edge of the panel view, in contentView's own coordinates, is the
                // boundary. Releasing at y 120 when the top is at 300 dismisses the popup;
                // releasing at 350 does not.
                int height = contentView.findViewById(R.id.bus).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the content view itself,
                // including ones that do not dismiss.
                return true;
            }
        });
    }
}
