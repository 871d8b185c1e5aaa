// Stand-in for the JMessage chat UI module: where it would keep its files; no chat service is reached.
package jiguang.chat.pickerimage.utils;

import android.content.Context;

public class StorageUtil {
    public static void init(Context context, String rootPath) {
    }
}
