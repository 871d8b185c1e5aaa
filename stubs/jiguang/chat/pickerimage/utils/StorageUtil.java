// Stand-in for the JMessage chat UI module: where it would keep its files.
package jiguang.chat.pickerimage.utils;

import android.content.Context;

public class StorageUtil {
    private static String rootPath;

    /** A null path means the app's own files folder. */
    public static void init(Context context, String rootPath) {
        StorageUtil.rootPath = rootPath != null ? rootPath : context.getFilesDir().getPath();
    }
}
