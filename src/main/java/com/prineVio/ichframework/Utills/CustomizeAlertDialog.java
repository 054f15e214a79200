/*
 * Builds a dialog with no window title from one layout and looks up its title, subtitle and two
 * buttons once, in the constructor. Button taps go to the listener together with the dialog
 * itself. The setters return this, so text and buttons can be chained before showDialog, and each
 * button setter also makes its button visible.
 */
package com.prineVio.ichframework.Utills;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.prineVio.ichframework.R;

/**
 * The app's alert: a title, a subtitle and up to two buttons, which answer to the listener.
 */
public class CustomizeAlertDialog extends Dialog {

    public interface OnDialogClickListener {
        void onDialogPositiveButtonClick(CustomizeAlertDialog dialog);

        void onDialogNegativeButtonClick(CustomizeAlertDialog dialog);
    }

    private final TextView title;
    private final TextView subTitle;
    private final Button positive;
    private final Button negative;

    public CustomizeAlertDialog(Context context, OnDialogClickListener listener) {
        super(context);
        // Must run before setContentView, because window features cannot be requested once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customize_alert_dialog);
        title = findViewById(R.id.dialogTitle);
        subTitle = findViewById(R.id.dialogSubTitle);
        positive = findViewById(R.id.dialogPositiveButton);
        negative = findViewById(R.id.dialogNegativeButton);
        // The dialog is not dismissed here; the listener decides whether it closes.
        positive.setOnClickListener(v -> listener.onDialogPositiveButtonClick(this));
        negative.setOnClickListener(v -> listener.onDialogNegativeButtonClick(this));
    }

    /** The alert around a view of its own, closed by its close icon. */
    public CustomizeAlertDialog(Context context, View content) {
        // The cast selects the listener constructor, since a bare null would match both
        // constructors and not compile.
        this(context, (OnDialogClickListener) null);
        ((ViewGroup) findViewById(R.id.dialogContent)).addView(content);
    }

    public void setCloseIcon() {
        View close = findViewById(R.id.dialogClose);
        close.setVisibility(View.VISIBLE);
        // A tap on the icon dismisses the dialog without calling either button method of the
        // listener.
        close.setOnClickListener(v -> dismiss());
    }

    public CustomizeAlertDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public CustomizeAlertDialog setSubTitle(String text) {
        subTitle.setText(text);
        return this;
    }

    public CustomizeAlertDialog setPositiveButton() {
        // Uses the yes string resource as the label; the String overload sets the text and shows
        // the button.
        return setPositiveButton(getContext().getString(R.string.yes));
    }

    public CustomizeAlertDialog setPositiveButton(String text) {
        positive.setText(text);
        positive.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomizeAlertDialog setNegativeButton() {
        // Uses the no string resource as the label; the String overload sets the text and shows
        // the button.
        return setNegativeButton(getContext().getString(R.string.no));
    }

    public CustomizeAlertDialog setNegativeButton(String text) {
        negative.setText(text);
        negative.setVisibility(View.VISIBLE);
        return this;
    }

    public void showDialog() {
        // Shows the dialog as currently configured, so all setters should have run first.
        show();
    }
}
