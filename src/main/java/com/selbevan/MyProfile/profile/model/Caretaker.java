/*
 * Mutable bean for one pending request. Only caregiverId, name and invitations can be read back;
 * userName and imageUrl can only be set. The pending-request adapter shows name and invitations
 * and passes caregiverId to its listener.
 */
package com.selbevan.MyProfile.profile.model;

/**
 * A pending caregiver request: received (the requester) or sent (the invitee).
 */
public class Caretaker {

    /**
     * This id is what both row buttons send to the listener.
     */
    private String caregiverId;
    private String name;
    private String userName;
    private String invitations;
    private String imageUrl;

    public String getCaregiverId() {
        return caregiverId;
    }

    public void setCaregiverId(String caregiverId) {
        this.caregiverId = caregiverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** The invitation's text: the address it went to or came from. */
    public String getInvitations() {
        return invitations;
    }

    public void setInvitations(String invitations) {
        this.invitations = invitations;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
