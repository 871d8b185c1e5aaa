/*
 * Picks track colours from the customizedColors integer-array resource. nextColor walks through
 * the array using a static index that every caller shares. firstColor always returns entry 0 and
 * leaves that index alone.
 */
package com.mellario.audioextrator.clippedAudio;

import android.content.Context;

import com.mellario.audioextrator.R;

import java.util.Random;

public class ColorUtil {

    /**
     * Static, so the position is shared by all callers for the life of the process. It is not
     * reset per screen.
     */
    private static int index = 0;

    /**
     * 预置的音轨颜色
     */
    public static int nextColor(Context context) {
        int[] customizedColors = context.getResources().getIntArray(R.array.customizedColors);
        int nextColor = customizedColors[index];
        index += 1;
        // Wraps to the start: with four colours, calls return entries 0, 1, 2, 3, 0, and so on. An
        // empty array would throw on the lookup above.
        if (index >= customizedColors.length) {
            index = 0;
        }
        return nextColor;
    }

    /**
     * pick a first color
     */
    public static int firstColor(Context context) {
        Random random = new Random();
        int[] customizedColors = context.getResources().getIntArray(R.array.customizedColors);
        return customizedColors[0];
    }
}
