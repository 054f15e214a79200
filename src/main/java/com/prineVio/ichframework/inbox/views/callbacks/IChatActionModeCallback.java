/*
 * ChatAdapter calls one of these methods with a copy of the selected messages when Copy or Forward
 * is tapped in its action mode.
 */
package com.prineVio.ichframework.inbox.views.callbacks;

import com.prineVio.ichframework.inbox.model.MessageThread;

import java.util.ArrayList;

/**
 * The actions on the messages selected in a thread.
 */
public interface IChatActionModeCallback {
    void onCopyClickListener(ArrayList<MessageThread> selectedMsg);

    void onFarwordClickListener(ArrayList<MessageThread> selectedMsg);
}
