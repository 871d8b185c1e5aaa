// Stand-in for Baidu Mobile Statistics: takes its settings and events, and sends nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.provider.Settings;

public class StatService {
    public static void setAppKey(String appKey) {
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    }

    public static void start(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    /** The framework's id of this device. */
    public static String getTestDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
