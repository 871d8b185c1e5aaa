/*
 * Image view that turns a one-finger drag into slider callbacks. It reports the touch x at press,
 * the running horizontal offset since the press on each move, and the final offset on release.
 * Offsets are reset after release or cancel, so each gesture starts from 0. The vertical offset is
 * tracked but never reported.
 */
package com.mellario.audioextrator.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class SliderView extends AppCompatImageView {

    private float lastTouchX;
    private float lastTouchY;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Sum of the tracked pointer's horizontal movement since ACTION_DOWN, in pixels; reset on UP
     * and CANCEL.
     */
    private float posX = 0f;
    private float posY = 0f;
    private SliderListener sliderListener;
    private Context context;

    public SliderView( Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context=context;
    }

    public void setSliderListener(SliderListener sliderListener) {
        this.sliderListener = sliderListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN :{
                final int pointerIndex = ev.getActionIndex();
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);

                lastTouchX = x;
                lastTouchY = y;

                if(sliderListener != null) {
                    // Unlike the later callbacks, this value is a position within the view, not an
                    // offset.
                    sliderListener.onSliderStart(this, x);
                }

                // The first pointer of the gesture is the one tracked.
                activePointerId = ev.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                Log.d("SliderView", "onTouchEvent: ");

                // findPointerIndex returns -1 when the tracked pointer is no longer in the event,
                // and that move is skipped.
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if(pointerIndex >= 0) {
                    final float x = ev.getX(pointerIndex);
                    final float y = ev.getY(pointerIndex);
                    final float dx = x - lastTouchX;
                    final float dy = y - lastTouchY;
                    Log.d("SliderView", "dx = x - mLastTouchX: " + x + " - " + lastTouchX);
                    // Example: a press at x=100 followed by moves to 130 and then 120 reports 30
                    // and then 20, and the release reports 20.
                    posX += dx;
                    posY += dy;
                    Log.d("SliderView", "mPosX: "+ posX);
                    if(sliderListener != null) {
                        sliderListener.onSliderMove(this, posX);
                    }
                    lastTouchX = x;
                    lastTouchY = y;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if(sliderListener != null) {
                    // The listener gets the final offset before the reset below.
                    sliderListener.onSliderEnd(this, posX);
                }
                posX = 0f;
                posY = 0f;

                break;
            }

            // A cancelled gesture gets no onSliderEnd call.
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                posX = 0f;
                posY = 0f;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = ev.getActionIndex();
                final int pointerId = ev.getPointerId(pointerIndex);
                // When the tracked finger lifts, the other of the first two pointers is tracked
                // from its last position.
                if(pointerId == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                    activePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }

        }

        // Always returns true so this view keeps receiving the whole gesture.
        return true;
    }

    public interface SliderListener {
        void onSliderStart(SliderView view, float value);
        void onSliderMove(SliderView view, float value);
        void onSliderEnd(SliderView view, float value);
    }
}
