/*
 * Keeps at most one blocking progress dialog for the whole app in a static field. show always
 * replaces any existing dialog, and dismiss closes it if visible and then clears the reference.
 * The Loading-suffixed methods only delegate.
 */
package com.example.loveamall.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {

    private static ProgressDialog dialog;

    public static void show(Context context) {
        // Closing the previous dialog first stops a second show from leaving an earlier dialog on
        // screen with no reference to close it.
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void showLoading(Context context) {
        show(context);
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the activity's window is already gone
            }
        }
        dialog = null;
    }

    public static void dismissLoading() {
        dismiss();
    }
}
