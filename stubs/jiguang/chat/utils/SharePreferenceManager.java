// Stand-in for the JMessage chat UI module: its preferences file; no chat service is reached.
package jiguang.chat.utils;

import android.content.Context;

public class SharePreferenceManager {
    public static void init(Context context, String name) {
    }
}
