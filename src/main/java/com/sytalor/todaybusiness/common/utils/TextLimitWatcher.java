/*
 * Caps an Editable at maxLength, warns when text had to be cut and keeps an optional counter view
 * current. The parent gets a null EditText, and afterTextChanged is replaced entirely, so all of
 * the limiting happens here.
 */
package com.sytalor.todaybusiness.common.utils;

import android.content.Context;
import android.text.Editable;
import android.widget.TextView;
import android.widget.Toast;

import com.sytalor.todaybusiness.util.LengthLimitWatcher;
import com.sytalor.todaybusiness.util.ToastUtils;

/**
 * A LengthLimitWatcher that needs no EditText and keeps the limit: text longer than maxLength is
 * cut back, with the same warning. A counter view, when given, shows "length/maxLength".
 */
public class TextLimitWatcher extends LengthLimitWatcher {
    private final TextView counter;
    private final int maxLength;
    private final Context context;

    public TextLimitWatcher(TextView counter, int maxLength, Context context) {
        // No EditText is passed, so the parent has none to work with.
        super(null, context, maxLength);
        this.counter = counter;
        this.maxLength = maxLength;
        this.context = context;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            ToastUtils.show(context, "输入的文本长度超过要求", Toast.LENGTH_SHORT);
            // Deleting inside afterTextChanged fires the watcher again; on that pass the length
            // equals maxLength, so nothing more is cut.
            s.delete(maxLength, s.length());
        }
        if (counter != null) {
            // After a cut the counter reads e.g. "200/200".
            counter.setText(s.length() + "/" + maxLength);
        }
    }
}
