package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The text view of a suggestion row. */
public class MeasuredTextView extends TextView {

    public MeasuredTextView(Context context) {
        super(context);
    }

    public MeasuredTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasuredTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
