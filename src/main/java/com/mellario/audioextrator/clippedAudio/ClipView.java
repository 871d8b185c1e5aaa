/*
 * A TranslationView that only passes its constructor arguments and layout pass to the parent. It
 * adds no behaviour of its own.
 */
package com.mellario.audioextrator.clippedAudio;

import android.content.Context;
import android.util.AttributeSet;

public class ClipView extends TranslationView {

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
