package com.cysano.adadapter.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {
    /**
     * Makes view the only child of container, taking it from any parent it had.
     */
    public static void addViewToContainer(ViewGroup container, View view, ViewGroup.LayoutParams lp) {
        if (container == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view, lp);
    }
}
