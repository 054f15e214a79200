/*
 * A TextView subclass with only the two-argument constructor, the one layout inflation calls, and
 * no behaviour of its own.
 */
package com.prineVio.ichframework.ui.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The framework's text view, used in its layouts.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
