/*
 * Holds a contact's id and full name; of the two, only the name has a setter.
 */
package com.prineVio.ichframework.inbox.model;

/**
 * A person a message can be sent to.
 */
public class InboxContact {
    private String id;
    private String fullName;

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
