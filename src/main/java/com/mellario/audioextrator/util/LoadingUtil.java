package com.mellario.audioextrator.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A loading dialog: a(activity, message) shows it, a() hides it. Only one is shown at a time.
 */
public class LoadingUtil {
    private static ProgressDialog dialog;

    public static void a(Activity activity, String message) {
        a();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void a() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
