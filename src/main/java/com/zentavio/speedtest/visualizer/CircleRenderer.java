/*
 * Draws each waveform capture as a closed ring of line segments around the rect's centre, pushing
 * each point outward or inward by its sample. Sample i sits at angle 2πi/n, so n samples give n
 * segments, and the last segment joins back to the first. The line array is kept between frames
 * and rebuilt only when the capture length changes. With color cycling on, the hue of the Paint
 * passed in is changed in place on every call.
 */
package com.zentavio.speedtest.visualizer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the waveform as a closed line around a circle in the middle of the rect.
 */
public class CircleRenderer extends Renderer {

    private final Paint paint;
    private final boolean cycleColor;
    private final float[] hsv = new float[3];
    private float[] points;

    public CircleRenderer(Paint paint, boolean cycleColor) {
        this.paint = paint;
        this.cycleColor = cycleColor;
    }

    @Override
    public void render(Canvas canvas, byte[] waveform, Rect rect) {
        int n = waveform.length;
        if (n < 2) {
            return;
        }
        if (cycleColor) {
            // shifts the hue a little each frame
            Color.colorToHSV(paint.getColor(), hsv);
            // The hue steps one degree per frame and wraps at 360, so a full cycle takes 360
            // frames; the alpha is carried over unchanged.
            hsv[0] = (hsv[0] + 1f) % 360f;
            paint.setColor(Color.HSVToColor(Color.alpha(paint.getColor()), hsv));
        }
        if (points == null || points.length != n * 4) {
            points = new float[n * 4];
        }
        float cx = rect.exactCenterX();
        float cy = rect.exactCenterY();
        // The base radius is a quarter of the shorter side. A sample of +1 reaches 1.5 times it
        // and −1 reaches half of it; for example, a 400×800 rect gives 100 px, so byte 128 lands
        // at 100 px and byte 0 at 50 px.
        float radius = Math.min(rect.width(), rect.height()) / 4f;
        float prevX = 0, prevY = 0, firstX = 0, firstY = 0;
        for (int i = 0; i < n; i++) {
            // waveform bytes are unsigned 8-bit samples centred on 128
            float sample = ((waveform[i] & 0xFF) - 128) / 128f;
            double angle = 2 * Math.PI * i / n;
            float r = radius * (1f + sample * 0.5f);
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                firstX = x;
                firstY = y;
            } else {
                setLine(i - 1, prevX, prevY, x, y);
            }
            prevX = x;
            prevY = y;
        }
        setLine(n - 1, prevX, prevY, firstX, firstY);
        canvas.drawLines(points, paint);
    }

    private void setLine(int index, float x0, float y0, float x1, float y1) {
        points[index * 4] = x0;
        points[index * 4 + 1] = y0;
        points[index * 4 + 2] = x1;
        points[index * 4 + 3] = y1;
    }
}
