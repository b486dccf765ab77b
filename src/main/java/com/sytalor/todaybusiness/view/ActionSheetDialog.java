package com.sytalor.todaybusiness.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytalor.todaybusiness.util.ImageBlurUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet of text rows: an optional title, the added items in order, and a cancel row.
 * Tapping an item dismisses the sheet, then calls its listener with the item's 1-based position.
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        Red(0xFFFD4A2E), Hei(0xFF333333);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout sheet;
    private final List<TextView> items = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xFFF2F2F2);
        TextView cancel = row("取消", 0xFF333333);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams params = rowParams();
        params.topMargin = dp(8);
        sheet.addView(cancel, params);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(sheet);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        TextView titleView = row(title, 0xFF888888);
        titleView.setTextSize(13);
        sheet.addView(titleView, 0, rowParams());
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        TextView item = row(text, (color == null ? SheetItemColor.Hei : color).color);
        final int which = items.size() + 1;
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        items.add(item);
        return this;
    }

    public void show() {
        // Items go between the title (if any) and the cancel row, one divider pixel apart.
        int index = sheet.getChildCount() - 1;
        for (TextView item : items) {
            LinearLayout.LayoutParams params = rowParams();
            params.topMargin = index > 0 ? 1 : 0;
            sheet.addView(item, index++, params);
        }
        items.clear();
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView row(String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(17);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        view.setPadding(dp(10), 0, dp(10), 0);
        return view;
    }

    private LinearLayout.LayoutParams rowParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
    }

    private int dp(int value) {
        return ImageBlurUtils.dp2px(context, value);
    }
}
