/*
 * Expands or collapses a view by animating its layout height. toggleViewHeight works out the start
 * and end heights: it measures the view's full height when expanding, and reuses the last measured
 * height when collapsing. It then hands both to animateViewHeight, which runs a ValueAnimator and
 * writes each frame's value into the view's LayoutParams. Visibility changes only at the edges:
 * the view is made VISIBLE when an expansion starts and GONE when a collapse ends.
 */
package com.mellario.audioextrator.clippedAudio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

/**
 * 动画工具类
 */

public class AnimatorUtil {

    /**
     * 切换View高度
     */
    public static void toggleViewHeight(final Activity activity, final View view, boolean arriveToTop, long durationTime) {
        // When expanding, the target is the freshly measured height, for example 0 to 300 px. When
        // collapsing, the height runs from the last measured value down to 0.
        if (arriveToTop) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point pointSize = new Point();
            display.getSize(pointSize);
            // The width is bounded by the screen, so wrapping content is measured at its real
            // height; the raw height carries no mode bits, so it is UNSPECIFIED, the full height.
            view.measure(View.MeasureSpec.makeMeasureSpec(pointSize.x, View.MeasureSpec.AT_MOST), pointSize.y);
            animateViewHeight(view, 0, view.getMeasuredHeight(), arriveToTop, durationTime);
        } else {
            // No new measure happens here, so the collapse starts from whatever height the view's
            // most recent measure pass produced.
            animateViewHeight(view, view.getMeasuredHeight(), 0, arriveToTop, durationTime);
        }
    }

    /**
     * 执行动画
     */
    public static void animateViewHeight(final View view, int startY, int endY, final boolean arriveToTop, long durationTime) {
        // Every integer between startY and endY becomes a height in pixels over durationTime
        // milliseconds.
        final ValueAnimator animator = ValueAnimator.ofInt(startY, endY);
        // The same LayoutParams object is changed and reapplied on each frame. After an expansion
        // the height stays fixed at endY rather than returning to a wrap-style value.
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                params.height = value;
                view.setLayoutParams(params);
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding only after a collapse finishes lets the shrink animation be seen before
                // the view leaves the layout.
                if (arriveToTop == false) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The view is shown before the first frame so the growing height is visible from
                // 0.
                if (arriveToTop) {
                    view.setVisibility(View.VISIBLE);
                }
                super.onAnimationStart(animation);
            }
        });
        //动画时长
        animator.setDuration(durationTime);
        //启动动画
        animator.start();
    }
}
