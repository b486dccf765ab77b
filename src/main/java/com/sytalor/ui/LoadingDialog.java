package com.sytalor.ui;

import android.content.Context;
import android.graphics.Color;

import cc.cloudist.acplibrary.d_2;

public class LoadingDialog {

    /**
     * Stays null when no context is given, so show and dismiss then do nothing.
     */
    private d_2 dialog = null;

    public LoadingDialog(Context context) {
        if (context != null) {
            dialog = new d_2.a_2(context)
                    .f(100)
                    .b(Color.WHITE)
                    .a("")
                    .c(Color.DKGRAY)
                    .a();
        }
    }

    public void show() {
        // The isShowing check makes repeated show calls harmless.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
