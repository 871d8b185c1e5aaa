/*
 * Reads and writes two integer counters through SharedPreferencesUtils, and names the current
 * weekday in Chinese. Each counter has a fixed key shared by its getter and setter. When nothing
 * is stored, userGlodNumber reads as 0 and watchvideoNumber reads as 10.
 */
package com.mellario.audioextrator.util;

import android.content.Context;

import com.cysano.common.util.SharedPreferencesUtils;

import java.util.Calendar;

public class GlodUtil {

    public static int getUserGlodNumber(Context mContext) {
        // The key must match the one in setUserGlodNumber exactly; if either side is renamed, the
        // saved count is no longer found.
        int mInt = (int) SharedPreferencesUtils.get(mContext, "userGlodNumber", 0);
        return mInt;
    }


    public static void setUserGlodNumber(Context mContext, int glodNumber) {
        SharedPreferencesUtils.put(mContext, "userGlodNumber", glodNumber);
    }


    public static int getWatchVideoNumber(Context mContext) {
        int mInt = (int) SharedPreferencesUtils.get(mContext, "watchvideoNumber", 10);
        return mInt;
    }


    public static void setWatchVideoNumber(Context mContext, int glodNumber) {
        SharedPreferencesUtils.put(mContext, "watchvideoNumber", glodNumber);
    }

    public static String getWeekdayName() {
        String weekday = "";
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so each value maps to one case.
        int dayIndex = c.get(Calendar.DAY_OF_WEEK);
        switch (dayIndex) {
            case 1:
                weekday = "周日";
                break;
            case 2:
                weekday = "周一";
                break;
            case 3:
                weekday = "周二";
                break;
            case 4:
                weekday = "周三";
                break;
            case 5:
                weekday = "周四";
                break;
            case 6:
                weekday = "周五";
                break;
            case 7:
                weekday = "周六";
                break;
            default:
                break;
        }
        return weekday;
    }


}
