/*
 * AppCompatTextView subclass that adds no behavior: each of its three constructors hands its
 * arguments to the superclass, and the attribute-taking ones let layouts inflate it.
 */
package com.zentavio.speedtest.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Text view of the tower direction screen. */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
