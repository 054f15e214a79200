/*
 * A radio group whose buttons can be recoloured together through setColorTheme.
 */
package com.prineVio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

/**
 * A row of tab buttons (radio buttons), one checked at a time.
 */
public class SegmentedTab extends RadioGroup {

    public SegmentedTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The buttons' text in the colour. */
    public void setColorTheme(int colorRes) {
        // Every child is cast to RadioButton, so the group must hold only radio buttons; the
        // colour resource is resolved against the group's context.
        for (int i = 0; i < getChildCount(); i++) {
            ((RadioButton) getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(), colorRes));
        }
    }
}
