/*
 * CheckBox that maps setTypeface styles onto the shared asset fonts and widens the gap between its
 * box and its label.
 */
package com.selbevan.font;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CustomFontCheckBox extends CheckBox {

	public CustomFontCheckBox(Context context) {
		super(context);

	}

	public CustomFontCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public CustomFontCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public int getCompoundPaddingLeft() {
		Resources r = getResources();
		// Converts 10 dp to pixels, rounding to nearest; at density 2.0 this is (int)(20 + 0.5) =
		// 20 px added to the left padding.
		int px = (int) (10 * r.getDisplayMetrics().density + 0.5f);
		return super.getCompoundPaddingLeft() + px;
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		if (!this.isInEditMode()) {
			if (CustomTypeFace.customTypeFace == null) {
				CustomTypeFace.customTypeFace = new CustomTypeFace(getContext());
			}
			// Here BOLD_ITALIC maps to lightCN and ITALIC falls through to medium.
			if (style == Typeface.BOLD) {
				super.setTypeface(CustomTypeFace.customTypeFace.bold);
			} else if (style == Typeface.BOLD_ITALIC) {
				super.setTypeface(CustomTypeFace.customTypeFace.lightCN);
			} else {
				super.setTypeface(CustomTypeFace.customTypeFace.medium);
			}
		}
	}
}
