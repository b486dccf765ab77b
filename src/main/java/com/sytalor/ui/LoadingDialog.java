/*
 * Wraps a clockwise white progress indicator with empty text. A null context leaves the wrapper
 * without a dialog, so both methods do nothing, and show and dismiss act only when the dialog's
 * current showing state differs from the one requested.
 */
package com.sytalor.ui;

import android.content.Context;
import android.graphics.Color;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

public class LoadingDialog {

    private ACProgressFlower dialog = null;

    public LoadingDialog(Context context) {
        if (context != null) {
            dialog = new ACProgressFlower.Builder(context)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text("")
                    .fadeColor(Color.DKGRAY)
                    .build();
        }
    }

    public void show() {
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
