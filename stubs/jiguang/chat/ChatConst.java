// Stand-in for the JMessage chat UI module: the settings the app gives it.
package jiguang.chat;

import android.content.Context;

public class ChatConst {
    public static Context context;
    public static String nick;
    public static String TARGET_APP_KEY_STR;
    public static String TARGET_ID_STR;
}
