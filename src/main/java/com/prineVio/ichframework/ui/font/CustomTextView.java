package com.prineVio.ichframework.ui.font;

import android.content.Context;
import android.util.AttributeSet;

import com.selbevan.font.CustomFontTextView;

/**
 * The framework's text view in the app's fonts: the app's CustomFontTextView.
 */
public class CustomTextView extends CustomFontTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
