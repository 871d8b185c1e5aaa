/*
 * Turns touches on an image into slider callbacks. A press reports the touch x inside the view,
 * each move reports the x distance dragged since the press, and a release reports that final
 * distance before the tally is reset. Only one pointer is followed at a time; when it lifts while
 * another stays down, tracking moves to the remaining pointer and the running total is kept.
 */
package com.mellario.audioextrator.clippedAudio;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 滑块的控制类
 */
public class SliderView extends AppCompatImageView {
    private SliderListener sliderListener;
    private Context context;
    /**
     * -1 marks that no pointer is being followed, so a move arriving in that state finds no
     * pointer index and is ignored.
     */
    private int activePointerId = -1;
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Running x offset since the last press, built from per-move deltas; it is passed to the
     * listener and zeroed on release or cancel.
     */
    private float mPosX = 0;
    private float mPosY = 0;

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                final int pointerIndex = ev.getActionIndex();
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);

                // Remember where we started (for dragging)
                mLastTouchX = x;
                mLastTouchY = y;
                if (sliderListener != null) {
                    sliderListener.onSliderDown(this, mLastTouchX);
                }
                // Save the ID of this pointer (for dragging)
                activePointerId = ev.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                Log.d("SliderView", "onTouchEvent: ");
                // Find the index of the active pointer and fetch its position
                final int pointerIndex = ev.findPointerIndex(activePointerId);

                if (pointerIndex >= 0) {
                    final float x = ev.getX(pointerIndex);
                    final float y = ev.getY(pointerIndex);
                    {
                        final float dx = x - mLastTouchX;
                        final float dy = y - mLastTouchY;
                        // Adding deltas rather than subtracting the press point keeps the total
                        // continuous when the tracked pointer changes: a press at x 100 and moves
                        // to 110 and then 105 report 10 and then 5.
                        mPosX += dx;
                        mPosY += dy;
                        Log.d("SliderView", "dx = x - mLastTouchX: "+x + " - " + mLastTouchX);
                        Log.d("SliderView", "mPosX: "+mPosX);
                        if (sliderListener != null) {
                            sliderListener.onSliderMove(this, mPosX);
                        }
                    }

                    // Remember this touch position for the next move event
                    mLastTouchX = x;
                    mLastTouchY = y;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                activePointerId = -1;
                // onSliderUp receives the total drag; the reset follows it.
                if (sliderListener != null) {
                    sliderListener.onSliderUp(this, mPosX);
                }
                mPosX = 0;
                mPosY = 0;
                break;
            }

            // A cancelled gesture clears the tally without telling the listener, so no onSliderUp
            // follows it.
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = -1;
                mPosX = 0;
                mPosY = 0;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = ev.getActionIndex();
                final int pointerId = ev.getPointerId(pointerIndex);

                // Taking the last position from the remaining pointer stops its first move from
                // counting the gap between the two fingers as drag.
                if (pointerId == activePointerId) {
                    // This was our active pointer going up; continue from
                    // the other pointer's position.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mLastTouchX = ev.getX(newPointerIndex);
                    mLastTouchY = ev.getY(newPointerIndex);
                    activePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
        }
        // Returning true for every event keeps the later moves and the release coming to this view
        // after the press.
        return true;
    }

    public void setSliderListener(SliderListener sliderListener) {
        this.sliderListener = sliderListener;
    }

    public interface SliderListener {
        void onSliderDown(SliderView sliderView, float x);

        void onSliderUp(SliderView sliderView, float x);

        /**
         * Despite the parameter name, the value is the offset accumulated since the press, not the
         * size of one step.
         */
        void onSliderMove(SliderView sliderView, float distance);
    }
}
