/*
 * Formats epoch milliseconds as yyyy-MM-dd in the default time zone; 0 gives 1970-01-01 under UTC.
 */
package com.mellario.audioextrator.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimerUtils {

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
