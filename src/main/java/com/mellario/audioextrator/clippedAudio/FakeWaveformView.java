/*
 * An image view that holds a Music, a paint colour and the view height, and turns single taps into
 * callbacks. setWaveformListener builds the gesture detector that onTouchEvent feeds. A tap
 * reports its x coordinate to the waveform listener and then notifies the click listener.
 * viewHeight is refreshed both by the global layout listener and by onSizeChanged.
 */
package com.mellario.audioextrator.clippedAudio;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

public class FakeWaveformView extends AppCompatImageView {
    private int strokeWidth = 1;
    float[] samples;
    private Music music;
    private Paint paint;
    private int viewHeight;
    private GestureDetectorCompat gestureDetector;
    private WaveformListener waveformListener;
    /**
     * Kept because the gesture detector is built later, in setWaveformListener.
     */
    private Context context;
    private int color = 0xFFFFFF00;//画笔颜色
    public FakeWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }
    private void setup(final Context context) {
        this.context=context;
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {//布局完成时回调，用于获取视图的高度

            @Override
            public void onGlobalLayout() {
                viewHeight = FakeWaveformView.this.getHeight();
            }
        });
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }
    public void setColor(int color){
        this.color=color;
        paint.setColor(color);
        invalidate();
    }
    public void setMusic(Music m) {
        music = m;
        samples = null;
        invalidate();
    }
    public void setViewOnClickListener(ViewOnClickListener listener) {
        clickListener = listener;
    }
    /**
     * Only called from the gesture detector, so setViewOnClickListener has no effect until
     * setWaveformListener has been called.
     */
    private  ViewOnClickListener clickListener;
    public void setWaveformListener(final WaveformListener l) {
       waveformListener = l;
        // Passing null still builds the detector, so taps then reach only the click listener.
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.d("","");
                if(waveformListener != null){
                    // x is read for the pointer that caused the event, in this view's coordinates.
                    int pointerIndex = e.getActionIndex();
                    Log.d("",""+pointerIndex);
                    float x = e.getX(pointerIndex);
                    waveformListener.onWaveformTap(x);
                }
                if(clickListener!=null){
                    clickListener.onClick();
                }
                return true;
            }
        });
    }
    public interface WaveformListener {
        void onWaveformTap(float x);
    }
    public interface ViewOnClickListener{
        void onClick();
    }
}
