/*
 * A single callback carries both answers: accept is true for accepted and false for declined,
 * along with the invitation id and the row position.
 */
package com.selbevan.MyProfile.profile.fragmentinterface;

/**
 * An invitation row's accept or decline control asks its list to answer that invitation.
 */
public interface InvitationInterface {
    void onActionListener(String id, boolean accept, int position);
}
