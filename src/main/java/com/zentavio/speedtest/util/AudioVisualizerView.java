package com.zentavio.speedtest.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Audio visualization view of the recorder screen (a field type there). */
public class AudioVisualizerView extends View {

    public AudioVisualizerView(Context context) {
        super(context);
    }

    public AudioVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
