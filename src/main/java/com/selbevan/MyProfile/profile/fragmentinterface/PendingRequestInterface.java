/*
 * Callbacks are keyed by the group title rather than its position, so the receiver tells received
 * requests from sent invites by the title text.
 */
package com.selbevan.MyProfile.profile.fragmentinterface;

/**
 * A pending request row's controls (group: the row's group title): confirm (accept a received
 * request, resend a sent invite) and reject (remove).
 */
public interface PendingRequestInterface {
    void confirmButtonClickListener(String group, String caregiverId);

    void rejectButtonClickListener(String group, String caregiverId);
}
