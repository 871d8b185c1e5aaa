package com.mellario.audioextrator.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ViewSizeUtil {

    /**
     * Returns the width the view reports after measure is called with WRAP_CONTENT for both
     * dimensions.
     */
    public static int measureWidth(View view) {
        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int measuredWidth = view.getMeasuredWidth();
        return measuredWidth;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
