// Stand-in for the JMessage chat SDK: takes its settings; no chat service is reached.
package cn.jpush.im.android.api;

import android.content.Context;

public class JMessageClient {
    public static void init(Context context, boolean msgRoaming) {
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static void setNotificationFlag(int flag) {
    }
}
