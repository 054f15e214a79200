/*
 * Checks that the custom-font TextView subclasses read android:textStyle from the attribute set
 * they are built with and show the matching face of the shared CustomTypeFace.customTypeFace.
 * Italic and bold|italic both map to lightCN, bold to bold, and normal to medium. assertSame
 * requires the very instance held by that shared object, not an equal typeface.
 */
package com.selbevan.font;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomFontViewsTest {

    @Test
    public void viewsShowTheAssetFaceTheirTextStyleMapsTo() {
        Context context = RuntimeEnvironment.getApplication();
        TextView text = new CustomFontTextView(context, textStyle("italic"));
        TextView button = new CustomFontButton(context, textStyle("bold"));
        TextView checkBox = new CustomFontCheckBox(context, textStyle("bold|italic"));
        TextView editText = new CustomFontEditText(context, textStyle("normal"));
        LinearLayout layout = new LinearLayout(context);
        for (TextView view : new TextView[] {text, button, checkBox, editText}) {
            view.setText("Aa");
            layout.addView(view);
        }
        // Measuring runs a layout pass over the views in their parent before their faces are read.
        layout.measure(0, 0);

        CustomTypeFace fonts = CustomTypeFace.customTypeFace;
        assertSame(fonts.lightCN, text.getTypeface());
        assertSame(fonts.bold, button.getTypeface());
        assertSame(fonts.lightCN, checkBox.getTypeface());
        assertSame(fonts.medium, editText.getTypeface());
    }

    /** The attributes of a layout's view tag that sets android:textStyle. */
    private static AttributeSet textStyle(String style) {
        // Robolectric builds the same AttributeSet a layout inflater would pass for a view tag
        // with this textStyle value.
        return Robolectric.buildAttributeSet().addAttribute(android.R.attr.textStyle, style).build();
    }
}
