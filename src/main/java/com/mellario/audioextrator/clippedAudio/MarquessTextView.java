/*
 * A text view that stays selected from construction and reports a settable flag instead of real
 * input focus, so framework code that asks whether it is focused gets that flag.
 */
package com.mellario.audioextrator.clippedAudio;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MarquessTextView extends AppCompatTextView {
    private boolean marquess=false;
    public MarquessTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarquessTextView(Context context) {
        super(context);
        init();
    }

    public MarquessTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        return marquess;
    }

    /**
     * Doesn't redraw; the new value is seen the next time isFocused is queried.
     */
    public void setMarquess(boolean marquess){
        this.marquess=marquess;
    }
}
