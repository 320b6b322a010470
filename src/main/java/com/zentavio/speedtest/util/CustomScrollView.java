/*
 * Subclass of ScrollView whose three constructors only pass their arguments to the superclass, so
 * it behaves like ScrollView and can be declared in layout XML.
 */
package com.zentavio.speedtest.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** Scroll container of the recorder screen. */
public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
