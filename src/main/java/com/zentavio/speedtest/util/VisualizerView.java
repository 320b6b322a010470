/*
 * Keeps a list of amplitudes trimmed to what fits the width. On each draw it paints one vertical
 * line per value, centered on the middle line and spaced two line widths apart, with the last
 * value at the right edge.
 */
package com.zentavio.speedtest.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the recorder's max amplitudes (0..32767) as vertical bars, newest on the right.
 */
public class VisualizerView extends View {

    private static final float MAX_AMPLITUDE = 32767f;
    private final List<Float> amplitudes = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;

    public VisualizerView(Context context) {
        this(context, null);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Line width is 2 dp, and bars are spaced twice that apart.
        lineWidth = 2 * context.getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.rgb(30, 200, 200));
        linePaint.setStrokeWidth(lineWidth);
    }

    /** Appends one amplitude, dropping the oldest ones that no longer fit the width. */
    public void addAmplitude(float amplitude) {
        amplitudes.add(amplitude);
        // Example: width 400 px at density 2 gives 4 px lines and 8 px spacing, room for 50 bars;
        // before layout the width is 0, so nothing is dropped.
        int fit = (int) (getWidth() / (lineWidth * 2));
        if (fit > 0) {
            while (amplitudes.size() > fit) {
                amplitudes.remove(0);
            }
        }
    }

    public void clear() {
        amplitudes.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        float middle = height / 2f;
        // Starts n spacings left of the right edge, and each step adds one spacing before drawing,
        // so the last bar lands at the width.
        float x = getWidth() - lineWidth * 2 * amplitudes.size();
        for (float amplitude : amplitudes) {
            // Values above 32767 are capped at the full half height; 16384 gives about half of it.
            float half = Math.min(1f, amplitude / MAX_AMPLITUDE) * middle;
            // at least one pixel so silence still shows a line
            half = Math.max(half, 1f);
            x += lineWidth * 2;
            canvas.drawLine(x, middle - half, x, middle + half, linePaint);
        }
    }
}
