/*
 * Builds a plain Dialog from the disclaimer layout and inflates one row, filled from the given
 * disclaimer, into its list. Both button taps go to the listener together with the dialog, so the
 * caller decides whether to dismiss it or keep it open. The two setters change the same button
 * views the dialog displays.
 */
package com.prineVio.ichframework.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.model.Disclaimer;

/**
 * A dialog with one disclaimer's title and text and its accept and reject buttons, which report
 * to the listener.
 */
public class DisclaimerDialog {

    /**
     * Neither callback dismisses the dialog here; the receiver gets the dialog and must dismiss it
     * itself.
     */
    public interface OnDialogButtonClickListener {
        void acceptButtonClick(Dialog dialog);

        void rejectButtonClick(Dialog dialog);
    }

    private final Dialog dialog;
    private final Button acceptButton;
    private final Button rejectButton;

    public DisclaimerDialog(Context context, Disclaimer disclaimer, OnDialogButtonClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent because the Dialog becomes its parent through setContentView
        // below.
        View view = inflater.inflate(R.layout.fragment_disclaimer, null);
        ViewGroup list = view.findViewById(R.id.disclaimerList);
        // Inflated against list with attachToRoot false, so the row gets list's layout params, and
        // is then added explicitly by addView.
        View row = inflater.inflate(R.layout.disclaimer_row, list, false);
        ((TextView) row.findViewById(R.id.disclaimerTitle)).setText(disclaimer.getTitle());
        ((TextView) row.findViewById(R.id.disclaimerText)).setText(disclaimer.getText());
        list.addView(row);
        dialog = new Dialog(context);
        dialog.setContentView(view);
        // The buttons are looked up in the outer view, not in the row, because they sit in the
        // fragment layout itself.
        acceptButton = view.findViewById(R.id.acceptDisclaimer);
        rejectButton = view.findViewById(R.id.declineDisclaimer);
        acceptButton.setOnClickListener(v -> listener.acceptButtonClick(dialog));
        rejectButton.setOnClickListener(v -> listener.rejectButtonClick(dialog));
    }

    /**
     * GONE takes the button out of the layout, leaving accept as the only way to answer the
     * dialog.
     */
    public void hideRejectButton() {
        rejectButton.setVisibility(View.GONE);
    }

    public void setAcceptButtonTitle(String title) {
        acceptButton.setText(title);
    }

    public void showDisclaimerDialog() {
        dialog.show();
    }
}
