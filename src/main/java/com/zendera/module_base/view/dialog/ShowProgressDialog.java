package com.zendera.module_base.view.dialog;

import android.app.Activity;
import android.content.Context;

import com.zendera.module_base.view.dialog.loading.CustomProgressDialog;

/**
 * Shows and hides the loading dialog.
 */
public class ShowProgressDialog {

    /**
     * Shows a loading dialog with msg (none when empty) over the screen context; a closing screen
     * gets the dialog unshown.
     */
    public static CustomProgressDialog showProgressDialog(Context context, String msg, boolean cancelable) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void dismissProgressDialog(CustomProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
