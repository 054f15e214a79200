/*
 * EditText that replaces any requested face with one of the shared asset fonts. Both setTypeface
 * overloads build the shared CustomTypeFace lazily, then pick bold, lightCN, light or medium by
 * style; the one-argument form reads the style from tf, the two-argument form from its int, and tf
 * itself is never applied.
 */
package com.selbevan.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomFontEditText extends EditText {

	public CustomFontEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public void setTextColor(int color) {
    	   try
    	   { 
    	       super.setTextColor(color);
    	   }
    	   catch (Exception ex)
    	   {
    		   super.setTextColor(color);
    	   }
    	}

	public CustomFontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomFontEditText(Context context) {
		super(context);
	}

	/**
	 * The face is chosen from tf's own style, so tf must not be null or getStyle throws.
	 */
	@Override
	public void setTypeface(Typeface tf) {
		// In edit mode neither overload changes the face, so layout previews keep the default.
		if (!this.isInEditMode()) {
			if (CustomTypeFace.customTypeFace == null) {
				CustomTypeFace.customTypeFace = new CustomTypeFace(getContext());
			}
			if (tf.getStyle() == Typeface.BOLD) {
				super.setTypeface(CustomTypeFace.customTypeFace.bold);
			} else if (tf.getStyle() == Typeface.ITALIC) {
				super.setTypeface(CustomTypeFace.customTypeFace.lightCN);
			} else if (tf.getStyle() == Typeface.BOLD_ITALIC) {
				super.setTypeface(CustomTypeFace.customTypeFace.light);
			} else {
				super.setTypeface(CustomTypeFace.customTypeFace.medium);
			}
		}
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// Same mapping as the one-argument form: BOLD to bold, ITALIC to lightCN, BOLD_ITALIC to
		// light, anything else such as NORMAL to medium.
		if (!this.isInEditMode()) {
			if (CustomTypeFace.customTypeFace == null) {
				CustomTypeFace.customTypeFace = new CustomTypeFace(getContext());
			}
			if (style == Typeface.BOLD) {
				super.setTypeface(CustomTypeFace.customTypeFace.bold);
			} else if (style == Typeface.ITALIC) {
				super.setTypeface(CustomTypeFace.customTypeFace.lightCN);
			} else if (style == Typeface.BOLD_ITALIC) {
				super.setTypeface(CustomTypeFace.customTypeFace.light);
			} else {
				super.setTypeface(CustomTypeFace.customTypeFace.medium);
			}
		}
	}
}
