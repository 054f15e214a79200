/*
 * Button whose setTypeface(tf, style) ignores the passed face and applies one of the shared asset
 * fonts, creating the shared CustomTypeFace on first use.
 */
package com.selbevan.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomFontButton extends Button {

	public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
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

	public CustomFontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomFontButton(Context context) {
		super(context);
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// In a layout preview the call does nothing, so no asset font is loaded.
		if (!this.isInEditMode()) {
			if (CustomTypeFace.customTypeFace == null) {
				CustomTypeFace.customTypeFace = new CustomTypeFace(getContext());
			}
			// BOLD gets bold; every other style, ITALIC included, gets medium.
			if (style == Typeface.BOLD) {
				super.setTypeface(CustomTypeFace.customTypeFace.bold);
			} else {
				super.setTypeface(CustomTypeFace.customTypeFace.medium);
			}
		}
	}
}
