/*
 * A RecyclerView that stops intercepting moves that are mostly horizontal, and every move while
 * long-press or slide mode is on. Child views keep those gestures, while vertical drags still go
 * to the list's own scrolling logic.
 */
package com.mellario.audioextrator.clippedAudio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyRecyclerView extends RecyclerView {
    private int downY;
    private int downX;
    private boolean longPressMode=false;
    private boolean  slideMode=false;
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean intercepted=false;
        try {
            int moveY=0;
            int moveX=0;
            // Screen coordinates are used, so the down and move positions are compared in one
            // frame.
            moveY=(int)e.getRawY();
            moveX=(int)e.getRawX();
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY=moveY;
                    downX=moveX;
                    intercepted=super.onInterceptTouchEvent(e);
                    break;
                case MotionEvent.ACTION_MOVE:// 判断滑动的距离和方向
                    // E.g. a move 30 px right and 10 px down from the down point is not
                    // intercepted, while 10 right and 30 down is left to RecyclerView's own
                    // decision.
                    if (Math.abs(moveX - downX) > Math.abs(moveY - downY)||longPressMode||slideMode) {
                        intercepted= false;
                    } else {
                        intercepted=super.onInterceptTouchEvent(e);
                    }
                    break;
                default:
                    intercepted=super.onInterceptTouchEvent(e);
            }
        }catch (IndexOutOfBoundsException ex){
            intercepted=false;
        }
        return intercepted;
    }
    /**
     * The flag stays set until the caller clears it, and it blocks interception of every move in
     * the meantime.
     */
    public void setLongPress(boolean longPress){
        longPressMode=longPress;
    }
    public void setSlideMove(boolean slide){
        slideMode=slide;
    }

}
