/*
 * Starts an endless pulse on a view: it scales both axes down to 80% and back at constant speed,
 * once every 1.2 seconds.
 */
package com.mellario.audioextrator.util;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AnimatorUtils {

    public static void startPulseAnimation(View mView) {
        // The keyframes 1 → 0.8 → 1 end each cycle at the starting scale, so the infinite repeat
        // shows no jump.
        PropertyValuesHolder phX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f, 1f);
        PropertyValuesHolder phY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f, 1f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mView, phX, phY);
        objectAnimator.setDuration(1200);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
    }

}
