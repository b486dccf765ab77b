package com.sytalor.todaybusiness.view;

import android.content.Context;

/**
 * The action sheet used to pick a photo source; same sheet as ActionSheetDialog.
 */
public class AvatarActionSheetDialog extends ActionSheetDialog {

    public AvatarActionSheetDialog(Context context) {
        super(context);
    }
}
