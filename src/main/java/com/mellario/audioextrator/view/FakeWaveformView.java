/*
 * Image view that reports the x coordinate of each single tap to a WaveformListener. Taps that
 * come within 60 ms of the previous tap are dropped. The gesture detector is created only in
 * setWaveformListener, so until then every touch is consumed without any effect.
 */
package com.mellario.audioextrator.view;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class FakeWaveformView extends AppCompatImageView {

    private Context context;
    private GestureDetectorCompat gestureDetector;
    private WaveformListener waveformListener;

    public FakeWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        this.context=context;
    }

    public void setWaveformListener(WaveformListener waveformListener) {
        this.waveformListener = waveformListener;
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (FakeWaveformView.this.waveformListener!= null) {
                    final int index = event.getActionIndex();
                    final float x = event.getX(index);

                    long time = System.currentTimeMillis();
                    // lastTapTime is updated even for dropped taps, so taps at 1000, 1050 and 1100
                    // ms report only the first one; the first tap always passes because the field
                    // starts at 0.
                    if(time - lastTapTime > 60) {
                        FakeWaveformView.this.waveformListener.onWaveformTap(x);
                    }
                    lastTapTime = time;

                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private long lastTapTime = 0;
    public interface WaveformListener {
        void onWaveformTap(float x);
    }
}
