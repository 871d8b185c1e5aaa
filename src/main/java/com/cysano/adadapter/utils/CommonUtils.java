package com.cysano.adadapter.utils;

import android.app.Activity;
import android.content.Intent;

public class CommonUtils {
    /**
     * Starts target and closes activity, as a splash screen does when it moves on.
     */
    public static void jumpToActivity(Activity activity, Class target) {
        if (activity == null || target == null || activity.isFinishing()) {
            return;
        }
        activity.startActivity(new Intent(activity, target));
        activity.finish();
    }
}
