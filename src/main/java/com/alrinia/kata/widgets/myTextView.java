package com.alrinia.kata.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The TextView of the book cells in activity_play. */
public class myTextView extends TextView {

    public myTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
