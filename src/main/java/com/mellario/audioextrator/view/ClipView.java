/*
 * ClipView adds nothing to TranslationView and only passes its constructor arguments on.
 */
package com.mellario.audioextrator.view;

import android.content.Context;
import android.util.AttributeSet;

public class ClipView extends TranslationView {

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
