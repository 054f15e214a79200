/*
 * Stand-in for androidx.databinding:databinding-adapters (not served by the registries here):
 * the text setter that generated bindings call for android:text.
 */
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    /** Sets the text unless it is already shown, so the cursor and spans of equal text stay. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (TextUtils.equals(text, oldText) || (text == null && oldText.length() == 0)) {
            return;
        }
        view.setText(text);
    }
}
