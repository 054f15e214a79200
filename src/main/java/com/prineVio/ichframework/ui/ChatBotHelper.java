/*
 * Wires a pop-over to two image buttons: the pop-over starts hidden, the fab shows it and close
 * hides it. The listeners only set visibility, so repeated taps leave it in the same state.
 */
package com.prineVio.ichframework.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The dashboard's chat bot: its button opens the bot's pop-over, the close button hides it.
 */
public class ChatBotHelper {

    public static void initChatBot(Activity activity, LinearLayout popOver, ImageView fab, ImageView close) {
        // The pop-over is hidden before any listener exists, so it stays hidden until the first
        // tap on fab.
        popOver.setVisibility(View.GONE);
        fab.setOnClickListener(v -> popOver.setVisibility(View.VISIBLE));
        close.setOnClickListener(v -> popOver.setVisibility(View.GONE));
    }
}
