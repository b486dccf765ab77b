package com.sytalor.todaybusiness.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytalor.todaybusiness.util.ImageBlurUtils;

/**
 * A result dialog: an icon, a title and one button. The button calls doCancel; the dialog stays
 * open until the listener dismisses it.
 */
public class CustomDialogPersonalCertificate extends Dialog {

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    private ClickListenerInterface clickListener;

    public CustomDialogPersonalCertificate(Context context, String title, int iconRes, String buttonText) {
        super(context);
        int pad = ImageBlurUtils.dp2px(context, 20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        root.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, pad / 2, 0, pad);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView button = new TextView(context);
        button.setText(buttonText);
        button.setTextSize(16);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0xFFFD4A2E);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.doCancel();
                }
            }
        });
        root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageBlurUtils.dp2px(context, 44)));

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // As wide as the screen, so that the title and the button fit.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setClicklistener(ClickListenerInterface clickListener) {
        this.clickListener = clickListener;
    }
}
