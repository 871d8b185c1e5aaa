package com.mellario.audioextrator.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A loading dialog: show(activity, message) shows it, dismiss() hides it. Only one is shown at a
 * time.
 */
public class LoadingUtil {
    private static ProgressDialog dialog;

    public static void show(Activity activity, String message) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
