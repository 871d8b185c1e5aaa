/*
 * Reports drags, long presses and single taps on a plain view to two listeners. Each event goes
 * first to a gesture detector, which exists only after setLongPressListener and raises onLongPress
 * and onSingleTap. The view then tracks one pointer itself and sends onTouchDown, running x and y
 * offsets through onTouchMove, and onTouchUp. A long press seen by the detector sets a flag, so
 * the matching release goes to onLongPressRelease instead of onTouchUp. Two Music references are
 * only stored and handed back for listeners to read.
 */
package com.mellario.audioextrator.clippedAudio;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义View
 * 作用:
 * 1.手势拖拽的效果
 * 2.控制整个的滑动
 */
public class TranslationView extends View {
    private TranslationListener translationListener;
    private LongPressListener longPressListener;
    private Context context;
    private int activePointerId = -1;
    private float mLastTouchX;
    private float mLastTouchY;
    private float mPosX = 0;
    private float mPosY = 0;
    /**
     * Null until setLongPressListener runs, so before that no long press or tap is detected and
     * every release ends in onTouchUp.
     */
    private GestureDetectorCompat gestureDetector;
    /**
     * Set by the detector's long-press callback and cleared on release or cancel; it decides which
     * listener hears the release.
     */
    private boolean longPressed = false;
    private Music fragmentMusic;
    private Music sourceMusic;

    public TranslationView(Context context) {
        super(context);
        setup(context);

    }

    public TranslationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        this.context = context;
    }

    public Music getFragmentMusic() {
        return fragmentMusic;
    }


    public Music getSourceMusic() {
        return sourceMusic;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event before the drag code, so a long press raised during a hold
        // is flagged before the release below is handled.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final int pointerIndex = event.getActionIndex();
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);

                // Remember where we started (for dragging)
                mLastTouchX = x;
                mLastTouchY = y;
                if (translationListener != null) {
                    translationListener.onTouchDown(this);
                }
                Log.d("LastTouch", "mLastTouchX: " + x + "mLastTouchY: " + y);
                // Save the ID of this pointer (for dragging)
                activePointerId = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_MOVE:
                // Find the index of the active pointer and fetch its position
                final int pointerIndex2 = event.findPointerIndex(activePointerId);

                if (pointerIndex2 >= 0) {
                    float x2 = event.getX(pointerIndex2);
                    final float y2 = event.getY(pointerIndex2);
                    {
                        // Calculate the distance moved
                        final float dx = x2 - mLastTouchX;
                        final float dy = y2 - mLastTouchY;
                        // Offsets build up from per-move deltas on both axes, and moves are still
                        // reported during a long press. A press at (50, 20) and moves to (60, 25)
                        // and then (58, 40) report (10, 5) and then (8, 20).
                        mPosX += dx;
                        mPosY += dy;
                        if (translationListener != null) {
                            translationListener.onTouchMove(this, mPosX, mPosY);
                        }
                    }
                    // Remember this touch position for the next move event
                    mLastTouchX = x2;
                    mLastTouchY = y2;
                }
                break;

            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                // After a long press the release is reported only as onLongPressRelease, and
                // onTouchUp is skipped.
                if (longPressed) {
                    if (longPressListener != null) {
                        longPressListener.onLongPressRelease(this);
                    }
                    mPosX = 0;
                    mPosY = 0;
                    longPressed = false;
                    break;
                }
                if (translationListener != null) {
                    translationListener.onTouchUp(this);
                }
                mPosX = 0;
                mPosY = 0;
                break;

            // Cancel resets the tally and the long-press flag without calling either listener.
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                mPosX = 0;
                mPosY = 0;
                longPressed = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex3 = event.getActionIndex();
                final int pointerId = event.getPointerId(pointerIndex3);

                // Continuing from the remaining pointer's position keeps its next move from
                // counting the distance between the fingers.
                if (pointerId == activePointerId) {
                    // This was our active pointer going up; continue from
                    // the other pointer's position.
                    final int newPointerIndex = pointerIndex3 == 0 ? 1 : 0;
                    mLastTouchX = event.getX(newPointerIndex);
                    mLastTouchY = event.getY(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                break;
        }

        // Consuming every event keeps the rest of the gesture, and the detector's input, coming to
        // this view.
        return true;
    }

    public void setFragmentMusic(Music fragmentMusic) {
        this.fragmentMusic = fragmentMusic;
    }

    public void setLongPressListener(LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
        // Each call replaces any earlier detector with a new one; its callbacks read the current
        // listener field, so they handle it being null.
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {//长按
                if (TranslationView.this.longPressListener != null) {
                    TranslationView.this.longPressListener.onLongPress(TranslationView.this);
                }
                // The flag is set even without a listener, so the release still skips onTouchUp.
                longPressed = true;
                super.onLongPress(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {//单击
                Log.d("TranslationView", "onSingleTapUp: ");
                if (TranslationView.this.longPressListener != null) {
                    // x is the tap position inside the view.
                    float x = event.getX(event.getActionIndex());
                    TranslationView.this.longPressListener.onSingleTap(TranslationView.this, x);
                }
                return true;
            }
        });
    }

    public void setSourceMusic(Music sourceMusic) {
        this.sourceMusic = sourceMusic;
    }

    public void setTranslationListener(TranslationListener translationListener) {
        this.translationListener = translationListener;
    }

    public interface TranslationListener {
        void onTouchDown(TranslationView translationView);

        void onTouchUp(TranslationView translationView);

        void onTouchMove(TranslationView translationView, float x, float y);
    }

    public interface LongPressListener {
        void onLongPress(View view);

        void onSingleTap(View view, float x);

        void onLongPressRelease(View view);
    }
}
