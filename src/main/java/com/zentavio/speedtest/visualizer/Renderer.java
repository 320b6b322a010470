package com.zentavio.speedtest.visualizer;

import android.graphics.Canvas;
import android.graphics.Rect;

/** Draws one waveform capture of NewVisualizerView. */
public abstract class Renderer {

    public abstract void render(Canvas canvas, byte[] waveform, Rect rect);
}
