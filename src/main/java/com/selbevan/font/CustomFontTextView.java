/*
 * TextView that ignores requested typefaces and applies a shared asset font chosen by style; the
 * shared CustomTypeFace is created on the first non-preview call and reused by the package's other
 * font views.
 */
package com.selbevan.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomFontTextView extends TextView {

	public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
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

	public CustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomFontTextView(Context context) {
		super(context);
	}



	/**
	 * tf is ignored. BOLD maps to bold, ITALIC to lightCN, BOLD_ITALIC to light, and others to
	 * medium.
	 */
	@Override
	public void setTypeface(Typeface tf, int style) {
		// A layout preview skips the whole block, leaving the face unchanged and loading no
		// assets.
		if (!this.isInEditMode()) {
			if (CustomTypeFace.customTypeFace == null) {
				// Built from this view's context the first time any font view needs it; later
				// calls reuse it.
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
