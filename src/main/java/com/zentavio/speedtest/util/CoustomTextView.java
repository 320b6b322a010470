package com.zentavio.speedtest.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Text view of the tower direction screen. */
public class CoustomTextView extends AppCompatTextView {

    public CoustomTextView(Context context) {
        super(context);
    }

    public CoustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
