/*
 * Feeds a MediaPlayer's audio session into an Android Visualizer and redraws after every waveform
 * capture. link sets up the capture, and the listener stores the newest byte array in mBytes and
 * schedules a redraw. onDraw then hands that array, with a rect covering the whole view, to each
 * renderer in the order the renderers were added. The view holds one Visualizer at a time and
 * releases it on relink, on a failed setup, or when the view leaves its window.
 */
package com.zentavio.speedtest.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Captures a MediaPlayer's waveform and lets its renderers draw each capture.
 */
public class NewVisualizerView extends View {

    private static final String TAG = "NewVisualizerView";
    private byte[] mBytes;
    private final Rect mRect = new Rect();
    private final List<Renderer> mRenderers = new ArrayList<>();
    private Visualizer mVisualizer;

    public NewVisualizerView(Context context) {
        super(context);
    }

    public NewVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts capturing the player's waveform; without audio effects support it draws nothing. */
    public void link(MediaPlayer player) {
        if (player == null) {
            Log.e(TAG, "link: no player");
            return;
        }
        // The earlier link's Visualizer is released first, so relinking does not leave two capture
        // sessions open.
        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }
        try {
            mVisualizer = new Visualizer(player.getAudioSessionId());
            // Index 1 of the range is the largest capture size the device allows.
            mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // Captures arrive at half the maximum capture rate; the two flags ask for the waveform
            // and no FFT.
            mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                    mBytes = bytes;
                    // postInvalidate may be called from any thread, unlike invalidate.
                    postInvalidate();
                }

                @Override
                public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, false);
            mVisualizer.setEnabled(true);
        } catch (RuntimeException e) {
            Log.e(TAG, "Visualizer not available", e);
            // A Visualizer created before the failure is released, so no half-configured session
            // is kept.
            if (mVisualizer != null) {
                mVisualizer.release();
                mVisualizer = null;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }
    }

    public void addRenderer(Renderer renderer) {
        if (renderer != null) {
            // A new renderer first draws at the next capture, because adding one does not request
            // a redraw.
            mRenderers.add(renderer);
        }
    }

    public void clearRenderers() {
        mRenderers.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the first capture has arrived.
        if (mBytes == null) {
            return;
        }
        mRect.set(0, 0, getWidth(), getHeight());
        for (Renderer renderer : mRenderers) {
            renderer.render(canvas, mBytes, mRect);
        }
    }
}
