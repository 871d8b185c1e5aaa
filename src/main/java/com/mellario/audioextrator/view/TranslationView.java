/*
 * View that reports drags and gestures to two listeners. On press it calls onTranslationStart,
 * then passes each move's running offset since the press to onTranslationMove. On release it ends
 * with onLongPressEnd if a long press was recognized during the gesture, and with onTranslationEnd
 * otherwise. Taps and long presses are recognized by a gesture detector that exists only after
 * setLongPressListener is called, so until then no tap or long press is detected and every release
 * takes the translation branch.
 */
package com.mellario.audioextrator.view;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class TranslationView extends View {
    private float lastTouchX;
    private float lastTouchY;
    private TranslationListener translationListener;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Running offsets since ACTION_DOWN, reset on UP and CANCEL so the next drag starts from 0.
     */
    private float totalDx = 0f;
    private float totalDy = 0f;
    /**
     * Set by the detector's long-press callback and read on UP to choose the end callback; cleared
     * on UP after a long press and on CANCEL.
     */
    private boolean isLongPressed = false;
    private Context context;
    private GestureDetectorCompat gestureDetector;
    private LongPressListener longPressListener;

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

    public void setLongPressListener(LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
        // Each call replaces the detector, which is built from the context saved by setup.
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                Log.d("TranslationView", "onSingleTapUp: ");
                if (TranslationView.this.longPressListener != null) {
                    final int index = event.getActionIndex();
                    // The tap's x, in this view's coordinates, is what onTapAt receives.
                    final float x = event.getX(index);
                    Log.d("TranslationView", "onSingleTapUp: " + x);
                    TranslationView.this.longPressListener.onTapAt(TranslationView.this, x);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                if (TranslationView.this.longPressListener != null) {
                    TranslationView.this.longPressListener.onLongPress(TranslationView.this);
                }
                // Moves after this point are still passed to onTranslationMove; only the callback
                // that ends the gesture changes.
                isLongPressed = true;
                super.onLongPress(event);
            }
        });
    }

    public void setTranslationListener(TranslationListener translationListener) {
        this.translationListener = translationListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector sees every event before the switch, so a tap's onSingleTapUp fires during
        // the UP event, ahead of the end callback below.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final int pointerIndex = ev.getActionIndex();
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);

                lastTouchX = x;
                lastTouchY = y;

                if (translationListener != null) {
                    // Called on every press, even one that later turns out to be a tap or a long
                    // press.
                    translationListener.onTranslationStart(TranslationView.this);
                }
                Log.d("LastTouch", "mLastTouchX: " + x
                        +
                        "mLastTouchY: " + y
                );
                // Only the first pointer of the gesture is tracked.
                activePointerId = ev.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // An index of -1 means the tracked pointer is gone, and the move is skipped.
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex >= 0) {
                    final float x = ev.getX(pointerIndex);
                    final float y = ev.getY(pointerIndex);
                    final float dx = x - lastTouchX;
                    final float dy = y - lastTouchY;
                    // Example: a press at (50, 10) followed by moves to (60, 10) and then (55, 20)
                    // reports (10, 0) and then (5, 10).
                    totalDx += dx;
                    totalDy += dy;
                    if (translationListener != null) {
                        translationListener.onTranslationMove(TranslationView.this, totalDx, totalDy);
                    }
                    lastTouchX = x;
                    lastTouchY = y;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // Exactly one end callback is chosen per release, and both branches clear the
                // totals.
                if (isLongPressed) {
                    if (longPressListener != null) {
                        longPressListener.onLongPressEnd(TranslationView.this);
                    }
                    totalDx = 0.0f;
                    totalDy = 0.0f;
                    isLongPressed = false;
                } else {
                    if (translationListener != null) {
                        translationListener.onTranslationEnd(TranslationView.this);
                    }
                    totalDx = 0f;
                    totalDy = 0f;
                }
                break;
            }

            // A cancelled gesture gets neither end callback, but the long-press flag is cleared so
            // the next release is judged afresh.
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                totalDx = 0f;
                totalDy = 0f;
                isLongPressed = false;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = ev.getActionIndex();
                final int pointerId = ev.getPointerId(pointerIndex);
                // If the tracked pointer lifts, the other of the first two pointers is tracked
                // from its last position.
                if (pointerId == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                    activePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }

        }

        // Always returns true so the whole gesture is delivered to this view.
        return true;
    }

    public interface TranslationListener {
        void onTranslationStart(TranslationView view);

        /**
         * moveX and moveY are offsets accumulated since the press, not per-move deltas.
         */
        void onTranslationMove(TranslationView view, float moveX, float moveY);

        void onTranslationEnd(TranslationView view);
    }

    /**
     * onLongPress fires when the press is recognized, and onLongPressEnd fires on the following
     * UP.
     */
    public interface LongPressListener {
        void onLongPress(View view);

        void onTapAt(View view, float tapX);

        void onLongPressEnd(View view);
    }

}
