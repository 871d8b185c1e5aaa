// Stand-in for the JMessage chat SDK: takes its settings; no chat service is reached.
package cn.jpush.im.android.api;

import android.content.Context;

public class JMessageClient {
    private static Context context;
    private static boolean debugMode;
    private static int notificationFlag;

    public static void init(Context context, boolean msgRoaming) {
        JMessageClient.context = context;
    }

    public static void setDebugMode(boolean debugMode) {
        JMessageClient.debugMode = debugMode;
    }

    public static void setNotificationFlag(int flag) {
        notificationFlag = flag;
    }
}
