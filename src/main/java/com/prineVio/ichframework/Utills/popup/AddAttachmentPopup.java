/*
 * Inflates the attachment menu into a PopupWindow that sizes to its content and drops down below
 * the anchor view. Each of the three rows first dismisses the popup and then calls its own
 * listener method, so the listener always runs with the popup already closed. The second row's
 * text can be replaced with the chainable setTakeVideoViewTitle before show is called.
 */
package com.prineVio.ichframework.Utills.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prineVio.ichframework.R;

/**
 * A popup under the anchor with the ways to attach a file: take a photo, the second choice (a
 * video, or the gallery as its title says) and the library.
 */
public class AddAttachmentPopup {

    public interface OnClickListener {
        void takePhotoClickListener();

        void takeVideoClickListener();

        void chooseFromLibrary();
    }

    private final PopupWindow popup;
    private final View anchor;
    private final TextView takeVideo;

    public AddAttachmentPopup(Context context, OnClickListener listener, View anchor) {
        this.anchor = anchor;
        View view = LayoutInflater.from(context).inflate(R.layout.add_attachment_popup, null);
        // The true argument makes the popup focusable, so it takes key input and closes on the
        // back key.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        takeVideo = view.findViewById(R.id.attachTakeVideo);
        view.findViewById(R.id.attachTakePhoto).setOnClickListener(v -> {
            popup.dismiss();
            listener.takePhotoClickListener();
        });
        takeVideo.setOnClickListener(v -> {
            popup.dismiss();
            listener.takeVideoClickListener();
        });
        view.findViewById(R.id.attachLibrary).setOnClickListener(v -> {
            popup.dismiss();
            listener.chooseFromLibrary();
        });
    }

    public AddAttachmentPopup setTakeVideoViewTitle(String title) {
        takeVideo.setText(title);
        return this;
    }

    public void show() {
        show(Gravity.NO_GRAVITY);
    }

    /**
     * Both offsets are zero, so the popup sits directly under the anchor; gravity only picks which
     * edge it lines up with.
     */
    public void show(int gravity) {
        popup.showAsDropDown(anchor, 0, 0, gravity);
    }
}
