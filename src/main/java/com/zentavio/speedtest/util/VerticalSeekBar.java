/*
 * Makes a horizontal SeekBar stand upright by swapping width and height for the superclass in the
 * measure and size callbacks, and by rotating the canvas before drawing. Touches bypass the
 * superclass: onTouchEvent maps the touch height to progress itself and reports the start and stop
 * of tracking to the listener it stored.
 */
package com.zentavio.speedtest.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A SeekBar drawn from bottom (0) to top (max).
 */
public class VerticalSeekBar extends AppCompatSeekBar {

    private OnSeekBarChangeListener changeListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swapped so the superclass lays its track out along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs exchanged, then swaps the result back to upright.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees turns the superclass's x axis upward, and translating by -height
        // moves its start to the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Keeps the thumb where the new progress is when set from code.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Kept here because onTouchEvent calls the tracking callbacks itself.
        changeListener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN && changeListener != null) {
            changeListener.onStartTrackingTouch(this);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int height = getHeight();
                if (height > 0) {
                    // Example: height 400, y 100 and max 100 give fraction 0.75 and progress 75; a
                    // y above the top or below the bottom clamps to max or 0.
                    float fraction = (height - event.getY()) / height;
                    int progress = Math.round(getMax() * Math.max(0f, Math.min(1f, fraction)));
                    setProgress(progress);
                }
                break;
            default:
                break;
        }
        // CANCEL ends tracking without moving the thumb.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && changeListener != null) {
            changeListener.onStopTrackingTouch(this);
        }
        return true;
    }
}
