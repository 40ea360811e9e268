/*
 * Shows and hides one progress dialog; the caller keeps the returned dialog and passes it to
 * dismiss.
 */
package com.midevio.master.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The SDK's progress dialog.
 */
public class DialogUtil {

    /**
     * Shows a progress dialog with the message; the listener runs when it is dismissed.
     */
    public static ProgressDialog showProgress(Context context, String message, DialogInterface.OnDismissListener listener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Touching outside does not close it; the back key still can, and the dismiss listener
        // runs in either case.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * Dismisses the dialog when it is showing.
     */
    public static void dismiss(ProgressDialog dialog) {
        // Null or already hidden dialogs are ignored, so dismissing twice is harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
