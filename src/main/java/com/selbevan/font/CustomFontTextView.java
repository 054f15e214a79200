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
	 * medium. Faces come from the com.prineVio.ichframework.font.CustomTypeFace cache, not this
	 * package's class.
	 */
	@Override
	public void setTypeface(Typeface tf, int style) {
		if (!this.isInEditMode()) {
			if (com.prineVio.ichframework.font.CustomTypeFace.customTypeFace == null) {
				com.prineVio.ichframework.font.CustomTypeFace.customTypeFace = new com.prineVio.ichframework.font.CustomTypeFace(getContext());
			}
			if (style == Typeface.BOLD) {
				super.setTypeface(com.prineVio.ichframework.font.CustomTypeFace.customTypeFace.bold);
			} else if (style == Typeface.ITALIC) {
				super.setTypeface(com.prineVio.ichframework.font.CustomTypeFace.customTypeFace.lightCN);
			} else if (style == Typeface.BOLD_ITALIC) {
				super.setTypeface(com.prineVio.ichframework.font.CustomTypeFace.customTypeFace.light);
			} else {
				super.setTypeface(com.prineVio.ichframework.font.CustomTypeFace.customTypeFace.medium);
			}
		}
	}
}
