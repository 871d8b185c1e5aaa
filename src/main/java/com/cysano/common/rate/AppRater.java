/*
 * isRateEnabled stays true until a done flag is stored. In the dialog, the positive button calls
 * rateApp, the negative button stores the flag, and the neutral button only closes the dialog, so
 * the prompt can come again. rateApp stores the flag before leaving the app, whether or not the
 * user then rates.
 */
package com.cysano.common.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.cysano.common.util.SharedPreferencesUtils;

/**
 * Asks for a rating and opens the app's store page. Once rated or declined it is not asked again.
 */
public class AppRater {
    public static final AppRater INSTANCE = new AppRater();
    /**
     * Companion points to the same object as INSTANCE.
     */
    public static final AppRater Companion = INSTANCE;
    private static final String KEY_DONE = "app_rater_done";

    public static boolean isRateEnabled(Context context) {
        return !(boolean) SharedPreferencesUtils.get(context, KEY_DONE, false);
    }

    public static void showRateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("给我们评分")
                .setMessage("如果您喜欢这个应用，请花一点时间给它评分，谢谢您的支持！")
                .setPositiveButton("去评分", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateApp(activity);
                    }
                })
                .setNeutralButton("以后再说", null)
                .setNegativeButton("不再提醒", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferencesUtils.put(activity, KEY_DONE, true);
                    }
                })
                .show();
    }

    public static void rateApp(Activity activity) {
        SharedPreferencesUtils.put(activity, KEY_DONE, true);
        String packageName = activity.getPackageName();
        try {
            // The market scheme needs a store app to handle it. When none does,
            // ActivityNotFoundException sends the user to the store's web page for the same
            // package.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
