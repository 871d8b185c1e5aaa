/*
 * Level-gated wrappers over android.util.Log. With logLevel at 1, both debug and error messages
 * are written.
 */
package com.mellario.audioextrator.util;

import android.util.Log;

public class LogUtil {


    private static int logLevel = 1;


    public static void logDebug(String tag, String logText) {
        if (logLevel <= 2) Log.d(tag, logText);

    }

    public static void logError(String tag, String logText) {
        if (logLevel <= Log.WARN) Log.e(tag, logText);

    }

}
