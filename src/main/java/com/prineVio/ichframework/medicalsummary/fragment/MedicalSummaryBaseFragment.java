/*
 * Helpers for the summary cards: a white background, header text taken from the "title" argument
 * or given directly, and a line with a bold title followed by HTML-escaped text. The card layout
 * must contain tv_card_header.
 */
package com.prineVio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;

/**
 * Base of the medical summary's cards: the card's background and header text.
 */
public class MedicalSummaryBaseFragment extends ProfileBaseFragment {

    public void setCardViewBackground(Context context, View view) {
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
    }

    /** The header from the card's "title" argument, if it has one. */
    public void setHeaderText(View view, Bundle arguments) {
        if (arguments != null && arguments.getString("title") != null) {
            setHeaderText(view, arguments.getString("title"));
        }
    }

    public void setHeaderText(View view, String title) {
        ((TextView) view.findViewById(R.id.tv_card_header)).setText(title);
    }

    /** The title in bold, then the text; a colour, when given, colours the text. */
    public void setHtmlFormattedString(Context context, TextView view, String title, String text, String color) {
        // Title and text are both escaped before they go into the HTML, so markup characters in
        // them show as plain text; for example, "a<b" shows as "a<b". The colour is inserted
        // without escaping.
        String body = TextUtils.htmlEncode(text);
        view.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(title) + "</b>"
                + (color == null ? body : "<font color=\"" + color + "\">" + body + "</font>")));
    }
}
