/*
 * InboxFragment calls this with the message of the row that was tapped.
 */
package com.prineVio.ichframework.inbox.views.callbacks;

import com.prineVio.ichframework.inbox.model.InboxMessage;

/**
 * Told which conversation of the inbox list the user picked.
 */
public interface InboxCallbacks {
    void onItemSelected(InboxMessage msg);
}
