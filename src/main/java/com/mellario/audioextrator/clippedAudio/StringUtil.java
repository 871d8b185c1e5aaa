package com.mellario.audioextrator.clippedAudio;

import android.util.Log;

import java.util.Locale;

/**
 * 主要作用:<br>
 * 把时间转化为00：00：00格式的字符串,方便做剪辑和进度条的运用
 */

public class StringUtil {

    /**
     * 将毫秒转化为00：00：00格式的文字
     *
     * @param time 需要转化的时间，单位是毫秒
     */
    public static String formatTime(float time) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Fractions of a second are dropped. Hours appear from 60 minutes on, so 3,725,500 ms
        // gives 01:02:05 and 3,600,000 ms gives 01:00:00.
        second = (int) (time / 1000);
        minute = second / 60;
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
            Log.v("=====点击小时======", "大于一小时" + hour);
        }
        second = second % 60;
        if (hour != 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format(Locale.CHINA, "%02d:%02d", minute, second);
        }
    }
}
