/*
 * Converts dp to pixels, rounding half up: 3 dp at density 1.5 gives 5.
 */
package com.cysano.adadapter.utils;

import android.content.Context;

public class SizeUtils {
    public static int dp2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
