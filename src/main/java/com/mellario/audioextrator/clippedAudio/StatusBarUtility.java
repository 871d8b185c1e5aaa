/*
 * Tints an activity's status bar with a color resource on Lollipop and later; on older versions
 * the call does nothing.
 */
package com.mellario.audioextrator.clippedAudio;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class StatusBarUtility {

    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
